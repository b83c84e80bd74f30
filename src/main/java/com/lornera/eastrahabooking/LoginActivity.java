/*
 * Checks the two fields, sends the login request with a progress dialog shown, and on a match
 * saves the user string and restarts the task at the splash screen. An empty or failed answer only
 * shows a toast and leaves the user on this screen.
 */
package com.lornera.eastrahabooking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.lornera.eastrahabooking.model.Users;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a user in with email and password. A match is stored as "user" =
 * "1_email_password_userId" (email and password encoded, see Utils.splitUser) in the shared
 * preferences that every screen reads, and the app starts again from the splash screen, so every
 * screen reads the new user.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "Login";
    LinearLayout back, ll_login;
    BootstrapEditText et_email, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        back = findViewById(R.id.back);
        ll_login = findViewById(R.id.ll_login);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strEmail = et_email.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are part of it,
                // unlike the email.
                String strPassword = et_password.getText().toString();

                // Email is checked before password, so only one toast shows per tap.
                if (TextUtils.isEmpty(strEmail)) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_field_is_empty), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(strPassword)) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_field_is_empty), Toast.LENGTH_SHORT).show();
                } else {
                    login(strEmail, strPassword);
                }
            }
        });
    }

    /**
     * The progress dialog is hidden in both callbacks before any result is acted on.
     */
    private void login(final String email, final String password) {
        showProgress(true);
        apiService.getUserInfo(email, password).enqueue(new Callback<List<Users>>() {
            @Override
            public void onResponse(Call<List<Users>> call, Response<List<Users>> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                showProgress(false);
                // Retrofit gives a null body for a non-2xx reply, so a server error also shows as
                // wrong email or password.
                List<Users> users = response.body();
                if (users == null || users.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.wrong_email_or_password), Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHARED_PREFS.NAME, MODE_PRIVATE);
                    sharedPreferences.edit()
                            .putString(Constants.SHARED_PREFS.USER, "1_" + Utils.encodeUserPart(email) + "_" + Utils.encodeUserPart(password) + "_" + users.get(0).getId())
                            .apply();
                    // Clearing the task means back cannot return to this screen, and every screen
                    // is recreated with the new user.
                    startActivity(new Intent(LoginActivity.this, SplashActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<List<Users>> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                showProgress(false);
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
