// Stand-in for the Google Maps class Polygon (the real one lives in a map renderer on a host
// service, not available here); records a polygon the app drew.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A polygon on the map, made by {@code GoogleMap.addPolygon}. */
public final class Polygon {

    private final List<LatLng> points;
    private final int fillColor;

    /** Made by {@code GoogleMap.addPolygon}. */
    public Polygon(PolygonOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
        this.fillColor = options.getFillColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }
}
