/*
 * Lazily loads the bundled raw settings resource once and parses it with Gson into
 * TranslatedSettings. It exposes that object plus shortcuts to the default location, the payment
 * library's credentials and flags, and a colour. Every getter reads from the one parsed instance.
 */
package com.ralvirex.premiumapp3.utils;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's settings, read once from the settings JSON that ships with the app.
 */
public class Settings {

    /**
     * The glyph code of the taxi icon, which the centre-marker icon defaults to.
     */
    private static final String TAXI_ICON_CODE = "#0xf1ba";

    private static Settings sInstance;

    private final TranslatedSettings mTranslatedSettings;

    /**
     * Parsing happens inside the first getInstance call. If Gson throws on a malformed file,
     * sInstance stays null and the next call tries again.
     */
    private Settings() {
        final Reader reader = new InputStreamReader(
                ApplicationInstance.getContext().getResources().openRawResource(R.raw.settings));
        mTranslatedSettings = new Gson().fromJson(reader, TranslatedSettings.class);
    }

    public static synchronized Settings getInstance() {
        if (sInstance == null) {
            sInstance = new Settings();
        }
        return sInstance;
    }

    public TranslatedSettings getTranslatedSettings() {
        return mTranslatedSettings;
    }

    public LatLng getDefaultLocation() {
        return mTranslatedSettings.getDefaultLocation();
    }

    public boolean isCentreMarkerIconTaxi() {
        // equals is called on the constant, so a null code gives false. The icon object itself
        // must be non-null.
        return TAXI_ICON_CODE.equals(mTranslatedSettings.getCentreMarkerIcon().code);
    }

    /**
     * The payment credentials and flags are passed straight through from the parsed settings.
     */
    public String getJudoId() {
        return mTranslatedSettings.getJudoId();
    }

    public String getJudoSecret() {
        return mTranslatedSettings.getJudoSecret();
    }

    public String getJudoToken() {
        return mTranslatedSettings.getJudoToken();
    }

    public boolean isJudoSandbox() {
        return mTranslatedSettings.isJudoSandbox();
    }

    public boolean isJudoAVSEnabled() {
        return mTranslatedSettings.isJudoAVSEnabled();
    }

    public int getEmphasisBGColour() {
        return mTranslatedSettings.getEmphasisBGColour();
    }
}
