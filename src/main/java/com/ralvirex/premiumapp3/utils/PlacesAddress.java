/*
 * Android Address subclass that adds a places id and keeps it through parcelling by writing it
 * after the base Address fields.
 */
package com.ralvirex.premiumapp3.utils;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * An address that also carries the places id it was found under, so its coordinates can be
 * looked up later.
 */
public class PlacesAddress extends Address {

    private final String mPlacesId;

    public PlacesAddress(Locale locale, String placesId) {
        super(locale);
        mPlacesId = placesId;
    }

    public String getPlacesId() {
        return mPlacesId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The id comes after the base fields, so the creator has to read the base address first
        // and the id second.
        parcel.writeString(mPlacesId);
    }

    public static final Parcelable.Creator<PlacesAddress> CREATOR = new Parcelable.Creator<PlacesAddress>() {
        @Override
        public PlacesAddress createFromParcel(Parcel in) {
            // The base creator consumes the Address fields and leaves the parcel at the id string.
            final Address address = Address.CREATOR.createFromParcel(in);
            final PlacesAddress placesAddress = new PlacesAddress(address.getLocale(), in.readString());
            // Only the locale, address lines, latitude and longitude are copied into the new
            // object; other Address fields read from the parcel are dropped.
            // getMaxAddressLineIndex is -1 when there are no lines, and then the loop copies none.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                placesAddress.setAddressLine(i, address.getAddressLine(i));
            }
            // Coordinates are set only when present, so an unset one stays unset after the round
            // trip.
            if (address.hasLatitude()) {
                placesAddress.setLatitude(address.getLatitude());
            }
            if (address.hasLongitude()) {
                placesAddress.setLongitude(address.getLongitude());
            }
            return placesAddress;
        }

        @Override
        public PlacesAddress[] newArray(int size) {
            return new PlacesAddress[size];
        }
    };
}
