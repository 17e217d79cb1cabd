/*
 * Gson fills one circle's Id, Centre and Radius keys, reading Centre directly into a LatLng;
 * missing numbers stay 0, and the getters return the fields as read.
 */
package com.ralvirex.premiumapp3.feed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One circle of an operator's coverage.
 */
public class CabXCoverageElement {
    @SerializedName("Id")
    int id;

    @SerializedName("Centre")
    LatLng centre;

    @SerializedName("Radius")
    double radius;

    public int getId() {
        return id;
    }

    public LatLng getCentre() {
        return centre;
    }

    public double getRadius() {
        return radius;
    }
}
