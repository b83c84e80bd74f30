/*
 * Lets the user pick a day and returns it to the calling activity through setResult. The "key"
 * extra decides the reply: "from" gives result code 1 with FROM and FROM_DATA extras, and "to"
 * gives result code 2 with TO and TO_DATA extras. Each date is sent twice, as a readable label in
 * the device locale and as a yyyy-MM-dd string. Cancel and back finish without setting a result.
 */
package com.lornera.eastrahabooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarActivity extends BaseActivity {
    DatePicker simpleDatePicker;
    LinearLayout ll_cancel, ll_ok, back;

    String key;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // Must not be null when OK is pressed; any value other than "from" or "to" makes OK do
        // nothing and keeps the screen open.
        key = getIntent().getStringExtra("key");

        simpleDatePicker = findViewById(R.id.simpleDatePicker);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_ok = findViewById(R.id.ll_ok);
        back = findViewById(R.id.back);

        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int day = simpleDatePicker.getDayOfMonth();
                // DatePicker months are zero-based like Calendar's, so March comes back as 2 and
                // can be passed to Calendar.set unchanged.
                int month = simpleDatePicker.getMonth();
                int year = simpleDatePicker.getYear();

                Calendar calendar = Calendar.getInstance();
                // Only the date fields are replaced; the time of day stays the current one, which
                // neither format prints.
                calendar.set(year, month, day);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault());
                // Locale.US keeps the machine-readable string in ASCII digits whatever the device
                // language, while the label follows the device locale.
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


                if (key.equals("from")) {
                    Intent result = new Intent();
                    result.putExtra("FROM", simpleDateFormat.format(calendar.getTime()));
                    result.putExtra("FROM_DATA", simpleDateFormat2.format(calendar.getTime()));
                    // Custom codes 1 and 2 are used instead of RESULT_OK, so the caller must check
                    // these values to tell the two picks apart.
                    setResult(1, result);
                    finish();
                } else if (key.equals("to")) {
                    Intent result = new Intent();
                    result.putExtra("TO", simpleDateFormat.format(calendar.getTime()));
                    result.putExtra("TO_DATA", simpleDateFormat2.format(calendar.getTime()));
                    setResult(2, result);
                    finish();
                }


            }
        });

        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

    }
}
