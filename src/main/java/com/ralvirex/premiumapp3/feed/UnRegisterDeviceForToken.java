/*
 * Unregisters the device from notifications by sending the stored token and the app version to a
 * fixed endpoint and parsing the JSON reply into this class. performDownload fills the request
 * bundle through getDefaults and starts a DownloadJSON task. The task then reports to a
 * CompleteInterface: complete when the parsed payload reports success, error otherwise, and
 * cancelled with the CANCELLATION message when the task is cancelled. The overridden getters tie
 * this request to its own acknowledgement, timeout and event types.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class UnRegisterDeviceForToken
    extends BaseClass
{

    public static class MetaData
        extends BaseClass.MetaData
    {

        /**
         * Resolved once, when MetaData is first loaded, so every task built by performDownload
         * posts to this same address.
         */
        public static final String URL = Utility.getUri("UnRegisterDeviceForNotifications");
        public static final String DEVICE_TOKEN = "deviceToken";
        public static final String APP_VERSION = "appVersion";
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_TIMEOUT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_CANCELLED;
        public static final int REGISTER_REQUEST_RETRY_TIME = 10000;
    }


    /**
     * Gson fills payload from the reply's UnRegisterDeviceForNotificationsResult field. A reply
     * without that field leaves payload null, which isSuccess treats as failure.
     */
    @SerializedName("UnRegisterDeviceForNotificationsResult")
    private RegisterDeviceResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return MetaData.ACKNOWLEDGEMENT;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return MetaData.TIMEOUT;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_SUCCESS();
    }

    @Override
    public Object getEventTypeError()
    {
        return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE();
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE();
    }

    public static MessageTypes.InternalMessages getCancelled()
    {
        return MetaData.CANCELLATION;
    }

    public static Bundle getDefaults(Bundle bundle)
    {
        // Writes into the caller's bundle and returns that same bundle rather than a copy, so a
        // null bundle fails here. The app version goes in before the shared defaults and the token
        // are added.
        bundle.putInt(MetaData.APP_VERSION, BuildConfig.VERSION_CODE);
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        return bundle;
    }

    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeInterface)
    {
        // An anonymous subclass lets the callbacks reach completeInterface. completeInterface must
        // be non-null, because both onPostExecute and onCancelled call it.
        Tasks.DownloadJSON<UnRegisterDeviceForToken> downloadJson = new Tasks.DownloadJSON<UnRegisterDeviceForToken>() {

            @Override
            protected void onCancelled(UnRegisterDeviceForToken result)
            {
                Debug.info();
                super.onCancelled(result);
                // super.onCancelled runs first. The caller is then told with the CANCELLATION
                // message rather than with the parsed result.
                completeInterface.cancelled(getCancelled());
            }

            @Override
            protected void onPostExecute(UnRegisterDeviceForToken result, int responseCode)
            {
                Debug.info("http response = " + responseCode);
                // complete is reached only by a non-null result whose payload also reports
                // success. A failed parse, a missing payload or a false flag all go to error.
                if (result != null && result.isSuccess())
                {
                    completeInterface.complete(result);
                }
                else
                {
                    Debug.info("result is null!");
                    // result can be null on this path, so implementations of error must accept
                    // null.
                    completeInterface.error(result);
                    // HTTP 408 is Request Timeout. Constructing these events is what raises them.
                    if (responseCode == Tasks.HTTP_TIMEOUT)
                    {
                        Debug.info(" cancellation request timeout....");
                        new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
                    }
                    else
                    {
                        new EVENT_UNREGISTER_DEVICE_NOTIFICATIONS_FAILURE();
                    }
                }
            }

        };
        // execute starts the request in the background. The task is returned so the caller can
        // cancel it, which leads to onCancelled rather than onPostExecute.
        downloadJson.execute(new ResultType(MetaData.URL, UnRegisterDeviceForToken.class, getDefaults(bundle)));
        return downloadJson;
    }

    private boolean isSuccess()
    {
        // Success needs both the payload field to be present and the payload's own flag to be set.
        return payload != null && payload.isSuccess();
    }
}
