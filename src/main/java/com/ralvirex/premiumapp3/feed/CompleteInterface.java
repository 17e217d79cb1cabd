package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.services.MessageTypes;

/**
 * How a feed hands its outcome to the caller of performDownload.
 */
public interface CompleteInterface {
    void complete(Object result);

    void error(Object result);

    void timeout(Object result);

    /**
     * Takes an internal message rather than a result object, unlike the other three.
     */
    void cancelled(MessageTypes.InternalMessages message);
}
