/*
 * Fetches the driver and car for a booking and maps each outcome to its own event. Success builds
 * EVENT_GET_CAR_DETAILS_RESPONSE from the parsed CarDetails, while error and time-out build their
 * empty event classes, and getTimeoutMessage supplies a time-out message of its own.
 * performDownload adds the defaults and the token, runs a Tasks.DownloadJSON that parses into this
 * class and passes the outcome to BaseResult.handOn. ProcessingService pairs it with handlers that
 * call these event methods.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * The feed of the driver and car assigned to a booking.
 */
public class GetCarDetails extends BaseClass {

    public static class MetaData extends BaseClass.MetaData {
        public static final String URL = Utility.getUri("GetCarDetails");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_CAR_DETAILS_ACKNOWLEDGEMENT;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.GET_CAR_DETAILS_TIMEOUT;

        /**
         * Bundle key name; this string is the request parameter name.
         */
        public static final String BOOKING_ID = "bookingId";
    }

    /**
     * The JSON shape of the answer's content; its keys CarRegistration, CarMake and CarModel
     * differ from the Registration, Make and Model that VehicleDetails reads.
     */
    public static class CarDetails {
        @SerializedName("DriverName")
        String driverName;
        @SerializedName("DriverTelephoneNumber")
        String driverTelephoneNumber;
        @SerializedName("CarRegistration")
        String carRegistration;
        @SerializedName("CarMake")
        String carMake;
        @SerializedName("CarModel")
        String carModel;
    }

    public static class GetCarDetailsResult extends BaseResult {
        @SerializedName("Content")
        public CarDetails content;
    }

    @SerializedName("GetCarDetailsResult")
    public GetCarDetailsResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess() {
        // The arguments go as name, registration, make, model and then telephone number, which is
        // not the field order of CarDetails. The method reads payload.content, so it needs a
        // parsed payload.
        return new EVENT_GET_CAR_DETAILS_RESPONSE(payload.content.driverName, payload.content.carRegistration,
                payload.content.carMake, payload.content.carModel, payload.content.driverTelephoneNumber);
    }

    @Override
    public Object getEventTypeError() {
        return new EVENT_GET_CAR_DETAILS_ERROR();
    }

    @Override
    public Object getEventTypeTimeout() {
        return new EVENT_GET_CAR_DETAILS_TIMEOUT();
    }

    /**
     * Errors and time-outs are handed on with a feed even when nothing was parsed, so that their
     * events are raised.
     */
    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<GetCarDetails> downloadTask = new Tasks.DownloadJSON<GetCarDetails>() {
            @Override
            protected void onPostExecute(GetCarDetails result, int httpReturnCode) {
                Debug.info("http response = " + httpReturnCode);
                if (result == null) {
                    // An empty feed has a null payload, but getEventTypeError and
                    // getEventTypeTimeout still work on it because they build their events without
                    // reading any field.
                    result = new GetCarDetails();
                }
                // Unlike in the other feeds, result can no longer be null here, so the payload is
                // read without a check.
                BaseResult.handOn(result, result.payload, httpReturnCode, completeInterface);
            }
        };
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        downloadTask.execute(new ResultType(MetaData.URL, GetCarDetails.class, bundle));
        return downloadTask;
    }
}
