package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * The data feed class and metadata container for registering the device for notifications with
 * the server.
 */
public class RegisterDeviceForToken extends BaseClass
{
    public static class MetaData extends BaseClass.MetaData
    {
        /**
         * Resolved once when the class is loaded, so every registration request goes to the same
         * endpoint.
         */
        public static final String URL = Utility.getUri("RegisterDeviceForNotifications");
        /**
         * Ten seconds, in milliseconds (10 * 1000 = 10000).
         */
        public static final int REGISTER_REQUEST_RETRY_TIME = 10 * 1000;
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.REGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE;
        public static final MessageTypes.InternalMessages TIMEOUT = MessageTypes.InternalMessages.REGISTER_FOR_NOTIFICATIONS_TIMEOUT;
        public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.REGISTER_FOR_NOTIFICATIONS_CANCELLED;

        /**
         * Bundle key names; these strings are the request parameter names.
         */
        public static final String DEVICE_TOKEN = "deviceToken";
        public static final String APP_VERSION = "appVersion";
    }

    // The GSON annotation for the wrapper around the content.
    @SerializedName("RegisterDeviceForNotificationsResult")
    private RegisterDeviceResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() { return MetaData.ACKNOWLEDGEMENT; }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage() { return MetaData.TIMEOUT; }

    @Override
    public Object getEventTypeSuccess() { return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS(); }

    @Override
    public Object getEventTypeError() { return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE(); }

    /**
     * A timeout is reported with the failure event, not with
     * EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT.
     */
    @Override
    public Object getEventTypeTimeout() { return new EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE(); }

    /**
     * Static so the task callback can report cancellation without a feed instance.
     */
    public static MessageTypes.InternalMessages getCancelled() { return MetaData.CANCELLATION; }

    /**
     * Collates the default arguments for HTTP requests, including the app version.
     * @param bundle    a bundle in order to store temporary values.
     * @return          the same bundle with the default arguments added.
     */
    public static Bundle getDefaults(Bundle bundle)
    {
        // The app version is put in before the shared defaults and token are added to the bundle.
        bundle.putInt(MetaData.APP_VERSION, BuildConfig.VERSION_CODE);
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        return bundle;
    }

    /**
     * The static wrapper for downloading and returning a populated feed of this type.
     * @param bundle          a bundle containing the attributes to use to create a download
     *                        request.
     * @param completeBlock   the block of code to run when download is complete.
     * @return                the reference to the download task so that it can be cancelled if
     *                        necessary.
     */
    public static AsyncTask performDownload(Bundle bundle, final CompleteInterface completeBlock)
    {
        // The callbacks capture completeBlock, so every outcome of this request reaches the caller
        // through it.
        Tasks.DownloadJSON<RegisterDeviceForToken> downloadTask = new Tasks.DownloadJSON<RegisterDeviceForToken>()
        {
            @Override
            protected void onCancelled(RegisterDeviceForToken result) 
            {
                Debug.info();
                super.onCancelled(result);
                // The caller is told about cancellation only after the base task has handled it.
                completeBlock.cancelled(getCancelled());
            }

            @Override
            protected void onPostExecute(RegisterDeviceForToken result, int httpReturnCode)
            {
                Debug.info("http response = " + httpReturnCode);

                // A parsed response counts as success only when its payload reports success; a
                // null result or an unsuccessful payload takes the error path.
                if (result != null && result.isSuccess())
                {
                    completeBlock.complete(result);
                }
                else
                {
                    Debug.info("result is null!!!");
                    // result may be null here, so error handlers must accept null.
                    completeBlock.error(result);

                    // HTTP 408 is Request Timeout. These events are only constructed, and
                    // constructing them is what raises them.
                    if (httpReturnCode == Tasks.HTTP_TIMEOUT)
                    {
                        Debug.info(" cancellation request timeout....");
                        new EVENT_REGISTER_DEVICE_NOTIFICATIONS_TIMEOUT();
                    }
                    else
                    {
                        new EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE();
                    }
                }
            }
        };

        // The bundle is filled with defaults before it is passed to the task.
        downloadTask.execute(new ResultType(MetaData.URL,
                                            RegisterDeviceForToken.class,
                                            getDefaults(bundle)));

        return downloadTask;
    }

    /**
     * A missing payload means failure.
     */
    private boolean isSuccess()
    {
        return payload != null && payload.isSuccess();
    }
}
