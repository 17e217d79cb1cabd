package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.squareup.otto.Subscribe;

/**
 * The state of the UI, which starts at BOOTSTRAP and leaves it once the application startup has
 * been processed.
 */
public class BusinessLogic {

    public enum UI_STATE {
        BOOTSTRAP,
        READY
    }

    /**
     * Only setUIState changes this.
     */
    private UI_STATE mUIState = UI_STATE.BOOTSTRAP;

    public UI_STATE getUIState() {
        return mUIState;
    }

    /**
     * Sets the state and raises EVENT_UI_STATE_RESPONSE.
     */
    void setUIState(UI_STATE uiState) {
        mUIState = uiState;
        new EVENT_UI_STATE_RESPONSE(uiState);
    }

    /**
     * Applies each pushed event to the booking held in UserProfile, and fetches the booking again
     * once a taxi is on its way, has arrived or has the passenger on board.
     */
    @Subscribe
    public void handleUserEventMessage(EVENT_UI_USER_EVENT_MESSAGE event) {
        // Events are applied in the order given, and the booking is looked up afresh for each.
        for (AppEvent appEvent : event.getEvents()) {
            final BookingContent booking = UserProfile.getInstance().findBookingById(appEvent.getBookingId());
            // Event types not listed here are ignored.
            switch (appEvent.getEventType()) {
                case BookingDispatched:
                    if (booking != null) {
                        booking.setBookingDispatched();
                    }
                    // The fetch runs even when no booking is held for the id.
                    ProcessingService.getInstance().getBooking(appEvent.getBookingId());
                    break;
                case VehicleArrived:
                    if (booking != null) {
                        booking.setBookingVehicleArrived();
                    }
                    ProcessingService.getInstance().getBooking(appEvent.getBookingId());
                    break;
                case PassengerOnBoard:
                    if (booking != null) {
                        booking.setBookingPassengerOnBoard();
                    }
                    ProcessingService.getInstance().getBooking(appEvent.getBookingId());
                    break;
                // Completed and cancelled change only the held copy; no fetch follows.
                case BookingCompleted:
                    if (booking != null) {
                        booking.setBookingCompleted();
                    }
                    break;
                case BookingCancelled:
                    if (booking != null) {
                        booking.setBookingCancelled();
                    }
                    break;
            }
        }
    }
}
