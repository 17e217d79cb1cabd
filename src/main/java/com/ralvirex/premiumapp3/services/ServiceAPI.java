package com.ralvirex.premiumapp3.services;

/**
 * How screens ask for work; the ProcessingService created by the application does it.
 */
public class ServiceAPI {

    public static void sendApplicationStartup() {
        ProcessingService.getInstance().applicationStartup();
    }

    public static void sendGetCarDetails(int bookingId) {
        ProcessingService.getInstance().getCarDetails(bookingId);
    }
}
