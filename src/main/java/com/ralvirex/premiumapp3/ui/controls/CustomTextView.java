/*
 * Passes both constructors straight to AppCompatTextView and adds no behaviour, so layouts can
 * name it.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
