/*
 * Gson fills the address lines, postcode and coordinates from the booking server's JSON. As a
 * Parcelable, the object crosses Bundles and Intents by writing those five fields and reading them
 * back in the same order through CREATOR. equals and hashCode cover all five fields, so a parsed
 * copy and an unparcelled copy of one address compare equal.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * A pickup or destination address of a booking.
 */
public class BookingAddress implements Parcelable {
    @SerializedName("AddressLine1")
    String addressLine1;

    @SerializedName("AddressLine2")
    String addressLine2;

    @SerializedName("Postcode")
    String postcode;

    @SerializedName("Latitude")
    double latitude;

    @SerializedName("Longitude")
    double longitude;

    /**
     * Reads in exactly the order writeToParcel writes, the three strings then latitude then
     * longitude; reordering either side silently swaps values.
     */
    protected BookingAddress(Parcel in) {
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        postcode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(postcode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookingAddress> CREATOR = new Creator<BookingAddress>() {
        @Override
        public BookingAddress createFromParcel(Parcel in) {
            return new BookingAddress(in);
        }

        @Override
        public BookingAddress[] newArray(int size) {
            return new BookingAddress[size];
        }
    };

    /**
     * Builds a new LatLng on each call; LatLng clamps latitude to -90..90 and wraps longitude, so
     * 190 comes back as -170.
     */
    public LatLng getLatLong() {
        return new LatLng(latitude, longitude);
    }

    /**
     * The first line, or "" when there is none.
     */
    public String getAddressFirstLine() {
        return addressLine1 == null ? "" : addressLine1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final BookingAddress that = (BookingAddress) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching how
        // hash boxes the doubles, so equal objects share a hash code.
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0
            && ObjectsCompat.equals(addressLine1, that.addressLine1) && ObjectsCompat.equals(addressLine2, that.addressLine2)
            && ObjectsCompat.equals(postcode, that.postcode);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(addressLine1, addressLine2, postcode, latitude, longitude);
    }
}
