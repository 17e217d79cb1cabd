/*
 * Adds the about map screen to the launcher activity and checks what it draws once its map is
 * ready: a marker and camera at the default location, the service area from coverage kept in
 * preferences, the gesture settings, and a bottom padding given as an argument or set later.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutMapFragmentTest extends AppTestBase {

    /**
     * A one-element array lets the map callback lambda store the map it receives.
     */
    private final GoogleMap[] mMap = new GoogleMap[1];

    /**
     * Puts the fragment into the launcher activity and returns it; the map is not ready yet.
     */
    private AboutMapFragment showAboutMap(boolean keepCoverage) throws Exception {
        final MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
        final Prefs prefs = Prefs.getInstance(activity);
        // Waits until start-up has stored the coverage, so the clear below leaves none and the
        // default case keeps it.
        idleUntil(() -> prefs.loadCabXOperatorCoverage() != null);
        if (!keepCoverage) {
            // Clears every preference, not only the coverage.
            activity.getSharedPreferences(Prefs.PREFS_NAME, 0).edit().clear().commit();
        }
        final AboutMapFragment fragment = new AboutMapFragment();
        final Bundle args = new Bundle();
        args.putInt(AboutMapFragment.PADDING_PARAMETER, 120);
        fragment.setArguments(args);
        // commitNow adds the fragment at once, so getMapAsync can be called next; the map arrives
        // only when the test idles the looper.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        fragment.getMapAsync(map -> mMap[0] = map);
        return fragment;
    }

    @Test
    public void drawsServiceAreaFromKeptCoverage() throws Exception {
        showAboutMap(true);
        shadowOf(Looper.getMainLooper()).idle();
        final GoogleMap map = mMap[0];

        final LatLng defaultLocation = new LatLng(-29.1678, -51.1794);
        assertEquals(1, map.getMarkers().size());
        assertEquals(defaultLocation, map.getMarkers().get(0).getPosition());
        assertEquals(defaultLocation, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        assertEquals(1, map.getPolygons().size());
        assertEquals(4, map.getPolygons().get(0).getPoints().size());

        // Element 71890 is left out and every radius is capped at the agent's 3000 m.
        final List<Double> radii = new ArrayList<>();
        for (Circle circle : map.getCircles()) {
            radii.add(circle.getRadius());
        }
        assertEquals(Arrays.asList(3000.0, 2500.0), radii);

        assertFalse(map.getUiSettings().isTiltGesturesEnabled());
        assertFalse(map.getUiSettings().isRotateGesturesEnabled());
        assertTrue(map.getUiSettings().isScrollGesturesEnabled());
        assertTrue(map.getUiSettings().isZoomGesturesEnabled());
        // Only the last of the four padding values is set, from the 120 passed in the arguments.
        assertArrayEquals(new int[]{0, 0, 0, 120}, map.getPadding());
    }

    @Test
    public void withoutCoverageOnlyTheMarkerIsDrawn() throws Exception {
        showAboutMap(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mMap[0].getMarkers().size());
        assertTrue(mMap[0].getCircles().isEmpty());
        assertTrue(mMap[0].getPolygons().isEmpty());
    }

    /**
     * A padding set before the map is ready replaces the argument's 120 once it is ready; after
     * that a new padding applies at once, with no idle.
     */
    @Test
    public void paddingSetBeforeTheMapIsReadyIsAppliedWhenReady() throws Exception {
        final AboutMapFragment fragment = showAboutMap(true);
        fragment.setMapPadding(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{0, 0, 0, 40}, mMap[0].getPadding());

        fragment.setMapPadding(75);
        assertArrayEquals(new int[]{0, 0, 0, 75}, mMap[0].getPadding());
    }
}
