package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * An image the server draws for a preference name; the signature changes when the image does.
 */
public class ImagePreference {
    @SerializedName("Name")
    public String name;

    /**
     * Compare signatures, not names, to tell whether a held image is out of date.
     */
    @SerializedName("Signature")
    public String signature;

    /**
     * The name, which resource names are built from.
     */
    @Override
    public String toString() {
        // Returns null if the JSON had no Name, which callers building names from it must allow
        // for.
        return name;
    }
}
