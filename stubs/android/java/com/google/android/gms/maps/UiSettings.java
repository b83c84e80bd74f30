// Stands in for Google Play services maps' UiSettings: only AndroidX builds of play-services-maps are served,
// and the map needs Google Play services on the device. Keeps the toolbar setting and nothing else.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
