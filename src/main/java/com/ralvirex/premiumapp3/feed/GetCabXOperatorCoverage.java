/*
 * Downloads the operator's coverage circles as a list of CabXCoverageElement, read from the JSON
 * keys GetCabXOperatorCoverageResult and Content. performDownload adds the defaults to the bundle
 * and starts a Tasks.DownloadJSON that parses into this class. It then hands the feed, its payload
 * or null, the HTTP code and the caller's CompleteInterface to BaseResult.handOn.
 * ProcessingService runs it at startup and stores a successful feed in Prefs.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The feed of the operator's coverage circles, which the service-area map draws.
 */
public class GetCabXOperatorCoverage extends BaseClass {

    public static class MetaData extends BaseClass.MetaData {
        public static final String URL = Utility.getUri("GetCabXOperatorCoverage");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGEMENT;
    }

    public class GetCabXOperatorCoverageResult extends BaseResult {
        @SerializedName("Content")
        public List<CabXCoverageElement> content;
    }

    @SerializedName("GetCabXOperatorCoverageResult")
    public GetCabXOperatorCoverageResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() {
        return MetaData.ACKNOWLEDGEMENT;
    }

    /**
     * The coverage is only kept, so its success raises no event.
     */
    @Override
    public Object getEventTypeSuccess() {
        return null;
    }

    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeInterface) {
        Tasks.DownloadJSON<GetCabXOperatorCoverage> downloadTask = new Tasks.DownloadJSON<GetCabXOperatorCoverage>() {
            @Override
            protected void onPostExecute(GetCabXOperatorCoverage result, int httpReturnCode) {
                Debug.info("http response = " + httpReturnCode);
                // A null result means nothing was parsed, and the check keeps the payload from
                // being read from it.
                BaseResult.handOn(result, result == null ? null : result.payload, httpReturnCode, completeInterface);
            }
        };
        // Unlike the booking feeds, no token is added, so the request carries only the defaults.
        BaseClass.getDefaults(bundle);
        downloadTask.execute(new ResultType(MetaData.URL, GetCabXOperatorCoverage.class, bundle));
        return downloadTask;
    }
}
