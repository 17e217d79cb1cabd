package com.ralvirex.premiumapp3.utils;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;

/**
 * A point written in the "lat,lng" form that request URLs use.
 */
public class CustomLatLng {
    private final LatLng mLatLng;

    public CustomLatLng(LatLng latLng) {
        mLatLng = latLng;
    }

    @Override
    public String toString() {
        // BigDecimal keeps small values out of exponent form. A latitude of 0.00001 prints as
        // "0.000010" instead of "1.0E-5".
        return BigDecimal.valueOf(mLatLng.latitude).toPlainString() + "," + BigDecimal.valueOf(mLatLng.longitude).toPlainString();
    }
}
