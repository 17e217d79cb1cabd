/*
 * Otto bus whose post delivers on the main thread. A post made on the main thread is delivered at
 * once; one from any other thread is handed to a main-looper Handler.
 */
package com.ralvirex.premiumapp3.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * An Otto bus that delivers on the main thread whatever thread posts.
 */
public class MainThreadBus extends Bus {

    public MainThreadBus(ThreadEnforcer enforcer) {
        super(enforcer);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // Off-thread posts are delivered later, after the posting thread has moved on, in the
            // order they were queued.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
