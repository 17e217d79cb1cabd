// Stand-in for the Google Maps class Marker (the real one lives in a map renderer on a host
// service, not available here); records a marker the app drew.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map, made by {@code GoogleMap.addMarker}. */
public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private final String title;

    /** Made by {@code GoogleMap}; {@code owner} is the map's recorded list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** Takes the marker off the map. */
    public void remove() {
        owner.remove(this);
    }
}
