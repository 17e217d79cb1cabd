/*
 * Holds a booking's payment type and description as parsed from JSON, and lets them pass between
 * Android components as a Parcelable. The parcel constructor reads the fields in the order
 * writeToParcel writes them: first the type as a value, then the description string. Equality and
 * hash both go by the same two fields.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

/**
 * How a booking is paid.
 */
public class PaymentMethod implements Parcelable {

    public enum PaymentType {
        CASH,
        CREDIT_CARD,
        PAYPAL,
        PURSE_ACCOUNT,
        PERSONAL_ACCOUNT
    }

    @SerializedName("PaymentType")
    PaymentType paymentType;

    @SerializedName("Description")
    String description;

    protected PaymentMethod(Parcel in) {
        // Must mirror writeToParcel: the type goes through writeValue and readValue, which can
        // carry null, and the description follows.
        paymentType = (PaymentType) in.readValue(PaymentType.class.getClassLoader());
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(paymentType);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    /**
     * A type missing from the JSON counts as cash.
     */
    public PaymentType getPaymentType() {
        return paymentType == null ? PaymentType.CASH : paymentType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final PaymentMethod that = (PaymentMethod) o;
        // Compares the stored type, null included, and the description null-safely; hashCode uses
        // the same two fields, so equal objects hash alike.
        return paymentType == that.paymentType && ObjectsCompat.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(paymentType, description);
    }
}
