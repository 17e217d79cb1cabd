package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * The feed that asks the server to cancel a booking. Its events carry the booking id it was asked
 * for, whatever the answer.
 */
public class CancelBooking extends BaseClass {

    public static class MetaData extends BaseClass.MetaData {
        public static final String URL = Utility.getUri("CancelBooking");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.CANCEL_BOOKING_ACKNOWLEDGEMENT;

        /**
         * Bundle key name; this string is the request parameter name.
         */
        public static final String BOOKING_ID = "bookingId";
    }

    @SerializedName("CancelBookingResult")
    public BaseResult payload;

    /**
     * transient keeps it out of Gson parsing; it is filled from the request bundle after the
     * download.
     */
    private transient int mBookingId;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // Building the event posts it, so each call to this method sends one event.
        return new EVENT_BOOKING_CANCELLATION_RESPONSE(mBookingId);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_BOOKING_CANCELLATION_FAILURE(mBookingId);
    }

    @Override
    public Object getEventTypeTimeout() {
        // A time-out sends the same event as an error, so subscribers cannot tell the two apart.
        return new EVENT_BOOKING_CANCELLATION_FAILURE(mBookingId);
    }

    /**
     * Errors and time-outs are handed on with a feed even when nothing was parsed, so that their
     * events can name the booking.
     */
    public static AsyncTask performDownload(final Bundle bundle, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<CancelBooking> downloadTask = new Tasks.DownloadJSON<CancelBooking>() {
            @Override
            protected void onPostExecute(CancelBooking result, int httpReturnCode) {
                Debug.info("http response = " + httpReturnCode);
                if (result == null) {
                    // An empty feed has a null payload, which handOn treats as a failure.
                    result = new CancelBooking();
                }
                // getInt gives 0 when the bundle holds no booking id.
                result.mBookingId = bundle.getInt(MetaData.BOOKING_ID);
                BaseResult.handOn(result, result.payload, httpReturnCode, completeInterface);
            }
        };
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        // The task reads the bundle only once it runs, so the bundle must not change after this
        // call.
        downloadTask.execute(new ResultType(MetaData.URL, CancelBooking.class, bundle));
        return downloadTask;
    }
}
