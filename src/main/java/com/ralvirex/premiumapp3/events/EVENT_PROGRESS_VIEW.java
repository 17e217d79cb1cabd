package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks the activity to show or dismiss its progress view. Creating the event posts it on the
 * application bus.
 */
public class EVENT_PROGRESS_VIEW {
    public enum Status {
        PROGRESS_WAITING_SHOW,
        PROGRESS_WAITING_DISMISS
    }

    private final Status status;

    public EVENT_PROGRESS_VIEW(Status status) {
        this.status = status;
        // Posted after status is set; each show and each dismiss is a separate event.
        ApplicationInstance.mBus.post(this);
    }

    public Status getStatus() {
        return status;
    }
}
