/*
 * Gives one shared view of the signed-in user and of the bookings the app holds. The user's id,
 * names, token and telephone number are read from Prefs on each call, so none of them is cached
 * here. Bookings live in a list kept only in memory and guarded by the instance's lock.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, restored from where sign-in keeps it in Prefs, and the user's bookings.
 */
public class UserProfile {

    private static UserProfile sInstance;

    private final List<BookingContent> mBookings = new ArrayList<>();

    /**
     * Synchronized so that two first calls at the same time still create a single instance.
     */
    public static synchronized UserProfile getInstance() {
        if (sInstance == null) {
            sInstance = new UserProfile();
        }
        return sInstance;
    }

    private static Prefs prefs() {
        return Prefs.getInstance(ApplicationInstance.getContext());
    }

    public int getUserId() {
        return prefs().getUserId();
    }

    public String getUserName() {
        return prefs().getUserName();
    }

    public String getFullName() {
        return prefs().getFullName();
    }

    public String getToken() {
        return prefs().getToken();
    }

    public String getTelephoneNumber() {
        return prefs().getTelephoneNumber();
    }

    /**
     * Adds the booking, replacing a held booking with the same id.
     */
    public synchronized void addBookingToUserProfile(BookingContent booking) {
        // findBookingById takes the same lock again, which Java allows. Example: with bookings 3
        // and 7 held, adding a new 7 removes the old 7 and appends the new one, leaving 3 and then
        // the new 7, so ids stay unique.
        final BookingContent held = findBookingById(booking.getBookingId());
        if (held != null) {
            mBookings.remove(held);
        }
        mBookings.add(booking);
    }

    /**
     * Returns the held object itself, so callers such as BusinessLogic change the booking in
     * place.
     */
    public synchronized BookingContent findBookingById(int bookingId) {
        for (BookingContent booking : mBookings) {
            if (booking.getBookingId() == bookingId) {
                return booking;
            }
        }
        return null;
    }
}
