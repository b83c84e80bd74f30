/*
 * Covers the search list, the rest detail with its map, favourites, and rating. Each screen is
 * driven with the extras the app would send, and the server is read back through api() where a
 * change should persist. search() rebuilds the list's intent, and names() turns the visible rows
 * into a string of first letters so order can be compared. detail() opens a rest the way the
 * list's book button does. Because ProgressDialog extends AlertDialog, the dialog helpers check
 * what kind of dialog they found, so a wait dialog is never taken for the alert.
 */
package com.lornera.eastrahabooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.lornera.eastrahabooking.model.Comments;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchDetailTest extends AppTestBase {

    /**
     * A three-day window, and the detail's total price below depends on its length.
     */
    private static final String FROM = "2030-01-10", TO = "2030-01-13";

    /** The extras HomeActivity's search sends, with the server's cities and the given geocoded places. */
    private Intent search(String cityId, String type, Address... places) throws Exception {
        Intent intent = new Intent(app, SearchListActivity.class);
        intent.putExtra("cityId", cityId).putExtra("fromDatabase", FROM).putExtra("toDatabase", TO).putExtra("type", type);
        intent.putParcelableArrayListExtra("cityList", new ArrayList<>(api().getAllCities().execute().body()));
        ArrayList<Address> addresses = new ArrayList<>();
        for (Address place : places)
            addresses.add(place);
        return intent.putParcelableArrayListExtra("addresses", addresses);
    }

    private static Address place(double lat, double lng) {
        // An Address with only its coordinates set, for the nearest sort to measure from.
        Address address = new Address(Locale.US);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** The first letters of the place names on the list's rows, in order. */
    private static String names(Activity activity) throws Exception {
        RecyclerView list = rows(activity, R.id.list);
        StringBuilder names = new StringBuilder();
        // Uses the list's attached children, so it sees only rows laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.loc)).getText().charAt(0));
        return names.toString();
    }

    /** Opens the filter's PopupMenu (support library: its window's content is the item list) and taps the item. */
    private void sort(Activity activity, int id) {
        click(activity, R.id.filter);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id)
                menu.performItemClick(null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the detail of the search list's row as its book button does. */
    private HotelDetailMapsActivity detail(String cityId, int row) throws Exception {
        SearchListActivity list = start(SearchListActivity.class, search(cityId, "4"));
        // getChildAt indexes rows on screen, which match adapter positions only while the list is
        // unscrolled.
        rows(list, R.id.list).getChildAt(row).findViewById(R.id.book_btn).performClick();
        return start(HotelDetailMapsActivity.class, awaitStarted(HotelDetailMapsActivity.class));
    }

    private static int heart(HotelDetailMapsActivity activity) throws Exception {
        // Waits for the progress dialog to close, so the favourite lookup has finished, then
        // returns the resource id the heart image was created from.
        await(() -> !activity.progressDialog.isShowing());
        return shadowOf(((ImageView) activity.findViewById(R.id.fav_btn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Casts to the support library AlertDialog, which is the class the favourite confirmation is
     * built with.
     */
    private static void ok() throws Exception {
        ((android.support.v7.app.AlertDialog) awaitDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The latest shown AlertDialog that is not a wait dialog. */
    private static AlertDialog alert() throws Exception {
        // Without the ProgressDialog check, a wait dialog that is still open would be returned in
        // place of the result alert.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void searchListFiltersSortsAndKeepsTheSortAfterTextFilter() throws Exception {
        SearchListActivity activity = start(SearchListActivity.class, search("1", "4", place(24.82, 46.63), place(24.64, 46.77)));
        // For city 1 with two places, the first order is P, D, N, and the rate sort gives that
        // same order. The nearest sort gives N, P, D. A filter matching text regardless of case
        // keeps only D, and clearing it brings back the nearest order rather than the first one.
        assertEquals("PDN", names(activity));
        assertEquals(text(R.string.found) + " 3 " + text(R.string.results), shown(activity, R.id.text_total_result));

        sort(activity, R.id.menu_nearest);
        assertEquals("NPD", names(activity));
        EditText filter = activity.findViewById(R.id.searchEt);
        filter.setText("rOsE");
        assertEquals("D", names(activity));
        filter.setText("");
        assertEquals("NPD", names(activity));
        sort(activity, R.id.menu_rate);
        assertEquals("PDN", names(activity));

        // Type 2 leaves just one of city 1's rests.
        SearchListActivity women = start(SearchListActivity.class, search("1", "2"));
        assertEquals("D", names(women));
        assertEquals(text(R.string.found) + " 1 " + text(R.string.results), shown(women, R.id.text_total_result));

        // A rest with no rating and no images still gets a row, with its rating bar at 0.
        answer("/rests/available", 200, "[{\"id\":\"9\",\"placeName\":\"Unrated Rest\",\"placeCity\":\"1\",\"restPrice\":\"100\",\"images\":[]}]");
        RecyclerView unrated = rows(start(SearchListActivity.class, search("1", "4")), R.id.list);
        assertEquals(0, ((RatingBar) unrated.getChildAt(0).findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void detailShowsTheRestItsBandTotalPriceAndMapMarker() throws Exception {
        login(GUEST);
        HotelDetailMapsActivity activity = detail("1", 0);
        assertEquals("Palm Garden Rest", shown(activity, R.id.text_total_result));
        assertEquals("Large garden with a pool and a tent.", shown(activity, R.id.text_two));
        assertEquals(text(R.string.rate_excellent), shown(activity, R.id.rating_name));
        // Three days at 800 a day, the rate that gives 1600.0 for two days in the owner booking,
        // make 2400.0.
        assertEquals(text(R.string.total_value_sr) + " 2400.0 " + text(R.string.vat_is_included), shown(activity, R.id.value_added_overall));

        // The map is fetched the same way the activity fetches it, and the wait covers the marker
        // that is added once the location has been geocoded.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // The thread that asked the geocoder is not the main thread, so the lookup ran off it.
        assertTrue(RiyadhGeocoder.asker != Looper.getMainLooper().getThread());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("Riyadh", marker.getTitle());
        assertEquals(24.7743, marker.getPosition().latitude, 1e-9);
        assertEquals(46.7386, marker.getPosition().longitude, 1e-9);
        assertEquals(24.7743, map[0].getCameraTarget().latitude, 1e-9);

        // Rating bands: city 1's rows 0, 1 and 2 read excellent, very good and good, and city 3's
        // first rest reads average.
        assertEquals(text(R.string.rate_very_good), shown(detail("1", 1), R.id.rating_name));
        assertEquals(text(R.string.rate_good), shown(detail("1", 2), R.id.rating_name));
        assertEquals(text(R.string.rate_average), shown(detail("3", 0), R.id.rating_name));

        // Opened with openBy other, a rest at 0,0 still gets exactly one marker, whose title is
        // null.
        Estraha atSea = new Gson().fromJson("{id:'9',placeName:'Sea Rest',restRating:'5',restPrice:'100',placeLat:'0',placeLng:'0',images:[]}", Estraha.class);
        HotelDetailMapsActivity sea = start(HotelDetailMapsActivity.class, new Intent().putExtra("object", atSea).putExtra("openBy", "other"));
        GoogleMap[] seaMap = new GoogleMap[1];
        ((SupportMapFragment) sea.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> seaMap[0] = m);
        await(() -> seaMap[0] != null && seaMap[0].getMarkers().size() == 1);
        assertEquals(null, seaMap[0].getMarkers().get(0).getTitle());
    }

    @Test
    public void favouriteToggleRestartsTheDetailAndChoicesAreRememberedPerRest() throws Exception {
        login(GUEST);
        HotelDetailMapsActivity activity = detail("1", 0);
        // The two checkbox choices are stored per rest. They come back checked after the favourite
        // toggle restarts the detail, while a different rest's boxes stay clear.
        assertEquals(R.drawable.icons_heart, heart(activity));
        click(activity, R.id.two_section_booked);
        click(activity, R.id.access_upon_payment);
        // Toggling the favourite asks for confirmation, then restarts the detail, which reloads
        // the heart image.
        click(activity, R.id.fav_btn);
        ok();
        activity = start(HotelDetailMapsActivity.class, awaitStarted(HotelDetailMapsActivity.class));
        assertEquals(R.drawable.icons_heart_fav, heart(activity));
        assertTrue(((CheckBox) activity.findViewById(R.id.two_section_booked)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.access_upon_payment)).isChecked());

        // The reset makes awaitDialog find the new confirmation instead of the earlier one.
        ShadowDialog.reset();
        click(activity, R.id.fav_btn);
        ok();
        activity = start(HotelDetailMapsActivity.class, awaitStarted(HotelDetailMapsActivity.class));
        assertEquals(R.drawable.icons_heart, heart(activity));

        HotelDetailMapsActivity other = detail("1", 2);
        assertFalse(((CheckBox) other.findViewById(R.id.two_section_booked)).isChecked());
        assertFalse(((CheckBox) other.findViewById(R.id.access_upon_payment)).isChecked());
    }

    @Test
    public void ratingChecksInputCreatesThenUpdatesTheOneComment() throws Exception {
        login(GUEST);
        click(detail("1", 1), R.id.comment_btn);
        Intent rate = awaitStarted(RatingActivity.class);
        RatingActivity activity = start(RatingActivity.class, rate);
        // Submit first requires a rating above zero, then a comment. The first complete submit
        // creates the comment and reports it with the rate message.
        await(() -> !activity.progressDialog.isShowing());
        click(activity, R.id.rate_submit);
        awaitToast(text(R.string.rating_alwayes_greater_then));
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4);
        click(activity, R.id.rate_submit);
        awaitToast(text(R.string.please_write_your_comment));
        ((EditText) activity.findViewById(R.id.review_box)).setText("Lovely");
        click(activity, R.id.rate_submit);
        assertEquals(text(R.string.rate), shadowOf(alert()).getMessage());

        ShadowAlertDialog.reset();
        // Reopened, the screen loads this user's comment and rating for the rest. The next submit
        // updates that comment and shows the update message, so the single lookup still finds only
        // one comment.
        RatingActivity again = start(RatingActivity.class, rate);
        EditText review = again.findViewById(R.id.review_box);
        await(() -> review.getText().toString().equals("Lovely"));
        assertEquals(4, ((RatingBar) again.findViewById(R.id.rating_bar)).getRating(), 0);
        review.setText("Lovely again");
        click(again, R.id.rate_submit);
        assertEquals(text(R.string.rate_update), shadowOf(alert()).getMessage());
        List<Comments> comments = api().getUserRestCommentSingle("1", "2").execute().body();
        assertEquals(1, comments.size());
        assertEquals("Lovely again", comments.get(0).getComments());

        // the earlier comment could not be loaded: a submit creates one; a refused save says so
        answer("/comments/single", 200, "not json");
        ShadowAlertDialog.reset();
        RatingActivity unknown = start(RatingActivity.class, rate);
        awaitToast(text(R.string.something_wrong));
        ((RatingBar) unknown.findViewById(R.id.rating_bar)).setRating(2);
        ((EditText) unknown.findViewById(R.id.review_box)).setText("Second visit");
        click(unknown, R.id.rate_submit);
        assertEquals(text(R.string.rate), shadowOf(alert()).getMessage());
        // The comment created after the failed load is the third entry, index 2, in that comment
        // list.
        assertEquals("Second visit", api().getUserRestComment("1").execute().body().get(2).getComments());
        answer("/comments/create", 200, "false");
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        // With create refused, a toast appears, and the latest dialog is still the wait dialog
        // because no success alert replaced it.
        click(unknown, R.id.rate_submit);
        awaitToast(text(R.string.something_wrong));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void favouritesListOpensOnlyRestsFreeOnTheDates() throws Exception {
        login(GUEST);
        // Rest 1 is made the guest's favourite before the list opens, and the list shows D then P.
        api().createFavoriteRest("1", "1").execute();
        Intent intent = new Intent(app, FavoriteListActivity.class);
        intent.putExtra("userId", "1").putExtra("cityId", "1").putExtra("type", "4")
                .putExtra("fromDatabase", "2020-04-01").putExtra("toDatabase", "2020-04-02");
        intent.putParcelableArrayListExtra("cityList", new ArrayList<>(api().getAllCities().execute().body()));
        intent.putParcelableArrayListExtra("restsList", new ArrayList<>(api().getAllRests().execute().body()));
        intent.putParcelableArrayListExtra("userData", new ArrayList<>(api().getUserInfo("guest@example.com", "guest123").execute().body()));
        intent.putParcelableArrayListExtra("addresses", new ArrayList<Address>());
        FavoriteListActivity activity = start(FavoriteListActivity.class, intent);
        assertEquals("DP", names(activity));

        RecyclerView list = rows(activity, R.id.list);
        // The first row's rest is already booked on these dates, so the sorry dialog names the
        // start date and nothing starts. peek leaves the started queue untouched for the next
        // step.
        list.getChildAt(0).findViewById(R.id.book_btn).performClick();
        AlertDialog sorry = alert();
        assertEquals(text(R.string.sorry), shadowOf(sorry).getTitle());
        assertTrue(shadowOf(sorry).getMessage().toString().contains("2020-04-01"));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // The free rest opens its detail in search mode, with the same dates and rest id 1.
        list.getChildAt(1).findViewById(R.id.book_btn).performClick();
        Intent detail = awaitStarted(HotelDetailMapsActivity.class);
        assertEquals("search", detail.getStringExtra("openBy"));
        assertEquals("2020-04-01", detail.getStringExtra("fromDate"));
        assertEquals("2020-04-02", detail.getStringExtra("toDate"));
        assertEquals("1", detail.<Estraha>getParcelableExtra("object").getId());

        // If the favourites call fails with a server error, the loading text is replaced by the
        // something-wrong message.
        answer("/favorites", 500, "");
        TextView failed = start(FavoriteListActivity.class, intent).findViewById(R.id.loading_text);
        await(() -> failed.getText().toString().equals(text(R.string.something_wrong)));
    }
}
