/*
 * Drives the booking screens against the seeded backend. ReservationActivity checks its form and
 * books by card or PayPal; BookingInfoActivity shows and forwards the booking extras;
 * PaymentsActivity and ConfirmationActivity complete a PayPal payment; and the list screens show
 * bookings and comments. Each screen is started from a hand-built Intent, and results are read
 * from toasts, dialogs, recorded Intents and the bookings the backend stores. answer() swaps
 * single paths to make coupons unknown or a booking fail. The checks rely on the seed's one
 * booking, by guest 1 on owner 2's rest 1, at 800 a day for two days.
 */
package com.lornera.eastrahabooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.RestBookingModel.RestBookingDetail;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTestBase {

    /**
     * Extra keys of BookingInfoActivity. Tests walk this array in step with same-length arrays of
     * expected values or view ids, so its order must match theirs.
     */
    private static final String[] INFO = {"userID", "mob", "fromDate", "toDate", "totalDay", "totalAmt", "paymentType",
            "estrahaPlace", "estrahaPrice"};

    /** ReservationActivity as HotelDetailMapsActivity's ll_reservation starts it, for rest 1 over two days. */
    private static ReservationActivity reservation() {
        Bundle b = new Bundle();
        b.putString("userId", "1");
        b.putString("fromDate", "2020-05-01");
        b.putString("toDate", "2020-05-03");
        // 1600 is 800 a day times the two days; the card test expects a known coupon to be taken
        // off this figure.
        b.putFloat("totalPrice", 1600f);
        b.putInt("totalDays", 2);
        // Gson sets only the fields given and leaves the rest null; placeName and restPrice come
        // back as the estrahaPlace and estrahaPrice extras.
        b.putParcelable("estraha", new Gson().fromJson(
                "{id:'1',userId:'2',placeName:'Palm Garden Rest',placeCity:'1',restRating:'9',restPrice:'800'}", Estraha.class));
        // start runs create, start and resume, so the screen has read these extras before any
        // field is typed.
        return start(ReservationActivity.class, new Intent().putExtras(b));
    }

    /**
     * Chooses the payment radio and fills every text field validly, so what continue does depends
     * only on the payment mode and the coupon.
     */
    private static ReservationActivity filled(int radio, String coupon) {
        ReservationActivity a = reservation();
        ((RadioGroup) a.findViewById(R.id.radioGroup)).check(radio);
        type(a, R.id.et_name, "Sara");
        type(a, R.id.et_family_name, "Ali");
        type(a, R.id.et_mobile, "0551234567");
        type(a, R.id.et_email, "sara@example.com");
        type(a, R.id.et_coupon, coupon);
        return a;
    }

    /** The latest shown dialog other than the progress dialog. */
    private static AlertDialog dialog() throws Exception {
        // The cast holds because awaitDialog skips progress dialogs, and the dialogs these tests
        // await are AlertDialogs.
        return (AlertDialog) awaitDialog();
    }

    /** PayPal's answer to a payment: its confirmation has no public constructor. */
    private static Intent paid() throws Exception {
        // getDeclaredConstructor needs the exact parameter types of the SDK's non-public
        // constructors, or it throws NoSuchMethodException.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        proof.setAccessible(true);
        confirmation.setAccessible(true);
        // The proof carries state "approved" and id "PAY-42", which the tests later find in the
        // success dialog and in ConfirmationActivity.
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation.newInstance(
                "sandbox", null, proof.newInstance("approved", "PAY-42", "2020-05-01T10:00:00Z", "sale", null)));
    }

    /**
     * Looks inside a given View, such as a list row or a decor view, unlike AppTestBase.shown,
     * which takes an Activity.
     */
    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Needs rows() first: before layout the list has no view holders, so the holder here would be
     * null.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reservationChecksItsFieldsInOrder() {
        ReservationActivity a = reservation();
        // Nothing is chosen yet, so the payment-mode check fires before any text field is looked
        // at. The checks run in field order, giving one toast per click.
        click(a, R.id.ll_continue);
        assertEquals(text(R.string.select_payment_mode), ShadowToast.getTextOfLatestToast());
        ((RadioGroup) a.findViewById(R.id.radioGroup)).check(R.id.radio_card);
        click(a, R.id.ll_continue);
        assertEquals(text(R.string.name_field_is_empty), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "Sara");
        click(a, R.id.ll_continue);
        assertEquals(text(R.string.family_field_is_empty), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_family_name, "Ali");
        // Four digits fail the mobile check, while the ten-digit number below passes.
        type(a, R.id.et_mobile, "0123");
        click(a, R.id.ll_continue);
        assertEquals(text(R.string.enter_valid_mobile_number), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_mobile, "0551234567");
        // An address with nothing after the @ fails the email check, which is the last one.
        type(a, R.id.et_email, "sara@");
        click(a, R.id.ll_continue);
        assertEquals(text(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        // With a check still failing, no screen was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cardBookingRefusesAnUnknownCouponAndTakesOffAKnownOne() throws Exception {
        ReservationActivity a = filled(R.id.radio_card, "NOPE");
        // An unknown code stops the booking at a coupon_invalid dialog; its negative button leaves
        // the user on this screen.
        click(a, R.id.ll_continue);
        AlertDialog invalid = dialog();
        assertEquals(text(R.string.coupon_invalid), shadowOf(invalid).getTitle().toString());
        invalid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        type(a, R.id.et_coupon, "SAVE10");
        click(a, R.id.ll_continue);
        AlertDialog valid = dialog();
        assertEquals(text(R.string.coupon_valid), shadowOf(valid).getTitle().toString());
        // With a known code, the positive button books and opens BookingInfoActivity.
        valid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bundle info = awaitStarted(BookingInfoActivity.class).getExtras();
        // 1590.0 is the 1600 total less the coupon's 10, formatted from a float; totalDay is the
        // int 2 turned into text.
        String[] expected = {"1", "0551234567", "2020-05-01", "2020-05-03", "2", "1590.0", text(R.string.card),
                "Palm Garden Rest", "800"};
        for (int i = 0; i < INFO.length; i++)
            assertEquals(INFO[i], expected[i], info.getString(INFO[i]));

        // execute() runs the call on this thread through the app's own ApiService. Index 0 is the
        // seeded booking and index 1 is the new one.
        List<RestBookingDetail> stored = api().getAllBooking("1").execute().body();
        assertEquals(2, stored.size());
        RestBookingDetail booking = stored.get(1);
        assertEquals("2020-05-01", booking.getBookingStartDate());
        assertEquals("2020-05-03", booking.getBookingEndDate());
        assertEquals("1590.0", booking.getTotalBookingPrice());
        // The stored method is the pay_type_one label, not the card label that the extras carry.
        assertEquals(text(R.string.pay_type_one), booking.getPaymentMethod());
        assertEquals("Palm Garden Rest", booking.getRestData().get(0).getPlaceName());

        // Once /coupons lists nothing, a code accepted above is refused, so the coupon check reads
        // the backend's list at booking time.
        answer("/coupons", 200, "[]");
        click(filled(R.id.radio_card, "SAVE10"), R.id.ll_continue);
        assertEquals(text(R.string.coupon_invalid), shadowOf(dialog()).getTitle().toString());
        // An empty coupon skips the coupon dialog and books at once. A create call answering false
        // must keep the screen open, show a toast and start nothing.
        answer("/bookings/create", 200, "false");
        ReservationActivity refused = filled(R.id.radio_card, "");
        click(refused, R.id.ll_continue);
        awaitToast(text(R.string.something_wrong));
        assertFalse(refused.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payPalBookingShowsThePaidAmountThenBooks() throws Exception {
        ReservationActivity a = filled(R.id.radio_paypal, "");
        click(a, R.id.ll_continue);
        Intent request = awaitStarted(PaymentActivity.class);
        PayPalPayment payment = request.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // No coupon was given, so PayPal is asked for the full 1600.0.
        assertEquals("1600.0", payment.toJSONObject().getString("amount"));

        // Feeds the reflected confirmation back as though PayPal's screen had returned OK.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, paid());
        AlertDialog success = dialog();
        assertEquals(text(R.string.payment_success), shadowOf(success).getTitle().toString());
        String message = shadowOf(success).getMessage().toString();
        // The message joins the payment_amount label, the amount and the currency.
        assertTrue(message, message.contains(text(R.string.payment_amount) + " 1600.0 USD"));
        assertTrue(message, message.contains("approved") && message.contains("PAY-42"));
        // Only confirming the success dialog stores the booking and opens the info screen.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Bundle info = awaitStarted(BookingInfoActivity.class).getExtras();
        assertEquals(text(R.string.paypal), info.getString("paymentType"));
        assertEquals("1600.0", info.getString("totalAmt"));
        List<RestBookingDetail> stored = api().getAllBooking("1").execute().body();
        // PayPal bookings are stored with the pay_type_three label.
        assertEquals(text(R.string.pay_type_three), stored.get(1).getPaymentMethod());
    }

    @Test
    public void bookingInfoShowsItsExtrasAndPayPassesThemOn() throws Exception {
        Bundle b = new Bundle();
        // Each key gets a distinct value, the key plus "-value", so any view or extra mixed up
        // with another makes the test fail.
        for (String key : INFO)
            b.putString(key, key + "-value");
        BookingInfoActivity a = start(BookingInfoActivity.class, new Intent().putExtras(b));
        int[] views = {R.id.text_user_id, R.id.text_mob, R.id.text_from_date, R.id.text_to_date, R.id.text_total_day,
                R.id.text_total_amt, R.id.text_payment_type, R.id.text_estraha_place, R.id.text_estraha_price};
        for (int i = 0; i < INFO.length; i++)
            assertEquals(INFO[i] + "-value", shown(a.getWindow().getDecorView(), views[i]));

        // Pay must forward every extra unchanged to PaymentsActivity.
        click(a, R.id.ll_pay);
        Bundle pay = awaitStarted(PaymentsActivity.class).getExtras();
        for (String key : INFO)
            assertEquals(key + "-value", pay.getString(key));
    }

    @Test
    public void paymentConfirmedByPayPalOpensConfirmation() throws Exception {
        // Only totalAmt is passed; the amount field starts out showing it.
        PaymentsActivity a = start(PaymentsActivity.class, new Intent().putExtra("totalAmt", "1590.0"));
        TextView amount = a.findViewById(R.id.editTextAmount);
        assertEquals("1590.0", amount.getText().toString());
        amount.setText("");
        click(a, R.id.buttonPay);
        assertEquals(text(R.string.amount_field_is_empty), ShadowToast.getTextOfLatestToast());
        // Cleared so that the next check cannot pass on the earlier toast.
        ShadowToast.reset();
        // A lone dot counts as empty as well, not only blank text.
        amount.setText(".");
        click(a, R.id.buttonPay);
        assertEquals(text(R.string.amount_field_is_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        amount.setText("1590.0");
        click(a, R.id.buttonPay);
        Intent request = awaitStarted(PaymentActivity.class);
        // A cancelled result must start nothing.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(a).receiveResult(request, Activity.RESULT_OK, paid());
        // Robolectric only records the started Intent, so the test launches ConfirmationActivity
        // with it by hand.
        ConfirmationActivity done = start(ConfirmationActivity.class, awaitStarted(ConfirmationActivity.class));
        assertEquals("PAY-42", shown(done.getWindow().getDecorView(), R.id.paymentId));
        assertEquals("approved", shown(done.getWindow().getDecorView(), R.id.paymentStatus));
        // Amount and currency are shown joined, as in the PayPal success dialog.
        assertEquals("1590.0 USD", shown(done.getWindow().getDecorView(), R.id.paymentAmount));
    }

    @Test
    public void myBookingsListTheGuestsBookingAndOpenItsInfo() throws Exception {
        // Guest 1 has just the seeded booking.
        BookingListActivity a = start(BookingListActivity.class, new Intent().putExtra("userId", "1"));
        RecyclerView list = rows(a, R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Palm Garden Rest", shown(row(list, 0), R.id.loc));
        // Shows the stored total, 1600, followed by the sr currency label.
        assertEquals("1600 " + text(R.string.sr), shown(row(list, 0), R.id.price));

        row(list, 0).findViewById(R.id.ll_data).performClick();
        Bundle info = awaitStarted(BookingInfoActivity.class).getExtras();
        // The seeded payment method reaches the extras as the R.string.visa text.
        assertEquals(text(R.string.visa), info.getString("paymentType"));
        assertEquals("0551234567", info.getString("mob"));
        assertEquals("Palm Garden Rest", info.getString("estrahaPlace"));
        assertEquals("800", info.getString("estrahaPrice"));
        assertEquals("2", info.getString("totalDay"));
        assertEquals("1600", info.getString("totalAmt"));

        // Adds a second booking for user 1 whose rest the backend does not have.
        api().createBookingData("1", "2030-01-01", "2030-01-02", "99", "100", "1").execute();
        RecyclerView gone = rows(start(BookingListActivity.class, new Intent().putExtra("userId", "1")), R.id.list);
        // Row 1 is that booking, after the seeded one. Its rest name falls back to "-" here and to
        // "N/A" in the extras.
        assertEquals("-", shown(row(gone, 1), R.id.loc));
        row(gone, 1).findViewById(R.id.ll_data).performClick();
        assertEquals("N/A", awaitStarted(BookingInfoActivity.class).getStringExtra("estrahaPlace"));
    }

    @Test
    public void bookingsOfMyRestsSplitAppAndExternalBookings() throws Exception {
        // Owner 2's rest 1 carries the seeded app booking.
        BookingListRestActivity a = start(BookingListRestActivity.class, new Intent().putExtra("userId", "2"));
        RecyclerView list = rows(a, R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Palm Garden Rest", shown(row(list, 0), R.id.loc));

        // Kept to detect the swap: ex_btn sets a new adapter instead of refilling this one.
        RecyclerView.Adapter<?> appBookings = list.getAdapter();
        click(a, R.id.ex_btn);
        await(() -> list.getAdapter() != appBookings);
        // Called again to wait for rows and lay out the new adapter.
        rows(a, R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The external list holds a booking on a different rest.
        assertEquals("Desert Rose Rest", shown(row(list, 0), R.id.loc));

        // User 1 owns no rest, so the loading panel stays visible and shows the no-booking
        // message.
        BookingListRestActivity none = start(BookingListRestActivity.class, new Intent().putExtra("userId", "1"));
        TextView empty = none.findViewById(R.id.loading_text);
        await(() -> empty.getText().toString().equals(text(R.string.no_booking_found)));
        assertEquals(View.VISIBLE, none.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void myCommentsShowTheRestNameOrNoComments() throws Exception {
        // The stored login gives user id 1, which the drawer item passes on.
        login(GUEST);
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("cityId", "1")
                .putParcelableArrayListExtra("cityList", new ArrayList<>())
                .putParcelableArrayListExtra("addrsList", new ArrayList<>()));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_takayamit, 0);
        Intent mine = awaitStarted(CommentListActivity.class);
        assertEquals("1", mine.getStringExtra("userId"));
        // Robolectric only records the Intent from the drawer, so the screen is started from it
        // here.
        RecyclerView list = rows(start(CommentListActivity.class, mine), R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Palm Garden Rest", shown(row(list, 0), R.id.rest_name));
        assertEquals("Clean and quiet, we enjoyed it.", shown(row(list, 0), R.id.descrip));
        // A comment on rest 99, which the backend lacks, makes row 1 show the no_rest_name text.
        api().createCommentRest("99", "1", 3, "The rest is gone").execute();
        list = rows(start(CommentListActivity.class, mine), R.id.list);
        assertEquals(text(R.string.no_rest_name), shown(row(list, 1), R.id.rest_name));

        // putExtra changes the recorded Intent in place, so this start asks for user 2, who has
        // written no comments.
        CommentListActivity none = start(CommentListActivity.class, mine.putExtra("userId", "2"));
        TextView empty = none.findViewById(R.id.loading_text);
        await(() -> empty.getText().toString().equals(text(R.string.no_comments_found)));
        assertEquals(View.VISIBLE, none.findViewById(R.id.loading).getVisibility());
    }
}
