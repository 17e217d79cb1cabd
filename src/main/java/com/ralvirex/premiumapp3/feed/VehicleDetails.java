/*
 * Holds the driver and car of a booking as parsed from JSON under DriverName,
 * DriverTelephoneNumber, Registration, Make and Model, and lets them pass between Android
 * components as a Parcelable. The parcel constructor reads the five strings in the order
 * writeToParcel writes them. Only the driver's telephone number has a getter, and equality and
 * hash cover all five fields.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

/**
 * The driver and car assigned to a booking.
 */
public class VehicleDetails implements Parcelable {
    @SerializedName("DriverName")
    String driverName;

    @SerializedName("DriverTelephoneNumber")
    String driverTelephoneNumber;

    @SerializedName("Registration")
    String registration;

    @SerializedName("Make")
    String make;

    @SerializedName("Model")
    String model;

    protected VehicleDetails(Parcel in) {
        // The read order must stay driverName, driverTelephoneNumber, registration, make, model to
        // match writeToParcel; a mismatch would swap values between fields without any error.
        driverName = in.readString();
        driverTelephoneNumber = in.readString();
        registration = in.readString();
        make = in.readString();
        model = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(driverName);
        dest.writeString(driverTelephoneNumber);
        dest.writeString(registration);
        dest.writeString(make);
        dest.writeString(model);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleDetails> CREATOR = new Creator<VehicleDetails>() {
        @Override
        public VehicleDetails createFromParcel(Parcel in) {
            return new VehicleDetails(in);
        }

        @Override
        public VehicleDetails[] newArray(int size) {
            return new VehicleDetails[size];
        }
    };

    public String getDriverTelephoneNumber() {
        return driverTelephoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final VehicleDetails that = (VehicleDetails) o;
        // Two details are equal only when all five fields match, with null matching null, and
        // hashCode hashes the same five.
        return ObjectsCompat.equals(driverName, that.driverName) && ObjectsCompat.equals(driverTelephoneNumber, that.driverTelephoneNumber)
            && ObjectsCompat.equals(registration, that.registration) && ObjectsCompat.equals(make, that.make)
            && ObjectsCompat.equals(model, that.model);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(driverName, driverTelephoneNumber, registration, make, model);
    }
}
