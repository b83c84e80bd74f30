package com.lornera.eastrahabooking;

import android.content.Intent;
import android.location.Address;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class StartHomeTest extends AppTestBase {

    @Test
    public void startOpensHomeWithTheDefaultCitysNearbyRests() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(SplashActivity.class, launch);
        Intent home = awaitStarted(HomeActivity.class);
        assertEquals("1", home.getStringExtra("cityId"));
        List<Address> addresses = home.getParcelableArrayListExtra("addrsList");
        assertEquals(0, addresses.size());

        HomeActivity activity = start(HomeActivity.class, home);
        RecyclerView list = rows(activity, R.id.top_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
