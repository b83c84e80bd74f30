/*
 * Fetches the bookings for the user id passed in the launching intent's "userId" extra and lists
 * them in a RecyclerView through BookingListAdapter. The activity passes itself to the adapter and
 * implements OnBookingLIstClickListener, whose handler turns a booking into a bundle of display
 * strings and opens BookingInfoActivity with it. The loading frame is used both as the busy
 * overlay while the request runs and as the empty-state panel: it is hidden when any response
 * arrives, then shown again with a no-bookings message if the body is null or empty. showProgress
 * shows or hides a separate non-cancelable dialog.
 */
package com.lornera.eastrahabooking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.eastrahabooking.adapter.BookingListAdapter;
import com.lornera.eastrahabooking.helper.OnBookingLIstClickListener;
import com.lornera.eastrahabooking.model.AllRest;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.RestBookingModel.RestBookingDetail;
import com.lornera.eastrahabooking.model.RestBookingModel.RestDatum;
import com.lornera.eastrahabooking.model.RestBookingModel.UserDatum;
import com.lornera.eastrahabooking.model.Users;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingListActivity extends BaseActivity implements OnBookingLIstClickListener {
    private static final String TAG = "Search";

    /**
     * Read from the intent in onCreate and passed as the only argument of the booking request.
     */
    String userId;
    private int id;

    List<Address> addresses = new ArrayList<>();
    private RecyclerView recyclerView;
    private Context context;
    private RelativeLayout frame_et;
    private TextView text_total_result;
    private EditText serachEt;
    private ImageView search;
    private ImageButton btn_clear;
    private TextView choose_city, from_date, to_date;

    private String cityId;
    private String fromDatabase;
    private String toDatabase;

    ArrayList<AllRest> restsList = new ArrayList<>();
    List<Users> userData = new ArrayList<>();
    ArrayList<Cities> citiesList = new ArrayList<>();

    private ProgressDialog progressDialog;
    private LinearLayout back;
    private LinearLayout ll_empty;
    ProgressBar progressBar;
    private String title;


    /**
     * Shown while a request is in flight and reused, together with loading_text, to show the
     * no-bookings message.
     */
    FrameLayout loading;
    TextView loading_text;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_list);

        // The launching intent must carry an extras bundle; if it has no "userId" entry, null is
        // passed on to the request.
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("userId");


        // Built once here and only touched by showProgress; being non-cancelable, the back key or
        // an outside tap cannot close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_for_booking));
        progressDialog.setCancelable(false);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loading = findViewById(R.id.loading);
        loading_text = findViewById(R.id.loading_text);

        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        // Loaded once at creation; nothing here refreshes the list when the activity is resumed.
        loadBookingData(userId);

    }

    /**
     * The request is enqueued asynchronously, so this returns at once and the list is filled later
     * by the callback.
     */
    private void loadBookingData(String userId) {

        loading.setVisibility(View.VISIBLE);
        apiService.getAllBooking(userId).enqueue(new Callback<List<RestBookingDetail>>() {
            @Override
            public void onResponse(@NonNull Call<List<RestBookingDetail>> call, @NonNull Response<List<RestBookingDetail>> response) {

                Log.d(TAG, "onResponse: " + response.toString());

                // Hidden first on every response, so only the empty and null branches below bring
                // the overlay back.
                loading.setVisibility(View.GONE);
                if (response.body() != null) {
                    List<RestBookingDetail> restBookingDetails = response.body();
                    // A null body and an empty list give the same message, and no adapter is set,
                    // so the RecyclerView keeps whatever it showed before.
                    if (restBookingDetails.size() == 0) {
                        loading.setVisibility(View.VISIBLE);
                        loading_text.setText(getResources().getString(R.string.no_booking_found));
                    } else {
                        // A new adapter is created for each successful response, replacing the old
                        // one rather than updating it.
                        BookingListAdapter adapter = new BookingListAdapter(title, BookingListActivity.this, restBookingDetails);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    loading.setVisibility(View.VISIBLE);
                    loading_text.setText(getResources().getString(R.string.no_booking_found));
                }

            }

            @Override
            public void onFailure(Call<List<RestBookingDetail>> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());

                // On a network or conversion failure the overlay is hidden and a toast is shown;
                // loading_text is not changed and no retry is made.
                loading.setVisibility(View.GONE);
                Toast.makeText(BookingListActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();

            }

        });


    }


    /**
     * true shows the dialog; false dismisses it only if it exists and is showing, and a
     * RuntimeException from dismiss is logged with its full stack trace instead of crashing the
     * activity.
     */
    public void showProgress(boolean mode) {
        if (mode) {
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (RuntimeException exception) {
                    final StringWriter stringWriter = new StringWriter();
                    exception.printStackTrace(new PrintWriter(stringWriter));
                    Log.e(TAG, stringWriter.toString());
                }
            }
        }
    }

    @Override
    public void onBookingListItemClicked(RestBookingDetail bookingDetail) {
        // Both booking dates are parsed with the yyyy-MM-dd pattern; the result of
        // Utils.dayBetween is cast to int, dropping any fraction, before becoming a string.
        final String totalDay = String.valueOf((int) Utils.dayBetween(bookingDetail.getBookingStartDate(),
                bookingDetail.getBookingEndDate(), "yyyy-MM-dd"));

        String mob = "N/A";
        String estrahaPlace = "N/A";
        String estrahaPrice = "N/A";
        String paymentType = "N/A";


        // Only the first user entry and the first rest entry are read, and missing entries or null
        // fields fall back to "N/A".
        if (bookingDetail.getUserData().size() != 0) {
            mob = bookingDetail.getUserData().get(0).getMobile1() == null ? "N/A" : bookingDetail.getUserData().get(0).getMobile1();
        }

        if (bookingDetail.getRestData().size() != 0) {
            estrahaPlace = bookingDetail.getRestData().get(0).getPlaceName() == null ? "N/A" : bookingDetail.getRestData().get(0).getPlaceName();
            estrahaPrice = bookingDetail.getRestData().get(0).getRestPrice() == null ? "N/A" : bookingDetail.getRestData().get(0).getRestPrice();
        }

        // The stored method is matched against three string resources: pay_type_two maps to the
        // visa label, pay_type_one to card and pay_type_three to paypal; any other value leaves
        // paymentType as "N/A".
        String payment_m = bookingDetail.getPaymentMethod();
        if (payment_m.equals(getResources().getString(R.string.pay_type_two))) {
            paymentType = getResources().getString(R.string.visa);
        } else if (payment_m.equals(getResources().getString(R.string.pay_type_one))) {
            paymentType = getResources().getString(R.string.card);
        } else if (payment_m.equals(getResources().getString(R.string.pay_type_three))) {
            paymentType = getResources().getString(R.string.paypal);
        }


        // Every extra is a string, and each nullable booking field is replaced by "N/A" so the
        // receiving screen never gets a null value for these keys.
        Bundle bundle = new Bundle();
        bundle.putString("userID", bookingDetail.getUserId() == null ? "N/A" : bookingDetail.getUserId());
        bundle.putString("mob", mob);
        bundle.putString("fromDate", bookingDetail.getBookingStartDate() == null ? "N/A" : bookingDetail.getBookingStartDate());
        bundle.putString("toDate", bookingDetail.getBookingEndDate() == null ? "N/A" : bookingDetail.getBookingEndDate());
        bundle.putString("totalDay", totalDay);
        bundle.putString("totalAmt", bookingDetail.getTotalBookingPrice() == null ? "N/A" : bookingDetail.getTotalBookingPrice());
        bundle.putString("paymentType", paymentType);
        bundle.putString("estrahaPlace", estrahaPlace);
        bundle.putString("estrahaPrice", estrahaPrice);
        bundle.putString("withActivity", "bookone");


        Intent intent = new Intent(this, BookingInfoActivity.class).putExtras(bundle);
        startActivity(intent);
    }
}
