// Stand-in for the Google Maps class CameraUpdate (the real one drives a map renderer on a host
// service, not available here); a camera move the recorded map applies at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move made by {@link CameraUpdateFactory}; opaque to the app. */
public final class CameraUpdate {

    /** Target, or null for a bounds move. */
    final LatLng target;
    /** Zoom, or NaN to keep the current one. */
    final float zoom;
    /** Bounds to fit, or null for a target move. */
    final LatLngBounds bounds;
    /** Pixels left free on each side of the bounds. */
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
