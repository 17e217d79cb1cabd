package com.ralvirex.premiumapp3.ui.fragments;

import com.ralvirex.premiumapp3.ui.PresentationController;

/**
 * Rates a finished journey.
 */
public class BookingCompletedFragment {

    public static void show(PresentationController presentationController, int bookingId, boolean flag) {
    }
}
