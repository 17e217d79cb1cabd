// Stand-in for the Google Maps class Polyline (the real one lives in a map renderer on a host
// service, not available here); records a line the app drew.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A line on the map, made by {@code GoogleMap.addPolyline}. */
public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;

    /** Made by {@code GoogleMap}; {@code owner} is the map's recorded list. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Takes the line off the map. */
    public void remove() {
        owner.remove(this);
    }
}
