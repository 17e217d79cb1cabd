package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.services.BusinessLogic;

/**
 * The UI state has changed. Creating the event posts it on the application bus.
 */
public class EVENT_UI_STATE_RESPONSE {
    private final BusinessLogic.UI_STATE uiState;

    public EVENT_UI_STATE_RESPONSE(BusinessLogic.UI_STATE uiState) {
        this.uiState = uiState;
        // Posted after uiState is set, so subscribers never see it unset.
        ApplicationInstance.mBus.post(this);
    }

    public BusinessLogic.UI_STATE getUIState() {
        return uiState;
    }
}
