/*
 * Robolectric tests of the booking tracking screen. Each test opens a MapViewActivity and shows a
 * TrackingMapViewFragment for a booking read from the BookingServer data file, with its status
 * overridden. It then waits for the map child fragment and its GoogleMap before driving buttons,
 * events and the back key. The helpers share mController and mMap, and each show call replaces
 * both, so views and the map belong to the booking shown last. Assertions read button visibility
 * and text colours, markers, polylines and camera, started intents, the share intent and
 * BookingServer request counts. Those counts add up across the shows within one test.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewChildFragment.TrackingMode;
import com.ralvirex.premiumapp3.utils.Settings;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BookingServer;

public class TrackingMapViewFragmentTest extends AppTestBase {

    /**
     * Text colour of the mode button whose mode is current; PAN is the colour of the other two,
     * and after a map gesture all three take it.
     */
    private static final int ACTIVE = 0xFF1976D2;
    private static final int PAN = 0xFF757575;
    /**
     * Pickup position of booking 1001 in the data file, expected as the first marker, the route's
     * start and the camera target after the Taxi button.
     */
    private static final LatLng PICKUP_1001 = new LatLng(-29.1662, -51.1788);

    /**
     * Activity created by the latest show call; view(), screen() and every started-intent check
     * read from it.
     */
    private ActivityController<MapViewActivity> mController;
    private GoogleMap mMap;

    /** A booking of the stand-in's data file with the status given, and without its destination when asked. */
    private static BookingContent booking(int id, String status, boolean destination) throws Exception {
        // The file is reread on each call, so the status and destination edits below touch only
        // the booking returned.
        try (Reader reader = new FileReader("stubs/data/booking-server.json")) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("bookings")) {
                final JsonObject json = element.getAsJsonObject();
                if (json.get("BookingId").getAsInt() == id) {
                    json.addProperty("Status", status);
                    if (!destination) {
                        // Dropping ToAddress gives a booking with no destination; the first test
                        // expects a single marker and the Taxi mode for it.
                        json.remove("ToAddress");
                    }
                    return new Gson().fromJson(json, BookingContent.class);
                }
            }
        }
        // Reached only when no entry has the id, so a wrong id fails the test instead of yielding
        // null.
        throw new AssertionError("no booking " + id);
    }

    /** Shows the booking's tracking screen in a new launcher activity and waits for its map. */
    private void show(int id, String status, boolean destination) throws Exception {
        // A fresh activity per call keeps the previous booking's views out of reach of view().
        mController = Robolectric.buildActivity(MapViewActivity.class).setup();
        // Cleared so the wait below ends only on this screen's map and not on one left over from
        // an earlier show.
        mMap = null;
        TrackingMapViewFragment.show(ApplicationInstance.getPresentationController(), booking(id, status, destination));
        // child() is called only once screen() is non-null, since it dereferences the screen's
        // child fragment manager.
        idleUntil(() -> screen() != null && child() != null);
        child().getMapAsync(map -> mMap = map);
        idleUntil(() -> mMap != null);
    }

    private TrackingMapViewFragment screen() {
        // Null once the screen has been popped, which the completion and back tests wait for.
        return (TrackingMapViewFragment) mController.get().getSupportFragmentManager().findFragmentByTag("TrackingMapViewFragment");
    }

    private TrackingMapViewChildFragment child() {
        return (TrackingMapViewChildFragment) screen().getChildFragmentManager().findFragmentById(R.id.location_map);
    }

    private View view(int id) {
        return mController.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Each flag is true when that button must be VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private void assertVisible(boolean cancel, boolean rate, boolean myLocation, boolean directions) {
        assertEquals(cancel, view(R.id.bttCancelBooking).getVisibility() == View.VISIBLE);
        assertEquals(rate, view(R.id.bttRate).getVisibility() == View.VISIBLE);
        assertEquals(myLocation, view(R.id.bttMyLocation).getVisibility() == View.VISIBLE);
        assertEquals(directions, view(R.id.bttDirections).getVisibility() == View.VISIBLE);
    }

    /**
     * Arguments follow the button order My Location, Directions, Taxi.
     */
    private void assertColours(int myLocation, int directions, int taxi) {
        assertEquals(myLocation, ((TextView) view(R.id.bttMyLocation)).getCurrentTextColor());
        assertEquals(directions, ((TextView) view(R.id.bttDirections)).getCurrentTextColor());
        assertEquals(taxi, ((TextView) view(R.id.bttTaxiLocation)).getCurrentTextColor());
    }

    private void click(int id) {
        view(id).performClick();
        // Idling runs the work the click posted, so assertions right after it see the effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(String type, int bookingId) {
        // The test only constructs the message and then checks the screen, so creating it is what
        // delivers the event; the JSON carries just the type and the booking id.
        new EVENT_UI_USER_EVENT_MESSAGE(Arrays.asList(new Gson().fromJson(
                "{\"EventType\":\"" + type + "\",\"BookingId\":" + bookingId + "}", AppEvent.class)));
    }

    /** Runs the main looper, moving its clock on so that animations end, until the condition holds. */
    private static void advanceUntil(Callable<Boolean> condition) throws Exception {
        idleUntil(() -> {
            // Each poll moves the clock on 100 ms; idling alone runs only tasks already due and
            // would never finish a running animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    @Test
    public void eachStatusGivesItsButtonsAndStartingModeAndTheMapItsRoute() throws Exception {
        show(1001, "Dispatched", true);
        assertVisible(true, false, true, true);
        assertEquals(TrackingMode.Directions, child().getTrackingMode());
        assertColours(PAN, ACTIVE, PAN);
        assertEquals(View.GONE, view(R.id.txtChangeDestinationWarning).getVisibility());
        // Two markers, pickup first; the route polyline comes later than the markers and is
        // awaited.
        assertEquals(2, mMap.getMarkers().size());
        assertEquals(PICKUP_1001, mMap.getMarkers().get(0).getPosition());
        idleUntil(() -> mMap.getPolylines().size() == 1);
        // Only the first route point's latitude is compared, within 1e-5 degrees.
        assertEquals(PICKUP_1001.latitude, mMap.getPolylines().get(0).getPoints().get(0).latitude, 1e-5);

        show(1003, "PassengerOnBoard", true);
        assertVisible(false, true, false, true);
        assertEquals(TrackingMode.Directions, child().getTrackingMode());

        // The try/finally turns the setting off again even if show fails, so other tests start
        // with it off.
        Settings.getInstance().getTranslatedSettings().setRateOnComplete(true);
        try {
            show(1003, "PassengerOnBoard", false);
        } finally {
            Settings.getInstance().getTranslatedSettings().setRateOnComplete(false);
        }
        // On board with no destination and rate-on-complete set, every button hides and the map
        // follows the taxi.
        assertVisible(false, false, false, false);
        assertEquals(TrackingMode.Taxi, child().getTrackingMode());
        assertEquals(1, mMap.getMarkers().size());

        // Another vendor's booking is a national one.
        show(1004, "Confirmed", true);
        assertVisible(true, false, true, true);
        assertEquals(View.VISIBLE, view(R.id.txtChangeDestinationWarning).getVisibility());
    }

    @Test
    public void carDetailsFillTheTextsStarsAndPicture() throws Exception {
        // A preferred rating of 3 must show as three star characters.
        context().getSharedPreferences(Prefs.PREFS_NAME, 0).edit().putInt(Prefs.PREFERRED_DRIVER_RATING, 3).commit();
        show(1001, "Dispatched", true);
        // Driver texts and picture appear only after their fade, so the clock is advanced and not
        // just idled.
        advanceUntil(() -> view(R.id.txtDriverName).getVisibility() == View.VISIBLE
                && view(R.id.imgDriverPicture).getVisibility() == View.VISIBLE);
        assertEquals("Carlos Mendes", text(R.id.txtDriverName));
        assertEquals("★★★", text(R.id.txtDriverRating));
        assertEquals("IXR-4A21", text(R.id.txtCarReg));
        assertEquals("Chevrolet", text(R.id.txtCarMake));
        assertEquals("Onix", text(R.id.txtCarModel));
        assertEquals(View.INVISIBLE, view(R.id.txtDriverIconUnknown).getVisibility());
        assertEquals(1f, view(R.id.location_map).getAlpha(), 0f);

        // No car and no driver: the error still fades the map in, and the unknown icon stays.
        show(1002, "Confirmed", true);
        // The count totals both shows in this test, one driver-image request each, so 2 means
        // booking 1002 asked as well.
        advanceUntil(() -> view(R.id.location_map).getAlpha() == 1f
                && BookingServer.requestCount("GetDriverImageForBooking") == 2);
        assertEquals(View.GONE, view(R.id.txtDriverName).getVisibility());
        assertEquals(View.GONE, view(R.id.txtCarReg).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txtDriverIconUnknown).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.imgDriverPicture).getVisibility());
    }

    @Test
    public void modeButtonsRecolourAndMoveTheMapAndAGestureLeavesThemAll() throws Exception {
        show(1001, "Dispatched", true);

        click(R.id.bttTaxiLocation);
        assertEquals(TrackingMode.Taxi, child().getTrackingMode());
        assertColours(PAN, PAN, ACTIVE);
        assertEquals(PICKUP_1001, mMap.getCameraPosition().target);

        // My Location needs fine-location permission and a last known GPS fix; the camera must
        // then move to -29.2, -51.2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-29.2);
        here.setLongitude(-51.2);
        shadowOf(context().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(R.id.bttMyLocation);
        assertEquals(TrackingMode.Location, child().getTrackingMode());
        assertColours(ACTIVE, PAN, PAN);
        assertEquals(new LatLng(-29.2, -51.2), mMap.getCameraPosition().target);

        click(R.id.bttDirections);
        assertEquals(TrackingMode.Directions, child().getTrackingMode());
        assertColours(PAN, ACTIVE, PAN);

        // A user gesture leaves every mode, so all three buttons take the inactive colour.
        mMap.performUserGesture(new LatLng(-29.2, -51.2));
        assertColours(PAN, PAN, PAN);

        // Building the padding event applies it; the map's padding keeps the four arguments in
        // their order.
        new EVENT_UI_UPDATE_MAP_PADDING(10, 20, 30, 40);
        assertTrue(Arrays.equals(new int[]{10, 20, 30, 40}, mMap.getPadding()));
    }

    @Test
    public void cancelRateAndCallOpenTheirScreens() throws Exception {
        show(1001, "Dispatched", true);
        click(R.id.bttCancelBooking);
        // Cancel opens a dialog added under its tag to the activity's fragment manager.
        assertTrue(mController.get().getSupportFragmentManager().findFragmentByTag("RequestCancellationFragment") instanceof DialogFragment);

        click(R.id.bttCall);
        final Intent dial = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries booking 1001's phone number with its spaces kept.
        assertEquals("tel:+55 54 99000 1001", dial.getData().toString());

        show(1003, "PassengerOnBoard", true);
        click(R.id.bttRate);
        // Opened for a PassengerOnBoard booking, the rating view keeps the journey-completed text
        // hidden.
        assertEquals(View.GONE, view(R.id.txtJourneyCompleted).getVisibility());
        ((RatingBar) view(R.id.ratingBar)).setRating(4);
        click(R.id.bttSendRating);
        // The test waits until BookingServer holds rating 4 for booking 1003, which shows that the
        // rating was sent.
        idleUntil(() -> Integer.valueOf(4).equals(BookingServer.ratingFor(1003)));
        // After sending, the fragment in the main container is the tracking screen.
        assertTrue(mController.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TrackingMapViewFragment);
    }

    @Test
    public void shareIntentHoldsTheTextAndTheBaseXLink() throws Exception {
        show(1001, "Dispatched", true);
        // The share intent is read from the support library's ActivityChooserModel for the default
        // history file; both methods are reached by reflection because they are not public.
        final Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        final Method get = model.getDeclaredMethod("get", Context.class, String.class);
        final Method getIntent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        final Intent intent = (Intent) getIntent.invoke(get.invoke(null, mController.get(), ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));

        assertEquals("My taxi journey", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Fleet 71890 is 17,1,0 and authorisation reference 345 is 5,20 in base 65.
        assertEquals("Follow my taxi journey: http://share.tracking.example/h10/5k", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userEventsRefetchSwitchReplayAndLeave() throws Exception {
        // The held booking gives the destination once the passenger is on board.
        UserProfile.getInstance().addBookingToUserProfile(booking(1001, "Dispatched", true));
        show(1001, "Dispatched", true);
        // The first car-details fetch comes from showing the screen.
        idleUntil(() -> BookingServer.requestCount("GetCarDetails") == 1);

        // A dispatch event for the shown booking fetches the car details again.
        push("BookingDispatched", 1001);
        idleUntil(() -> BookingServer.requestCount("GetCarDetails") == 2);

        // The event for booking 1002 leaves the buttons as they were; the same event for 1001
        // switches to the on-board set.
        push("PassengerOnBoard", 1002);
        assertVisible(true, false, true, true);
        push("PassengerOnBoard", 1001);
        assertVisible(false, true, false, true);

        // While paused, an arrival event still fetches the booking but holds back the car-details
        // fetch, which runs on resume and brings back the pre-boarding buttons.
        mController.pause();
        push("VehicleArrived", 1001);
        idleUntil(() -> BookingServer.requestCount("GetBooking") == 4);
        assertEquals(2, BookingServer.requestCount("GetCarDetails"));
        mController.resume();
        idleUntil(() -> BookingServer.requestCount("GetCarDetails") == 3);
        assertVisible(true, false, true, true);

        push("BookingCompleted", 1001);
        // Completion closes the screen once its animation has run.
        advanceUntil(() -> screen() == null);
    }

    @Test
    public void backAnimatesThenPops() throws Exception {
        show(1001, "Dispatched", true);
        // Back first marks a manual pop and animates with the screen still visible; the screen
        // leaves the back stack only once the clock has run the animation out.
        mController.get().onBackPressed();
        assertTrue(ApplicationInstance.getPresentationController().isManualPopBackStack());
        assertTrue(screen().isVisible());
        advanceUntil(() -> screen() == null);
        assertFalse(ApplicationInstance.getPresentationController().isInFragmentBackStack("TrackingMapViewFragment"));
    }
}
