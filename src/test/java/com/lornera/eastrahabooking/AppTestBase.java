package com.lornera.eastrahabooking;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornera.eastrahabooking.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a freshly seeded backend stand-in on the port of the app's base URL.
 * Retrofit hands its callbacks to the main looper, so waiting means idling that looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RiyadhGeocoder.class)
public abstract class AppTestBase {

    /** Guest "1" and owner "2" of the seed, in the stored form "1_email_password_userId". */
    public static final String GUEST = "1_guest@example.com_guest123_1";
    public static final String OWNER = "1_owner@example.com_owner123_2";

    protected Application app;
    private BackendServer server;
    private HttpServer front;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(new URL(app.getString(R.string.base_url)).getPort());
        front = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        if (front != null)
            front.stop(0);
        else
            server.stop();
    }

    /** From now on the path (and the paths below it) answers with the status and body; every other path still reaches the stand-in. */
    protected void answer(String path, int status, String body) throws Exception {
        if (front == null) {
            server.stop();
            front = HttpServer.create(new InetSocketAddress("localhost", new URL(app.getString(R.string.base_url)).getPort()), 0);
            front.createContext("/", server);
            front.start();
        }
        front.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    protected void login(String user) {
        app.getSharedPreferences(Constants.SHARED_PREFS.NAME, Context.MODE_PRIVATE).edit().putString("user", user).commit();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list to get rows, lays it out and returns it. */
    protected static RecyclerView rows(Activity activity, int id) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    protected void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Intent awaitStarted(Class<? extends Activity> type) throws Exception {
        await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** The latest shown dialog that is not a wait dialog. */
    protected static Dialog awaitDialog() throws Exception {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The app's own ApiService, built by a first BaseActivity. */
    protected static ApiService api() {
        if (BaseActivity.apiService == null)
            Robolectric.buildActivity(BaseActivity.class).create();
        return BaseActivity.apiService;
    }

    protected static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return app.getString(id);
    }

    /**
     * Robolectric's geocoder answers per instance; the screens make their own, so every one answers Riyadh, but for
     * 0, 0 (open sea), which has no address. It keeps the thread that asked last.
     */
    @Implements(Geocoder.class)
    public static class RiyadhGeocoder {
        static volatile Thread asker;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            asker = Thread.currentThread();
            if (latitude == 0 && longitude == 0)
                return null;
            Address address = new Address(Locale.US);
            address.setLocality("Riyadh");
            address.setAddressLine(0, "King Fahd Road, Riyadh");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return new ArrayList<>(Collections.singletonList(address));
        }
    }
}
