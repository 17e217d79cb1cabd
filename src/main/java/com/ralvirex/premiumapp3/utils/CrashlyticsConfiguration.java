package com.ralvirex.premiumapp3.utils;

import android.content.Context;

import com.ralvirex.premiumapp3.R;

/**
 * Whether crash and usage reporting is switched on for this build.
 */
public class CrashlyticsConfiguration {

    private final boolean mIsEnabled;

    public CrashlyticsConfiguration(Context context) {
        // This is read once from a boolean resource, so a build or resource qualifier sets it. It
        // never changes while the object lives.
        mIsEnabled = context.getResources().getBoolean(R.bool.crashlytics_enabled);
    }

    public boolean getIsEnabled() {
        return mIsEnabled;
    }
}
