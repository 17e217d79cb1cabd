package com.ralvirex.premiumapp3;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.google.gson.Gson;

/**
 * The app's stored preferences. The signed-in user's details are kept here by sign-in.
 */
public class Prefs {

    /**
     * The name of the preferences file; changing it starts from an empty store, and values kept
     * under the old name are no longer read.
     */
    public static final String PREFS_NAME = "premiumapp3";
    /**
     * These key strings are what is stored on the device; changing one leaves values already kept
     * under the old key unread.
     */
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String FULL_NAME = "FULL_NAME";
    public static final String TOKEN = "TOKEN";
    public static final String TELEPHONE_NUMBER = "TELEPHONE_NUMBER";
    public static final String PREFERRED_DRIVER_RATING = "PREFERRED_DRIVER_RATING";
    public static final String GRATUITY_SETTING = "GRATUITY_SETTING";
    /**
     * Private because only saveCabXOperatorCoverage and loadCabXOperatorCoverage may use this key.
     */
    private static final String CAB_X_OPERATOR_COVERAGE = "CAB_X_OPERATOR_COVERAGE";

    /**
     * Kept by constant name, so renaming a constant turns an already stored value into
     * GRATUITY_SETTING_NONE.
     */
    public enum GratuitySetting {
        GRATUITY_SETTING_NONE,
        GRATUITY_SETTING_10,
        GRATUITY_SETTING_15,
        GRATUITY_SETTING_20
    }

    private final SharedPreferences mPreferences;

    private Prefs(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the application's preferences; Android keeps one SharedPreferences per name, so
     * every instance reads and writes the same values.
     */
    public static Prefs getInstance(Context context) {
        return new Prefs(context);
    }

    public int getUserId() {
        // 0 when no user id has been stored.
        return mPreferences.getInt(USER_ID, 0);
    }

    public String getUserName() {
        return mPreferences.getString(USER_NAME, null);
    }

    public String getFullName() {
        return mPreferences.getString(FULL_NAME, null);
    }

    public String getToken() {
        return mPreferences.getString(TOKEN, null);
    }

    public String getTelephoneNumber() {
        return mPreferences.getString(TELEPHONE_NUMBER, null);
    }

    public int getPreferredDriverRating() {
        // 0 when no rating has been stored.
        return mPreferences.getInt(PREFERRED_DRIVER_RATING, 0);
    }

    /**
     * An unset or unknown value gives GRATUITY_SETTING_NONE.
     */
    public GratuitySetting getGratuitySetting() {
        try {
            return GratuitySetting.valueOf(mPreferences.getString(GRATUITY_SETTING, GratuitySetting.GRATUITY_SETTING_NONE.name()));
        } catch (IllegalArgumentException e) {
            return GratuitySetting.GRATUITY_SETTING_NONE;
        }
    }

    public void saveCabXOperatorCoverage(GetCabXOperatorCoverage coverage) {
        // apply writes to disk in the background, but a load straight after sees the new value.
        mPreferences.edit().putString(CAB_X_OPERATOR_COVERAGE, new Gson().toJson(coverage)).apply();
    }

    /**
     * The operator coverage kept by the application startup, or null when none has been kept.
     */
    public GetCabXOperatorCoverage loadCabXOperatorCoverage() {
        final String json = mPreferences.getString(CAB_X_OPERATOR_COVERAGE, null);
        // Stored text that Gson cannot parse throws here rather than giving null.
        return json == null ? null : new Gson().fromJson(json, GetCabXOperatorCoverage.class);
    }
}
