/*
 * Gson fills the two fields from a push message's EventType and BookingId keys; a missing
 * BookingId stays 0.
 */
package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * One booking event from a push message.
 */
public class AppEvent {
    @SerializedName("EventType")
    AppEventType eventType;

    @SerializedName("BookingId")
    int bookingId;

    public AppEventType getEventType() {
        return eventType;
    }

    public int getBookingId() {
        return bookingId;
    }
}
