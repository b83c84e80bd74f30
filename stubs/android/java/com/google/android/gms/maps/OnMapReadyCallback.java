// Stands in for Google Play services maps' OnMapReadyCallback: only AndroidX builds of play-services-maps are
// served, and the map needs Google Play services on the device.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
