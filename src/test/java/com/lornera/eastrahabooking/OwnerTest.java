/*
 * Exercises the owner's side of the app: the list of a user's own rests, the terms screen, the add
 * and edit form, and booking a rest from that list. Each test logs a user in, starts the owner
 * list with the extras mine() builds, and follows the intents it starts. Results are checked on
 * screen and, where a change must persist, by reading the server back through api(). User 2 owns
 * five rests, and user 1 owns none.
 */
package com.lornera.eastrahabooking;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lornera.eastrahabooking.model.AllRest;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.RestBookingModel.RestBookingDetail;
import com.lornera.eastrahabooking.model.Users;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OwnerTest extends AppTestBase {

    /**
     * The booking window passed to the owner list as fromDate and toDate. External booking carries
     * it along, so later asserts look for these strings, and FROM to TO counts as 2 days.
     */
    private static final String FROM = "2030-05-01", TO = "2030-05-03";

    @Test
    public void myRestsListTheOwnersRestsAndSendAGuestToTheTerms() throws Exception {
        login(OWNER);
        // User 2's list has five rows, and position 2 is a rest priced 400, shown with the
        // currency text after it.
        RecyclerView list = rows(start(OwnEstrahaListActivity.class, mine("2")), R.id.list);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Najd Nights Rest", row(list, 2, R.id.loc));
        assertEquals("400 " + text(R.string.sr), row(list, 2, R.id.price));

        // Edit sends the row's rest as listItem, and external booking sends it as object along
        // with the list's fromDate. Here positions 2 and 3 hold rest ids 3 and 4.
        clickRow(list, 2, R.id.edit);
        assertEquals("3", ((Estraha) awaitStarted(TermFormOneActivity.class).getParcelableExtra("listItem")).getId());
        clickRow(list, 3, R.id.external_book);
        Intent external = awaitStarted(ExternalBookingActivity.class);
        assertEquals("external", external.getStringExtra("openBy"));
        assertEquals("4", ((Estraha) external.getParcelableExtra("object")).getId());
        assertEquals(FROM, external.getStringExtra("fromDate"));

        // User 1 has no rests, so the list forwards to the terms and finishes itself.
        login(GUEST);
        OwnEstrahaListActivity guest = start(OwnEstrahaListActivity.class, mine("1"));
        awaitStarted(TermConditionActivity.class);
        assertTrue(guest.isFinishing());
    }

    /** The guest (no rests) reaches the terms; the rest it saves makes it an owner. */
    @Test
    public void acceptedTermsOpenAnEmptyFormThatChecksItsFieldsAndAddsTheRest() throws Exception {
        login(GUEST);
        start(OwnEstrahaListActivity.class, mine("1"));
        TermConditionActivity terms = start(TermConditionActivity.class, awaitStarted(TermConditionActivity.class));
        // Accepting the terms closes them and starts the form with a listItem extra that is
        // present but null, and the form then shows the add title.
        click(terms, R.id.ll_accept);
        Intent add = awaitStarted(TermFormOneActivity.class);
        assertTrue(add.hasExtra("listItem"));
        assertNull(add.getParcelableExtra("listItem"));
        assertTrue(terms.isFinishing());

        TermFormOneActivity form = start(TermFormOneActivity.class, add);
        assertEquals(text(R.string.label_add_rest), shown(form, R.id.form_title));
        // Save checks the name, then the price, then the city, with one toast each. The
        // description and capacity are left empty and the save still succeeds.
        click(form, R.id.ll_save);
        awaitToast(text(R.string.rest_name_field_is_empty));
        type(form, R.id.et_name, "Oasis Rest");
        click(form, R.id.ll_save);
        awaitToast(text(R.string.price_field_is_empty));
        type(form, R.id.et_price, "700");
        click(form, R.id.ll_save);
        awaitToast(text(R.string.please_select_City));
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.rb_women);
        ((Spinner) form.findViewById(R.id.spinner_city)).setSelection(2);
        // The women radio is stored as type 2, and spinner position 2 selects the city with id 2,
        // as the server read below shows.
        click(form, R.id.ll_save);
        awaitToast(text(R.string.rest_saved));
        assertTrue(form.isFinishing());

        RecyclerView list = rows(start(OwnEstrahaListActivity.class, mine("1")), R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Oasis Rest", row(list, 0, R.id.loc));
        // The new rest is read back as the last entry of city 2's list for the window, with user 1
        // as its owner.
        List<Estraha> jeddah = api().getEstrahaList("2", FROM, TO).execute().body();
        Estraha added = jeddah.get(jeddah.size() - 1);
        assertEquals("Oasis Rest 700 2 1", added.getPlaceName() + " " + added.getRestPrice() + " " + added.getRestType() + " " + added.getUserId());
    }

    @Test
    public void editFormIsFilledFromTheRestAndSavesTheNewPrice() throws Exception {
        login(OWNER);
        clickRow(rows(start(OwnEstrahaListActivity.class, mine("2")), R.id.list), 2, R.id.edit);
        TermFormOneActivity form = start(TermFormOneActivity.class, awaitStarted(TermFormOneActivity.class));
        // An existing rest opens in edit mode with its name, description, price, capacity, type
        // radio and city spinner already filled in. Only the price is changed.
        assertEquals(text(R.string.edit_rest), shown(form, R.id.form_title));
        assertEquals("Najd Nights Rest|Majlis and a football field.|400|60", shown(form, R.id.et_name) + "|"
                + shown(form, R.id.et_description) + "|" + shown(form, R.id.et_price) + "|" + shown(form, R.id.et_capacity));
        assertEquals(R.id.rb_men_section, ((RadioGroup) form.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertEquals("Riyadh", ((Spinner) form.findViewById(R.id.spinner_city)).getSelectedItem());

        type(form, R.id.et_price, "450");
        click(form, R.id.ll_save);
        awaitToast(text(R.string.rest_saved));
        // Saving an edit updates the rest instead of adding one: the owner still has five rows,
        // and position 2 now shows 450.
        RecyclerView list = rows(start(OwnEstrahaListActivity.class, mine("2")), R.id.list);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Najd Nights Rest", row(list, 2, R.id.loc));
        assertEquals("450 " + text(R.string.sr), row(list, 2, R.id.price));
    }

    @Test
    public void externalBookingBooksAFreeRestOnceAndThenSaysSorry() throws Exception {
        login(OWNER);
        clickRow(rows(start(OwnEstrahaListActivity.class, mine("2")), R.id.list), 0, R.id.external_book);
        Intent external = awaitStarted(ExternalBookingActivity.class);
        ExternalBookingActivity booking = start(ExternalBookingActivity.class, external);
        // Booking asks for confirmation first. Confirming books the rest and opens the booking
        // info with user id 0 and totalDay 2 for the two-day window, and the total, 1600.0,
        // matches 800 a day.
        click(booking, R.id.ex_book);
        dialog(text(R.string.external_booking)).getButton(BUTTON_POSITIVE).performClick();
        Intent info = awaitStarted(BookingInfoActivity.class);
        assertEquals("0 2 1600.0 Palm Garden Rest", info.getStringExtra("userID") + " " + info.getStringExtra("totalDay")
                + " " + info.getStringExtra("totalAmt") + " " + info.getStringExtra("estrahaPlace"));
        assertTrue(booking.isFinishing());
        // The stored booking is the last one for user 2, with user id 0, the window's dates and
        // this rest attached.
        List<RestBookingDetail> bookings = api().getAllBookingRest("2").execute().body();
        RestBookingDetail added = bookings.get(bookings.size() - 1);
        assertEquals("0 " + FROM + " " + TO + " Palm Garden Rest", added.getUserId() + " " + added.getBookingStartDate()
                + " " + added.getBookingEndDate() + " " + added.getRestData().get(0).getPlaceName());

        // A second booking of the same rest for the same window is refused with the sorry dialog,
        // whose message names the start date.
        click(start(ExternalBookingActivity.class, external), R.id.ex_book);
        AlertDialog sorry = dialog(text(R.string.sorry));
        assertTrue(shadowOf(sorry).getMessage().toString().contains(FROM));

        // With the create call answered false, the booking screen stays open, shows a toast and
        // starts nothing.
        answer("/bookings/create", 200, "false");
        clickRow(rows(start(OwnEstrahaListActivity.class, mine("2")), R.id.list), 1, R.id.external_book);
        ExternalBookingActivity refused = start(ExternalBookingActivity.class, awaitStarted(ExternalBookingActivity.class));
        click(refused, R.id.ex_book);
        dialog(text(R.string.external_booking)).getButton(BUTTON_POSITIVE).performClick();
        awaitToast(text(R.string.something_wrong));
        assertFalse(refused.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The extras HomeActivity's nav_relax_owner builds, with the cities the app gets from the server. */
    private Intent mine(String userId) throws Exception {
        // Cities are fetched from the server each time, and the rest, user and address lists are
        // sent empty.
        ArrayList<Cities> cities = new ArrayList<>(api().getAllCities().execute().body());
        return new Intent(app, OwnEstrahaListActivity.class).putExtra("userId", userId)
                .putExtra("fromDate", FROM).putExtra("toDate", TO)
                .putParcelableArrayListExtra("cityList", cities)
                .putParcelableArrayListExtra("restsList", new ArrayList<AllRest>())
                .putParcelableArrayListExtra("userData", new ArrayList<Users>())
                .putParcelableArrayListExtra("addresses", new ArrayList<Address>());
    }

    /**
     * Waits until the latest alert is showing with exactly this title, so a leftover dialog from
     * an earlier step is not taken.
     */
    private static AlertDialog dialog(String title) throws Exception {
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The row must already have a view holder, so only positions that have been laid out can be
     * clicked.
     */
    private static void clickRow(RecyclerView list, int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /**
     * Returns a row's text view content as a String.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

}
