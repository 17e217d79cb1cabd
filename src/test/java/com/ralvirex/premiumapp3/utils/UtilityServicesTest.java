/*
 * Robolectric tests of Utility's helpers that reach Android services, the Judo SDK and the
 * BookingServer. They cover image download and circle cropping, and card registration with its
 * activity result. They also check the device data for the Judo shield and the call, email, web
 * and network helpers. Tests that need an activity launch a MapViewActivity, and CardScreen gives
 * a started activity's result a fragment to land on.
 */
package com.ralvirex.premiumapp3.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings.Secure;

import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.JudoShield;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;
import com.ralvirex.premiumapp3.ui.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.judopay.Judo;
import com.judopay.JudoOptions;
import com.judopay.RegisterCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BookingServer;

public class UtilityServicesTest extends AppTestBase {

    /**
     * A screen that keeps the result it is given.
     */
    public static class CardScreen extends BaseFragment {
        /**
         * Stays 0 until a result arrives.
         */
        int mRequestCode;
        /**
         * Starts at 99, which is no standard result code, so a later RESULT_CANCELED proves
         * onActivityResult ran.
         */
        int mResultCode = 99;

        @Override
        public Object getBusContext() {
            return this;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mRequestCode = requestCode;
            mResultCode = resultCode;
        }
    }

    private static MapViewActivity launch() {
        // setup runs the activity to resumed, so it can start other activities and receive their
        // results.
        return Robolectric.buildActivity(MapViewActivity.class).setup().get();
    }

    @Test
    public void imageFromTheServerReachesItsListenerAndCropsToACircle() throws Exception {
        final ImagePreference preference = new ImagePreference();
        preference.name = "LeftLogo";
        preference.signature = "1";
        final Bitmap[] delivered = new Bitmap[1];
        Utility.LoadImageFromWeb(context(), preference, 40, 30, 0x00ff00, Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
            @Override
            public void onSuccess(Bitmap b) {
                delivered[0] = b;
            }

            @Override
            public void onFailure() {
                // Failure stores a 1 by 1 bitmap so the wait ends and the size checks below fail,
                // instead of the test hanging.
                delivered[0] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        idleUntil(() -> delivered[0] != null);
        assertEquals(1, BookingServer.requestCount("GetImageForPreferenceName"));
        assertEquals(40, delivered[0].getWidth());
        assertEquals(30, delivered[0].getHeight());
        // The pixel at 20, 15 is the centre of the 40 by 30 image.
        assertEquals(Color.GREEN, delivered[0].getPixel(20, 15));

        final Bitmap circle = new CropCircleTransformation(context())
                .transform(BitmapResource.obtain(delivered[0], Glide.get(context()).getBitmapPool()), 40, 30).get();
        assertEquals(30, circle.getWidth());
        assertEquals(30, circle.getHeight());
        assertEquals(Color.GREEN, circle.getPixel(15, 15));
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
    }

    @Test
    public void cardRegistrationStartsWithTheOptionsAndAnswersNotRegistered() {
        context().getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Prefs.USER_NAME, "rider@example.com").putString(Prefs.TELEPHONE_NUMBER, "+5554999001001").commit();
        final MapViewActivity activity = launch();
        final CardScreen screen = new CardScreen();
        // The fragment is shown and idled first so it is attached to the activity whose started
        // intents are read below.
        ApplicationInstance.getPresentationController().showFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // The card options travel in the JudoPay-options extra; the consumer reference and mobile
        // come from the stored user name and phone.
        Utility.judoAddCard(screen);
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterCardActivity.class.getName(), started.intent.getComponent().getClassName());
        final JudoOptions options = started.intent.getParcelableExtra("JudoPay-options");
        assertEquals("100000009", options.getJudoId());
        assertEquals("rider@example.com", options.getConsumerRef());
        assertEquals("+5554999001001", options.getMobileNumber());

        // Under Robolectric the registration activity is finishing after setup; its result code,
        // fed back through the launching activity, reaches the fragment with request code 100.
        final RegisterCardActivity registration = Robolectric.buildActivity(RegisterCardActivity.class, started.intent).setup().get();
        assertTrue(registration.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(registration).getResultCode(), null);
        assertEquals(100, screen.mRequestCode);
        assertEquals(Activity.RESULT_CANCELED, screen.mResultCode);
    }

    @Test
    public void judoShieldMapsTheDeviceData() {
        // The shield is built from Secure.ANDROID_ID, Build's manufacturer and model, and the
        // running OS release and SDK level.
        Secure.putString(context().getContentResolver(), Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setManufacturer("Motorola");
        ShadowBuild.setModel("Moto G");
        final JudoShield shield = Utility.getJudoShield(context());
        assertEquals("a1b2c3", shield.deviceIdentifier);
        assertEquals("Motorola", shield.manufacturer);
        assertEquals("Moto G", shield.model);
        assertEquals(Build.VERSION.RELEASE, shield.osVersion);
        assertEquals(Build.VERSION.SDK_INT, shield.sdkVersion);
        assertEquals("sandbox-token", Judo.getApiToken());
    }

    @Test
    public void deviceHelpersStartTheirIntentsAndFollowTheNetwork() {
        final MapViewActivity activity = launch();
        Utility.makeCall(activity, "+555430001000");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+555430001000", started.getDataString());

        // A context whose startActivity throws SecurityException makes makeCall ask the wrapped
        // activity for CALL_PHONE instead of failing.
        Utility.makeCall(new ContextWrapper(activity) {
            @Override
            public void startActivity(Intent intent) {
                throw new SecurityException("no calls");
            }
        }, "+555430001000");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The mailto intent is wrapped in a chooser titled Email us.
        Utility.sendEmail(activity, "contact@cabservice.example");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("Email us", started.getStringExtra(Intent.EXTRA_TITLE));
        final Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getScheme());
        assertEquals("contact@cabservice.example", email.getData().getSchemeSpecificPart());

        Utility.openWebPage(activity, "https://cabservice.example/terms");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://cabservice.example/terms", started.getDataString());

        final ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo.State[] states = {NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING, NetworkInfo.State.DISCONNECTED};
        // Connected and connecting count as available; disconnected does not, and having no active
        // network also gives false.
        for (NetworkInfo.State state : states) {
            // The availability flag follows the state, so the CONNECTING case is marked available
            // too.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                    state != NetworkInfo.State.DISCONNECTED, state));
            assertEquals(state.toString(), state != NetworkInfo.State.DISCONNECTED, Utility.isNetworkConnectionAvailable());
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Utility.isNetworkConnectionAvailable());
    }
}
