/*
 * Shows the booking confirmation screen for bookings from the test data file and checks its texts,
 * buttons and mini map tiles, and its actions: tracking, finishing, closing, calling, the pickup
 * details overlay and cancellation through BookingServer. Each show starts a fresh launcher
 * activity, destroys the previous one and presents the screen through the presentation controller.
 * The main looper is idled before checks, because fragment changes and dialogs run there. Real
 * view animations are on during every test and switched off afterwards.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.utils.Settings;

import java.io.FileReader;
import java.io.Reader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import standin.BookingServer;

public class BookingConfirmationFragmentTest extends AppTestBase {

    /**
     * Kept so open can pause, stop and destroy the previous activity before starting the next.
     */
    private ActivityController<MapViewActivity> mController;
    private MapViewActivity mActivity;

    /** As on a device, a view animation runs only while its view is drawn, so none ends after its screen has gone. */
    @Before
    public void animateOnlyDrawnViews() {
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * The setting is static, so it is put back for later test classes.
     */
    @After
    public void restoreAnimations() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /** A booking of the stand-in's data file: 1001 dispatched ASAP with a car, 1002 confirmed without, 1004 another vendor's, completed. */
    private static JsonObject booking(int id) throws Exception {
        // Parsed afresh on each call from a path relative to the working directory, so callers get
        // their own object to change, as the tests do with PickupMessage and ToAddress.
        try (Reader reader = new FileReader("stubs/data/booking-server.json")) {
            for (JsonElement booking : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("bookings")) {
                if (booking.getAsJsonObject().get("BookingId").getAsInt() == id) {
                    return booking.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no booking " + id);
    }

    /** Shows the booking in a new launcher activity; the previous one is closed, as there is one at a time. */
    private void open(JsonObject json) {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mController = Robolectric.buildActivity(MapViewActivity.class).setup();
        mActivity = mController.get();
        // The booking goes through Gson here, so JSON changes made by a caller show up on the
        // screen.
        BookingConfirmationFragment.show(ApplicationInstance.getPresentationController(), new Gson().fromJson(json, BookingContent.class));
        // Lets the fragment transaction run, so screen() finds the new fragment.
        idle();
    }

    private BookingConfirmationFragment show(JsonObject json) {
        open(json);
        return (BookingConfirmationFragment) screen();
    }

    private Fragment screen() {
        // Null once the screen has been removed, which several tests assert.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Bitmap bitmap(Drawable drawable) {
        // The tiles may hold either drawable type; any other type fails the cast.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : ((RoundedBitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void showsTheBookingAndDrawsTheMiniMapTiles() throws Exception {
        final BookingConfirmationFragment screen = show(booking(1001));
        assertTrue(screen.mTxtTimeToday.getText().toString().contains("10:30"));
        assertEquals("120 Rua Sinimbu", screen.mTxtJobAText.getText().toString());
        assertEquals("845 Avenida Julio de Castilhos", screen.mTxtJobBText.getText().toString());
        assertEquals("Reference: 4567", screen.mTxtBookingReference.getText().toString());
        // A zero height hides the vendor line here, while the other vendor's booking below gets
        // wrap content.
        assertEquals(0, screen.mTxtVendor.getLayoutParams().height);
        assertEquals("Your next booking", screen.mMiniMapTitle.getText().toString());
        assertEquals("Booking confirmed", mActivity.getSupportActionBar().getTitle());

        // The mini map marks pickup and destination; its snapshot ends up in both tiles.
        final MiniMapFragment miniMap = (MiniMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.location_map);
        final GoogleMap[] map = new GoogleMap[1];
        miniMap.getMapAsync(googleMap -> map[0] = googleMap);
        // The tiles are filled only after the snapshot is taken, so the test waits for both
        // drawables instead of idling once.
        idleUntil(() -> screen.mMapTile2.getDrawable() != null && screen.mMapTile.getDrawable() != null);
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(new LatLng(-29.1662, -51.1788), map[0].getMarkers().get(0).getPosition());
        assertEquals(new LatLng(-29.1601, -51.1702), map[0].getMarkers().get(1).getPosition());
        assertEquals(View.GONE, screen.mMiniMapLocation.getVisibility());
        // The snapshot is read from a static field of MiniMapFragment.
        final Bitmap snapshot = MiniMapFragment.mBitmap;
        final Bitmap blurred = bitmap(screen.mMapTile.getDrawable());
        assertFalse(blurred.isRecycled());
        assertNotEquals(0, bitmap(screen.mMapTile2.getDrawable()).getWidth());

        // The blur spreads each dark marker dot into its surroundings.
        int darkInSnapshot = 0;
        int darkInBlurred = 0;
        // The blurred tile is read at the snapshot's coordinates, so it must be at least as large.
        // Snapshot pixels are counted only when they are exactly 0xFF333333, and blurred pixels
        // whenever they differ from 0xFFE8E6E1; 10 pixels in the snapshot need more than 40 in the
        // blur.
        for (int y = 0; y < snapshot.getHeight(); y++) {
            for (int x = 0; x < snapshot.getWidth(); x++) {
                darkInSnapshot += snapshot.getPixel(x, y) == 0xFF333333 ? 1 : 0;
                darkInBlurred += blurred.getPixel(x, y) != 0xFFE8E6E1 ? 1 : 0;
            }
        }
        assertTrue(darkInSnapshot > 0 && darkInBlurred > 4 * darkInSnapshot);

        // The booking arriving again replaces the mini map; no second one is added.
        new EVENT_GET_IN_PROGRESS_BOOKING(new Gson().fromJson(booking(1001), BookingContent.class));
        idle();
        assertEquals(1, screen.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void textsAndButtonsFollowTheBooking() throws Exception {
        BookingConfirmationFragment screen = show(booking(1001));
        assertEquals("Track", screen.bttFinishBooking.getText().toString());
        assertEquals(View.VISIBLE, screen.bttClose.getVisibility());
        assertEquals(View.GONE, screen.bttPickupDetails.getVisibility());
        assertEquals(View.GONE, screen.txtChangeDestinationWarning.getVisibility());
        assertEquals("You will be notified when your taxi is on its way.", screen.mTxtThankYou.getText().toString());

        // Without a car, Close is hidden; a pickup message brings the pickup details; no destination reads "as directed".
        final JsonObject withMessage = booking(1002);
        // booking() returned a fresh copy, so this change stays in this test.
        withMessage.addProperty("PickupMessage", "Meet at gate 3");
        withMessage.remove("ToAddress");
        screen = show(withMessage);
        assertEquals(View.GONE, screen.bttClose.getVisibility());
        assertEquals(View.VISIBLE, screen.bttPickupDetails.getVisibility());
        assertEquals("Got it", screen.bttFinishBooking.getText().toString());
        assertEquals("Meet at gate 3", screen.txtInstructions.getText().toString());
        assertEquals("As directed", screen.mTxtJobBText.getText().toString());
        assertEquals("Thank you for your booking.", screen.mTxtThankYou.getText().toString());

        // Another vendor's booking is national: its name is shown, with the warning.
        screen = show(booking(1004));
        assertEquals("Farroupilha Taxi", screen.mTxtVendor.getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, screen.mTxtVendor.getLayoutParams().height);
        assertEquals(View.VISIBLE, screen.txtChangeDestinationWarning.getVisibility());

        // Settings is a singleton, so the flag is reset in finally for later tests; with it set,
        // opening the booking goes straight to tracking.
        Settings.getInstance().getTranslatedSettings().setSkipConfirmBooking(true);
        try {
            open(booking(1001));
            idle();
            assertTrue(screen() instanceof TrackingMapViewFragment);
        } finally {
            Settings.getInstance().getTranslatedSettings().setSkipConfirmBooking(false);
        }
    }

    /**
     * Finish opens tracking for the dispatched booking with a car, but removes the screen for the
     * confirmed one, as Close does.
     */
    @Test
    public void trackFinishCloseAndCallUs() throws Exception {
        show(booking(1001)).bttFinishBooking.performClick();
        idle();
        assertTrue(screen() instanceof TrackingMapViewFragment);

        show(booking(1002)).bttFinishBooking.performClick();
        idle();
        assertNull(screen());

        show(booking(1001)).bttClose.performClick();
        idle();
        assertNull(screen());

        show(booking(1001)).bttProblemCallUs.performClick();
        idle(); // lets ButterKnife take clicks again, in later tests too
        final Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number as the URI's scheme-specific part.
        assertEquals("+55 54 99000 1001", dial.getData().getSchemeSpecificPart());
    }

    /**
     * The first back press is taken by the open overlay and the screen stays; only the second
     * removes it.
     */
    @Test
    public void backWithTheOverlayShownClosesOnlyTheOverlay() throws Exception {
        final JsonObject withMessage = booking(1002);
        withMessage.addProperty("PickupMessage", "Meet at gate 3");
        final BookingConfirmationFragment screen = show(withMessage);
        screen.bttPickupDetails.performClick();
        assertEquals(View.VISIBLE, screen.rlPickupDetailsOverlay.getVisibility());

        mActivity.onBackPressed();
        idle();
        assertEquals(View.GONE, screen.rlPickupDetailsOverlay.getVisibility());
        assertEquals(screen, screen());

        mActivity.onBackPressed();
        idle();
        assertNull(screen());
    }

    @Test
    public void cancelAsksThenTheServerCancelsOrRefuses() throws Exception {
        // "No" asks nothing of the server.
        show(booking(1002)).bttCancelBooking.performClick();
        idle();
        // The question is a dialog fragment found by its tag in the activity's fragment manager.
        DialogFragment ask = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("RequestCancellationFragment");
        assertEquals("Do you want to cancel this booking?", message(ask.getDialog()));
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, BookingServer.requestCount("CancelBooking"));

        // Yes on a dispatched booking, whose question mentions the taxi: the server cancels it, the
        // held copy is marked and the screen leaves, with no tracking of the cancelled booking.
        final BookingConfirmationFragment screen = show(booking(1001));
        // A held copy is added so it can be seen marked Cancelled after the server accepts.
        UserProfile.getInstance().addBookingToUserProfile(new Gson().fromJson(booking(1001), BookingContent.class));
        screen.bttCancelBooking.performClick();
        idle();
        ask = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("RequestCancellationFragment");
        assertTrue(message(ask.getDialog()).startsWith("A taxi has already been sent to you."));
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen leaves only after the server answers, so the test waits rather than idling
        // once.
        idleUntil(() -> screen() == null);
        assertEquals(BookingStatus.Cancelled, UserProfile.getInstance().findBookingById(1001).getBookingStatus());

        // A completed booking is refused: a dialog says so and the screen stays.
        final BookingConfirmationFragment completed = show(booking(1004));
        completed.bttCancelBooking.performClick();
        idle();
        ask = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("RequestCancellationFragment");
        final AlertDialog asked = (AlertDialog) ask.getDialog();
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog other than the question, and showing, is the refusal.
        idleUntil(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Booking 1004 could not be cancelled.", message(ShadowDialog.getLatestDialog()));
        assertEquals(completed, screen());
        // One request for the dispatched booking and one for the completed one; the No answer sent
        // none.
        assertEquals(2, BookingServer.requestCount("CancelBooking"));
    }
}
