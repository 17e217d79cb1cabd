/*
 * Sends a rating for a booking and treats the answer as a bare BaseResult with no content. The
 * caller puts the booking id and the rating in the bundle under the MetaData keys. performDownload
 * adds the defaults and the token, runs a Tasks.DownloadJSON that parses into this class, and
 * passes the feed, its payload or null, and the HTTP code to BaseResult.handOn with the caller's
 * CompleteInterface.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * The feed that sends the user's rating of a finished journey.
 */
public class RateJourney extends BaseClass {

    public static class MetaData extends BaseClass.MetaData {
        public static final String URL = Utility.getUri("RateJourney");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.RATE_JOURNEY_ACKNOWLEDGEMENT;

        /**
         * These are the bundle keys under which ProcessingService.rateJourney puts the booking id
         * and the rating, both as ints.
         */
        public static final String BOOKING_ID = "bookingId";
        public static final String RATING = "rating";
    }

    @SerializedName("RateJourneyResult")
    public BaseResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * The rating is only sent, so its success raises no event.
     */
    @Override
    public Object getEventTypeSuccess() {
        return null;
    }

    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<RateJourney> downloadTask = new Tasks.DownloadJSON<RateJourney>() {
            @Override
            protected void onPostExecute(RateJourney result, int httpReturnCode) {
                Debug.info("http response = " + httpReturnCode);
                // A null result is passed on with a null payload, so nothing is read from a failed
                // parse.
                BaseResult.handOn(result, result == null ? null : result.payload, httpReturnCode, completeInterface);
            }
        };
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        downloadTask.execute(new ResultType(MetaData.URL, RateJourney.class, bundle));
        return downloadTask;
    }
}
