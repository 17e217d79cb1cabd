package com.ralvirex.premiumapp3.ui.fragments;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map screen. getBusContext() is registered on the bus while the screen is resumed.
 */
public abstract class MapViewBaseFragment extends SupportMapFragment {

    /**
     * Keeps register and unregister paired. Otto throws when asked to unregister an object that is
     * not registered.
     */
    private boolean mBusRegistered;

    /**
     * The object whose @Subscribe methods receive this map's events.
     */
    public abstract Object getBusContext();

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events raised while the map is paused are not
        // received.
        if (!mBusRegistered) {
            ApplicationInstance.mBus.register(getBusContext());
            mBusRegistered = true;
        }
    }

    @Override
    public void onPause() {
        if (mBusRegistered) {
            ApplicationInstance.mBus.unregister(getBusContext());
            mBusRegistered = false;
        }
        super.onPause();
    }
}
