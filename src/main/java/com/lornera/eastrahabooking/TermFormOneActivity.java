/*
 * Builds a city spinner from the passed city list, fills the fields when editing an existing rest,
 * checks the input and sends either a create or an update request. The owner id comes from the
 * saved user string. A true reply closes the form; anything else shows an error toast and keeps it
 * open.
 */
package com.lornera.eastrahabooking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.lornera.eastrahabooking.language.LocaleManager;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The form for a rest of the logged-in owner. With "listItem" null it adds a new rest, otherwise
 * it is filled from listItem and saves the changes to it.
 */
public class TermFormOneActivity extends BaseActivity {

    private static final String TAG = "TermFormOne";
    LinearLayout back, ll_save;
    TextView form_title;
    BootstrapEditText et_name, et_description, et_price, et_capacity;
    RadioGroup radioGroup;
    Spinner spinner_city;
    /**
     * Null in add mode; otherwise the rest being edited, whose id is sent with the update.
     */
    Estraha listItem;
    ArrayList<Cities> citiesList = new ArrayList<>();
    String userID;
    /**
     * Parts of the saved user string; index 3 holds the user id.
     */
    String[] strSplit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_form_one);

        Bundle bundle = getIntent().getExtras();
        listItem = bundle.getParcelable("listItem");
        citiesList = bundle.getParcelableArrayList("cityList");

        // The owner is the logged-in user: "1_email_password_userId".
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHARED_PREFS.NAME, MODE_PRIVATE);
        // The default "-1" has no underscore, so when no user is saved userID stays null and null
        // is sent as the owner.
        String currentUser = sharedPreferences.getString(Constants.SHARED_PREFS.USER, "-1");
        if (currentUser.contains("_")) {
            strSplit = Utils.splitUser(currentUser);
            userID = strSplit[3];
        }

        back = findViewById(R.id.back);
        ll_save = findViewById(R.id.ll_save);
        form_title = findViewById(R.id.form_title);
        et_name = findViewById(R.id.et_name);
        et_description = findViewById(R.id.et_description);
        et_price = findViewById(R.id.et_price);
        et_capacity = findViewById(R.id.et_capacity);
        radioGroup = findViewById(R.id.radioGroup);
        spinner_city = findViewById(R.id.spinner_city);

        // The first entry asks for a city; entry i + 1 is citiesList.get(i).
        ArrayList<String> cityNames = new ArrayList<>();
        // Spinner position 0 is this prompt, so every city sits one position later than in
        // citiesList.
        cityNames.add(getResources().getString(R.string.please_select_City));
        for (Cities city : citiesList) {
            // Names follow the saved language: Arabic names for "ar", English names for anything
            // else.
            cityNames.add(LocaleManager.getLanguage(this).equals("ar") ? city.getNameAr() : city.getNameEn());
        }
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_city.setAdapter(cityAdapter);

        if (listItem == null) {
            form_title.setText(getResources().getString(R.string.label_add_rest));
        } else {
            form_title.setText(getResources().getString(R.string.edit_rest));
            et_name.setText(listItem.getPlaceName());
            et_description.setText(listItem.getPlaceDescription());
            et_price.setText(listItem.getRestPrice());
            et_capacity.setText(listItem.getRestSize());
            // Maps type "2" to women and "3" to the men's-section button; any other value,
            // including null, checks men.
            if ("2".equals(listItem.getRestType()))
                radioGroup.check(R.id.rb_women);
            else if ("3".equals(listItem.getRestType()))
                radioGroup.check(R.id.rb_men_section);
            else
                radioGroup.check(R.id.rb_men);
            // Selects position i + 1 because of the prompt entry; with no matching id the prompt
            // stays selected, and with several matches the last one wins.
            for (int i = 0; i < citiesList.size(); i++) {
                if (citiesList.get(i).getId().equals(listItem.getPlaceCity()))
                    spinner_city.setSelection(i + 1);
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strName = et_name.getText().toString().trim();
                String strDescription = et_description.getText().toString().trim();
                String strPrice = et_price.getText().toString().trim();
                String strCapacity = et_capacity.getText().toString().trim();
                int cityPosition = spinner_city.getSelectedItemPosition();

                // The reverse of the mapping above; with no button checked the type is "1".
                String type;
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_women)
                    type = "2";
                else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_men_section)
                    type = "3";
                else
                    type = "1";

                // Only name, price and city are required; description and capacity may be sent
                // empty.
                if (TextUtils.isEmpty(strName)) {
                    Toast.makeText(TermFormOneActivity.this, getResources().getString(R.string.rest_name_field_is_empty), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(strPrice)) {
                    Toast.makeText(TermFormOneActivity.this, getResources().getString(R.string.price_field_is_empty), Toast.LENGTH_SHORT).show();
                } else if (cityPosition < 1) {
                    Toast.makeText(TermFormOneActivity.this, getResources().getString(R.string.please_select_City), Toast.LENGTH_SHORT).show();
                } else {
                    // Position 3 in the spinner is citiesList.get(2), the third city, because of
                    // the prompt at position 0.
                    saveRest(strName, strDescription, strPrice, strCapacity, type, citiesList.get(cityPosition - 1).getId());
                }
            }
        });
    }

    /**
     * The choice between create and update depends only on listItem, so the same form serves both.
     */
    private void saveRest(String name, String description, String price, String capacity, String type, String cityId) {
        Call<Boolean> call;
        if (listItem == null)
            call = apiService.createRest(userID, name, description, price, capacity, type, cityId);
        else
            call = apiService.updateRest(listItem.getId(), userID, name, description, price, capacity, type, cityId);

        showProgress(true);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                showProgress(false);
                // A null body, as on a non-2xx reply, or a false body both count as failure.
                if (response.body() != null && response.body()) {
                    Toast.makeText(TermFormOneActivity.this, getResources().getString(R.string.rest_saved), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(TermFormOneActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                showProgress(false);
                Toast.makeText(TermFormOneActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
