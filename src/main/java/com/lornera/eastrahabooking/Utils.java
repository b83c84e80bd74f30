package com.lornera.eastrahabooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lornera.eastrahabooking.language.LocaleManager;
import com.lornera.eastrahabooking.model.Cities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    private static final String TAG = "Utils";
    /**
     * Shared by every caller. It parses with the device's default locale and time zone.
     * SimpleDateFormat keeps internal parse state, so use it from one thread at a time.
     */
    public static SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat sdf =
            new SimpleDateFormat("dd/MM/yyyy");
    /**
     * One dialog for the whole app. It is created by the showProgress call that shows it, bound to
     * that context, and released when dismissed.
     */
    public static ProgressDialog progressDialog;

    /**
     * Show the Simple Alert Dialog with given message and title
     *
     * @param context (Context) Pass the Context of the app
     * @param title   (String) Pass the title of the AlertDialog
     * @param message (String) Pass the message of the AlertDialog
     */
    public static void makeSimpleAlertDialog(Context context, String title,
                                             String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Used to set Internet connection availability listener and listen for the OnNetworkConnectionListener.onNetworkConnected()
     * and show the Dialog according to the user internet connection status
     *
     * @param context  Context param require to initialize the AlertDialog
     * @param listener Set the OnNetworkConnectionListener for the callback.
     */
    public static void handleNetworkConnection(final Context context,
                                               final OnNetworkConnectionListener listener) {
        // The listener fires only once a connection is found. While offline, the dialog cannot be
        // cancelled, and each Retry runs this same check again.
        if (Utils.isNetworkAvailable(context)) {
            listener.onNetworkConnected();
        } else {
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(R.string.no_internet)
                    .setMessage(R.string.please_check_ur_internet_connection)
                    .setPositiveButton(R.string.retry,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    Utils.handleNetworkConnection(context,
                                            listener);
                                }
                            }).show();
        }
    }

    /**
     * Used to check the Internet availability
     *
     * @param context (Context) Pass the context reference
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null. A network that is still connecting counts as available.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Input must match yyyy-MM-dd HH:mm:ss in the default time zone. Unparseable input returns 0L,
     * so a result of 0 means the parse failed.
     */
    public static long getTimestampInMilli(String dateTime) {
        long timeInMilliseconds = 0L;
        try {
            Date date = simpleDateFormat.parse(dateTime);
            timeInMilliseconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Simple interface the provide the User Internet status via Callbacks
     */
    public interface OnNetworkConnectionListener {
        public void onNetworkConnected();
    }

    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is null when no view has focus. The exception that follows is
            // caught, so the call then does nothing.
            if (activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as hideSoftKeyboard: it only hides the soft keyboard for the focused view.
     */
    public static void checkUserLogin(Activity activity){
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showProgress(Context context,boolean proceed){
        // The dialog is built when none is held. Until it is dismissed, later calls reuse it, so a
        // new context or message is ignored.
        if (progressDialog == null) {

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.please_waiting));
            progressDialog.setCancelable(false);

        }
        // true shows the shared dialog and false dismisses it. Each show needs a matching dismiss.
        if (proceed)
            progressDialog.show();
        else {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static  void dialogInternet(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.enable_internet))
                .setMessage(activity.getString(R.string.network_msg))
                .setPositiveButton(activity.getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system settings screen and then finishes this activity, so the
                        // user comes back to the previous screen.
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        activity.finish();
                    }
                }).setCancelable(false)
                .show();
    }

    /*=======handle city data===============*/

    public static void loadCityDataFromServer(final Context context,
                                              final OnCityLoadListener listener){
        /**
         * listener
         * onLoadingStarted()
         * onCityLoaded(cities)
         * onCityLoadFail(error)
         * **/

        listener.onLoadingStarted();

        // BaseActivity.apiService must already be initialised before this runs.
        Call<List<Cities>> call = BaseActivity.apiService.getAllCities();

        call.enqueue(new Callback<List<Cities>>() {
            @Override
            public void onResponse(Call<List<Cities>> call, Response<List<Cities>> response) {
                Log.d(TAG, "onResponse: "+response.toString());

                // A null body, as with a non-2xx response, fails like a network error.
                if (response.body() != null){

                    listener.onCityLoaded(response.body());
                } else {
                    Toast.makeText(context, R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                    listener.onCityLoadFail(response.message());
                }

            }

            @Override
            public void onFailure(Call<List<Cities>> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getMessage());
                // Retrofit on Android delivers this callback on the main thread, so showing a
                // Toast here is allowed. The toast appears before the listener hears of the
                // failure.
                Toast.makeText(context, R.string.unable_to_process, Toast.LENGTH_SHORT).show();

                listener.onCityLoadFail(t.getMessage());

            }
        });



    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnCityLoadListener{

        void onLoadingStarted();
        void onCityLoaded (List<Cities> cities);
        void onCityLoadFail(String error);

    }

    public static void openAlertDialog(Context context,String title,String message){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Splits the stored "user" value, state_email_password_userId, into its four parts. The email
     * and password are stored encoded (see encodeUserPart), so an "_" inside them stays in its part.
     */
    public static String[] splitUser(String user) {
        String[] parts = user.split("_");
        for (int i = 0; i < parts.length; i++)
            parts[i] = Uri.decode(parts[i]);
        return parts;
    }

    /** Encodes one part of the stored "user" value so that it holds no "_". */
    public static String encodeUserPart(String part) {
        return part.replace("%", "%25").replace("_", "%5F");
    }

    public static String convertNumberEnglishToArabic(Context context,String input){
        String result="";
        // Only "en" and "ar" are handled. Any other language returns an empty string.
        if(LocaleManager.getLanguage(context).toString().equals("en")) {
            result=input;
        }
        else if(LocaleManager.getLanguage(context).toString().equals("ar")) {

            // shift ASCII digits to Arabic-Indic digits (U+0660..U+0669)
            for (char c : input.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    // 1584 is the gap between ASCII '0' (48) and Arabic-Indic zero U+0660 (1632).
                    // For example, '7' (55) becomes 1639 (U+0667).
                    c += 1584;
                    result = result + String.valueOf(c);
                } else {
                    result = result + String.valueOf(c);
                }
            }
        }
        return result;
    }

    /**
     * The Arabic locale returns the input unchanged. Languages other than "ar" and "en" return an
     * empty string.
     */
    public static String converNumberArabicToEnglish(Context context,String input){
        String result="";
        if(LocaleManager.getLanguage(context).toString().equals("ar")) {
            result=input;
        }
        else if(LocaleManager.getLanguage(context).toString().equals("en")) {
            // shift Arabic-Indic digits back to ASCII digits
            for (char c : input.toCharArray())
                if (c >= 1632 && c <= 1641)
                {
                    // Reverses the 1584 offset. For example, 1632..1641 (U+0660..U+0669) become
                    // 48..57 ('0'..'9').
                    c -= 1584;
                    result = result + String.valueOf(c);
                }
                else
                {
                    result = result + String.valueOf(c);
                }
        }
        return result;
    }

    /**
     * Input must be yyyy-MM-dd, otherwise a ParseException is thrown. Calendar rolls the date over
     * month and year ends, and the result uses the same pattern.
     */
    public static String getNextDate(String curDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = format.parse(curDate);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, 1);
        String newDate = format.format(c.getTime());
        return newDate;
    }

    /**
     * Both strings must match dateFormat. Parsing uses English month and day names.
     */
    public static long dayBetween(String date1, String date2,String dateFormat)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.ENGLISH);
        Date dateOne = null;
        Date dateTwo = null;
        try {
            dateOne = sdf.parse(date1);
            dateTwo = sdf.parse(date2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 24*60*60*1000 = 86,400,000 ms per day. The quotient is rounded, so a 23- or 25-hour
        // daylight-saving day still counts as one. The result is negative when date2 is before
        // date1.
        long result =
                Math.round((dateTwo.getTime() - dateOne.getTime()) / (24 * 60 * 60 * 1000.0));


        return result;
    }

}
