// Stand-in for the Google Maps class PolylineOptions (the real one feeds a map renderer on a
// host service, not available here); records what the app asks to draw.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Describes a line to add with {@code GoogleMap.addPolyline}. */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int color = 0xFF000000;
    private float width = 10f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** The line's points, in order (the live list, as on the real class). */
    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
