package com.ralvirex.premiumapp3.debug;

import android.content.res.Resources;
import android.util.Log;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Logging helpers. Each message is tagged with the calling class and method.
 */
public class Debug {

    private static final String TAG = "premiumapp3";

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void info(String message) {
        Log.i(TAG, caller() + ": " + message);
    }

    public static void error(String message) {
        Log.e(TAG, caller() + ": " + message);
    }

    public static long StopWatchStart() {
        return System.currentTimeMillis();
    }

    public static void StopWatchStop(String message, long startTime) {
        // The elapsed time follows the message with no space, so "load: " and 1500 ms give "load:
        // 1500 ms".
        Log.i(TAG, message + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Logs the resource name of a view id, or the number when it has no name.
     */
    public static void dumpResourceId(int id) {
        String name = String.valueOf(id);
        try {
            // Either failure leaves the number as the name.
            name = ApplicationInstance.getContext().getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException | NullPointerException ignored) {
        }
        Log.i(TAG, caller() + ": id " + name);
    }

    public static void generateStackTrace() {
        Log.d(TAG, caller(), new Throwable("stack trace"));
    }

    /**
     * The frame above the Debug method that was called.
     */
    private static String caller() {
        final StackTraceElement[] trace = new Throwable().getStackTrace();
        // Frame 0 is caller() and frame 1 the Debug method, so frame 2 is its caller; this holds
        // only while each public method calls caller() directly.
        final StackTraceElement element = trace.length > 2 ? trace[2] : trace[trace.length - 1];
        return element.getClassName() + "." + element.getMethodName();
    }
}
