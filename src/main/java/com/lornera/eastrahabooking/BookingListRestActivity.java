/*
 * Lists the bookings returned by apiService.getAllBookingRest for the user id from the launching
 * intent, split into two tabs chosen with the non_ex_btn and ex_btn text buttons. Each tab click
 * recolours both buttons, stores the choice in the typeBook field and requests the full list
 * again; the callback splits every response by user id and shows only the sublist of the tab
 * selected when the response arrives. The loading frame doubles as the busy overlay and the
 * no-bookings panel, and a clicked booking is turned into a bundle of display strings and opened
 * in BookingInfoActivity. showProgress shows or hides a separate non-cancelable dialog.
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

public class BookingListRestActivity extends BaseActivity implements OnBookingLIstClickListener {
    private static final String TAG = "Search";

    /**
     * Read from the intent in onCreate and reused for the first load and for every tab click.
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

    private TextView non_ex_btn, ex_btn;
    /**
     * Starts as "nonex", so the first load shows the non-ex tab; it is read by the callback at
     * response time, so when two tab clicks overlap, whichever response arrives uses the latest
     * selection.
     */
    String typeBook = "nonex";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_list_rest);

        // The launching intent must carry an extras bundle; a missing "userId" entry yields null
        // for every request.
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("userId");


        // Built once here and only touched by showProgress; being non-cancelable, the back key or
        // an outside tap cannot close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_for_booking));
        progressDialog.setCancelable(false);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        non_ex_btn = findViewById(R.id.non_ex_btn);
        ex_btn = findViewById(R.id.ex_btn);

        loading = findViewById(R.id.loading);
        loading_text = findViewById(R.id.loading_text);

        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        // The clicked button gets the accent background with white text and the other gets the
        // reverse; the field is set before the request so the callback filters for this tab.
        non_ex_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                non_ex_btn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                non_ex_btn.setTextColor(getResources().getColor(R.color.dot_white));
                typeBook = "nonex";
                loadBookingData(userId, typeBook);
                ex_btn.setBackgroundColor(getResources().getColor(R.color.dot_white));
                ex_btn.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });

        // Mirror of the non-ex handler: this button is highlighted, typeBook becomes "ex" before
        // the request, and the non-ex button is reset to white with accent text.
        ex_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ex_btn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                ex_btn.setTextColor(getResources().getColor(R.color.dot_white));
                typeBook = "ex";
                loadBookingData(userId, typeBook);
                non_ex_btn.setBackgroundColor(getResources().getColor(R.color.dot_white));
                non_ex_btn.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });

        // The first load runs with "nonex" without recolouring either button, so both start with
        // whatever colours the layout gives them.
        loadBookingData(userId, typeBook);


    }

    /**
     * The typeBook parameter hides the field, so the anonymous callback reads the field by name:
     * every response carries all bookings, and the list shown is always the selected tab's.
     */
    private void loadBookingData(String userId, String typeBook) {

        loading.setVisibility(View.VISIBLE);
        // Each call fetches the full booking list; the filtering by tab happens only on the
        // client, in the callback below.
        apiService.getAllBookingRest(userId).enqueue(new Callback<List<RestBookingDetail>>() {
            @Override
            public void onResponse(@NonNull Call<List<RestBookingDetail>> call, @NonNull Response<List<RestBookingDetail>> response) {

                Log.d(TAG, "onResponse: " + response.toString());

                loading.setVisibility(View.GONE);
                // Both sublists are rebuilt for every response, so a tab never shows entries left
                // over from an earlier request.
                List<RestBookingDetail> dataListEx = new ArrayList<>();
                List<RestBookingDetail> dataListNonEx = new ArrayList<>();
                if (response.body() != null) {
                    List<RestBookingDetail> restBookingDetails = response.body();
                    if (restBookingDetails.size() == 0) {
                        loading.setVisibility(View.VISIBLE);
                        loading_text.setText(getResources().getString(R.string.no_booking_found));
                    } else {

                        // Bookings with user id "0" go to the "ex" list, all others to "nonex"
                        for (RestBookingDetail b : restBookingDetails) {
                            // A booking whose user id is exactly the string "0" appears only on
                            // the ex tab; one with user id "15" appears only on the non-ex tab.
                            if (b.getUserId().equals("0")) {
                                dataListEx.add(b);
                            } else {
                                dataListNonEx.add(b);
                            }
                        }

                        // If the selected tab's sublist is empty, an empty adapter is set and no
                        // message appears, because the no-bookings check above looks only at the
                        // full list.
                        if (BookingListRestActivity.this.typeBook.equals("nonex")) {
                            BookingListAdapter adapter = new BookingListAdapter(title, BookingListRestActivity.this, dataListNonEx);
                            recyclerView.setAdapter(adapter);
                        } else {
                            BookingListAdapter adapter = new BookingListAdapter(title, BookingListRestActivity.this, dataListEx);
                            recyclerView.setAdapter(adapter);
                        }

                    }
                } else {
                    // A null body shows the no-bookings message and leaves the current adapter in
                    // place.
                    loading.setVisibility(View.VISIBLE);
                    loading_text.setText(getResources().getString(R.string.no_booking_found));
                }


            }

            @Override
            public void onFailure(Call<List<RestBookingDetail>> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());

                // On failure the overlay is hidden and a toast is shown; the previous tab's
                // adapter stays on screen and no retry is made.
                loading.setVisibility(View.GONE);
                Toast.makeText(BookingListRestActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();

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
        // Both booking dates are parsed with the yyyy-MM-dd pattern; the Utils.dayBetween result
        // is cast to int, dropping any fraction, before becoming a string.
        final String totalDay = String.valueOf((int) Utils.dayBetween(bookingDetail.getBookingStartDate(),
                bookingDetail.getBookingEndDate(), "yyyy-MM-dd"));

        String mob = "N/A";
        String estrahaPlace = "N/A";
        String estrahaPrice = "N/A";
        String paymentType = "N/A";


        // Only the first user entry and the first rest entry are read; an empty list or a null
        // field leaves the "N/A" default.
        if (bookingDetail.getUserData().size() != 0) {
            mob = bookingDetail.getUserData().get(0).getMobile1() == null ? "N/A" : bookingDetail.getUserData().get(0).getMobile1();
        }

        if (bookingDetail.getRestData().size() != 0) {
            estrahaPlace = bookingDetail.getRestData().get(0).getPlaceName() == null ? "N/A" : bookingDetail.getRestData().get(0).getPlaceName();
            estrahaPrice = bookingDetail.getRestData().get(0).getRestPrice() == null ? "N/A" : bookingDetail.getRestData().get(0).getRestPrice();
        }

        // The stored method is matched against three string resources: pay_type_two maps to visa,
        // pay_type_one to card and pay_type_three to paypal; anything else keeps "N/A".
        String payment_m = bookingDetail.getPaymentMethod();
        if (payment_m.equals(getResources().getString(R.string.pay_type_two))) {
            paymentType = getResources().getString(R.string.visa);
        } else if (payment_m.equals(getResources().getString(R.string.pay_type_one))) {
            paymentType = getResources().getString(R.string.card);
        } else if (payment_m.equals(getResources().getString(R.string.pay_type_three))) {
            paymentType = getResources().getString(R.string.paypal);
        }


        // Every extra is a string, and each nullable booking field is replaced by "N/A", so the
        // receiving screen gets the same keys from both tabs.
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
