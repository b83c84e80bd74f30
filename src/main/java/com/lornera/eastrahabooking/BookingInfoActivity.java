/*
 * Fills its text views from string extras and forwards the same extras to the payment screen.
 */
package com.lornera.eastrahabooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the booking details it is sent. The pay action opens PaymentsActivity with the same
 * extras.
 */
public class BookingInfoActivity extends BaseActivity {

    LinearLayout back, ll_pay;
    TextView text_user_id, text_mob, text_from_date, text_to_date, text_total_day, text_total_amt,
            text_payment_type, text_estraha_place, text_estraha_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_info);

        // The extras must be present, or the first getString below fails; a missing key just
        // leaves that view empty.
        Bundle bundle = getIntent().getExtras();

        back = findViewById(R.id.back);
        ll_pay = findViewById(R.id.ll_pay);
        text_user_id = findViewById(R.id.text_user_id);
        text_mob = findViewById(R.id.text_mob);
        text_from_date = findViewById(R.id.text_from_date);
        text_to_date = findViewById(R.id.text_to_date);
        text_total_day = findViewById(R.id.text_total_day);
        text_total_amt = findViewById(R.id.text_total_amt);
        text_payment_type = findViewById(R.id.text_payment_type);
        text_estraha_place = findViewById(R.id.text_estraha_place);
        text_estraha_price = findViewById(R.id.text_estraha_price);

        text_user_id.setText(bundle.getString("userID"));
        text_mob.setText(bundle.getString("mob"));
        text_from_date.setText(bundle.getString("fromDate"));
        text_to_date.setText(bundle.getString("toDate"));
        text_total_day.setText(bundle.getString("totalDay"));
        text_total_amt.setText(bundle.getString("totalAmt"));
        text_payment_type.setText(bundle.getString("paymentType"));
        text_estraha_place.setText(bundle.getString("estrahaPlace"));
        text_estraha_price.setText(bundle.getString("estrahaPrice"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole received extras bundle on, so PaymentsActivity reads the same
                // keys this screen displayed.
                startActivity(new Intent(BookingInfoActivity.this, PaymentsActivity.class).putExtras(getIntent().getExtras()));
            }
        });
    }
}
