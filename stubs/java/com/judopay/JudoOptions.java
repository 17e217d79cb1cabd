// Stand-in for the JudoPay SDK's card-registration options (card billing, which is not rebuilt
// here); they travel in the Intent that starts RegisterCardActivity.
package com.judopay;

import android.os.Parcel;
import android.os.Parcelable;

public class JudoOptions implements Parcelable {

    private final String mJudoId;
    private final String mConsumerRef;
    private final String mMobileNumber;

    private JudoOptions(String judoId, String consumerRef, String mobileNumber) {
        mJudoId = judoId;
        mConsumerRef = consumerRef;
        mMobileNumber = mobileNumber;
    }

    public String getJudoId() {
        return mJudoId;
    }

    public String getConsumerRef() {
        return mConsumerRef;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJudoId);
        dest.writeString(mConsumerRef);
        dest.writeString(mMobileNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JudoOptions> CREATOR = new Creator<JudoOptions>() {
        @Override
        public JudoOptions createFromParcel(Parcel in) {
            return new JudoOptions(in.readString(), in.readString(), in.readString());
        }

        @Override
        public JudoOptions[] newArray(int size) {
            return new JudoOptions[size];
        }
    };

    public static class Builder {
        private String mJudoId;
        private String mConsumerRef;
        private String mMobileNumber;

        public Builder setJudoId(String judoId) {
            mJudoId = judoId;
            return this;
        }

        public Builder setConsumerRef(String consumerRef) {
            mConsumerRef = consumerRef;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber) {
            mMobileNumber = mobileNumber;
            return this;
        }

        public JudoOptions build() {
            return new JudoOptions(mJudoId, mConsumerRef, mMobileNumber);
        }
    }
}
