package com.ralvirex.premiumapp3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.squareup.otto.ThreadEnforcer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import standin.BookingServer;

/**
 * Runs the app under Robolectric with the booking-server stand-in reachable through the JVM's
 * proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt as first provider breaks the JDK's own TLS, which the stand-in serves
// Real pixels; and one sandbox for every test class, so all share one stand-in server
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        // The server starts only on the first call, so every test class shares it.
        BookingServer.startOnce();
    }

    @After
    public void resetWorld() {
        // Lets ButterKnife's click debouncing reset, which it does on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        BookingServer.reset();
        // A fresh bus, so that nothing this test registered hears the next test's events.
        ApplicationInstance.mBus = new MainThreadBus(ThreadEnforcer.MAIN);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Background threads such as downloads keep running
        // between idles.
        final long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper idles before each check, so a condition that already holds returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            // The pause gives other threads time to post work back to the main looper.
            Thread.sleep(20);
        }
    }
}
