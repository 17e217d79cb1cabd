package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * New padding for the map behind a screen's frames. Creating the event posts it on the application bus.
 */
public class EVENT_UI_UPDATE_MAP_PADDING {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * The order is left, top, right, bottom; all are ints, so swapping them still compiles.
     */
    public EVENT_UI_UPDATE_MAP_PADDING(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Posted after all four values are set.
        ApplicationInstance.mBus.post(this);
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
