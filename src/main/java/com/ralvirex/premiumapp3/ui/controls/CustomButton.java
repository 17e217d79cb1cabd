/*
 * Passes both constructors straight to AppCompatButton and adds no behaviour of its own.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
