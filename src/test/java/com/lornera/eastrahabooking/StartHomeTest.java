/*
 * Checks the app's launch path under Robolectric with a fixed GPS location. The splash is started
 * from the launcher intent, and the intent it starts for HomeActivity must carry city "1", a
 * Riyadh address and three cities. HomeActivity is then started from that intent and its top list
 * is checked. A rest that has only a latitude and no rating must show "-" as its distance. A
 * failing cities request must leave the splash in place with a toast.
 */
package com.lornera.eastrahabooking;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartHomeTest extends AppTestBase {

    @Test
    public void startOpensHomeWithTheDefaultCitysNearbyRests() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7);
        here.setLongitude(46.7);
        // Any later last-known-location read of the GPS provider gets 24.7, 46.7 from this
        // shadowed manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(SplashActivity.class, launch);
        Intent home = awaitStarted(HomeActivity.class);
        assertEquals("1", home.getStringExtra("cityId"));
        List<Address> addresses = home.getParcelableArrayListExtra("addrsList");
        assertEquals("Riyadh", addresses.get(0).getLocality());
        assertEquals(3, home.getParcelableArrayListExtra("cityList").size());

        HomeActivity activity = start(HomeActivity.class, home);
        RecyclerView list = rows(activity, R.id.top_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());

        // a rest with one coordinate and no rating shows a dash for the distance
        answer("/rests/available", 200, "[{\"id\":\"9\",\"placeName\":\"New Rest\",\"placeCity\":\"1\",\"restPrice\":\"100\",\"placeLat\":\"24.7\",\"images\":[]}]");
        // A fresh HomeActivity is started so that its list is built after the new answer is set.
        list = rows(start(HomeActivity.class, home), R.id.top_recycler_view);
        assertEquals("-", ((TextView) list.getChildAt(0).findViewById(R.id.text_dist)).getText().toString());

        // no cities from the server: the start says so and stays
        answer("/cities", 500, "");
        start(SplashActivity.class, launch);
        awaitToast(text(R.string.unable_to_process));
        // A null here means the splash queued no next activity after the failed request, so it did
        // not move on to home.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
