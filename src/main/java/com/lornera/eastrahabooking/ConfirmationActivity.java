/*
 * Shows the result of a payment. It parses the "PaymentDetails" extra as JSON, takes its nested
 * "response" object, and displays that object's "id" and "state" next to the "PaymentAmount"
 * extra. Any JSON error is shown as a toast, and the text views then keep their layout defaults.
 */
package com.lornera.eastrahabooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);

        Intent intent = getIntent();

        try {
            // The expected shape is an object with a "response" object holding string fields "id"
            // and "state"; malformed text or a missing key throws JSONException.
            JSONObject jsonDetails = new JSONObject(intent.getStringExtra("PaymentDetails"));
            showDetails(jsonDetails.getJSONObject("response"), intent.getStringExtra("PaymentAmount"));
        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void showDetails(JSONObject jsonDetails, String paymentAmount) throws JSONException {

        TextView txtpaymentid = findViewById(R.id.paymentId);
        TextView txtstatus = findViewById(R.id.paymentStatus);
        TextView txtAmount = findViewById(R.id.paymentAmount);

        txtpaymentid.setText(jsonDetails.getString("id"));
        txtstatus.setText(jsonDetails.getString("state"));
        // The amount is shown exactly as it was passed in, with a fixed " USD" suffix and no
        // number formatting.
        txtAmount.setText(paymentAmount + " USD");
    }
}
