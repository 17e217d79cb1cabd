package com.ralvirex.premiumapp3.feed;

/**
 * The kinds of booking event that arrive by push message.
 */
public enum AppEventType {
    /**
     * Constant names are matched against the pushed EventType strings, so renaming one breaks
     * parsing.
     */
    BookingDispatched,
    VehicleArrived,
    PassengerOnBoard,
    NoFare,
    Stopped,
    BookingCompleted,
    BookingCancelled
}
