package com.ralvirex.premiumapp3.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MAP_MOVE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The map of the tracking screen: it marks the pickup and the destination, draws the route
 * between them when asked to, and keeps the camera on what the tracking mode follows.
 */
public class TrackingMapViewChildFragment extends MapViewBaseFragment implements OnMapReadyCallback {

    public enum TrackingMode {
        Location,
        Directions,
        Taxi
    }

    /**
     * Zoom used when following a single point: the device or the pickup.
     */
    private static final float TRACKING_ZOOM = 16.0f;

    private TrackingMode mTrackingMode = TrackingMode.Location;
    private GoogleMap mMap;
    private LatLng mPickup;
    private LatLng mDestination;
    private List<LatLng> mRoute;
    private boolean mShouldGetRoute;
    /**
     * Left, top, right, bottom, in the order setPadding takes them. Only the top comes from the
     * arguments until EVENT_UI_UPDATE_MAP_PADDING arrives.
     */
    private int[] mPadding = new int[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the booking, and it must have a pickup. Its destination may be
        // null.
        final BookingContent booking = getArguments().getParcelable(BookingContent.MetaData.TRACKING_RECORD);
        mPickup = booking.getFromAddressLatLng();
        mDestination = booking.getToAddressLatLng();
        mPadding[1] = getArguments().getInt(TrackingMapViewFragment.MAP_PADDING_TOP);
        // These keys are literal strings, so the sender must use exactly the same text.
        mShouldGetRoute = getArguments().getBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE");
        // The arguments must set a mode. A null mode would make the switch in moveCamera throw
        // NullPointerException.
        mTrackingMode = (TrackingMode) getArguments().getSerializable("TRACKING_MODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Padding is set before the first camera move, so framing and centring fit inside it.
        mMap.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
        // Only a gesture means the user took over the map; the camera moves made here do not.
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    new EVENT_TRACKING_MAP_MOVE();
                }
            }
        });
        drawMap();
        // A route is requested each time the map becomes ready, but never without a destination.
        if (mShouldGetRoute && mDestination != null) {
            getRoute();
        }
    }

    /**
     * Errors, timeouts and cancellation are ignored; the map keeps its markers without a route.
     */
    private void getRoute() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(GetGoogleRoute.MetaData.ORIGIN, mPickup);
        bundle.putParcelable(GetGoogleRoute.MetaData.DESTINATION, mDestination);
        GetGoogleRoute.performDownload(bundle, new CompleteInterface() {
            @Override
            public void complete(Object result) {
                // Kept, so every later redraw includes the route.
                mRoute = ((GetGoogleRoute) result).getRoute();
                drawMap();
            }

            @Override
            public void error(Object result) {
            }

            @Override
            public void timeout(Object result) {
            }

            @Override
            public void cancelled(MessageTypes.InternalMessages message) {
            }
        });
    }

    /**
     * Draws the markers and the route afresh, then moves the camera for the tracking mode.
     */
    private void drawMap() {
        // Callers may run before the map is ready. Their state is stored and applied by the
        // drawMap call in onMapReady.
        if (mMap == null) {
            return;
        }
        // clear removes every marker and line, so each redraw adds everything again instead of
        // duplicating it.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(mPickup));
        if (mDestination != null) {
            mMap.addMarker(new MarkerOptions().position(mDestination));
        }
        if (mRoute != null) {
            mMap.addPolyline(new PolylineOptions().addAll(mRoute));
        }
        // Every redraw moves the camera, including the one after the route arrives.
        moveCamera();
    }

    /**
     * Location follows the device, Directions shows the pickup, the destination and the route, and
     * Taxi follows the car; no vehicle position reaches this map, so it shows the pickup, where the
     * car is bound.
     */
    private void moveCamera() {
        if (mMap == null) {
            return;
        }
        switch (mTrackingMode) {
            case Location:
                // With no known location, the camera stays where it is.
                final Location location = LocationClient.getInstance().getLocation();
                if (location != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), TRACKING_ZOOM));
                }
                break;
            case Directions:
                // With only a pickup, the bounds cover a single point.
                final LatLngBounds.Builder builder = new LatLngBounds.Builder().include(mPickup);
                if (mDestination != null) {
                    builder.include(mDestination);
                }
                if (mRoute != null) {
                    for (LatLng point : mRoute) {
                        builder.include(point);
                    }
                }
                // No extra padding here; the map padding set through setPadding still applies.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
                break;
            case Taxi:
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPickup, TRACKING_ZOOM));
                break;
        }
    }

    public TrackingMode getTrackingMode() {
        return mTrackingMode;
    }

    public void setTrackingMode(TrackingMode trackingMode) {
        mTrackingMode = trackingMode;
        // Applied at once. Before the map is ready, the mode is only stored.
        moveCamera();
    }

    /**
     * Moves the destination marker and applies the tracking mode. A null destination keeps the
     * one marked, as the screen passes null when only the status changed; the status needs nothing
     * of the map, since no vehicle position reaches it.
     */
    public void setDestinationLatLngAndStatus(LatLng destination, BookingStatus status, TrackingMode trackingMode) {
        if (destination != null) {
            mDestination = destination;
        }
        mTrackingMode = trackingMode;
        // Redraws even when only the mode changed, which also moves the camera.
        drawMap();
    }

    @Subscribe
    public void handleMapPadding(EVENT_UI_UPDATE_MAP_PADDING event) {
        // Stored, so the padding also applies when the map becomes ready later.
        mPadding = new int[] {event.getLeft(), event.getTop(), event.getRight(), event.getBottom()};
        if (mMap != null) {
            mMap.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
