/*
 * Adds a booking for one rest place over a chosen date range. The rest place and its starting
 * dates come from intent extras. Tapping a date row opens CalendarActivity for a result, and
 * onActivityResult writes the picked date back into the matching TextView. Pressing book works out
 * the nights and the total price, asks the API which rests in that city are free for the range,
 * and checks whether this rest's id is among them. If it is, the user confirms, a booking is
 * created, and BookingInfoActivity opens while this screen closes. One progress dialog, created
 * lazily, covers both network calls.
 */
package com.lornera.eastrahabooking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExternalBookingActivity extends BaseActivity {

    LinearLayout back;
    LinearLayout ll_date_from;
    LinearLayout ll_date_to;
    TextView text_date_from;
    TextView text_date_to;
    Button ex_book;
    String fromDate, toDate, openBy;
    int totalDays;
    /**
     * The rest place being booked, read from the "object" extra; its id, city, price and name feed
     * the search and the booking.
     */
    Estraha listItem;
    float totalPrice;
    /**
     * `available` holds the id matched by the latest search; null means no match. It is cleared
     * after a match so that each tap of book starts again from null.
     */
    String totalNight, available = null, totalAmt;
    private static final String TAG = "External";
    public ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_booking);

        Bundle bundle = getIntent().getExtras();
        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
        openBy = bundle.getString("openBy");

        // The extra must have been put as a Parcelable Estraha under "object", or listItem is null
        // and the book button fails.
        listItem = bundle.getParcelable("object");



        ll_date_from = findViewById(R.id.ll_date_from);
        ll_date_to = findViewById(R.id.ll_date_to);

        text_date_from = findViewById(R.id.text_date_from);
        text_date_to = findViewById(R.id.text_date_to);
        back = findViewById(R.id.back);
        ex_book = findViewById(R.id.ex_book);

        // The book button reads the dates back from these TextViews, so whatever text is on screen
        // is what gets sent to the API.
        text_date_from.setText(fromDate);
        text_date_from.setTextColor(getResources().getColor(R.color.colorMain));
        text_date_to.setText(toDate);
        text_date_to.setTextColor(getResources().getColor(R.color.colorMain));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 marks the "from" pick and 2 marks the "to" pick; onActivityResult
                // branches on these codes.
                Intent intent = new Intent(ExternalBookingActivity.this, CalendarActivity.class);
                intent.putExtra("key", "from");
                startActivityForResult(intent, 1);
            }
        });

        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExternalBookingActivity.this, CalendarActivity.class);
                intent.putExtra("key", "to");
                startActivityForResult(intent, 2);
            }
        });

        ex_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAvailableRests(text_date_from.getText().toString(), text_date_to.getText().toString(), listItem);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `resultCode` is not checked: any returned Intent is applied, and a null one, as when the
        // calendar closes without a result, changes nothing.
        if (data != null) {
            if (requestCode == 1) {
                String from_data = data.getStringExtra("FROM_DATA");
                text_date_from.setText(from_data);
                text_date_from.setTextColor(getResources().getColor(R.color.colorMain));
            } else if (requestCode == 2) {
                String to_data = data.getStringExtra("TO_DATA");
                text_date_to.setText(to_data);
                text_date_to.setTextColor(getResources().getColor(R.color.colorMain));
            }
        }
    }

    private void loadAvailableRests(String todayDate, String nextDate, Estraha items) {

        // Both dates must parse with the pattern yyyy-MM-dd; the result of dayBetween is cast to
        // int, dropping any fraction.
        totalDays = (int) Utils.dayBetween(todayDate, nextDate, "yyyy-MM-dd");

        // Example: a price of "150" and 3 days give totalPrice 450.0, so totalAmt is "450.0" and
        // totalNight is "3". A non-numeric price throws NumberFormatException here, before any
        // request is made.
        totalPrice = (Float.parseFloat(items.getRestPrice()) * totalDays);
        totalAmt = String.valueOf(totalPrice);
        totalNight = String.valueOf(totalDays);

        showProgress(true);

        // The server returns the rests in the item's city that are free for the range; whether
        // this particular rest is free is decided below by matching ids.
        apiService.getEstrahaList(items.getPlaceCity(), todayDate, nextDate)
                .enqueue(new Callback<List<Estraha>>() {
                    @Override
                    public void onResponse(Call<List<Estraha>> call, Response<List<Estraha>> response) {
                        Log.d(TAG, "onResponse: "+response.toString());
                        showProgress(false);

                        if(response.body()!=null){
                            if (response.body().size() >= 1) {
                                // The loop does not stop at the first match; any entry whose id
                                // equals this rest's id sets `available`.
                                for (Estraha result : response.body()) {

                                    if(result.getId().equals(items.getId())){
                                        available = result.getId();
                                    }
                                }

                                // An empty string counts as not found, the same as null.
                                if (available == null || available.equals("")) {

                                    new AlertDialog.Builder(ExternalBookingActivity.this)
                                            .setTitle(getResources().getString(R.string.sorry))
                                            .setCancelable(false)
                                            .setMessage(getResources().getString(R.string.no_breaks_found_this_date_one) +" " +todayDate +" "+getResources().getString(R.string.no_breaks_found_this_date_two) +" "+ nextDate+", "+getResources().getString(R.string.no_breaks_found_this_date_three))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();


                                } else {

                                    // Cleared before the confirm dialog, so a second tap of book
                                    // repeats the search from scratch.
                                    available = null;
                                    // The localized "na" text is passed as both the payment value
                                    // and the mobile value of the booking.
                                    String mobile = getResources().getString(R.string.na);
                                    new AlertDialog.Builder(ExternalBookingActivity.this)
                                            .setTitle(R.string.external_booking)
                                            .setCancelable(false)
                                            .setMessage(R.string.are_you_sure_add_external_booking)
                                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // The booking is made with user id "0" and the
                                                    // amounts worked out before the search.
                                                    openBookingInfoPage("0", todayDate, nextDate, items.getId(),totalAmt, mobile, mobile, totalNight, items);
                                                }
                                            })
                                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }


                            }else {
                                // A reply with an empty list gets the same "sorry" dialog as a
                                // list without this rest.
                                new AlertDialog.Builder(ExternalBookingActivity.this)
                                        .setTitle(getResources().getString(R.string.sorry))
                                        .setCancelable(false)
                                        .setMessage(getResources().getString(R.string.no_breaks_found_this_date_one) +" " +todayDate +" "+getResources().getString(R.string.no_breaks_found_this_date_two) +" "+ nextDate+", "+getResources().getString(R.string.no_breaks_found_this_date_three))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            }
                        }else {
                            // A null body, such as from an error status, also gets the "sorry"
                            // dialog rather than the error toast used for transport failures.
                            new AlertDialog.Builder(ExternalBookingActivity.this)
                                    .setTitle(getResources().getString(R.string.sorry))
                                    .setCancelable(false)
                                    .setMessage(getResources().getString(R.string.no_breaks_found_this_date_one) +" " +todayDate +" "+getResources().getString(R.string.no_breaks_found_this_date_two) +" "+ nextDate+", "+getResources().getString(R.string.no_breaks_found_this_date_three))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }

                    }

                    @Override
                    public void onFailure(Call<List<Estraha>> call, Throwable t) {
                        Log.d(TAG, "onFailure: "+t.getMessage());
                        showProgress(false);
                        Toast.makeText(ExternalBookingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the booking to the server, and only when the server's answer is true opens
     * BookingInfoActivity with the booking details; the progress dialog covers the call.
     */
    void openBookingInfoPage(String userID, String fromDate, String toDate, String restID, String totalPrice, String payment, String mob, String totalDay, Estraha items) {

        showProgress(true);
        apiService.createBookingData(userID,fromDate,toDate,restID,totalPrice,payment)
                .enqueue(new Callback<Boolean>() {
                    // onResponse runs for any server reply, whatever its status or Boolean body.
                    // The info page opens only for a true body; anything else, like a transport
                    // failure in onFailure, says something went wrong.
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        Log.d(TAG, "onResponse: "+response.toString());
                        showProgress(false);
                        if (!Boolean.TRUE.equals(response.body())) {
                            Toast.makeText(ExternalBookingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // These keys are what BookingInfoActivity receives; "withActivity" carries
                        // the fixed marker "booktwo".
                        Bundle bundle = new Bundle();
                        bundle.putString("userID", userID);
                        bundle.putString("mob", mob);
                        bundle.putString("fromDate", fromDate);
                        bundle.putString("toDate", toDate);
                        bundle.putString("totalDay", totalDay);
                        bundle.putString("totalAmt", totalPrice);
                        bundle.putString("paymentType", payment);
                        bundle.putString("estrahaPlace", items.getPlaceName());
                        bundle.putString("estrahaPrice", items.getRestPrice());
                        bundle.putString("withActivity", "booktwo");


                        startActivity(new Intent(ExternalBookingActivity.this,
                                BookingInfoActivity.class).putExtras(bundle));
                        // This screen closes after starting the info page, so going back does not
                        // return to it.
                        supportFinishAfterTransition();

                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        Log.d(TAG, "onFailure: "+t.getMessage());
                        Toast.makeText(ExternalBookingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                });

    }




    /**
     * Creates the dialog on first use, so a first call with false builds it but shows nothing.
     * After that it behaves like the dismiss logic elsewhere: it dismisses only a showing dialog
     * and logs a RuntimeException from dismiss instead of rethrowing it.
     */
    public void showProgress(boolean show) {

        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_waiting));
            progressDialog.setCancelable(false);
        }


        if (show) {
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (java.lang.RuntimeException e) {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e(TAG, sw.toString());
            }
        }
    }

}
