// Stands in for Google Play services maps' CameraUpdate: only AndroidX builds of play-services-maps are served,
// and the map needs Google Play services on the device. Holds the target it was made with.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
