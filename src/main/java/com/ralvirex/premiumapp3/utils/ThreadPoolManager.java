/*
 * Holds one fixed pool of four threads for internet downloads, fed by an unbounded queue and
 * shared by every caller.
 */
package com.ralvirex.premiumapp3.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools shared by the downloads.
 */
public class ThreadPoolManager {

    private static final int INTERNET_DOWNLOAD_THREADS = 4;

    private static final ThreadPoolExecutor sInternetDownloadExecutor = new ThreadPoolExecutor(
            INTERNET_DOWNLOAD_THREADS, INTERNET_DOWNLOAD_THREADS, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    static {
        // Even core threads end after thirty idle seconds. Core and maximum sizes are both four,
        // so extra tasks wait in the unbounded queue instead of adding threads.
        sInternetDownloadExecutor.allowCoreThreadTimeOut(true);
    }

    public static Executor getInternetDownloadThreadPoolExecutor() {
        return sInternetDownloadExecutor;
    }
}
