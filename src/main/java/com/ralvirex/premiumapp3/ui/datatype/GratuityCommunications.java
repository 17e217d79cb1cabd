/*
 * Gson fills the two fields from the JSON keys "Type" and "Value". A Parcel carries the object
 * between screens in the same order. Equality and hashing use both fields.
 */
package com.ralvirex.premiumapp3.ui.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The tip added to a booking: type 0 is an amount and type 1 a percentage.
 */
public class GratuityCommunications implements Parcelable {
    @SerializedName("Type")
    int type;

    @SerializedName("Value")
    double value;

    /**
     * The read order must match writeToParcel: int, then double. Swapping either side would
     * misread both fields.
     */
    protected GratuityCommunications(Parcel in) {
        type = in.readInt();
        value = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeDouble(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GratuityCommunications> CREATOR = new Creator<GratuityCommunications>() {
        @Override
        public GratuityCommunications createFromParcel(Parcel in) {
            return new GratuityCommunications(in);
        }

        @Override
        public GratuityCommunications[] newArray(int size) {
            return new GratuityCommunications[size];
        }
    };

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final GratuityCommunications that = (GratuityCommunications) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return type == that.type && Double.compare(value, that.value) == 0;
    }

    @Override
    public int hashCode() {
        // Example: type 1 with value 10.0 gives 31 plus the Double hash of 10.0. This agrees with
        // equals because both rest on the double's bits.
        return 31 * type + Double.valueOf(value).hashCode();
    }
}
