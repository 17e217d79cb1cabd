// Stand-in for the Google Maps class MarkerOptions (the real one feeds a map renderer on a host
// service, not available here); records what the app asks to draw.
package com.google.android.gms.maps.model;

/** Describes a marker to add with {@code GoogleMap.addMarker}. */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
