package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The server refused to cancel a booking. Creating the event posts it on the application bus.
 */
public class EVENT_BOOKING_CANCELLATION_FAILURE {
    private final int bookingId;

    public EVENT_BOOKING_CANCELLATION_FAILURE(int bookingId) {
        this.bookingId = bookingId;
        // Posted after bookingId is set; CancelBooking sends this for both errors and time-outs.
        ApplicationInstance.mBus.post(this);
    }

    public int getBookingId() {
        return bookingId;
    }
}
