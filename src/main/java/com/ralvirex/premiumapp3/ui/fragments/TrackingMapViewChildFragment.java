package com.ralvirex.premiumapp3.ui.fragments;

import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.google.android.gms.maps.model.LatLng;

/**
 * The map of the tracking screen.
 */
public class TrackingMapViewChildFragment extends MapViewBaseFragment {

    public enum TrackingMode {
        Location,
        Directions,
        Taxi
    }

    private TrackingMode mTrackingMode = TrackingMode.Location;

    public TrackingMode getTrackingMode() {
        return mTrackingMode;
    }

    public void setTrackingMode(TrackingMode trackingMode) {
        mTrackingMode = trackingMode;
    }

    public void setDestinationLatLngAndStatus(LatLng destination, BookingStatus status, TrackingMode trackingMode) {
        mTrackingMode = trackingMode;
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
