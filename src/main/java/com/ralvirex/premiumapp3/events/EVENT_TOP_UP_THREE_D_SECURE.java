package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;

/**
 * A loyalty top-up needs 3-D Secure authentication first. Creating the event posts it on the application bus.
 */
public class EVENT_TOP_UP_THREE_D_SECURE {
    private final TopUpLoyaltyTransaction transaction;

    public EVENT_TOP_UP_THREE_D_SECURE(TopUpLoyaltyTransaction transaction) {
        this.transaction = transaction;
        // Posted after transaction is set; subscribers receive the same object that was passed in,
        // not a copy.
        ApplicationInstance.mBus.post(this);
    }

    public TopUpLoyaltyTransaction getTransaction() {
        return transaction;
    }
}
