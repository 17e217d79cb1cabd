package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

/**
 * What a download asks for: the URL, the class its JSON answer is parsed into, and the request
 * parameters.
 */
public class ResultType {
    public final String url;
    public final Class<?> resultClass;
    /**
     * The caller's Bundle is held, not copied, so later changes to it show in the request.
     */
    public final Bundle params;

    public ResultType(String url, Class<?> resultClass, Bundle params) {
        this.url = url;
        this.resultClass = resultClass;
        this.params = params;
    }
}
