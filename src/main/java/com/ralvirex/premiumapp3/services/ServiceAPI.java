package com.ralvirex.premiumapp3.services;

/**
 * How screens ask for work; the ProcessingService created by the application does it.
 */
public class ServiceAPI {

    public static void sendApplicationStartup() {
        // Every call only forwards to ProcessingService.getInstance(); nothing is checked or
        // queued here.
        ProcessingService.getInstance().applicationStartup();
    }

    public static void sendCancelBooking(int bookingId) {
        ProcessingService.getInstance().cancelBooking(bookingId);
    }

    public static void sendGetCarDetails(int bookingId) {
        ProcessingService.getInstance().getCarDetails(bookingId);
    }

    /**
     * The rating is passed on as given. BookingCompletedFragment sends the rating bar's stars cut
     * to an int.
     */
    public static void sendRateJourney(int bookingId, int rating) {
        ProcessingService.getInstance().rateJourney(bookingId, rating);
    }
}
