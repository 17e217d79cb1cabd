package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;

/**
 * The state of the UI, which starts at BOOTSTRAP and leaves it once the application startup has
 * been processed.
 */
public class BusinessLogic {

    public enum UI_STATE {
        BOOTSTRAP,
        READY
    }

    private UI_STATE mUIState = UI_STATE.BOOTSTRAP;

    public UI_STATE getUIState() {
        return mUIState;
    }

    /**
     * Sets the state and raises EVENT_UI_STATE_RESPONSE.
     */
    void setUIState(UI_STATE uiState) {
        mUIState = uiState;
        new EVENT_UI_STATE_RESPONSE(uiState);
    }
}
