package com.ralvirex.premiumapp3.ui.fragments;

import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.ui.PresentationController;

/**
 * Asks the user to confirm cancelling a booking.
 */
public class RequestCancellationFragment {

    public static void show(PresentationController presentationController, int bookingId, BookingStatus status) {
    }
}
