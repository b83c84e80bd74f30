/*
 * Collects guest details and a payment choice for a stay whose dates and price arrive from the
 * calling screen, optionally applies a coupon, records the booking on the server and then opens
 * the booking summary screen. A tap on the continue row validates the form and calls
 * checkCouponValid, which may lower the total before handing over to bookingDataSubmit. Card
 * bookings go straight to openBookingInfoPage, while the visa and PayPal choices first run a
 * PayPal payment through getPayment and onActivityResult, with the booking arguments parked in the
 * *Paypal fields between those two calls. The PayPalService started in onCreate is stopped in
 * onDestroy, and one shared progress dialog covers every server call.
 */
package com.lornera.eastrahabooking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.lornera.eastrahabooking.model.Coupon;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReservationActivity extends BaseActivity {


    private static final String TAG = "Reservation";
    /**
     * One configuration shared by the PayPalService intent in onCreate and the PaymentActivity
     * intent in getPayment, so both use the same environment and client id.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    /**
     * Sent with startActivityForResult in getPayment and compared in onActivityResult to pick out
     * the PayPal result.
     */
    public static final int PAYPAL_REQUEST_CODE = 123;

    LinearLayout ll_continue;
    RadioGroup radioGroup;
    RadioButton paymentRadioButton;
    BootstrapEditText et_name,et_family_name,et_mobile,et_email,et_coupon;
    /**
     * Server-side payment code set from the checked radio button. openBookingInfoPage sends this
     * field, not its own paymentType argument, to createBookingData.
     */
    String paymentType;
    String userID,fromDate,toDate,totalAmt,totalDay;
    /**
     * Copies of the booking arguments saved by getPayment so that onActivityResult can finish the
     * booking after the PayPal screen returns.
     */
    String userIDPaypal,fromDatePaypal,toDatePaypal,idPaypal,totalAmtPaypal,paymentTypePaypal,mobPaypal;
    int totalDays;
    float totalPrice;
    Estraha estraha;
    /**
     * Total last sent to PayPal, possibly coupon-reduced; it is shown as the amount in the payment
     * success dialog.
     */
    String amount;
    /**
     * Created lazily by showProgress and reused for every later call.
     */
    public ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);


        // The extras must carry userId, fromDate, toDate, totalPrice, totalDays and estraha,
        // because they are read unconditionally here.
        Bundle bundle=getIntent().getExtras();
        userID=bundle.getString("userId");
        fromDate=bundle.getString("fromDate");
        toDate=bundle.getString("toDate");
        totalPrice = bundle.getFloat("totalPrice");
        totalDays = bundle.getInt("totalDays");
        estraha = bundle.getParcelable("estraha");

        // A float always prints with a decimal part, so a price of 300 becomes "300.0"; that
        // string is later parsed by BigDecimal for the coupon and PayPal amounts.
        totalAmt= String.valueOf(totalPrice);
        totalDay= String.valueOf(totalDays);

        // The service runs for the activity's lifetime and is stopped in onDestroy.
        Intent intent = new Intent(this, PayPalService.class);

        intent.putExtra(com.paypal.android.sdk.payments.PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        startService(intent);


        ll_continue=findViewById(R.id.ll_continue);
        radioGroup=findViewById(R.id.radioGroup);


        et_name=findViewById(R.id.et_name);
        et_family_name=findViewById(R.id.et_family_name);
       et_mobile=findViewById(R.id.et_mobile);
        et_email=findViewById(R.id.et_email);
        et_coupon=findViewById(R.id.et_coupon);



        ll_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCheckedRadioButtonId returns -1 when no option is checked, which the next
                // test turns into a prompt.
                int selectedId=radioGroup.getCheckedRadioButtonId();
                paymentRadioButton=findViewById(selectedId);
                if(selectedId==-1){
                    Toast.makeText(ReservationActivity.this,getResources().getString(R.string.select_payment_mode),Toast.LENGTH_SHORT).show();
                }else {

                    // The payment code is chosen by comparing the button label with string
                    // resources. A label matching none of the three leaves paymentType at its
                    // earlier value.
                    if(paymentRadioButton.getText().toString().equals(getResources().getString(R.string.visa))) {
                        paymentType=getResources().getString(R.string.pay_type_two);
                    }else if(paymentRadioButton.getText().toString().equals(getResources().getString(R.string.card))) {
                        paymentType=getResources().getString(R.string.pay_type_one);
                    }else if(paymentRadioButton.getText().toString().equals(getResources().getString(R.string.paypal))){
                        paymentType=getResources().getString(R.string.pay_type_three);
                    }
                    String strName = et_name.getText().toString();
                    String strFamilyName = et_family_name.getText().toString();
                    String strMobile = et_mobile.getText().toString();
                    String strEmail = et_email.getText().toString();
                    String strCoupon = et_coupon.getText().toString();

                    // Checks run in order and only the first failing field is reported, so the
                    // coupon check starts only once every field passes.
                    if(strName.equals("")){
                        Toast.makeText(ReservationActivity.this,getResources().getString(R.string.name_field_is_empty),Toast.LENGTH_SHORT).show();
                    }else if(strFamilyName.equals("")){
                        Toast.makeText(ReservationActivity.this,getResources().getString(R.string.family_field_is_empty),Toast.LENGTH_SHORT).show();
                    }else if(isSaudiMobileNo(strMobile)==false){
                        Toast.makeText(ReservationActivity.this,getResources().getString(R.string.enter_valid_mobile_number),Toast.LENGTH_SHORT).show();
                    }else if(isValidEmail(strEmail)==false){
                        Toast.makeText(ReservationActivity.this,getResources().getString(R.string.enter_valid_email),Toast.LENGTH_SHORT).show();
                    }else {

                        // The coupon field may be empty; checkCouponValid then skips the coupon
                        // lookup.
                        checkCouponValid(userID,fromDate,toDate,estraha.getId(),totalAmt,paymentType,strCoupon,strMobile);
                    }

                }


            }
        });

    }
    /**
     * Rejects null or empty input before matching, so an empty email field counts as invalid.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public boolean isSaudiMobileNo(String mobile)
    {
        // Accepts one of the prefixes 009665, 9665, +9665, 05 or 5, then one digit from the listed
        // set, then exactly seven digits. For example, "0551234567" splits as "05", "5", "1234567"
        // and matches. The anchors stop any extra characters on either side.
        String pattern = "^(009665|9665|\\+9665|05|5)(5|0|3|6|4|9|1|8|7)([0-9]{7})$";
        if (Pattern.compile(pattern).matcher(mobile).find())
        {
            if (!TextUtils.isEmpty(mobile))
                return true;
            else
                return false;
        }
        else
        {
            return false;
        }
    }
    /**
     * Routes the total by payment code. pay_type_two and pay_type_three store the amount and start
     * a PayPal payment labelled visa or paypal, while pay_type_one books at once with the card
     * label. Any other code does nothing.
     */
    public void bookingDataSubmit(final String userID, final String fromDate, final String toDate, final String id, final String amount, final String paymentType, final String mob){
        if(paymentType.equals(getResources().getString(R.string.pay_type_two))){
            this.amount=amount;
            getPayment(userID,fromDate,toDate,id,amount,getResources().getString(R.string.visa),mob);

        }else if(paymentType.equals(getResources().getString(R.string.pay_type_one))){
            openBookingInfoPage(userID,fromDate,toDate,id,amount,getResources().getString(R.string.card),mob);
        }
        else if(paymentType.equals(getResources().getString(R.string.pay_type_three))){
            this.amount=amount;
            getPayment(userID,fromDate,toDate,id,amount,getResources().getString(R.string.paypal),mob);

        }


    }

    /**
     * Stores the booking through createBookingData and, on success, passes the booking details to
     * BookingInfoActivity. The paymentType argument is only the label shown on that screen.
     */
    void openBookingInfoPage(final String userID, final String fromDate, final String toDate, String id, final String totalAmt, final String paymentType, final String mob) {

        showProgress(true);
        apiService.createBookingData(userID,fromDate,toDate,id,totalAmt,this.paymentType).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                Log.d(TAG, "onResponse: " + response.toString());



                showProgress(false);
                // Only a true body means the booking was stored.
                if (!Boolean.TRUE.equals(response.body())) {
                    Toast.makeText(ReservationActivity.this,getResources().getString(R.string.something_wrong),Toast.LENGTH_SHORT).show();
                    return;
                }

                // totalDay comes from the extras, while totalAmt is the argument, so it may
                // already include a coupon deduction.
                Bundle bundle=new Bundle();
                bundle.putString("userID",userID);
                bundle.putString("mob",mob);
                bundle.putString("fromDate",fromDate);
                bundle.putString("toDate",toDate);
                bundle.putString("totalDay", totalDay);
                bundle.putString("totalAmt",totalAmt);

                bundle.putString("paymentType",paymentType);
                bundle.putString("estrahaPlace",estraha.getPlaceName());
                bundle.putString("estrahaPrice",estraha.getRestPrice());

                bundle.putString("withActivity","booktwo");
                startActivity(new Intent(ReservationActivity.this, BookingInfoActivity.class).putExtras(bundle));

                // Closes this screen so that going back from the booking summary does not return
                // to the form.
                supportFinishAfterTransition();
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());

                // A network failure leaves the form open, so the user can tap continue again.
                Toast.makeText(ReservationActivity.this,getResources().getString(R.string.something_wrong),Toast.LENGTH_SHORT).show();
                showProgress(false);
            }
        });


    }
    private void checkCouponValid(final String userID, final String fromDate, final String toDate, final String id, final String totalAmt, final String paymentType, final String couponCode, final String mob) {
        // With no coupon or no user id, the server lookup is skipped and the original total is
        // booked.
        if(couponCode.equals("") || userID.equals("")){
            bookingDataSubmit(userID,fromDate,toDate,id,totalAmt,paymentType,mob);
        }else {
            showProgress(true);
            apiService.checkCoupon(userID, couponCode).enqueue(new Callback<List<Coupon>>() {
                @Override
                public void onResponse(Call<List<Coupon>> call, final Response<List<Coupon>> response) {

                    Log.d(TAG, "onResponse: " + response.toString());
                    showProgress(false);
                    // Any non-empty list counts as a valid coupon, and only its first entry's
                    // amount is used.
                    if (response.body()!=null && !response.body().isEmpty()) {
                        new AlertDialog.Builder(ReservationActivity.this)
                                .setTitle(R.string.coupon_valid)
                                .setMessage(R.string.do_u_realy_want_to_apply_coupon)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // totalAmt comes from a float, so it carries a decimal part. Decimal
                                        // arithmetic keeps it exact, and the total goes no lower than 0.
                                        BigDecimal total = new BigDecimal(totalAmt).subtract(new BigDecimal(response.body().get(0).getCouponAmount())).max(BigDecimal.ZERO);
                                        // Worked example: a total of "300.0" minus a coupon of 50
                                        // gives "250.0". A coupon of 400 would go below zero, so
                                        // max returns BigDecimal.ZERO and the string is "0".
                                        String updatedTotalAmt = String.valueOf(total);
                                        bookingDataSubmit(userID,fromDate,toDate,id,updatedTotalAmt,paymentType,mob);
                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }else {

                        // For an unknown coupon the user can still go on at the full total.
                        // Choosing no on either dialog ends the flow with nothing booked.
                        new AlertDialog.Builder(ReservationActivity.this)
                                .setTitle(R.string.coupon_invalid)
                                .setMessage(R.string.do_u_realy_want_to_invalid_coupon)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        bookingDataSubmit(userID,fromDate,toDate,id,totalAmt,paymentType,mob);
                                    }})
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Coupon>> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());

                    // The progress dialog is hidden before the toast, so the form stays usable
                    // after the error.
                    showProgress(false);

                    Toast.makeText(ReservationActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Saves the booking arguments into the *Paypal fields first, because the result comes back
     * later through onActivityResult with only the payment confirmation.
     */
    private void getPayment(String userID, String fromDate, String toDate, String id, String totalAmt, String paymentType, String mob) {

        this.userIDPaypal=userID;
        this.fromDatePaypal=fromDate;
        this.toDatePaypal=toDate;
        this.idPaypal=id;
        this.totalAmtPaypal=totalAmt;
        this.paymentTypePaypal=paymentType;
        this.mobPaypal=mob;

            // Charges totalAmt in US dollars as an immediate sale. BigDecimal parses the same
            // decimal string that the coupon step produced.
            PayPalPayment payment = new PayPalPayment(new BigDecimal(totalAmt), "USD", getResources().getString(R.string.payment_for_info),
                    PayPalPayment.PAYMENT_INTENT_SALE);


            Intent intent = new Intent(this, PaymentActivity.class);


            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);


            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

            startActivityForResult(intent, PAYPAL_REQUEST_CODE);

    }
    /**
     * Only a RESULT_OK with a confirmation leads on to the booking. Cancelled or invalid results
     * are only logged and book nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAYPAL_REQUEST_CODE) {


            if (resultCode == RESULT_OK) {

                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        // Serialises the confirmation with four-space indentation for the log, and
                        // the same text is parsed again below to read the nested response object.
                        String paymentDetails = confirm.toJSONObject().toString(4);
                        Log.i("paymentExample", paymentDetails);

                        JSONObject payObj = null;
                        try {
                            payObj = new JSONObject(paymentDetails);
                            // The state and id read from this response object fill the success
                            // dialog message.
                            JSONObject response = payObj.getJSONObject("response");

                            AlertDialog alertDialog = new AlertDialog.Builder(ReservationActivity.this).create();

                            alertDialog.setCancelable(false);

                            alertDialog.setTitle(getResources().getString(R.string.payment_success));


                            alertDialog.setMessage(getResources().getString(R.string.payment_amount) + " "+amount+" USD" + "\n"
                                    +getResources().getString(R.string.payment_status)+" "+response.getString("state") + "\n"
                                    +getResources().getString(R.string.payment_id)+" "+response.getString("id"));
                            alertDialog.setButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The booking is stored only after the user taps OK on the
                                    // non-cancelable dialog.
                                    openBookingInfoPage(userIDPaypal,fromDatePaypal,toDatePaypal,idPaypal,totalAmtPaypal,paymentTypePaypal,mobPaypal);
                                }
                            });
                            alertDialog.show();


                        }catch (JSONException e) {
                            // If the confirmation lacks the expected fields, the error text is
                            // shown and the booking is still recorded with the saved arguments.
                            Toast.makeText(ReservationActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                            openBookingInfoPage(userIDPaypal,fromDatePaypal,toDatePaypal,idPaypal,totalAmtPaypal,paymentTypePaypal,mobPaypal);
                        }




                    } catch (JSONException e) {
                        // Reached only when the first toString(4) fails; nothing is booked in that
                        // case.
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("paymentExample", "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }
    @Override
    public void onDestroy() {


        // Pairs with startService in onCreate.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }
    /**
     * Creates the dialog once with a "please wait" message and no cancel, then shows it or hides
     * it. Hiding checks isShowing first, so a repeated false does nothing.
     */
    public void showProgress(boolean bShow) {


        if (progressDialog == null) {

            progressDialog = new ProgressDialog(this);


            progressDialog.setMessage(getResources().getString(R.string.please_waiting));


            progressDialog.setCancelable(false);

        }

        if (bShow) {

            progressDialog.show();
        } else {

            if (progressDialog != null && progressDialog.isShowing()) {
                // A RuntimeException from dismiss is logged with its full stack trace instead of
                // being thrown back to the callback that asked to hide the dialog.
                try {
                    progressDialog.dismiss();
                } catch (RuntimeException e) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.e(TAG, errors.toString());
                }
            }

        }

    }


}
