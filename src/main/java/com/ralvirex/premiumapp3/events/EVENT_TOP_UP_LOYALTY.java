package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;

/**
 * A loyalty top-up went through. Creating the event posts it on the application bus.
 */
public class EVENT_TOP_UP_LOYALTY {
    private final TopUpLoyaltyTransaction transaction;

    public EVENT_TOP_UP_LOYALTY(TopUpLoyaltyTransaction transaction) {
        this.transaction = transaction;
        // Posted after transaction is set; subscribers receive the object as passed, not a copy.
        ApplicationInstance.mBus.post(this);
    }

    public TopUpLoyaltyTransaction getTransaction() {
        return transaction;
    }
}
