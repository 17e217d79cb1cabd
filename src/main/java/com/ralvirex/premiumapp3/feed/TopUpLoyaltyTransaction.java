/*
 * Sends a loyalty top-up paid with a stored credit card and holds the server's reply.
 * performDownload shows a waiting progress view, posts the bundle with the default arguments,
 * token and vendor ID added, and dismisses the view when the task finishes or is cancelled. Only
 * replies that isSuccessful accepts reach the completion block; any other reply leads to
 * EVENT_TOP_UP_LOYALTY_ERROR instead. getEventTypeSuccess then picks a plain top-up event or a 3-D
 * Secure event, depending on whether the reply carries an auth block. The nested public classes
 * mirror the JSON wrapper for Gson.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.BuildConfig;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/*
 * The Top-Up Loyalty with credit card feed.
 */

public class TopUpLoyaltyTransaction extends BaseClass
{
    /**
     * Bundle keys for the request. VENDOR_ID is filled by getDefaults, so callers supply the
     * amount, CV2, card ID and friend's email.
     */
    public static class MetaData extends BaseClass.MetaData
    {
        public static final String URL = Utility.getUri("TopUpLoyaltyWithCreditCardTransaction");
        public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ACKNOWLEDGE;

        public static final String AMOUNT       = "amount";
        public static final String CV2          = "cv2";
        public static final String CREDIT_CARD_ID = "creditCardId";
        public static final String FRIENDS_EMAIL = "friendsEmail";
        public static final String VENDOR_ID = "vendorId";
    }

    /**
     * Present only when the card needs a 3-D Secure step. It holds the ACS URL, the PaReq value
     * and the post page, the last mapped from the key exactly as it is written.
     */
    public class TopUpLoyaltyTransactionSagePayThreeDAuthResult
    {
        @SerializedName("AcsUrl")
        public String                                          acsUrl;

        @SerializedName("PaReq")
        public String                                          paReq;

        @SerializedName("ThreeDSecurePostPge")
        public String                                          threeDSecurePostPage;
    }

    public class TopUpLoyaltyTransactionResultBalance
    {
        @SerializedName("Currency")
        public String                                          currency;

        @SerializedName("Value")
        public double                                          value;
    }

    /**
     * The reply body: the new balance, an email, and the optional 3-D Secure block whose presence
     * picks the success event.
     */
    public class TopUpLoyaltyTransactionResultContent
    {
        @SerializedName("Balance")
        public TopUpLoyaltyTransactionResultBalance            balance;

        @SerializedName("Email")
        public String                                          email;

        @SerializedName("SagePayThreeDAuthResult")
        public TopUpLoyaltyTransactionSagePayThreeDAuthResult  sagePayAuth;
    }

    /**
     * Extends BaseResult, which supplies the info.status that isSuccessful compares with SUCCESS.
     */
    public class TopUpLoyaltyWithCreditCardTransactionResult extends BaseResult
    {
        @SerializedName("Content")
        public TopUpLoyaltyTransactionResultContent             content;
    }

    @SerializedName("TopUpLoyaltyWithCreditCardTransactionResult")
    public TopUpLoyaltyWithCreditCardTransactionResult payload;

    @Override
    public MessageTypes.InternalMessages getAcknowledgement() { return MetaData.ACKNOWLEDGEMENT; }

    /**
     * A null sagePayAuth means the top-up finished straight away; otherwise the receiver of
     * EVENT_TOP_UP_THREE_D_SECURE gets this feed with the ACS URL and PaReq for the extra step.
     */
    @Override
    public Object getEventTypeSuccess()
    {
        if (this.payload.content.sagePayAuth == null) {
            return new EVENT_TOP_UP_LOYALTY(this);
        } else {
            return new EVENT_TOP_UP_THREE_D_SECURE(this);
        }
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
        // Shown before the task starts. Both onCancelled and onPostExecute dismiss it, so every
        // path hides it again.
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);

        Tasks.DownloadJSON<TopUpLoyaltyTransaction> downloadTask =
                new Tasks.DownloadJSON<TopUpLoyaltyTransaction>()
        {
            @Override
            protected void onCancelled(TopUpLoyaltyTransaction result)
            {
                Debug.info();
                super.onCancelled(result);
                new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
            }

            @Override
            protected void onPostExecute(TopUpLoyaltyTransaction result, int httpReturnCode)
            {
                // Dismissed before the result is checked, so the view goes away whether the top-up
                // succeeded or not.
                new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

                Debug.info("http response = " + httpReturnCode);

                // A null result and a reply without a success status take the same branch. Neither
                // one calls completeBlock.
                if (result != null && result.isSuccessful())
                {
                    completeBlock.complete(result);
                }
                else
                {
                    Debug.info("Result is null!");
                    new EVENT_TOP_UP_LOYALTY_ERROR();
                }
            }
        };

        // Uses AsyncTask's default executor, unlike feeds that pass the shared internet pool.
        downloadTask.execute(new ResultType(MetaData.URL, TopUpLoyaltyTransaction.class, getDefaults(bundle)));

        return downloadTask;
    }

    /**
     * Collates the default arguments for HTTP requests.
     * @param bundle   a bundle in order to store temporary values.
     */
    public static Bundle getDefaults(Bundle bundle)
    {
        BaseClass.getDefaults(bundle);
        BaseClass.getToken(bundle);
        // Put after the shared defaults, so this FLEET_ID value is the one sent under vendorId.
        bundle.putString(MetaData.VENDOR_ID, BuildConfig.FLEET_ID);
        return bundle;
    }

    /**
     * @return  true if the feed returned content with a success status.
     */
    private boolean isSuccessful()
    {
        // All three checks must pass: a payload, its content, and an info status equal to SUCCESS.
        // Only then does getEventTypeSuccess get a non-null content.
        return payload != null && payload.content != null &&
               payload.info.status.equals(BaseResult.SUCCESS);
    }
}
