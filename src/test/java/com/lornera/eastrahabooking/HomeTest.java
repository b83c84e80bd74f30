/*
 * Drives the home screen through Robolectric and checks the city search, the calendar round trip,
 * location fill-in, the place dialog, the navigation drawer, login and logout, and the switch to
 * Arabic. Most tests reach home the way the app does: home() starts the splash, then starts
 * whatever activity the splash launches, using the splash's own intent. The helpers send clicks
 * and drawer choices into the activity and read back the intents it starts, so each assertion
 * checks the extras another screen would receive. Login state lives in shared preferences, and
 * inherited calls such as login(GUEST) and answer(...) set that state before a step.
 */
package com.lornera.eastrahabooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.lornera.eastrahabooking.language.LocaleManager;
import com.lornera.eastrahabooking.model.Cities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Search checks its inputs in a fixed order (city, from date, to date) and shows one toast for
     * the first missing one. With all three set and custom search off, it opens the list with type
     * 4. A city typed into the field becomes cityId 1 for the first listed city and 2 for the
     * second.
     */
    @Test
    public void searchChecksItsInputAndOpensTheListForTheTypedCity() throws Exception {
        HomeActivity home = home();
        click(home, R.id.ll_search);
        awaitToast(text(R.string.please_select_City));
        type(home, "Riyadh");
        click(home, R.id.ll_search);
        awaitToast(text(R.string.please_select_from));
        pick(home, R.id.ll_date_from, R.id.ll_ok, 2030, 0, 15);
        click(home, R.id.ll_search);
        awaitToast(text(R.string.please_select_to));
        pick(home, R.id.ll_date_to, R.id.ll_ok, 2030, 0, 17);
        click(home, R.id.ll_search);
        Intent list = awaitStarted(SearchListActivity.class);
        assertEquals("1", list.getStringExtra("cityId"));
        assertEquals("2030-01-15", list.getStringExtra("fromDatabase"));
        assertEquals("2030-01-17", list.getStringExtra("toDatabase"));
        assertEquals("4", list.getStringExtra("type"));
        // Search leaves the city field empty after it opens the list, so each later round has to
        // type the city again, as the loop below does.
        assertEquals("", field(home));

        // Custom search makes the gender type required, so this search stops at the type toast.
        click(home, R.id.custom_search);
        type(home, "Jeddah");
        click(home, R.id.ll_search);
        awaitToast(text(R.string.please_select_type));
        // The radio order maps to the type extra through i + 1: men gives 1, women gives 2 and men
        // section gives 3.
        int[] radios = {R.id.radio_men, R.id.radio_women, R.id.radio_men_section};
        for (int i = 0; i < 3; i++) {
            ((RadioGroup) home.findViewById(R.id.radioGroup)).check(radios[i]);
            type(home, "Jeddah");
            click(home, R.id.ll_search);
            list = awaitStarted(SearchListActivity.class);
            assertEquals("2", list.getStringExtra("cityId"));
            assertEquals(String.valueOf(i + 1), list.getStringExtra("type"));
        }

        // Earlier started activities are cleared first, so the null check below sees only what
        // this click starts. An unknown city starts nothing and shows the excuse dialog instead.
        type(home, "Paris");
        shadowOf(app).clearNextStartedActivities();
        click(home, R.id.ll_search);
        assertEquals(text(R.string.excuse_me), shadowOf((AlertDialog) awaitDialog()).getTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void calendarHandsBackTheChosenDateOrNothingWhenCancelled() throws Exception {
        HomeActivity home = home();
        // The calendar's result is handed back to home in every case, so a cancel shows that home
        // leaves the from label untouched.
        assertEquals(Activity.RESULT_CANCELED, pick(home, R.id.ll_date_from, R.id.ll_cancel, 2030, 0, 15).getResultCode());
        assertEquals("", shown(home, R.id.text_date_from));

        ShadowActivity from = pick(home, R.id.ll_date_from, R.id.ll_ok, 2030, 0, 15);
        // OK returns result code 1 for the from field and 2 for the to field, which tells home
        // which date came back. The DatePicker month is zero-based, so month 0 is written as 01 in
        // the extra and month 11 as 12.
        assertEquals(1, from.getResultCode());
        assertEquals("2030-01-15", from.getResultIntent().getStringExtra("FROM_DATA"));
        // The label shows weekday, day and month name, while the extra keeps the yyyy-MM-dd form
        // that search later sends.
        assertEquals("Tuesday, 15 January", shown(home, R.id.text_date_from));

        ShadowActivity to = pick(home, R.id.ll_date_to, R.id.ll_ok, 2030, 11, 31);
        assertEquals(2, to.getResultCode());
        assertEquals("2030-12-31", to.getResultIntent().getStringExtra("TO_DATA"));
        assertEquals("Tuesday, 31 December", shown(home, R.id.text_date_to));
    }

    @Test
    public void myLocationFillsTheCityFieldWithTheAddress() throws Exception {
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        // The ActivityController is kept instead of calling home(), so that destroy() can be
        // called at the end to check the listener count.
        ActivityController<HomeActivity> opened = Robolectric.buildActivity(HomeActivity.class, awaitStarted(HomeActivity.class)).setup();
        HomeActivity home = opened.get();
        // with no last known location, one update callback however often it is asked, gone with the screen
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        click(home, R.id.loc_search);
        click(home, R.id.loc_search);
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // Once a last known GPS fix exists, the next click uses it, and the address for those
        // coordinates ends up in the city field.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.5);
        here.setLongitude(46.5);
        here.setTime(1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(home, R.id.loc_search);
        await(() -> "King Fahd Road, Riyadh".equals(field(home)));
        // the field holds the address line; the search matches the geocoded locality
        pick(home, R.id.ll_date_from, R.id.ll_ok, 2030, 0, 15);
        pick(home, R.id.ll_date_to, R.id.ll_ok, 2030, 0, 17);
        click(home, R.id.ll_search);
        Intent list = awaitStarted(SearchListActivity.class);
        assertEquals("1", list.getStringExtra("cityId"));
        // The geocoded addresses travel with the list intent, and the first one still carries the
        // latitude set above, 24.5.
        List<Address> addresses = list.getParcelableArrayListExtra("addresses");
        assertEquals(24.5, addresses.get(0).getLatitude(), 0);
        opened.destroy();
        assertEquals(0, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void placeDialogPutsTheTypedPlaceInTheCityField() throws Exception {
        HomeActivity home = home();
        click(home, R.id.ll_city_find);
        AlertDialog dialog = (AlertDialog) awaitDialog();
        ((EditText) dialog.findViewById(R.id.place_name)).setText(" Jeddah ");
        dialog.getButton(BUTTON_POSITIVE).performClick();
        await(() -> "Jeddah".equals(field(home)));
    }

    @Test
    public void drawerOpensTheListAndGuardsTheUsersScreens() throws Exception {
        HomeActivity home = home();
        // With no user logged in, the main item opens the list for city 1 from today to tomorrow
        // with type 4.
        Intent list = nav(home, R.id.nav_main, SearchListActivity.class);
        assertEquals("1", list.getStringExtra("cityId"));
        assertEquals(LocalDate.now().toString(), list.getStringExtra("fromDatabase"));
        assertEquals(LocalDate.now().plusDays(1).toString(), list.getStringExtra("toDatabase"));
        assertEquals("4", list.getStringExtra("type"));
        // Each of these five items needs a logged-in user, so with nobody logged in nav waits for
        // LoginActivity each time.
        for (int id : new int[]{R.id.nav_hoozait, R.id.nav_my_booking, R.id.nav_takayamit, R.id.nav_relax_owner, R.id.nav_hasayeb})
            nav(home, id, LoginActivity.class);

        // After login(GUEST), the favourites item opens its list with the guest's user id 1, type
        // 4 and all three cities.
        login(GUEST);
        Intent favourites = nav(home, R.id.nav_hasayeb, FavoriteListActivity.class);
        assertEquals("1", favourites.getStringExtra("userId"));
        assertEquals("4", favourites.getStringExtra("type"));
        List<Cities> cities = favourites.getParcelableArrayListExtra("cityList");
        assertEquals(3, cities.size());

        // Passing null as the type makes nav read the next started intent without waiting for a
        // class. With a network, participate opens the app's store page through ACTION_VIEW.
        Intent market = nav(home, R.id.nav_participate, null);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lornera.eastrahabooking", market.getDataString());
        // With no active network, the same item starts nothing and shows the enable-internet
        // dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(nav(home, R.id.nav_participate, null));
        assertEquals(text(R.string.enable_internet), shadowOf((AlertDialog) awaitDialog()).getTitle());
    }

    @Test
    public void loginChecksTheFieldsStoresTheUserAndLogoutForgetsIt() throws Exception {
        LoginActivity login = start(LoginActivity.class, nav(home(), R.id.nav_create_account, LoginActivity.class));
        // Login checks that the email is present, then the password, then the pair itself, showing
        // one toast per step. The email is typed with spaces around it.
        click(login, R.id.ll_login);
        awaitToast(text(R.string.email_field_is_empty));
        ((EditText) login.findViewById(R.id.et_email)).setText(" guest@example.com ");
        click(login, R.id.ll_login);
        awaitToast(text(R.string.password_field_is_empty));
        ((EditText) login.findViewById(R.id.et_password)).setText("guest12");
        click(login, R.id.ll_login);
        awaitToast(text(R.string.wrong_email_or_password));
        // A wrong password keeps the login screen open.
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.et_password)).setText("guest123");
        // A correct login restarts the app through the splash, finishes login and stores the user
        // in shared preferences under the key user.
        click(login, R.id.ll_login);
        start(SplashActivity.class, awaitStarted(SplashActivity.class));
        assertTrue(login.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences(Constants.SHARED_PREFS.NAME, Context.MODE_PRIVATE);
        assertEquals(GUEST, prefs.getString("user", null));

        HomeActivity home = start(HomeActivity.class, awaitStarted(HomeActivity.class));
        // While logged in, the same drawer item is titled logout, and choosing it asks for
        // confirmation instead of starting a screen.
        assertEquals(text(R.string.logout), drawerItem(home, R.id.nav_create_account).getTitle().toString());
        shadowOf(app).clearNextStartedActivities();
        assertNull(nav(home, R.id.nav_create_account, null));
        AlertDialog dialog = (AlertDialog) awaitDialog();
        assertEquals(text(R.string.logout_dialod), shadowOf(dialog).getTitle());
        // Confirming logout finishes home and removes the user key.
        dialog.getButton(BUTTON_POSITIVE).performClick();
        await(home::isFinishing);
        assertFalse(prefs.contains("user"));

        // each part stays whole when the email and password hold "_"
        answer("/users/login", 200, "[{\"id\":\"7\"}]");
        LoginActivity other = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(other, R.id.et_email, "sara_ali@example.com");
        type(other, R.id.et_password, "pass_%41");
        click(other, R.id.ll_login);
        start(SplashActivity.class, awaitStarted(SplashActivity.class));
        HomeActivity again = start(HomeActivity.class, awaitStarted(HomeActivity.class));
        // Home exposes the email and password it read, and both must match the typed text exactly,
        // including the underscore and the percent sign.
        assertEquals("sara_ali@example.com pass_%41", again.email + " " + again.password);
        // The id from the answered login, 7, is the userId the booking list receives.
        assertEquals("7", nav(again, R.id.nav_hoozait, BookingListActivity.class).getStringExtra("userId"));
    }

    @Test
    public void arabicFromSettingsRestartsWithArabicTextsAndCityNames() throws Exception {
        HomeActivity home = home();
        assertEquals(Arrays.asList("Riyadh", "Jeddah", "Dammam"), cityNames(home));
        // Choosing Arabic in settings stores ar through LocaleManager and finishes settings. The
        // app then restarts from the splash, and the new home shows Arabic city names and drawer
        // titles.
        SettingActivity settings = start(SettingActivity.class, nav(home, R.id.nav_settings, SettingActivity.class));
        ((RadioGroup) settings.findViewById(R.id.radioGroup)).check(R.id.rb_arabic);
        assertEquals("ar", LocaleManager.getLanguage(app));
        assertTrue(settings.isFinishing());
        start(SplashActivity.class, awaitStarted(SplashActivity.class));
        home = start(HomeActivity.class, awaitStarted(HomeActivity.class));
        assertEquals(Arrays.asList("الرياض", "جدة", "الدمام"), cityNames(home));
        assertEquals("تسجيل الدخول", drawerItem(home, R.id.nav_create_account).getTitle().toString());
    }

    /**
     * Finds a drawer item by id, so tests can pass it to onNavigationItemSelected or read its
     * title.
     */
    private static MenuItem drawerItem(HomeActivity home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /** Home as the splash opens it, with the seed's cities. */
    private HomeActivity home() throws Exception {
        // The splash decides what to start, and awaitStarted returns that intent, so home gets the
        // same extras as it does in the app.
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        return start(HomeActivity.class, awaitStarted(HomeActivity.class));
    }

    /** Opens the calendar from the home field, picks the date, presses the button and hands the result back. */
    private static ShadowActivity pick(HomeActivity home, int field, int button, int y, int m, int d) {
        click(home, field);
        // The click must start the calendar for a result. Its request intent is used both to start
        // the calendar and to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        CalendarActivity calendar = start(CalendarActivity.class, request.intent);
        ((DatePicker) calendar.findViewById(R.id.simpleDatePicker)).updateDate(y, m, d);
        click(calendar, button);
        // Both OK and cancel finish the calendar, so this holds for either button.
        assertTrue(calendar.isFinishing());
        ShadowActivity result = shadowOf(calendar);
        // receiveResult passes the calendar's code and intent into home's onActivityResult,
        // because the two activities were started separately.
        shadowOf(home).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        return result;
    }

    /**
     * Calls home's drawer handler directly. With a target class it waits for that activity's
     * intent; with null it takes the next started intent, which is null when the item only shows a
     * dialog.
     */
    private Intent nav(HomeActivity home, int id, Class<? extends Activity> type) throws Exception {
        home.onNavigationItemSelected(drawerItem(home, id));
        return type == null ? shadowOf(app).getNextStartedActivity() : awaitStarted(type);
    }

    /**
     * Passing false to setText turns off filtering, so no suggestion dropdown opens while the city
     * is set.
     */
    private static void type(HomeActivity home, String city) {
        ((AutoCompleteTextView) home.findViewById(R.id.city_find)).setText(city, false);
    }

    /**
     * Returns the city field's visible text as a String.
     */
    private static String field(HomeActivity home) {
        return shown(home, R.id.city_find);
    }

    /**
     * Reads every entry of the city field's adapter as a String, in adapter order. The language
     * test compares this list before and after switching to Arabic.
     */
    private static List<String> cityNames(HomeActivity home) {
        ListAdapter adapter = ((AutoCompleteTextView) home.findViewById(R.id.city_find)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add((String) adapter.getItem(i));
        return names;
    }
}
