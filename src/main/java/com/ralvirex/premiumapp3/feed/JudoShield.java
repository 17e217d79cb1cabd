package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * The device data that JudoShield gathers for a card payment.
 */
public class JudoShield {
    @SerializedName("deviceIdentifier")
    public String deviceIdentifier;

    @SerializedName("manufacturer")
    public String manufacturer;

    @SerializedName("model")
    public String model;

    @SerializedName("osVersion")
    public String osVersion;

    /**
     * An int, so a missing sdkVersion parses as 0 rather than null.
     */
    @SerializedName("sdkVersion")
    public int sdkVersion;
}
