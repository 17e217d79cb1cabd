package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.download.Tasks;
import com.google.gson.annotations.SerializedName;

/**
 * The status block that wraps every booking-server answer.
 */
public class BaseResult {

    /**
     * Compared with Info.status case-sensitively.
     */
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
        // A missing Info block counts as failure.
        return info != null && SUCCESS.equals(info.status);
    }

    /**
     * Hands a downloaded feed on: to complete when the server answered SUCCESS, else to timeout
     * on HTTP 408, else to error.
     */
    public static void handOn(Object feed, BaseResult result, int httpReturnCode, CompleteInterface completeInterface) {
        // A parsed SUCCESS wins even over the time-out code; a null result goes on to timeout or
        // error.
        if (result != null && result.isSuccess()) {
            completeInterface.complete(feed);
        } else if (httpReturnCode == Tasks.HTTP_TIMEOUT) {
            completeInterface.timeout(feed);
        } else {
            completeInterface.error(feed);
        }
    }
}
