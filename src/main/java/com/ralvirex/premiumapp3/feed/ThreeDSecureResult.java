/*
 * Carries the three 3-D Secure values parsed from JSON, AcsUrl, PaReq and MD, and lets them pass
 * between Android components as a Parcelable. The parcel constructor reads the three strings in
 * exactly the order writeToParcel writes them. Equality and hash cover the same three fields.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

/**
 * What the card issuer asks for when a payment needs 3-D Secure authentication.
 */
public class ThreeDSecureResult implements Parcelable {
    @SerializedName("AcsUrl")
    String acsUrl;

    @SerializedName("PaReq")
    String paReq;

    @SerializedName("MD")
    String md;

    protected ThreeDSecureResult(Parcel in) {
        // The order acsUrl, paReq, md must match writeToParcel. Swapping two lines would put each
        // value in the wrong field, and no error would be raised.
        acsUrl = in.readString();
        paReq = in.readString();
        md = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acsUrl);
        dest.writeString(paReq);
        dest.writeString(md);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThreeDSecureResult> CREATOR = new Creator<ThreeDSecureResult>() {
        @Override
        public ThreeDSecureResult createFromParcel(Parcel in) {
            return new ThreeDSecureResult(in);
        }

        @Override
        public ThreeDSecureResult[] newArray(int size) {
            return new ThreeDSecureResult[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ThreeDSecureResult that = (ThreeDSecureResult) o;
        // Each field is compared null-safely, so two results that lack the same fields are still
        // equal.
        return ObjectsCompat.equals(acsUrl, that.acsUrl) && ObjectsCompat.equals(paReq, that.paReq)
            && ObjectsCompat.equals(md, that.md);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(acsUrl, paReq, md);
    }
}
