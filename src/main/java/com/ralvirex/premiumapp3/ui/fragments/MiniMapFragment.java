package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The small map of a confirmed booking.
 */
public class MiniMapFragment extends MapViewBaseFragment {

    public static Bitmap mBitmap;

    public void layoutTextViews(ImageView tile, TextView time, TextView pickup, TextView destination) {
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
