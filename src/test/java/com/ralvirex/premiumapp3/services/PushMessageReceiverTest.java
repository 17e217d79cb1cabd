/*
 * Sends a push broadcast carrying two booking events and checks the receiver's whole path: the
 * events reach the bus as one user message, the held bookings take the statuses the events name,
 * and the dispatched booking is fetched again from BookingServer and posted as the in-progress
 * booking.
 */
package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.BookingServer;

public class PushMessageReceiverTest extends AppTestBase {

    @Test
    public void aPushMessageRaisesItsEventsUpdatesHeldBookingsAndRefetchesADispatchedOne() throws Exception {
        final UserProfile profile = UserProfile.getInstance();
        // Both bookings must be held beforehand, so the push has copies to update.
        profile.addBookingToUserProfile(new Gson().fromJson("{\"BookingId\":1003,\"Status\":\"Confirmed\"}", BookingContent.class));
        profile.addBookingToUserProfile(new Gson().fromJson("{\"BookingId\":9004,\"Status\":\"Confirmed\"}", BookingContent.class));
        final List<Object> heard = new ArrayList<>();
        // One list collects both event kinds, so the order of arrival is checked too: the user
        // message comes before the fetched booking.
        ApplicationInstance.mBus.register(new Object() {
            @Subscribe
            public void on(EVENT_UI_USER_EVENT_MESSAGE event) {
                heard.add(event);
            }

            @Subscribe
            public void on(EVENT_GET_IN_PROGRESS_BOOKING event) {
                heard.add(event);
            }
        });

        // The events travel as a JSON string in the intent extra, in the order the user message
        // keeps.
        context().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.neo.caxiasdosul")
                .putExtra(PushMessageReceiver.EXTRA_EVENTS, "[{\"EventType\":\"BookingDispatched\",\"BookingId\":1003},"
                        + "{\"EventType\":\"BookingCancelled\",\"BookingId\":9004}]"));
        idleUntil(() -> heard.size() == 2);

        final List<AppEvent> events = ((EVENT_UI_USER_EVENT_MESSAGE) heard.get(0)).getEvents();
        assertEquals(AppEventType.BookingDispatched, events.get(0).getEventType());
        assertEquals(9004, events.get(1).getBookingId());
        assertEquals(BookingStatus.Dispatched, profile.findBookingById(1003).getBookingStatus());
        assertEquals(BookingStatus.Cancelled, profile.findBookingById(9004).getBookingStatus());
        // Only the dispatched booking is fetched again, as the server holds it.
        final BookingContent fetched = ((EVENT_GET_IN_PROGRESS_BOOKING) heard.get(1)).getBooking();
        assertEquals(1003, fetched.getBookingId());
        // The fetched copy has the server's status, which differs from the Dispatched status the
        // push set on the held copy.
        assertEquals(BookingStatus.PassengerOnBoard, fetched.getBookingStatus());
        assertEquals(1, BookingServer.requestCount("GetBooking"));
    }
}
