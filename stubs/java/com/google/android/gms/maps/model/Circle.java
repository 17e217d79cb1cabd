// Stand-in for the Google Maps class Circle (the real one lives in a map renderer on a host
// service, not available here); records a circle the app drew.
package com.google.android.gms.maps.model;

/** A circle on the map, made by {@code GoogleMap.addCircle}. */
public final class Circle {

    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;

    /** Made by {@code GoogleMap.addCircle}. */
    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
    }

    public LatLng getCenter() {
        return center;
    }

    /** Radius in metres. */
    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
