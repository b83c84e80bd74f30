package com.lornera.eastrahabooking.server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lornera.eastrahabooking.HomeActivity;
import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner (not a test of the app): `mvn -B test -Dtest=StartApp` starts the backend
 * stand-in, launches the manifest's launcher activity under Robolectric, follows it to
 * HomeActivity and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start(new URL(app.getString(R.string.base_url)).getPort());
        try {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("no launcher activity", launch);
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

            Intent home = null;
            for (long end = System.currentTimeMillis() + 30000; home == null && System.currentTimeMillis() < end; ) {
                idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(HomeActivity.class.getName()))
                    home = next;
            }
            assertNotNull("the launcher did not start HomeActivity", home);

            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            RecyclerView list = activity.findViewById(R.id.top_recycler_view);
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                    && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); )
                idle();
            assertTrue("the nearby list stayed empty", list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

            TextView cityField = activity.findViewById(R.id.city_find);
            System.out.println("=== " + activity.getClass().getSimpleName());
            System.out.println("title: " + ((TextView) activity.findViewById(R.id.app_title)).getText());
            System.out.println("city: hint \"" + cityField.getHint() + "\", text \"" + cityField.getText() + "\"");
            System.out.println("dates: \"" + ((TextView) activity.findViewById(R.id.text_date_from)).getHint()
                    + "\" - \"" + ((TextView) activity.findViewById(R.id.text_date_to)).getHint() + "\"");
            RecyclerView.Adapter adapter = list.getAdapter();
            Field estrahaList = adapter.getClass().getDeclaredField("estrahaList");
            estrahaList.setAccessible(true);
            List<Estraha> rests = (List<Estraha>) estrahaList.get(adapter);
            System.out.println("nearby rests: " + rests.size());
            for (int i = 0; i < rests.size(); i++) {
                // Each row is bound on its own, so rows scrolled out of view are shown too.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                System.out.println("  " + rests.get(i).getPlaceName()
                        + " | " + ((TextView) row.itemView.findViewById(R.id.text_dist)).getText()
                        + " | rating " + ((RatingBar) row.itemView.findViewById(R.id.ratingBar)).getRating());
            }
        } finally {
            server.stop();
        }
    }

    /** Runs what the main looper has (Retrofit callbacks arrive there), lets time pass, and waits a little. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
