// Stands in for Google Play services maps' Marker: only AndroidX builds of play-services-maps are served, and the
// map needs Google Play services on the device. A marker GoogleMap.addMarker made: its position and title.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
