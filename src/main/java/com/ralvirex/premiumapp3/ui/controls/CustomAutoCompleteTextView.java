/*
 * Passes the code and layout-inflation constructors straight to AppCompatAutoCompleteTextView
 * without adding behaviour, so layouts can name it.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * The app's auto complete text view.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
