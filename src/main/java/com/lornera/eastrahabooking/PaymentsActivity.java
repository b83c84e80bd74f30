/*
 * Takes a payment through the PayPal SDK. onCreate reads the booking extras, starts PayPalService
 * with the shared configuration and prefills the amount field with totalAmt. The pay button passes
 * the field text to getPayment, which builds a USD sale and launches PaymentActivity for a result.
 * onActivityResult acts only on PAYPAL_REQUEST_CODE: on a confirmation it opens
 * ConfirmationActivity with the JSON details and the amount. onDestroy stops the service started
 * in onCreate.
 */
package com.lornera.eastrahabooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;

public class PaymentsActivity extends BaseActivity {

    LinearLayout buttonPay;
    BootstrapEditText et_card_no, et_mm, et_yy, et_card_holder;
    EditText editTextAmount;
    /**
     * Set on each pay click and read again in onActivityResult, so the amount forwarded with the
     * confirmation is the text last submitted.
     */
    String amount;

    /**
     * Static, so one configuration object is shared by every instance and handed to both the
     * service and the payment activity. The sandbox environment sends payments to PayPal's test
     * system.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");
    /**
     * Booking extras read in onCreate; totalAmt prefills the amount field.
     */
    String userID, mob, fromDate, toDate, totalDay, totalAmt, paymentType;
    Estraha estraha;
    /**
     * Matched in onActivityResult to tell PayPal's result apart from any other result.
     */
    public static final int PAYPAL_REQUEST_CODE = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Receive Object From Previous Activity
        Bundle bundle = getIntent().getExtras();
        userID = bundle.getString("userID");
        mob = bundle.getString("mob");
        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
        totalDay = bundle.getString("totalDay");
        totalAmt = bundle.getString("totalAmt");
        paymentType = bundle.getString("paymentType");
        estraha = bundle.getParcelable("estraha");

        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        // Started before any payment, so the service is running when PaymentActivity opens. It is
        // paired with stopService in onDestroy.
        startService(intent);


        buttonPay = findViewById(R.id.buttonPay);
        et_card_no = findViewById(R.id.et_card_no);
        et_mm = findViewById(R.id.et_mm);
        et_yy = findViewById(R.id.et_yy);
        et_card_holder = findViewById(R.id.et_card_holder);
        editTextAmount = findViewById(R.id.editTextAmount);

        // The user may edit this value before paying. The edited text, not totalAmt, is what gets
        // charged.
        editTextAmount.setText(totalAmt);

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = editTextAmount.getText().toString();

                // Only an exactly empty string is caught here. A blank such as " " is not equal to
                // "" and goes on to getPayment.
                if (amount.equals("")) {
                    Toast.makeText(PaymentsActivity.this, getResources().getString(R.string.amount_field_is_empty), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        getPayment(amount);
                    } catch (NumberFormatException e) {
                        // Not a number, such as a lone "." or "12,5": asked for again like an empty one.
                        Toast.makeText(PaymentsActivity.this, getResources().getString(R.string.amount_field_is_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * The BigDecimal constructor rejects malformed text by throwing NumberFormatException, which
     * the click handler catches. For "12.50" the payment is 12.50 USD with the description "First
     * Fee" and the intent "sale".
     */
    private void getPayment(String amount) {
        //Creating a paypalpayment
        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount), "USD", "First Fee", "sale");

        //Creating Paypal Payment activity intent
        Intent intent = new Intent(this, PaymentActivity.class);

        //putting the paypal configuration to the intent
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        //Puting paypal payment to the intent
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        //Starting the intent activity for result
        //the request code will be used on the method onActivityResult
        startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //If the result is from paypal
        if (requestCode == PAYPAL_REQUEST_CODE) {

            //If the result is OK i.e. user has not canceled the payment
            if (resultCode == Activity.RESULT_OK) {
                //Getting the payment confirmation
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);

                //if confirmation is not null
                if (confirm != null) {
                    try {

                        // Indented by four spaces per level and forwarded as a string extra.
                        String paymentDetails = confirm.toJSONObject().toString(4);
                        Log.i("paymentExample", paymentDetails);

                        //Starting a new activity for the payment details and also putting the payment details with intent
                        startActivity(new Intent(this, ConfirmationActivity.class)
                                .putExtra("PaymentDetails", paymentDetails)
                                .putExtra("PaymentAmount", amount));

                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel only logs, leaving the user on this screen to pay again.
                Log.i("paymentExample", "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the PayPal service started in onCreate before the activity is torn down.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

}
