// Stands in for Google Play services maps' UiSettings: only AndroidX builds of play-services-maps are served,
// and the map needs Google Play services on the device. The toolbar setting changes nothing here.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
