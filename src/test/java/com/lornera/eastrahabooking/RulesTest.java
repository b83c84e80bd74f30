/*
 * Checks rules that need no server: date stepping and day counting in Utils, digit conversion by
 * app language, the reservation form's mobile and email checks, and the paging adapter's footer
 * and filter. It runs on RobolectricTestRunner directly and builds only the activities each check
 * needs. Host is a bare activity that counts retryPageLoad calls, so the adapter's retry callback
 * can be observed.
 */
package com.lornera.eastrahabooking;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornera.eastrahabooking.adapter.SearchHotelPaginationAdapter;
import com.lornera.eastrahabooking.helper.PaginationAdapterCallback;
import com.lornera.eastrahabooking.language.LocaleManager;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void nextDateRollsOverAndDaysBetweenCountsSigned() throws Exception {
        // getNextDate crosses month and year ends. dayBetween returns the end minus the start in
        // days, so two days that span leap-day February give 2, and swapping the arguments gives
        // -2.
        assertEquals("2020-02-01", Utils.getNextDate("2020-01-31"));
        assertEquals("2020-01-01", Utils.getNextDate("2019-12-31"));
        assertEquals(2, Utils.dayBetween("2020-02-28", "2020-03-01", "yyyy-MM-dd"));
        assertEquals(-2, Utils.dayBetween("2020-03-01", "2020-02-28", "yyyy-MM-dd"));
        // The New York zone puts a daylight-saving change inside the span, so it lasts 47 hours,
        // yet dayBetween must still count 2. The previous default zone is restored in finally so
        // later tests keep it.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(2, Utils.dayBetween("2020-03-07", "2020-03-09", "yyyy-MM-dd")); // 47 hours
        } finally {
            TimeZone.setDefault(zone);
        }
        // A full date-time gives the same millis as Timestamp.valueOf, and a date without a time
        // gives 0.
        assertEquals(Timestamp.valueOf("2020-01-10 08:30:15").getTime(), Utils.getTimestampInMilli("2020-01-10 08:30:15"));
        assertEquals(0, Utils.getTimestampInMilli("2020-01-10"));
    }

    @Test
    public void digitsShiftOnlyTowardTheChosenLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // Conversion only moves digits toward the app's current language. Under English, both
        // calls yield Western digits; under Arabic, both yield Arabic-Indic digits. Text that is
        // not a digit stays as it is.
        String english = "Rest 0123456789, room 5", arabic = "Rest ٠١٢٣٤٥٦٧٨٩, room ٥";
        assertEquals(english, Utils.convertNumberEnglishToArabic(context, english));
        assertEquals(english, Utils.converNumberArabicToEnglish(context, arabic));
        // The new locale stays in effect for the rest of the test, which is why the English checks
        // come first.
        LocaleManager.setNewLocale(context, "ar");
        assertEquals(arabic, Utils.convertNumberEnglishToArabic(context, english));
        assertEquals(arabic, Utils.converNumberArabicToEnglish(context, arabic));
    }

    @Test
    public void reservationAcceptsSaudiMobilesAndWellFormedEmails() {
        // The activity is only built, not set up, because these checks use no views.
        ReservationActivity reservation = Robolectric.buildActivity(ReservationActivity.class).get();
        // Accepted forms: a leading 05, a bare 5, and the country code 966 with nothing, +, or 00
        // before it.
        for (String mobile : new String[]{"0551234567", "501234567", "966561234567", "+966591234567", "00966531234567"})
            assertTrue(mobile, reservation.isSaudiMobileNo(mobile));
        // The rejected numbers cover a 052 prefix, one digit too few, one digit too many, and a
        // letter among the digits.
        for (String mobile : new String[]{"0521234567", "055123456", "05512345678", "05512a4567"})
            assertFalse(mobile, reservation.isSaudiMobileNo(mobile));
        assertTrue(ReservationActivity.isValidEmail("guest@example.com"));
        assertFalse(ReservationActivity.isValidEmail("guest@example"));
        assertFalse(ReservationActivity.isValidEmail(""));
    }

    @Test
    public void paginationFooterShowsRetryCallsTheHostAndFilterNarrowsRows() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        SearchHotelPaginationAdapter adapter = new SearchHotelPaginationAdapter(host, list);
        list.setAdapter(adapter);
        // Gson reads this single-quoted JSON with unquoted keys because its fromJson parses
        // leniently. The descriptions differ so the filter below can tell the two rows apart.
        adapter.addAll(new Gson().<List<Estraha>>fromJson("[{placeDescription:'Large GARDEN',restRating:'9',images:[{image:''}]},"
                + "{placeDescription:'Family rest',restRating:'6',images:[{image:''}]}]", new TypeToken<List<Estraha>>() {
        }.getType()));

        // The loading footer is an extra row after the items: two items plus the footer count 3.
        // Items have view type 0 and the footer has view type 1.
        adapter.addLoadingFooter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(1)); // ITEM
        assertEquals(1, adapter.getItemViewType(2)); // LOADING
        // showRetry only changes the footer's state, so lay() binds the footer before its
        // visibility and message are read.
        adapter.showRetry(true, "Page failed");
        View footer = lay(list, 2);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loadmore_errorlayout).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.loadmore_progress).getVisibility());
        assertEquals("Page failed", ((TextView) footer.findViewById(R.id.loadmore_errortxt)).getText().toString());
        // Retry calls the host's retryPageLoad once and switches the footer back to the spinner.
        footer.findViewById(R.id.loadmore_retry).performClick();
        assertEquals(1, host.retries);
        assertEquals(View.VISIBLE, lay(list, 2).findViewById(R.id.loadmore_progress).getVisibility());
        adapter.removeLoadingFooter();
        assertEquals(2, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(1));

        // applyFilter matches the description regardless of case. An empty filter afterwards still
        // leaves one row.
        adapter.applyFilter("Garden");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Large GARDEN", adapter.getItem(0).getPlaceDescription());
        adapter.applyFilter("");
        assertEquals(1, adapter.getItemCount());
    }

    /** Lays the list out and returns the row at the position. */
    private static View lay(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1000 by 4000 gives every row room, so the view
        // holder at the position exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The paged list's host, which the adapter asks to load the failed page again. */
    public static class Host extends Activity implements PaginationAdapterCallback {
        /**
         * Counts retryPageLoad calls; the test reads this count after pressing retry.
         */
        int retries;

        @Override
        public void retryPageLoad() {
            retries++;
        }
    }
}
