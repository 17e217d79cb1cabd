package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.services.MessageTypes;

/**
 * Provide a base class for Async downloads.
 */
public abstract class BaseClass {

    /**
     * Shared label for performance-monitoring output from download classes.
     */
    public static final String PERFORMANCE_MONITORING = "Performance Monitoring";

    /**
     * Add the default parameters to the download parameters.
     *
     * @param params
     *         {@link Bundle} of download parameters.
     * @return the parameters from {@param params} with updated defaults.
     */
    protected static Bundle getDefaults(Bundle params) {
        // Writes client application and agent IDs from the build configuration, overwriting any
        // values already under those keys.
        params.putString(MetaData.CLIENT_APPLICATION, BuildConfig.CLIENT_API_APPLICATION_ID);
        params.putString(MetaData.AGENT_ID, BuildConfig.AGENT_ID);
        return params;
    }

    /**
     * Add the user token to the download parameters.
     *
     * @param params
     *         {@link Bundle} of download parameters.
     * @return the parameters from {@param params} with the token added.
     */
    protected static Bundle getToken(Bundle params) {
        // Stores whatever token the current profile holds, which may be absent when no user is
        // signed in.
        params.putString(MetaData.TOKEN, UserProfile.getInstance().getToken());
        return params;
    }

    /**
     * Get the acknowledgement for the completion of the download.
     *
     * @return the acknowledgement as an InternalMessage.
     */
    public abstract MessageTypes.InternalMessages getAcknowledgement();

    /**
     * Default returns no error.
     *
     * @return null.
     */
    public MessageTypes.InternalMessages getErrorMessage() {
        // Subclasses override the error and timeout hooks; null means there is no message or event
        // for that outcome.
        return null;
    }

    /**
     * Default returns no error.
     *
     * @return null.
     */
    public Object getEventTypeError() {
        return null;
    }

    /**
     * Default returns no timeout.
     *
     * @return null.
     */
    public Object getEventTypeTimeout() {
        return null;
    }

    /**
     * Get the success return type for the object.
     *
     * @return the object to return.
     */
    public abstract Object getEventTypeSuccess();

    /**
     * Default returns no timeout.
     *
     * @return null.
     */
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return null;
    }

    /**
     * Bundle keys shared by all download classes; subclasses extend this holder with their own
     * keys.
     */
    public static class MetaData {
        public static String CLIENT_APPLICATION = "clientApplication";
        public static String AGENT_ID = "agentId";
        public static String TOKEN = "token";
    }


}
