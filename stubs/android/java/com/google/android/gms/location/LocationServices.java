// Stands in for Google Play services' LocationServices (fused location needs Google Play services on the device).
// Hands out the LocationManager-backed FusedLocationProviderClient stand-in.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
