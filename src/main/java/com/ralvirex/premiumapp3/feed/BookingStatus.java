package com.ralvirex.premiumapp3.feed;

/**
 * The states of a booking, named as the booking server sends them.
 */
public enum BookingStatus {
    /**
     * Constant names must match the server's strings exactly; renaming one breaks parsing.
     */
    Unknown,
    Confirmed,
    BookedActive,
    BookedNotActive,
    Dispatched,
    VehicleArrived,
    PassengerOnBoard,
    Completed,
    Cancelled,
    NoFare
}
