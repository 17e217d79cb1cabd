package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * A glyph of an icon font: its code and the font that holds it.
 */
public class Icon {
    /**
     * Both fields stay null if the JSON lacks them.
     */
    @SerializedName("Code")
    public String code;

    @SerializedName("Font")
    public String font;
}
