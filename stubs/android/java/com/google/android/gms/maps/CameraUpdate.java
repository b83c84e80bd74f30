// Stands in for Google Play services maps' CameraUpdate: only AndroidX builds of play-services-maps are served,
// and the map needs Google Play services on the device. Holds the target and zoom it was made with.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
