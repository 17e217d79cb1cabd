// Stand-in for the Google Maps class CameraPosition (the real one belongs to a map renderer on a
// host service, not available here); where the recorded map's camera points.
package com.google.android.gms.maps.model;

/** The camera's target and zoom level. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // Unlike the real class, a null target is accepted.
        this.target = target;
        this.zoom = zoom;
    }
}
