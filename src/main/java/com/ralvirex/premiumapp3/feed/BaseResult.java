package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * The status block that wraps every booking-server answer.
 */
public class BaseResult {

    public static final String SUCCESS = "SUCCESS";

    public static class Info {
        @SerializedName("Status")
        public String status;

        @SerializedName("Message")
        public String message;
    }

    @SerializedName("Info")
    public Info info;

    public boolean isSuccess() {
        return info != null && SUCCESS.equals(info.status);
    }
}
