// Stand-in for the Google Maps interface OnMapReadyCallback (the real one is called back by a map
// renderer on a host service, not available here); handed the recording map.
package com.google.android.gms.maps;

/** Called on the main thread once the map can be used. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
