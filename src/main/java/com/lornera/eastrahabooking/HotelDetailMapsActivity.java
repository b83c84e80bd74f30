/*
 * Shows one rest place passed in the launching intent: its name, description, rating band, image
 * strip, total price for the stay and a map marker at its coordinates. onCreate reads the intent
 * extras and the saved user string, fills the views, restores and stores two per-place checkbox
 * choices in shared preferences, and starts a background geocoder lookup whose result triggers the
 * map request. Because of that order, onMapReady runs with lat, lng and city already set. For a
 * user in state "1" it fetches the favorites list through the shared Retrofit service and sets the
 * heart icon; adding or removing a favorite calls the service and then restarts this activity with
 * its original intent so the whole screen is rebuilt. Bookings are handed to ReservationActivity
 * and comments to RatingActivity.
 */
package com.lornera.eastrahabooking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornera.eastrahabooking.adapter.HorizontalAdapterImages;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.UserFavRest;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the map callback, so the getMapAsync call made after the geocoder step ends
 * up in onMapReady below.
 */
public class HotelDetailMapsActivity extends MapBaseActivity implements OnMapReadyCallback {

    private static final String TAG = "HotelDetail" ;
    TextView
            rating_text ,
            value_added_overall ,
            text_one ,
            text_two ,
            rating_name,
            text_total_result
            ;
    LinearLayout back , ll_reservation  ;
    RatingBar rating_bar ;
    public ProgressDialog progressDialog;
    private GoogleMap mMap;
    AppCompatCheckBox two_section_booked , access_upon_payment  ;
    /**
     * Halves of the two stored choice strings: the state part ("1"/"-1" or "2"/"-2") and the place
     * id it was saved for.
     */
    String choiceOnePref , choiceOneRestPref , choiceTwoPref , choiceTwoRestPref;
    private String userRestChoiceOne ;
    String[] strSplitChoiceOne  ;

    private String userRestChoiceTwo ;
    String[] strSplitChoiceTwo  ;


    private SharedPreferences sharedPreferences ;
    private String currentUser ;
    String[] strSplit ;
    /**
     * Filled only when the saved user string contains an underscore, so userID stays null for the
     * "-1" default.
     */
    String email , password , userID;
    RecyclerView recycler_view_img ;
    Estraha estraha ;
    String fromDate ;
    String toDate ;
    /**
     * Day count and resulting price, both set once in onCreate and passed unchanged to
     * ReservationActivity.
     */
    int totalDays  ;
    float totalPrice ;
    String openBy ;
    ImageView fav_btn , back_img ;
    /**
     * Becomes true once the fetched favorites list contains this place; it decides whether a heart
     * tap offers to add or to remove.
     */
    boolean fav =false ;
    //list
    List<UserFavRest> userFavRests =new ArrayList<>();
    Button comment_btn ;
    String city;
    String addrs;
    /**
     * Read by both the geocoder thread and onMapReady; set from the place or from fixed fallback
     * values before either of them runs.
     */
    double lat;
    double lng;
    List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_detail_maps);
        // Obtain the SupportMapFragment to show the map
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady reads lat, lng and city, so the map is asked for at the end, once the
        // geocoder has looked up city.

        Bundle bundle = getIntent().getExtras();
        // The extras are read without null checks, so the bundle, the parcelable place and openBy
        // must be present; later lines call methods on the place and on openBy.
        estraha = bundle.getParcelable("object");
        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
         openBy = bundle.getString("openBy");
        //init shared prefrance
        sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);

        // stored user value: state_email_password_userId
        currentUser  =  sharedPreferences.getString("user", "-1");

        // Indices 0 to 3 are taken as state, email, password and user id, so Utils.splitUser must
        // return at least four parts for any string containing an underscore.
        if (currentUser.contains("_")){
            strSplit = Utils.splitUser(currentUser);
            currentUser = strSplit[0];
            email = strSplit[1];
            password = strSplit[2];
            userID = strSplit[3];
        }

        // State "-1" (nothing saved) opens login while this activity keeps building its views; any
        // state other than "1" neither loads favorites nor allows booking.
        if (currentUser.equals("-1")) {
            Intent intent = new Intent(HotelDetailMapsActivity.this, LoginActivity.class);
            startActivity(intent);
        }else {
            if (currentUser.equals("1")){
                getUserRestFavorite(userID);
            }
        }

        // A missing coordinate falls back to a fixed value; a present but non-numeric string makes
        // parseDouble throw NumberFormatException.
        if (estraha.getPlaceLat() != null) {
            lat =Double.parseDouble(estraha.getPlaceLat());
        }else {
            lat =Double.parseDouble("31.2368475");
        }
        if (estraha.getPlaceLng() != null) {
            lng = Double.parseDouble(estraha.getPlaceLng());
        }else {
            lng = Double.parseDouble("30.945356800000013");
        }

        text_one = findViewById(R.id.text_one);
        text_two = findViewById(R.id.text_two);
        text_total_result = findViewById(R.id.text_total_result);
        back = findViewById(R.id.back);
        fav_btn = findViewById(R.id.fav_btn);
        back_img = findViewById(R.id.back_img);
        rating_text = findViewById(R.id.rating_text);
        rating_name = findViewById(R.id.rating_name);
        value_added_overall = findViewById(R.id.value_added_overall);
        rating_bar = findViewById(R.id.rating_bar);
        two_section_booked = findViewById(R.id.two_section_booked);
        access_upon_payment = findViewById(R.id.access_upon_payment);
        ll_reservation = findViewById(R.id.ll_reservation);
        recycler_view_img = findViewById(R.id.recycler_view_img);
        comment_btn = findViewById(R.id.comment_btn);
        recycler_view_img.setNestedScrollingEnabled(false);

        // A null name puts the same default resource text in both the header and the title views.
        if (estraha.getPlaceName() != null){
            text_total_result.setText(estraha.getPlaceName());
            text_one.setText(estraha.getPlaceName());
        }else {
            text_total_result.setText(getResources().getString(R.string.text_total_result));
            text_one.setText(getResources().getString(R.string.text_one));
        }

        if (estraha.getPlaceDescription() != null){
            text_two.setText(estraha.getPlaceDescription());
        }else {
            text_two.setText(getResources().getString(R.string.text_two));
        }


        // The raw rating string is shown as is; a null rating shows empty text.
        rating_text.setText(estraha.getRestRating());
        // rating bar and label rating
        rating_bar.setRating(TextUtils.isEmpty(estraha.getRestRating()) ? 0 : Float.parseFloat(estraha.getRestRating()));
        // The rating must be an integer string, or missing (taken as 0). "4.5" parses as a float
        // above but throws here. Bands: 1-4 good, 5-7 very good, 8-10 excellent, and anything else
        // (0, negative, above 10) average.
        int rating = TextUtils.isEmpty(estraha.getRestRating()) ? 0 : Integer.parseInt(estraha.getRestRating());
        // Example: "6" fails the first test and passes 4 < 6 <= 7, so the label reads very good;
        // "0" falls through all three tests to average.
        if (rating > 0  &&  rating <= 4 ){
            rating_name.setText(getResources().getString(R.string.rate_good));
        }else
            if (rating > 4  &&  rating <= 7 ){
                rating_name.setText(getResources().getString(R.string.rate_very_good));
            }else
                if (rating > 7  &&  rating <= 10 ){
                    rating_name.setText(getResources().getString(R.string.rate_excellent));
                }else {
                    rating_name.setText(getResources().getString(R.string.rate_average));

                }






        // Finishes with any shared-element return transition instead of a plain finish.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        /**************Choice One**************/
        userRestChoiceOne  =  sharedPreferences.getString("choiceOne", "-1");
        // Restores checkbox one only when the saved choice belongs to this place; a choice stored
        // for another place id, or the "-1" default with no underscore, leaves the layout's
        // checked state. This runs before the listener is attached, so restoring does not write
        // the value back.
        if (userRestChoiceOne.contains("_")){
            // Only the text before the second underscore is compared as the place id, so an id
            // containing an underscore never matches.
            strSplitChoiceOne = userRestChoiceOne.split("_");
            choiceOnePref = strSplitChoiceOne[0];
            choiceOneRestPref = strSplitChoiceOne[1];
            if (choiceOnePref.equals("-1")  && choiceOneRestPref.equals(estraha.getId())){
                two_section_booked.setChecked(false);
            }else  if (choiceOnePref.equals("1")  && choiceOneRestPref.equals(estraha.getId())){
                two_section_booked.setChecked(true);
            }
        }

        /**************Choice Two**************/
        userRestChoiceTwo  =  sharedPreferences.getString("choiceTwo", "-2");
        // Same scheme for choice two, using "2"/"-2" and a "-2" default that likewise has no
        // underscore.
        if (userRestChoiceTwo.contains("_")){
            strSplitChoiceTwo = userRestChoiceTwo.split("_");
            choiceTwoPref = strSplitChoiceTwo[0];
            choiceTwoRestPref = strSplitChoiceTwo[1];
            if (choiceTwoPref.equals("-2")  && choiceTwoRestPref.equals(estraha.getId())){
                access_upon_payment.setChecked(false);
            }else  if (choiceTwoPref.equals("2")  && choiceTwoRestPref.equals(estraha.getId())){
                access_upon_payment.setChecked(true);
            }
        }


        /*********Two section booked*********/
        two_section_booked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only one place's choice is kept at a time: each toggle overwrites "choiceOne"
                // with the state and this place's id, e.g. "1_17" or "-1_17", and mirrors it in
                // the shared Constants field. apply() writes to disk asynchronously.
                if (compoundButton.isChecked()) {
                    Constants.USER_CHOICE_ONE = "1_"+estraha.getId();
                    sharedPreferences.edit().putString("choiceOne", Constants.USER_CHOICE_ONE).apply();
                } else {
                    Constants.USER_CHOICE_ONE = "-1_"+estraha.getId();
                    sharedPreferences.edit().putString("choiceOne", Constants.USER_CHOICE_ONE).apply();
                }
            }
        });

        /*********Access upon payment**********/
        access_upon_payment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same overwrite pattern for "choiceTwo", e.g. "2_17" when checked and "-2_17"
                // when cleared.
                if (compoundButton.isChecked()) {
                    Constants.USER_CHOICE_TWO = "2_"+estraha.getId();
                    sharedPreferences.edit().putString("choiceTwo", Constants.USER_CHOICE_TWO ).apply();
                } else {
                    Constants.USER_CHOICE_TWO = "-2_"+estraha.getId();
                    sharedPreferences.edit().putString("choiceTwo", Constants.USER_CHOICE_TWO).apply();
                }
            }
        });

        /**********Favorite********/
        fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fav stays false until the favorites request returns, so before that, or for
                // users not in state "1", a tap always offers to add.
                if (fav) {
                    new AlertDialog.Builder(HotelDetailMapsActivity.this)
                            .setTitle(getString(R.string.alert))
                            .setMessage(getString(R.string.unfav_msg))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    deleteFavoriteRest(userID, estraha.getId());
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null).show();
                } else {
                    new AlertDialog.Builder(HotelDetailMapsActivity.this)
                            .setTitle(getString(R.string.alert))
                            .setMessage(getString(R.string.fav_msg))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    createFavRestUser(userID,estraha.getId());
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null).show();


                }
            }
        });

        /*************Total Days*************/
        if (openBy.equals("search")) {
            // A search is expected to supply both dates as yyyy-MM-dd, and Utils.dayBetween's
            // result is cast to int; every other openBy value prices a single day.
            totalDays =(int) Utils.dayBetween(fromDate, toDate, "yyyy-MM-dd");
        }else {
            totalDays = 1;
        }

        /**************Total Price*************/
        totalPrice  = Float.parseFloat(estraha.getRestPrice())*totalDays;
        // Price per day times days, e.g. "150" over 3 days gives 450.0, shown with its decimal
        // part by string concatenation; a null or non-numeric price throws while parsing.
        value_added_overall.setText(getResources().getString(R.string.total_value_sr) + " "+totalPrice+" "+getResources().getString(R.string.vat_is_included));


        /*************Rating Activity*****************/
        comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the user id, null when no user is saved, and the place to RatingActivity
                // without any login check.
                Bundle bundle =new Bundle();
                bundle.putString("userId",userID);
                bundle.putParcelable("estraha",estraha);
                startActivity(new Intent(HotelDetailMapsActivity.this  ,RatingActivity.class).putExtras(bundle));
            }
        });
        /*************Reservation Activity*********/
        ll_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking needs state "1", a non-empty user id and both dates; state "-1" goes to
                // login, and any other state ignores the tap.
                if (currentUser.equals("-1")) {
                    Intent intent = new Intent(HotelDetailMapsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    if (currentUser.equals("1")){
                        if (userID==null  ||  userID.equals("")  ||  fromDate==null ||  fromDate.equals("")  ||  toDate==null ||  toDate.equals("")) {
                            Toast.makeText(HotelDetailMapsActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // For openBy "external" the reservation is sent with user id "0" instead
                        // of the saved id; every other extra is the same in both branches.
                        if (openBy.equals("external")){
                            Bundle bundle =new Bundle();
                            bundle.putString("userId","0");
                            bundle.putString("fromDate", fromDate);
                            bundle.putString("toDate", toDate);
                            bundle.putFloat("totalPrice", totalPrice);
                            bundle.putInt("totalDays", totalDays);
                            bundle.putParcelable("estraha",estraha);
                            startActivity(new Intent(HotelDetailMapsActivity.this  , ReservationActivity.class).putExtras(bundle));
                        }else {
                            Bundle bundle =new Bundle();
                            bundle.putString("userId", userID);
                            bundle.putString("fromDate", fromDate);
                            bundle.putString("toDate", toDate);
                            bundle.putFloat("totalPrice", totalPrice);
                            bundle.putInt("totalDays", totalDays);
                            bundle.putParcelable("estraha",estraha);
                            startActivity(new Intent(HotelDetailMapsActivity.this  , ReservationActivity.class).putExtras(bundle));
                        }
                    }
                }
            }
        });


        // Images come straight from the place; nested scrolling was turned off on this list above,
        // so the horizontal strip does not join the page's nested scrolling.
        HorizontalAdapterImages  horizontalAdapter =new HorizontalAdapterImages(HotelDetailMapsActivity.this , estraha.getImages());
        LinearLayoutManager layoutManager = new LinearLayoutManager(HotelDetailMapsActivity.this , LinearLayoutManager.HORIZONTAL , false);
        recycler_view_img.setLayoutManager(layoutManager);
        recycler_view_img.setAdapter(horizontalAdapter);

        //Geocoder get address from map
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // The geocoder may go to the network, so it runs off the main thread, and the rest goes
        // on back on it. On IOException, addresses stays the empty list set at the field, and a
        // null result has no address either, so the block below is skipped and city stays null,
        // which leaves the map marker untitled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one address at the place coordinates.
                    addresses = geocoder.getFromLocation(lat, lng, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the fields and the map fragment are touched
                        // only there; getMapAsync is called whether or not an address was found.
                        if (addresses != null && addresses.size() != 0) {
                            addrs = addresses.get(0).getAddressLine(0);
                            city = addresses.get(0).getLocality();
                        }
                        mapFragment.getMapAsync(HotelDetailMapsActivity.this);
                    }
                });
            }
        }).start();

    }





    //get user preferred REST
    private void getUserRestFavorite(String userId) {

        // The dialog is shown before enqueue and hidden in both callbacks, which Retrofit delivers
        // on the main thread on Android.
        showProgress(true);
        BaseActivity.apiService.getUserRestFav(userId).enqueue(new Callback<List<UserFavRest>>() {
            @Override
            public void onResponse(Call<List<UserFavRest>> call, Response<List<UserFavRest>> response) {
                Log.d(TAG, "onResponse: " +response.toString() );
                showProgress(false);
                // body() is null for a non-2xx response, and checkFavRestForUser then treats it as
                // no favorites.
                userFavRests = response.body();
                checkFavRestForUser(userFavRests);


            }

            @Override
            public void onFailure(Call<List<UserFavRest>> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getMessage());
                showProgress(false);
                Toast.makeText(HotelDetailMapsActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkFavRestForUser(List<UserFavRest> userFav) {

        // Ids are trimmed so surrounding spaces don't hide a match; fav is only ever set true here
        // and never reset, and a null restId in any item throws.
        if(userFav != null) {
            for (UserFavRest item : userFav) {
                String restId = item.getRestId();
                String estrahaId = estraha.getId();
                if (estrahaId.trim().equals(restId.trim())) {
                    fav = true;
                }
            }
        }
        // Filled heart for a favorite, outline heart otherwise; the outline is also set when the
        // list is null.
        if (fav){
            fav_btn.setImageDrawable(getResources().getDrawable(R.drawable.icons_heart_fav));
        } else {
            fav_btn.setImageDrawable(getResources().getDrawable(R.drawable.icons_heart));
        }

    }

    // add rest to user favorites, then reload this screen without animation
    public void createFavRestUser(String userId, String restId){
        showProgress(true);
        BaseActivity.apiService.createFavoriteRest(userId, restId).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Log.d(TAG, "onResponse: " +response.toString() );
                showProgress(false);
                // Any response, whatever its HTTP status or Boolean body, finishes and restarts
                // with getIntent(), so onCreate runs again with the same extras and refetches
                // favorites to update the heart; overridePendingTransition(0, 0) after each step
                // removes the animations.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getMessage());
                Toast.makeText(HotelDetailMapsActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                showProgress(false);

            }
        });

    }

    // remove rest from user favorites, then reload this screen without animation
    public void deleteFavoriteRest(String userId, String restId){
        // No progress dialog is shown here. On failure the screen stays as it was and a toast says
        // so.
        BaseActivity.apiService.deleteRestFavoriteRest(userId, restId).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Log.d(TAG, "onResponse: " +response.toString() );
                // Same restart as after adding, so the refetched list decides the new heart state.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getMessage());
                Toast.makeText(HotelDetailMapsActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void showProgress(boolean isShow) {
        // The dialog is built on first use and then reused; it cannot be cancelled by the user, so
        // each show needs a matching hide call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_waiting));
            progressDialog.setCancelable(false);
        }
        if (isShow) {
            progressDialog.show();
        }
        else {
            // Any RuntimeException from dismiss is logged with its full stack trace instead of
            // propagating.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                }
                catch (RuntimeException ex) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    Log.e(TAG, errors.toString());
                }
            }
        }
    }


    /**
     * Called when the map is ready: adds a marker at the rest location
     * titled with its city and moves the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Hides the map toolbar that would otherwise appear when the marker is tapped.
        mMap.getUiSettings().setMapToolbarEnabled(false);


        // Add a marker at the rest location and move the camera
        LatLng latLng = new LatLng(lat, lng);
        mMap.addMarker(new MarkerOptions().position(latLng).title(city));
        // Zooms to level 13 over 1500 ms, with no callback for when the animation ends.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f), 1500 , null);
    }
}
