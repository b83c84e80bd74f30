/*
 * Waits for a network connection, loads the cities, then tries the last known location and turns
 * it into at most one address. It opens HomeActivity in every path once the cities are loaded,
 * with an empty address list when permission, location or geocoding is missing. Nothing moves on
 * if the city load fails.
 */
package com.lornera.eastrahabooking;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lornera.eastrahabooking.model.Cities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The launcher. Once the network is there it loads the cities and opens HomeActivity with the
 * first city as the default, the city list and the addresses of the last known location.
 */
public class SplashActivity extends BaseActivity implements Utils.OnCityLoadListener {

    private static final String TAG = "Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Cities are requested only from this connection callback, and the results come back to
        // this screen's OnCityLoadListener methods.
        Utils.handleNetworkConnection(this, new Utils.OnNetworkConnectionListener() {
            @Override
            public void onNetworkConnected() {
                Utils.loadCityDataFromServer(SplashActivity.this, SplashActivity.this);
            }
        });
    }

    @Override
    public void onLoadingStarted() {
        Log.d(TAG, "onLoadingStarted");
    }

    @Override
    public void onCityLoaded(final List<Cities> cities) {
        // Without a location permission there is no location to look up.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            openHome(cities, new ArrayList<Address>());
            return;
        }
        // The last location can be null, for example when no fix was ever made; that is handled
        // below.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        ArrayList<Address> addresses = new ArrayList<>();
                        // A failed task is treated the same as no location.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location != null) {
                            try {
                                // Asks for at most one result, so the list holds zero or one
                                // address; an IOException leaves it empty.
                                List<Address> found = new Geocoder(SplashActivity.this, Locale.getDefault())
                                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (found != null)
                                    addresses.addAll(found);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Home is opened whether or not an address was found.
                        openHome(cities, addresses);
                    }
                });
    }

    @Override
    public void onCityLoadFail(String error) {
        // Utils has already shown the toast.
        Log.d(TAG, "onCityLoadFail: " + error);
    }

    /**
     * Requires a non-empty city list, since the first city becomes the default cityId; for cities
     * [A, B] the default is A's id.
     */
    private void openHome(List<Cities> cities, ArrayList<Address> addresses) {
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cities.get(0).getId());
        // Copied into an ArrayList because the bundle call takes an ArrayList, not any List.
        bundle.putParcelableArrayList("cityList", new ArrayList<>(cities));
        bundle.putParcelableArrayList("addrsList", addresses);
        startActivity(new Intent(SplashActivity.this, HomeActivity.class).putExtras(bundle));
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }
}
