/*
 * Gives every screen a shared Retrofit ApiService and a lazily built blocking progress dialog. The
 * language is applied before the platform's onCreate runs. The service is built only while the
 * static field is still null, so the first screen created in a process builds it and later screens
 * reuse it.
 */
package com.lornera.eastrahabooking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornera.eastrahabooking.language.LocaleManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the screens: holds the one ApiService of the app and applies the saved language.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static and shared by every subclass; it stays null until the first BaseActivity.onCreate
     * runs, so it cannot be used before then.
     */
    public static ApiService apiService;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied before the screen inflates its layout.
        LocaleManager.setLocale(this);
        super.onCreate(savedInstanceState);

        // Built once per process; the base URL is read from the string resource only on that first
        // build.
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
    }

    /**
     * Shows or hides one dialog per screen, creating it on first use; it cannot be cancelled by
     * the user, and hiding is skipped when it is not showing.
     */
    public void showProgress(boolean show) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_waiting));
            progressDialog.setCancelable(false);
        }
        if (show)
            progressDialog.show();
        else if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
