/*
 * Serialises downloads by wrapping each added download in a Runnable and keeping these in a FIFO
 * queue. Each Runnable starts its download with a callback that forwards the outcome to the caller
 * and then pulls the next Runnable from the queue. A running flag records whether a download is in
 * flight, so add only starts the queue when it is idle. The singleton is rebuilt when the
 * application context changes, and the new instance starts with an empty queue.
 */
package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.services.MessageTypes;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs the downloads that ProcessingService asks for one after another, in the order asked.
 */
public class DownloadQueue {

    /**
     * A download waiting its turn: it starts its feed, which reports to the given interface.
     */
    public interface Download {
        /**
         * The queue does not keep the returned task; only the outcome callbacks move it along.
         */
        AsyncTask start(CompleteInterface completeInterface);
    }

    private static DownloadQueue sInstance;

    private final Context mApplication = ApplicationInstance.getContext();
    private final Queue<Runnable> mPending = new ArrayDeque<>();
    private boolean mRunning;

    /**
     * The queue of the running application instance.
     */
    public static synchronized DownloadQueue getInstance() {
        // Contexts are compared by identity, so a new application context gets a fresh, empty
        // queue.
        if (sInstance == null || sInstance.mApplication != ApplicationInstance.getContext()) {
            sInstance = new DownloadQueue();
        }
        return sInstance;
    }

    /**
     * Queues the download; its outcome reaches completeInterface, and then the next download
     * starts.
     */
    public synchronized void add(final Download download, final CompleteInterface completeInterface) {
        mPending.add(new Runnable() {
            @Override
            public void run() {
                download.start(new CompleteInterface() {
                    @Override
                    public void complete(Object result) {
                        completeInterface.complete(result);
                        // Each of the four outcomes forwards first and then advances, so the
                        // caller sees its result before the next download begins. A download that
                        // never reports any outcome leaves every later one waiting.
                        startNext();
                    }

                    @Override
                    public void error(Object result) {
                        completeInterface.error(result);
                        startNext();
                    }

                    @Override
                    public void timeout(Object result) {
                        completeInterface.timeout(result);
                        startNext();
                    }

                    @Override
                    public void cancelled(MessageTypes.InternalMessages message) {
                        completeInterface.cancelled(message);
                        startNext();
                    }
                });
            }
        });
        // Only an add made while idle starts work; later adds wait until an outcome callback calls
        // startNext.
        if (!mRunning) {
            startNext();
        }
    }

    private synchronized void startNext() {
        final Runnable next = mPending.poll();
        // The flag drops to false once the queue is empty, so the next add starts it again.
        mRunning = next != null;
        if (next != null) {
            // The Runnable runs while this lock is held. A download that reports its outcome on
            // the same thread re-enters startNext, which Java's reentrant monitors allow.
            next.run();
        }
    }
}
