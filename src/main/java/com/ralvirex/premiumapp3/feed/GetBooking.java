/*
 * Fetches one booking by id and turns a successful answer into EVENT_GET_IN_PROGRESS_BOOKING,
 * which carries the booking's content. performDownload adds the defaults and the token to the
 * request bundle, then starts a Tasks.DownloadJSON that parses the JSON into this class. On
 * completion it passes the feed, its payload, the HTTP code and the caller's CompleteInterface to
 * BaseResult.handOn.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * The feed of one booking as the server holds it now.
 */
public class GetBooking extends BaseClass {

    public static class MetaData extends BaseClass.MetaData {
        public static final String URL = Utility.getUri("GetBooking");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_BOOKING_ACKNOWLEDGEMENT;

        /**
         * Bundle key name; this string is the request parameter name.
         */
        public static final String BOOKING_ID = "bookingId";
    }

    public static class GetBookingResult extends BaseResult {
        @SerializedName("Content")
        public BookingContent content;
    }

    @SerializedName("GetBookingResult")
    public GetBookingResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // Reads payload.content directly, so this only makes sense after a parse that filled the
        // payload.
        return new EVENT_GET_IN_PROGRESS_BOOKING(payload.content);
    }

    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<GetBooking> downloadTask = new Tasks.DownloadJSON<GetBooking>() {
            @Override
            protected void onPostExecute(GetBooking result, int httpReturnCode) {
                Debug.info("http response = " + httpReturnCode);
                // A null result means nothing was parsed; null is then passed as the payload too,
                // so no field is read from a missing feed.
                BaseResult.handOn(result, result == null ? null : result.payload, httpReturnCode, completeInterface);
            }
        };
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        downloadTask.execute(new ResultType(MetaData.URL, GetBooking.class, bundle));
        return downloadTask;
    }
}
