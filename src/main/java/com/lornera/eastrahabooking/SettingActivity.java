/*
 * Reflects the saved language in the radio group and, on a change, saves the new one and restarts
 * the task from the splash screen.
 */
package com.lornera.eastrahabooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lornera.eastrahabooking.language.LocaleManager;

/**
 * Chooses the app language, English or Arabic. A new choice is saved through LocaleManager and
 * the app starts again from the splash screen, so every screen shows the chosen language.
 */
public class SettingActivity extends BaseActivity {

    LinearLayout back;
    RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        back = findViewById(R.id.back);
        radioGroup = findViewById(R.id.radioGroup);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        // Any saved value other than "ar" shows English as checked.
        if (LocaleManager.getLanguage(this).equals("ar"))
            radioGroup.check(R.id.rb_arabic);
        else
            radioGroup.check(R.id.rb_english);

        // Set after the initial check so that the programmatic check above does not trigger a save
        // and restart.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_arabic)
                    LocaleManager.setNewLocale(SettingActivity.this, "ar");
                else
                    LocaleManager.setNewLocale(SettingActivity.this, "en");
                // A new cleared task recreates every screen, so all of them pick up the new locale
                // in BaseActivity.onCreate.
                startActivity(new Intent(SettingActivity.this, SplashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
