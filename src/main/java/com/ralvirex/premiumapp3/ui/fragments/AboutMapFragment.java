/*
 * Shows a map of service coverage. The camera and a marker sit on the configured default location,
 * an optional agent region is drawn as a polygon, and stored coverage elements are drawn as
 * circles. onCreate reads the bottom padding from the fragment arguments, onCreateView requests
 * the map asynchronously, and onMapReady draws everything before keeping the map in mMap.
 * setMapPadding can be called at any time: before the map is ready it only updates mPadding, which
 * onMapReady later applies, and afterwards it pads the live map directly.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.AgentCoverage;
import com.ralvirex.premiumapp3.feed.CabXCoverageElement;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

public class AboutMapFragment
        extends MapViewBaseFragment
        implements OnMapReadyCallback {

    /**
     * Argument key for the bottom map padding in pixels; it is read once, in onCreate.
     */
    public static final String PADDING_PARAMETER = "PADDING";

    private View mContentView;
    private LatLng defaultLocation = null;
    /**
     * Stays null until onMapReady finishes, which is how setMapPadding tells whether a map exists
     * yet.
     */
    private GoogleMap mMap;
    private int mPadding;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        List<CabXCoverageElement> coverageList = null;
        // With no stored coverage the list stays null. Only the camera, gesture settings, padding
        // and marker are then applied.
        GetCabXOperatorCoverage coverage = Prefs.getInstance(getContext()).loadCabXOperatorCoverage();
        if (coverage != null)
            coverageList = coverage.payload.content;

        defaultLocation = Settings.getInstance().getDefaultLocation();

        // Zoom 16 centres closely on the default location before any shapes are added.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 16.0f));

        if (coverageList != null && coverageList.size() > 0) {
            AgentCoverage agentCoverage = Settings.getInstance().getTranslatedSettings().getAgentCoverage();

            // The polygon is drawn only for a region with at least one coordinate. It is drawn
            // once, independently of the circles.
            if (agentCoverage != null && agentCoverage.getRegion() != null && agentCoverage
                    .getRegion().getCoordinates() != null && agentCoverage.getRegion()
                    .getCoordinates().size() > 0) {
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.fillColor(ContextCompat.getColor(getContext(), R.color.blue_transparent_90));
                polygonOptions.strokeColor(ContextCompat.getColor(getContext(), R.color.blue_transparent_20));
                polygonOptions.strokeWidth(2);

                polygonOptions.addAll(agentCoverage.getRegion().toLatLngList());

                googleMap.addPolygon(polygonOptions);
            }


            for (CabXCoverageElement element : coverageList) {
                // With agent coverage present, the app's own fleet element gets no circle.
                // Integer.valueOf returns a boxed value, so != compares unboxed ints here only
                // because getId's type decides it; keep the comparison numeric.
                if (agentCoverage == null ||
                        element.getId() != Integer.valueOf(BuildConfig.FLEET_ID)) {
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(new LatLng(element.getCentre().latitude, element.getCentre()
                            .longitude));
                    // The radius is the smaller of the element's radius and the agent's radius, or
                    // the element's own radius when there is no agent coverage. For example,
                    // element 5000 with agent 3000 gives 3000, and element 2000 with agent 3000
                    // gives 2000.
                    circleOptions.radius(agentCoverage == null ||
                            element.getRadius() <= agentCoverage.getRadius() ? element.getRadius()
                            : agentCoverage.getRadius());
                    circleOptions.fillColor(ContextCompat.getColor(getContext(), R.color
                            .blue_transparent_90));
                    circleOptions.strokeColor(ContextCompat.getColor(getContext(), R.color
                            .blue_transparent_20));
                    circleOptions.strokeWidth(2);
                    googleMap.addCircle(circleOptions);
                }
            }
        }

        // Every gesture is switched off first and then only scroll and zoom are re-enabled.
        // Reversing the order would let the blanket call switch those two off again.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);

        // Bottom-only padding moves the map's controls and visual centre up by mPadding pixels.
        googleMap.setPadding(0, 0, 0, mPadding);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(defaultLocation);
        googleMap.addMarker(markerOptions);

        // Assigned last, so setMapPadding only stores the value until every setup step above has
        // run.
        mMap = googleMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null. A missing PADDING key reads as 0, which means no bottom
        // padding.
        mPadding = getArguments().getInt(PADDING_PARAMETER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);
        // Registers this fragment as the map callback. onMapReady runs later, so nothing here may
        // assume mMap is set.
        getMapAsync(this);
        ButterKnife.bind(this, mContentView);

        return mContentView;
    }

    public void setMapPadding(int padding) {
        mPadding = padding;
        // Before the map is ready, the new value is kept in mPadding and applied by onMapReady.
        if (mMap != null) {
            mMap.setPadding(0, 0, 0, padding);
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
