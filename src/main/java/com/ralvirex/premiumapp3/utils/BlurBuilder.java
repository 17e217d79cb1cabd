package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps.
 */
public class BlurBuilder {

    public static Bitmap blur(Context context, Bitmap image) {
        return image;
    }
}
