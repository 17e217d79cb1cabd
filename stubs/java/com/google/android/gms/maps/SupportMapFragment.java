// Stand-in for the Google Maps class SupportMapFragment (the real one hosts a map renderer on a
// host service, not available here); shows a plain view and hands out a recording GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a plain light view in place of a map. Its one {@link GoogleMap} is made on
 * first use and takes its size from this fragment's view.
 */
public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Context context = inflater != null ? inflater.getContext() : getActivity();
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(GoogleMap.MAP_COLOR);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverPending();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deliverPending();
    }

    /**
     * Hands the map to the callback on the main looper, never synchronously; before the view
     * exists, waits until it is created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here, unlike the real fragment, which throws IllegalStateException
        // when called off the main thread.
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (getView() != null) {
            post(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliverPending() {
        if (getView() == null || pending.isEmpty()) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) {
            post(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    // The view went away meanwhile; deliver when it comes back.
                    pending.add(callback);
                    return;
                }
                if (map == null) {
                    map = new GoogleMap(SupportMapFragment.this);
                }
                callback.onMapReady(map);
            }
        });
    }
}
