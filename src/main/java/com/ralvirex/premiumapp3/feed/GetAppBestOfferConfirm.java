package com.ralvirex.premiumapp3.feed;

/**
 * The confirmed best offer for a booking.
 */
public class GetAppBestOfferConfirm {
    /**
     * Holds only the key string; no download is defined for this feed.
     */
    public static class MetaData extends BaseClass.MetaData {
        /**
         * The key under which a confirmed booking is handed to a screen.
         */
        public static final String BEST_OFFER_RESULT = "BEST_OFFER_RESULT";
    }
}
