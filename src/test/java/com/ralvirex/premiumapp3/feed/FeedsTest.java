/*
 * Drives each download feed end to end against BookingServer and checks what it returns: place
 * autocomplete and lookup, routes and their cache, reverse geocoding, device notification
 * registration, error and timeout endings, and loyalty top-ups. Most downloads go through expect,
 * which starts a feed's static performDownload with a Bundle built by args, waits with idleUntil
 * until the Outcome callback records how the download ended, asserts that ending and hands back
 * the result. Events subscribes to the application bus for checks that look at posted events
 * rather than the callback. Some tests first change shared state by signing in, switching
 * BookingServer behaviour or shortening the download timeout, so the order of steps inside a test
 * matters.
 */
package com.ralvirex.premiumapp3.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import standin.BookingServer;

public class FeedsTest extends AppTestBase {

    /**
     * Matches the static performDownload of each feed class, so a method reference such as
     * GetGoogleRoute::performDownload can be handed to expect; the returned AsyncTask is not used
     * here.
     */
    private interface Feed {
        AsyncTask performDownload(Bundle args, CompleteInterface completeInterface);
    }

    /**
     * Records how a download ended.
     */
    private static class Outcome implements CompleteInterface {
        /**
         * Stays null until the first callback fires, which is what expect waits for; a second
         * callback would overwrite both fields.
         */
        String how;
        Object result;

        public void complete(Object result) { end("complete", result); }
        public void error(Object result) { end("error", result); }
        public void timeout(Object result) { end("timeout", result); }
        public void cancelled(MessageTypes.InternalMessages message) { end("cancelled", message); }

        private void end(String how, Object result) {
            this.how = how;
            this.result = result;
        }
    }

    /**
     * Records the events a test waits for.
     */
    public static class Events {
        /**
         * Filled in delivery order; progress events add only their status so tests can compare it
         * with the enum, while the others add the event object itself.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe public void on(EVENT_PROGRESS_VIEW e) { seen.add(e.getStatus()); }
        @Subscribe public void on(EVENT_TOP_UP_LOYALTY_ERROR e) { seen.add(e); }
        @Subscribe public void on(EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE e) { seen.add(e); }
        @Subscribe public void on(EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE e) { seen.add(e); }
    }

    /**
     * Runs the feed and returns its result, checking how the download ended.
     */
    private static Object expect(String how, Feed feed, Bundle args) throws Exception {
        final Outcome outcome = new Outcome();
        // Callers cast the returned result to the feed's own class, so a completed or timed-out
        // download hands the feed object to its callback.
        feed.performDownload(args, outcome);
        // Any of the four callbacks ends the wait, whichever ending it is; the assertion below
        // then checks it was the expected one.
        idleUntil(() -> outcome.how != null);
        assertEquals(how, outcome.how);
        return outcome.result;
    }

    /**
     * Takes alternating keys and values, so an odd count fails at i + 1. Parcelable is checked
     * first, so LatLng goes in as a parcelable. Anything that is not Parcelable, Boolean or Double
     * is cast to String and fails for other types; for example args("a", 10.0) stores a double
     * under "a".
     */
    private static Bundle args(Object... keysAndValues) {
        final Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            final String key = (String) keysAndValues[i];
            final Object value = keysAndValues[i + 1];
            if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else {
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }

    private static GetGoogleRoute route(String how, LatLng origin, LatLng destination, boolean traffic) throws Exception {
        return (GetGoogleRoute) expect(how, GetGoogleRoute::performDownload, args(GetGoogleRoute.MetaData.ORIGIN, origin,
                GetGoogleRoute.MetaData.DESTINATION, destination, GetGoogleRoute.MetaData.TRAFFIC, traffic));
    }

    /**
     * commit writes synchronously, so a download started on the next line already sees the
     * signed-in user.
     */
    private static void signIn(String token) {
        context().getSharedPreferences(Prefs.PREFS_NAME, 0).edit().putString(Prefs.TOKEN, token).commit();
    }

    /**
     * The place lookup fills coordinates into the same address object the autocomplete returned,
     * and that point must lie between 100 m and 8 km from the search centre.
     */
    @Test
    public void autocompletePredictionsResolveToPlaces() throws Exception {
        final LatLng centre = new LatLng(-29.1678, -51.1794);
        final AutocompleteLookup lookup = (AutocompleteLookup) expect("complete", AutocompleteLookup::performDownload,
                args(AutocompleteLookup.MetaData.PARAM_SEARCH_TERM, "Sinimbu", AutocompleteLookup.MetaData.PARAM_LATLNG, centre));
        final EVENT_ADDRESS_PLACE_AVAILABLE event = (EVENT_ADDRESS_PLACE_AVAILABLE) lookup.getEventTypeSuccess();
        assertEquals("Sinimbu", event.getSearchTerm());
        assertEquals(3, event.getAddresses().size());
        for (PlacesAddress address : event.getAddresses()) {
            assertTrue(address.getAddressLine(0).startsWith("Sinimbu "));
            assertNotNull(address.getAddressLine(1));
        }

        final PlacesAddress address = event.getAddresses().get(1);
        final GooglePlaceLookup place = (GooglePlaceLookup) expect("complete", GooglePlaceLookup::performDownload,
                args(GooglePlaceLookup.MetaData.PARAM_PLACE_ADDRESS, address));
        assertSame(address, place.getAddress());
        assertTrue(address.hasLatitude() && address.hasLongitude());
        final double metres = SphericalUtil.computeDistanceBetween(centre, new LatLng(address.getLatitude(), address.getLongitude()));
        assertTrue(metres > 100 && metres < 8000);
    }

    /**
     * The leg duration matches a pace of 10 m per second along the polyline, within 2 s: a 3000 m
     * line gives about 300 s. With traffic requested, getDurationInSeconds is that duration times
     * 1.25, rounded, so 300 s becomes 375 s.
     */
    @Test
    public void routeHasPointsDurationTrafficAndBounds() throws Exception {
        final LatLng origin = new LatLng(-29.30, -51.30);
        final LatLng destination = new LatLng(-29.28, -51.27);
        final GetGoogleRoute route = route("complete", origin, destination, true);
        final List<LatLng> points = route.getRoute();
        assertTrue(SphericalUtil.computeDistanceBetween(origin, points.get(0)) < 2);
        assertTrue(SphericalUtil.computeDistanceBetween(destination, points.get(points.size() - 1)) < 2);
        final double metres = SphericalUtil.computeLength(points);
        final GetGoogleRoute.Legs leg = route.payload.get(0).legs.get(0);
        assertEquals(metres / 10, leg.duration.value, 2);
        assertEquals(Math.round(leg.duration.value * 1.25), route.getDurationInSeconds(), 1);
        assertTrue(route.getBounds().contains(origin) && route.getBounds().contains(destination));
    }

    /**
     * A destination lying on an already fetched route is answered from the cache with no new Route
     * request, and the duration is scaled by the share of length: a 500 s route of 5000 m cropped
     * to 1500 m gives a share of 0.3 and about 150 s.
     */
    @Test
    public void routeCacheAnswersPointsOnACachedRoute() throws Exception {
        final LatLng a = new LatLng(-29.10, -51.10);
        final LatLng b = new LatLng(-29.12, -51.12);
        final LatLng onFirstLeg = new LatLng(-29.11, -51.10);
        final GetGoogleRoute full = route("complete", a, b, false);
        final int requests = BookingServer.requestCount("Route");

        final GetGoogleRoute cropped = route("complete", a, onFirstLeg, false);
        assertEquals(requests, BookingServer.requestCount("Route"));
        final List<LatLng> points = cropped.getRoute();
        assertTrue(SphericalUtil.computeDistanceBetween(a, points.get(0)) < 30);
        // The route's points lie about 100 m apart.
        assertTrue(SphericalUtil.computeDistanceBetween(onFirstLeg, points.get(points.size() - 1)) < 100);
        final double share = SphericalUtil.computeLength(points) / SphericalUtil.computeLength(full.getRoute());
        assertEquals(share, (double) cropped.getDurationInSeconds() / full.getDurationInSeconds(), 0.01);
        assertTrue(share > 0.2 && share < 0.35);

        // A route without traffic cannot answer a traffic request; a traffic route answers one without.
        final GetGoogleRoute traffic = route("complete", a, onFirstLeg, true);
        assertEquals(requests + 1, BookingServer.requestCount("Route"));
        final GetGoogleRoute fromTraffic = route("complete", new LatLng(-29.105, -51.10), onFirstLeg, false);
        assertEquals(requests + 1, BookingServer.requestCount("Route"));
        // The answer taken from the traffic route keeps its duration per metre, within a second.
        assertEquals(traffic.getDurationInSeconds() * SphericalUtil.computeLength(fromTraffic.getRoute())
                / SphericalUtil.computeLength(traffic.getRoute()), fromTraffic.getDurationInSeconds(), 1);
    }

    /**
     * Exactly two address lines come back, a house number and street name then the city, and the
     * requested coordinates are kept exactly.
     */
    @Test
    public void reverseGeocodeGivesTwoLineAddressAtThePoint() throws Exception {
        final LatLng point = new LatLng(-29.1662, -51.1788);
        final Address address = ((ReverseGeocode) expect("complete", ReverseGeocode::performDownload,
                args(ReverseGeocode.MetaData.PARAM_LATLNG, point))).getAddress();
        assertEquals(1, address.getMaxAddressLineIndex());
        assertTrue(address.getAddressLine(0).matches("\\d+ \\D+"));
        assertEquals("Caxias do Sul", address.getAddressLine(1));
        assertEquals(point.latitude, address.getLatitude(), 0);
        assertEquals(point.longitude, address.getLongitude(), 0);
    }

    /**
     * Without a stored user token both calls end in error and each posts its own failure event, in
     * call order; after signIn the same device token completes both.
     */
    @Test
    public void deviceRegistrationNeedsDeviceAndUserToken() throws Exception {
        final Events events = new Events();
        ApplicationInstance.mBus.register(events);
        final Bundle device = args(RegisterDeviceForToken.MetaData.DEVICE_TOKEN, "device-token-1");
        expect("error", RegisterDeviceForToken::performDownload, device);
        expect("error", UnRegisterDeviceForToken::performDownload, device);
        idleUntil(() -> events.seen.size() == 2);
        assertTrue(events.seen.get(0) instanceof EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE);
        assertTrue(events.seen.get(1) instanceof EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE);

        signIn("user-token-2");
        expect("complete", RegisterDeviceForToken::performDownload, device);
        expect("complete", UnRegisterDeviceForToken::performDownload, device);
    }

    /**
     * The private static download timeout is lowered by reflection to 300 ms while the server
     * waits 1000 ms, so the route ends in timeout. The old value is put back in finally, because
     * the static field would otherwise shorten downloads in later tests.
     */
    @Test
    public void unknownPlaceIsAnErrorAndSlowRouteTimesOut() throws Exception {
        expect("error", GooglePlaceLookup::performDownload,
                args(GooglePlaceLookup.MetaData.PARAM_PLACE_ADDRESS, new PlacesAddress(Locale.UK, "place-unknown")));

        final Field timeout = Tasks.DownloadJSON.class.getDeclaredField("sTimeoutMillis");
        timeout.setAccessible(true);
        final int before = timeout.getInt(null);
        timeout.setInt(null, 300);
        BookingServer.setDelayMillis(1000);
        try {
            assertNotNull(route("timeout", new LatLng(-29.40, -51.40), new LatLng(-29.41, -51.41), false));
        } finally {
            timeout.setInt(null, before);
        }
    }

    /**
     * While top-ups are refused, the progress view is shown and dismissed before the error event
     * is posted. Allowing them yields the new balance and the plain success event; requiring 3-D
     * Secure yields an ACS URL and the 3-D Secure event instead.
     */
    @Test
    public void topUpIsDeclinedUnlessAllowedAndMayAskForThreeDSecure() throws Exception {
        signIn("user-token-1");
        final Events events = new Events();
        ApplicationInstance.mBus.register(events);
        final Bundle amount = args(TopUpLoyaltyTransaction.MetaData.AMOUNT, 10.0);
        // Called directly with a fresh Outcome, because this case is judged by the three bus
        // events rather than by the callback.
        TopUpLoyaltyTransaction.performDownload(amount, new Outcome());
        idleUntil(() -> events.seen.size() == 3);
        assertEquals(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW, events.seen.get(0));
        assertEquals(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS, events.seen.get(1));
        assertTrue(events.seen.get(2) instanceof EVENT_TOP_UP_LOYALTY_ERROR);

        BookingServer.allowTopUps(true);
        TopUpLoyaltyTransaction topUp = (TopUpLoyaltyTransaction) expect("complete", TopUpLoyaltyTransaction::performDownload, amount);
        assertEquals(35.5, topUp.payload.content.balance.value, 0);
        assertTrue(topUp.getEventTypeSuccess() instanceof EVENT_TOP_UP_LOYALTY);

        BookingServer.requireThreeDSecure(true);
        topUp = (TopUpLoyaltyTransaction) expect("complete", TopUpLoyaltyTransaction::performDownload, amount);
        assertNotNull(topUp.payload.content.sagePayAuth.acsUrl);
        assertTrue(topUp.getEventTypeSuccess() instanceof EVENT_TOP_UP_THREE_D_SECURE);
    }
}
