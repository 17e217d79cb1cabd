/*
 * Tracks the device location in two ways. When first built it registers itself for updates from
 * every enabled provider. Each query then returns the newest of the last update and each
 * provider's last known fix. Both steps first check the fine-location permission and do nothing
 * without it. Updates arrive on the main looper and are stored in one field that getLocation
 * reads.
 */
package com.ralvirex.premiumapp3.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * The device location, from the LocationManager, when the user has permitted it.
 */
public class LocationClient implements LocationListener {

    /**
     * Updates come at most every ten seconds and only after ten metres of movement.
     */
    private static final long MIN_UPDATE_MILLIS = 10 * 1000;
    private static final float MIN_UPDATE_METRES = 10;

    private static LocationClient sInstance;

    private Location mLocation;

    /**
     * Registration happens once, in the singleton's constructor. If permission was missing at that
     * moment, this instance never requests updates, but getLocation still reads last known fixes
     * once permission is granted.
     */
    private LocationClient() {
        final LocationManager manager = getLocationManager();
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                // The main looper is passed so that callbacks arrive on the main thread even when
                // getInstance runs on another one.
                manager.requestLocationUpdates(provider, MIN_UPDATE_MILLIS, MIN_UPDATE_METRES, this, Looper.getMainLooper());
            }
        }
    }

    public static synchronized LocationClient getInstance() {
        if (sInstance == null) {
            sInstance = new LocationClient();
        }
        return sInstance;
    }

    /**
     * The newest fix from the updates or the providers' last known locations, or null when there
     * is none or location is not permitted.
     */
    public Location getLocation() {
        Location newest = mLocation;
        final LocationManager manager = getLocationManager();
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                final Location location = manager.getLastKnownLocation(provider);
                // Fixes are compared by their time field. A provider fix with the same time as the
                // current one does not replace it.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    /**
     * The location manager, or null without the location permission.
     */
    private static LocationManager getLocationManager() {
        final Context context = ApplicationInstance.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The latest update replaces the earlier one whatever its accuracy.
        mLocation = location;
    }

    /**
     * Status changes are ignored. Providers enabled after construction get no update requests, but
     * their last known fix is still read.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
