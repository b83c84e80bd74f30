/*
 * Accepting the terms opens the rest form in add mode and closes this screen.
 */
package com.lornera.eastrahabooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The terms for listing a rest. Accepting opens TermFormOneActivity for a new rest with the
 * extras this screen got.
 */
public class TermConditionActivity extends BaseActivity {

    LinearLayout back, ll_accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition);

        back = findViewById(R.id.back);
        ll_accept = findViewById(R.id.ll_accept);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        ll_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes this screen was started with extras; the same bundle, which includes
                // cityList for the form, is reused.
                Bundle mBundle = getIntent().getExtras();
                // A null listItem is what makes TermFormOneActivity add a new rest rather than
                // edit one.
                mBundle.putParcelable("listItem", null);
                startActivity(new Intent(TermConditionActivity.this, TermFormOneActivity.class).putExtras(mBundle));
                finish();
            }
        });
    }
}
