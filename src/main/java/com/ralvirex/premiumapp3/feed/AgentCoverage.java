package com.ralvirex.premiumapp3.feed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent's own service area: a region and a radius that caps the coverage circles.
 */
public class AgentCoverage {

    /**
     * A polygon as GeoJSON writes it: each coordinate is [longitude, latitude].
     */
    public static class Region {
        @SerializedName("coordinates")
        List<List<Double>> coordinates;

        public List<List<Double>> getCoordinates() {
            return coordinates;
        }

        public List<LatLng> toLatLngList() {
            final List<LatLng> points = new ArrayList<>();
            // Points keep the order of the coordinates and are built anew on each call.
            for (List<Double> coordinate : coordinates) {
                // Index 1 is latitude and index 0 longitude, so [-0.12, 51.5] becomes LatLng(51.5,
                // -0.12); each coordinate needs two values.
                points.add(new LatLng(coordinate.get(1), coordinate.get(0)));
            }
            return points;
        }
    }

    @SerializedName("Region")
    Region region;

    @SerializedName("Radius")
    double radius;

    public Region getRegion() {
        return region;
    }

    public double getRadius() {
        return radius;
    }
}
