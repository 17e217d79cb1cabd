/*
 * Android application object that starts up app-wide services and keeps login and registration
 * state in static accessors backed by the single instance. onCreate records the start time and
 * creates the processing service. It then registers on the event bus and publishes itself as
 * mInstance. If enabled, it sets up crash reporting, then creates notification channels and warms
 * the settings, location, preference and download singletons. Finally it reports startup to the
 * server. Later, bus events with a non-bootstrap UI state trigger payment initialisation.
 */
package com.ralvirex.premiumapp3;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.utils.CrashlyticsConfiguration;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import io.fabric.sdk.android.Fabric;

public class ApplicationInstance extends MultiDexApplication {

    /**
     * Assigned only in onCreate, so every static accessor below that dereferences it throws
     * NullPointerException if called before the application has been created.
     */
    public static ApplicationInstance mInstance;
    private static PresentationController presentationController;

    /**
     * Enforces main-thread use; the application registers itself in onCreate so that
     * handleUIStateResponse receives UI state events.
     */
    public static MainThreadBus mBus = new MainThreadBus(ThreadEnforcer.MAIN);

    /**
     * Set in onCreate and reset by setLogin, so getStartTime reports either the launch time or the
     * last login time, or 0 after clearStartTime.
     */
    private long startTime;
    private boolean isLogin;
    private boolean isRegistration;
    private boolean isUpdatedSettings;

    /***
     * Store the presentation controller reference in the app instance.
     *
     * @param newPresentationController: presentation controller reference to be stored
     */
    public static void setPresentationController(PresentationController newPresentationController) {
        presentationController = newPresentationController;
    }

    public static PresentationController getPresentationController() {
        return presentationController;
    }

    public static long getStartTime() {
        return mInstance.startTime;
    }

    public static void clearStartTime() {
        mInstance.startTime = 0;
    }

    /**
     * setRegistration and setLogin are mutually exclusive, since each sets its own flag and clears
     * the other; only setLogin restarts the timer.
     */
    public static void setRegistration() {
        mInstance.isLogin = false;
        mInstance.isRegistration = true;
    }

    public static boolean isRegistration() {
        return mInstance.isRegistration;
    }

    public static void setLogin() {
        mInstance.startTime = System.currentTimeMillis();
        mInstance.isRegistration = false;
        mInstance.isLogin = true;
    }

    public static boolean isLogin() {
        return mInstance.isLogin;
    }

    public static void setUpdatedSettings() {
        mInstance.isUpdatedSettings = true;
    }

    public static boolean isUpdatedSettings() {
        return mInstance.isUpdatedSettings;
    }

    @Override
    public void onCreate() {
        Debug.info();
        // Captured first, so the start time includes the initialisation work that follows.
        startTime = System.currentTimeMillis();
        long time = Debug.StopWatchStart();
        super.onCreate();
        new ProcessingService(this);
        // Must happen before any UI state event is posted, or that event never reaches
        // handleUIStateResponse.
        mBus.register(this);
        mInstance = this;

        final CrashlyticsConfiguration config = new CrashlyticsConfiguration(getApplicationContext());
        // When crash reporting is disabled, Fabric is never started, and none of the Crashlytics
        // calls below run.
        if(config.getIsEnabled()){
            Fabric.with(this, new Answers(), new Crashlytics());
            Crashlytics.setString("AGENT_ID", BuildConfig.AGENT_ID);
            Crashlytics.setString("FLAVOR", BuildConfig.FLAVOR);
            final UserProfile user = UserProfile.getInstance();
            // A non-positive id means no signed-in profile, so crash reports then carry no user
            // identity.
            if (user.getUserId() > 0) {
                Crashlytics.setUserIdentifier(String.valueOf(user.getUserId()));
                Crashlytics.setUserEmail(user.getUserName());
                Crashlytics.setUserName(user.getFullName());
            }
            Debug.info("userId = " + UserProfile.getInstance().getUserName());
        }

        createNotificationChannel();

        LocationClient.getInstance();
        Prefs.getInstance(this);
        Settings.getInstance();
        DownloadQueue.getInstance();
        ServiceAPI.sendApplicationStartup();
        Debug.StopWatchStop("application init took ", time);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26 (O); older versions skip this and post
        // without channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                {
                    final String channelName = getString(R.string.event_channel_name);

                    // Android ignores re-creating an existing channel id apart from name updates,
                    // so running this on every launch does not duplicate channels.
                    final NotificationChannel channel = new NotificationChannel("EVENT_SERVICE_CHANNEL_ID", channelName, NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                {
                    final String channelName = getString(R.string.market_channel_name);

                    final NotificationChannel channel = new NotificationChannel("MARKETING_SERVICE_CHANNEL_ID", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
    }

    public static Context getContext() {
        // Only logs the problem; callers still receive null and must handle it.
        if (mInstance == null) {
            Debug.info("bad context");
        }
        return mInstance;
    }

    /**
     * Called by Otto to handle EVENT_UI_STATE_RESPONSE events.  Initialises JudoPay once the
     * UI has left the bootstrap state.
     *
     * @param msg
     *         Event data.
     */
    @Subscribe
    public void handleUIStateResponse(EVENT_UI_STATE_RESPONSE msg) {
        // Any state other than BOOTSTRAP triggers initialisation, so it repeats for every such
        // response.
        if (msg.getUIState() != BusinessLogic.UI_STATE.BOOTSTRAP) {
            Utility.judoPayInitialise();
        }
    }
}
