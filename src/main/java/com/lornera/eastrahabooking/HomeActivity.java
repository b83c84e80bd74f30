/*
 * Shows the home screen of a booking app. On creation it reads a city id, a city list and an
 * address list from the launching intent. It fetches listings for that city from today to the next
 * day and shows them in a horizontal list. A search panel collects a city name, two dates returned
 * by CalendarActivity and an optional type. The city name can be typed, picked in a dialog or
 * reverse-geocoded from the device location. The panel resolves that name to a city id and opens
 * SearchListActivity. Drawer items and listing clicks re-read a stored login value and open either
 * LoginActivity or an account screen with the lists loaded here.
 */
package com.lornera.eastrahabooking;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lornera.eastrahabooking.adapter.HorizontalAdapterDetail;
import com.lornera.eastrahabooking.helper.OnHotelLIstClickListener;
import com.lornera.eastrahabooking.language.LocaleManager;
import com.lornera.eastrahabooking.model.AllRest;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.Users;
import com.lornera.eastrahabooking.place_dialog.PlaceSearchDialog;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Serves as its own drawer-menu listener and as the listing-click listener; setNearByRecycler
 * passes this activity to HorizontalAdapterDetail, and clicks come back through
 * onHotelListItemClicked.
 */
public class HomeActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        OnHotelLIstClickListener {
    private final static String TAG = "Home";
    /**
     * cityId comes from the launching intent and drives the initial listing query; cityIdNew is
     * set only by the search button's name lookup and is cleared after each launch; email,
     * password and userID are filled from the split stored user value; type holds the search type
     * code sent to SearchListActivity.
     */
    String cityId, cityIdNew, email, password, userID, type;
    String[] strSplit;
    public ProgressDialog progressDialog;
    /**
     * allCityList holds one display name per entry of citiesList, in English or Arabic depending
     * on the app language, and is the data behind the autocomplete adapter, so it is filled before
     * arrayAdapter is created.
     */
    ArrayList<String> allCityList = new ArrayList();
    ArrayList<Cities> citiesList = new ArrayList<>();
    ArrayList<AllRest> restsList = new ArrayList<>();
    List<Users> userData = new ArrayList<>();
    /**
     * addresses is received from the launching intent and forwarded unchanged to the adapter and
     * drawer screens; addressesNew starts empty and is replaced only by reverse geocoding in
     * setCurrentLocation, so a search made before any location lookup forwards an empty list.
     */
    List<Address> addresses = new ArrayList<>();
    List<Address> addressesNew = new ArrayList<>();
    RecyclerView top_recycler_view;
    LinearLayout ll_date_from, ll_date_to, loc_search, customView, ll_search, loc_clear, ll_city_find;
    TextView text_date_from, text_date_to, loading, custom_search, app_title;
    ImageView custom_close;
    /**
     * todayDate and nextDate are yyyy-MM-dd strings for the default one-night span; fromDatabase
     * and toDatabase hold the FROM_DATA and TO_DATA values returned by the calendar screen,
     * separate from the display text; address is the last reverse-geocoded address line.
     */
    String todayDate, nextDate, fromDatabase, toDatabase, address;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback locationCallback;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private SharedPreferences sharedPreferences;
    /**
     * After parsing, "-1" means no stored user and "1" means a logged-in user; any other value
     * matches neither branch in the menu and click handlers, so those actions then do nothing.
     */
    private String currentUser;
    AutoCompleteTextView city_find;
    ArrayAdapter<String> arrayAdapter;

    LatLng latLng;
    LocationRequest locationRequest;

    private static final int PERMISSION_REQUEST_CODE = 123;
    private Calendar calendar;
    protected static long MIN_UPDATE_INTERVAL = 30 * 1000; // 30 seconds
    /**
     * Stays null until a last-known fix or a location update arrives; setCurrentLocation treats
     * null as a request to use its fixed fallback coordinates.
     */
    Location currentLocation = null;
    /**
     * Holds the locality from the last reverse geocoding; the search loop compares it with city
     * names as well as the typed text, and it is reset to empty after each successful search
     * launch.
     */
    String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        app_title = toolbar.findViewById(R.id.app_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        // The permission request is asynchronous, so onCreate carries on; until the user grants
        // access, the location button returns without doing anything.
        if (!checkPermission())
            requestPermission();

        // Started before the extras are read; restsList fills only when the response arrives, so a
        // drawer screen opened earlier receives an empty restsList.
        loadAllRests();
        Bundle bundle = getIntent().getExtras();
        // The extras are read without a null check and citiesList is iterated right away, so the
        // launching intent must supply cityId, cityList and addrsList.
        cityId = bundle.getString("cityId");
        citiesList = bundle.getParcelableArrayList("cityList");
        addresses = bundle.getParcelableArrayList("addrsList");

        // A language other than en or ar leaves allCityList empty, and the autocomplete field then
        // suggests nothing.
        if (LocaleManager.getLanguage(this).toString().equals("en")) {

            for (Cities city : citiesList) {
                allCityList.add(city.getNameEn());
            }
        } else if (LocaleManager.getLanguage(this).toString().equals("ar")) {

            for (Cities city : citiesList) {
                allCityList.add(city.getNameAr());
            }
            Toast.makeText(this, allCityList.get(0), Toast.LENGTH_SHORT).show();
        }
        app_title.setText(getResources().getString(R.string.first_splash));
        top_recycler_view = findViewById(R.id.top_recycler_view);
        customView = findViewById(R.id.customView);

        loc_clear = findViewById(R.id.loc_clear);
        ll_date_from = findViewById(R.id.ll_date_from);
        ll_date_to = findViewById(R.id.ll_date_to);
        ll_search = findViewById(R.id.ll_search);
        text_date_from = findViewById(R.id.text_date_from);
        text_date_to = findViewById(R.id.text_date_to);
        loading = findViewById(R.id.loading);

        custom_close = findViewById(R.id.custom_close);

        custom_search = findViewById(R.id.custom_search);
        city_find = findViewById(R.id.city_find);
        ll_city_find = findViewById(R.id.ll_city_find);
        loc_search = findViewById(R.id.loc_search);
        top_recycler_view.setNestedScrollingEnabled(false);

        radioSexGroup = findViewById(R.id.radioGroup);

        // Locale.US keeps the digits ASCII whatever the device locale is, which keeps the string
        // parseable by Utils.getNextDate and usable as a query value.
        todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // If parsing fails, nextDate stays null and that null is passed to loadNearByData and to
        // the drawer screens.
        try {
            nextDate = Utils.getNextDate(todayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        text_date_from.setHintTextColor(getResources().getColor(R.color.sppiner_back));
        text_date_from.setHint(getResources().getString(R.string.from));
        text_date_to.setHintTextColor(getResources().getColor(R.color.sppiner_back));
        text_date_to.setHint(getResources().getString(R.string.to));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem logInOut = navigationView.getMenu().findItem(R.id.nav_create_account);
        navigationView.setNavigationItemSelectedListener(this);

        // The first listing query uses only the intent's city and the today-to-next-day span; it
        // ignores the search panel fields.
        loadNearByData(cityId, todayDate, nextDate);

        // Request code 1 marks the from-date pick and request code 2 the to-date pick;
        // onActivityResult uses these codes to choose which text field and which stored value to
        // update.
        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CalendarActivity.class);
                intent.putExtra("key", "from");
                startActivityForResult(intent, 1);
            }
        });

        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CalendarActivity.class);
                intent.putExtra("key", "to");
                startActivityForResult(intent, 2);

            }
        });

        // checkForLocationRequest must run before any click on loc_search, because that click
        // passes locationRequest to requestLocationUpdates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        checkForLocationRequest();

        arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.item_view, allCityList);

        // A threshold of 1 makes suggestions appear after the first typed character.
        city_find.setThreshold(1);
        city_find.setAdapter(arrayAdapter);

        loc_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city_find.setText("");
            }
        });

        ll_city_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlacePickerDialog();
            }
        });

        loc_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If neither fine nor coarse location is granted, the click silently does nothing.
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The Activity-bound listener runs on the main thread and is detached when the
                // activity stops, so the callback below can touch the views directly.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(HomeActivity.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A non-null last-known location replaces currentLocation; otherwise the
                        // previous value, possibly null, is kept for this click.
                        if (location != null) {
                            currentLocation = location;
                        } else {
                            if (ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // Updates arrive later on this looper. setCurrentLocation below runs
                            // before any of them, so this click uses whatever currentLocation
                            // already held (possibly null, which means the fallback coordinates).
                            // Later clicks pick up the updated field. The one callback is
                            // registered on the first such click and removed in onDestroy.
                            if (locationCallback == null) {
                                locationCallback = new LocationCallback() {
                                    @Override
                                    public void onLocationResult(LocationResult locationResult) {
                                        currentLocation = locationResult.getLastLocation();
                                    }
                                };
                                // Looper.myLooper() here is the main looper, because this code
                                // runs inside the main-thread success callback, so updates also
                                // arrive on the main thread.
                                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                            }
                        }
                        // Runs on every click, whether or not a fresh fix was obtained, so the
                        // search field is always overwritten with a geocoded address.
                        setCurrentLocation(currentLocation);
                    }
                });
            }
        });

        custom_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only reveals the panel; whether customView is visible later decides
                // if a type is read from the radio group or defaults to "4".
                if (customView.getVisibility() == View.GONE)
                    customView.setVisibility(View.VISIBLE);
            }
        });

        custom_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customView.getVisibility() == View.VISIBLE)
                    customView.setVisibility(View.GONE);

            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: city, then from date, then to date, and only the first
                // missing value is reported.
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
                String tDate = text_date_from.getText().toString();
                String toDate = text_date_to.getText().toString();
                String loc = city_find.getText().toString();

                if (TextUtils.isEmpty(loc)) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.please_select_City), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tDate)) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.please_select_from), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(toDate)) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.please_select_to), Toast.LENGTH_SHORT).show();
                } else {

                    // A visible panel means the user chose a type, read from the radio group; a
                    // hidden panel sends "4".
                    if (customView.getVisibility() == View.VISIBLE) {

                        // getCheckedRadioButtonId returns -1 when nothing is checked, and
                        // findViewById(-1) then returns null, which leads to the prompt below.
                        int selectedId = radioSexGroup.getCheckedRadioButtonId();
                        // find the radiobutton by returned id
                        radioSexButton = findViewById(selectedId);
                        if(radioSexButton == null) {
                            Toast.makeText(HomeActivity.this,getResources().getString(R.string.please_select_type),Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The type is found by comparing the button label with localized string
                        // resources: male maps to "1", women to "2" and department_men_section to
                        // "3". A label matching none of them is sent as the raw label text.
                        type = radioSexButton.getText().toString();
                        if (type.equals(getResources().getString(R.string.male)))
                            type = "1";
                        else if (type.equals(getResources().getString(R.string.women)))
                            type = "2";
                        else if (type.equals(getResources().getString(R.string.department_men_section)))
                            type = "3";

                    } else {
                        type = "4";
                    }

                    // No break, so the last matching city in list order wins. The typed text or
                    // the geocoded locality may match either language's name. For example, a full
                    // geocoded address line matches no name, but if city equals an item's English
                    // name, that item's id is still chosen.
                    for (Cities item : citiesList) {
                        if (item.getNameEn().equals(loc) || city.equals(item.getNameEn())
                                || item.getNameAr().equals(loc) || city.equals(item.getNameAr())) {
                            cityIdNew = item.getId();
                        }
                    }
                    // cityIdNew is null when no city matched, or when every match has an empty id;
                    // both cases show the no-results dialog instead of searching.
                    if (cityIdNew != null && !cityIdNew.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("cityId", cityIdNew);
                        bundle.putString("fromDatabase", fromDatabase);
                        bundle.putString("toDatabase", toDatabase);
                        bundle.putString("type", type);
                        bundle.putParcelableArrayList("cityList", citiesList);
                        // Forwards the addresses from the last location lookup, or the initial
                        // empty list if the location button was never used.
                        bundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addressesNew);
                        startActivity(new Intent(HomeActivity.this, SearchListActivity.class).putExtras(bundle));
                        // Clearing the resolved id, the locality and the text forces the next
                        // search to resolve its city again instead of reusing this one.
                        cityIdNew = null;
                        city = "";
                        city_find.setText("");


                    } else {
                        // Non-cancelable, so the user must tap OK; the OK handler has no body and
                        // the dialog just closes.
                        new android.app.AlertDialog.Builder(HomeActivity.this)
                                .setTitle(R.string.excuse_me)
                                .setCancelable(false)
                                .setMessage(R.string.no_there_are_no_breaks)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                    }
                }
            }
        });


        /*sharedpreferance*/
        sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
        // The value defaults to "-1" when no user is stored. A value containing "_" is split, and
        // its first four parts become the login flag, email, password and user id in that order.
        currentUser = sharedPreferences.getString("user", "-1");
        if (currentUser.contains("_")) {
            strSplit = Utils.splitUser(currentUser);
            currentUser = strSplit[0];
            email = strSplit[1];
            password = strSplit[2];
            userID = strSplit[3];
        }
        // The drawer entry reads create account when logged out and logout when logged in. In the
        // logged-in case, userData is fetched so that drawer screens can be given it.
        if (currentUser.equals("-1"))
            logInOut.setTitle(getResources().getString(R.string.create_account));
        else if (currentUser.equals("1")) {
            loadUserDetail(email, password);
            logInOut.setTitle(getResources().getString(R.string.logout));
        }
    }

    /**
     * The name picked in the dialog only replaces the field text; city is not updated, so the
     * search works only if that text equals one of the city names.
     */
    private void showPlacePickerDialog() {

        new PlaceSearchDialog.Builder(this)
                .setLocationNameListener(new PlaceSearchDialog.LocationNameListener() {
                    @Override
                    public void locationName(String name) {
                        city_find.setText(name);
                    }
                })
                .build().show();
    }

    /**
     * Only builds the request with a 30000 ms interval and balanced-power priority; no updates
     * start until the location button registers a callback.
     */
    public void checkForLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(MIN_UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    }

    /**
     * Reverse-geocodes one address for the given location or for fixed fallback coordinates when
     * it is null. On success it stores the address line and the locality and puts the address into
     * the search field. On IOException or an empty result, address and city keep their previous
     * values. The field then shows the last known address, or nothing if none was ever found.
     */
    private void setCurrentLocation(Location location) {
        double currentLatitude = 0;
        double currentLongitude = 0;
        if (location != null) {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        } else {
            currentLatitude = 24.713552;
            currentLongitude = 46.675297;
        }

        Geocoder geocoder;
        // The default locale sets the language of the address line and locality; the locality is
        // later compared with both the English and the Arabic city names.
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // At most one result is requested; after an IOException addressesNew keeps its
            // previous list.
            addressesNew = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addressesNew != null && addressesNew.size() != 0) {

            address = addressesNew.get(0).getAddressLine(0);

            city = addressesNew.get(0).getLocality();

        }
        city_find.setText(address);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent leaves both date fields unchanged. Otherwise the displayed text
        // (FROM or TO) and the value kept for the search request (FROM_DATA or TO_DATA) are stored
        // together, so a filled text field implies its stored value was set at the same time.
        if (data != null) {
            if (requestCode == 1) {
                String tDate = data.getStringExtra("FROM");
                fromDatabase = data.getStringExtra("FROM_DATA");
                text_date_from.setText(tDate);
                text_date_from.setTextColor(getResources().getColor(R.color.colorMain));

            } else if (requestCode == 2) {

                String toDate = data.getStringExtra("TO");
                toDatabase = data.getStringExtra("TO_DATA");
                text_date_to.setText(toDate);
                text_date_to.setTextColor(getResources().getColor(R.color.colorMain));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the same search as the initial listing: the intent's city, today to the next day
        // and type "4", without using the search panel fields.
        if (id == R.id.nav_main) {
            Bundle bundle = new Bundle();
            bundle.putString("cityId", cityId);
            bundle.putString("fromDatabase", todayDate);
            bundle.putString("toDatabase", nextDate);
            bundle.putString("type","4");
            bundle.putParcelableArrayList("cityList", citiesList);
            bundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
            startActivity(new Intent(HomeActivity.this, SearchListActivity.class).putExtras(bundle));
        } else if (id == R.id.nav_create_account) {
            // Logged out opens login; logged in asks for confirmation, then removes the stored
            // user and user_list entries and finishes this activity.
            if (currentUser.equals("-1"))
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            else if (currentUser.equals("1")) {
                new android.app.AlertDialog.Builder(this)
                        .setTitle(R.string.logout_dialod)
                        .setMessage(R.string.do_u_realy_want_to_logout)
                        .setPositiveButton(android.R.string.yes,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each remove uses its own editor and apply, so both keys
                                        // are removed even though they are written as separate
                                        // commits.
                                        sharedPreferences.edit().remove("user").apply();
                                        sharedPreferences.edit().remove("user_list").apply();
                                        supportFinishAfterTransition();
                                    }
                                }).setNegativeButton(android.R.string.no, null).show();
            }
        } else if (id == R.id.nav_hoozait) {
            // The stored user is re-read on each selection, so a login completed in LoginActivity
            // since onCreate is seen here; the parsing is the same as in onCreate.
            sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
            currentUser = sharedPreferences.getString("user", "-1");
            if (currentUser.contains("_")) {
                strSplit = Utils.splitUser(currentUser);
                currentUser = strSplit[0];
                email = strSplit[1];
                password = strSplit[2];
                userID = strSplit[3];
            }
            if (currentUser.equals("-1"))
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            else if (currentUser.equals("1")) {
                // Only the user id is passed; BookingListActivity gets nothing else from here.
                Bundle bundle = new Bundle();
                bundle.putString("userId", userID);
                startActivity(new Intent(HomeActivity.this, BookingListActivity.class).putExtras(bundle));
            }
        } else if (id == R.id.nav_my_booking) {
            // Same re-read and parse as above, leading to BookingListRestActivity with just the
            // user id.
            sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
            currentUser = sharedPreferences.getString("user", "-1");
            if (currentUser.contains("_")) {
                strSplit = Utils.splitUser(currentUser);
                currentUser = strSplit[0];
                email = strSplit[1];
                password = strSplit[2];
                userID = strSplit[3];
            }
            if (currentUser.equals("-1"))
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            else if (currentUser.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userID);
                startActivity(new Intent(HomeActivity.this, BookingListRestActivity.class).putExtras(bundle));
            }


        } else if (id == R.id.nav_takayamit) {
            // Same re-read and parse; this screen also receives restsList and userData, which may
            // still be empty if their requests have not returned.
            sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
            currentUser = sharedPreferences.getString("user", "-1");
            if (currentUser.contains("_")) {
                strSplit = Utils.splitUser(currentUser);
                currentUser = strSplit[0];
                email = strSplit[1];
                password = strSplit[2];
                userID = strSplit[3];
            }
            if (currentUser.equals("-1"))
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            else if (currentUser.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userID);
                bundle.putParcelableArrayList("cityList", citiesList);
                bundle.putParcelableArrayList("restsList", restsList);
                bundle.putParcelableArrayList("userData", (ArrayList<? extends Parcelable>) userData);
                bundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
                startActivity(new Intent(HomeActivity.this, CommentListActivity.class).putExtras(bundle));
            }
        } else if (id == R.id.nav_relax_owner) {
            // Same re-read and parse; passes the default today-to-next-day span under fromDate and
            // toDate keys, not the database keys used by search.
            sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
            currentUser = sharedPreferences.getString("user", "-1");
            if (currentUser.contains("_")) {
                strSplit = Utils.splitUser(currentUser);
                currentUser = strSplit[0];
                email = strSplit[1];
                password = strSplit[2];
                userID = strSplit[3];
            }
            if (currentUser.equals("-1"))
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            else if (currentUser.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userID);
                bundle.putString("fromDate", todayDate);
                bundle.putString("toDate", nextDate);
                bundle.putParcelableArrayList("cityList", citiesList);
                bundle.putParcelableArrayList("restsList", restsList);
                bundle.putParcelableArrayList("userData", (ArrayList<? extends Parcelable>) userData);
                bundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
                startActivity(new Intent(HomeActivity.this, OwnEstrahaListActivity.class).putExtras(bundle));
            }


        } else if (id == R.id.nav_search) {
            // the search entry only closes the drawer
        } else if (id == R.id.nav_hasayeb) {
            // Same re-read and parse; passes the default search values together with the user id
            // and all loaded lists.
            sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
            currentUser = sharedPreferences.getString("user", "-1");
            if (currentUser.contains("_")) {
                strSplit = Utils.splitUser(currentUser);
                currentUser = strSplit[0];
                email = strSplit[1];
                password = strSplit[2];
                userID = strSplit[3];
            }

            if (currentUser.equals("-1"))
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            else if (currentUser.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userID);
                bundle.putString("cityId", cityId);
                bundle.putString("fromDatabase", todayDate);
                bundle.putString("toDatabase", nextDate);
                bundle.putString("type", "4");
                bundle.putParcelableArrayList("cityList", citiesList);
                bundle.putParcelableArrayList("restsList", restsList);
                bundle.putParcelableArrayList("userData", (ArrayList<? extends Parcelable>) userData);
                bundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
                startActivity(new Intent(HomeActivity.this, FavoriteListActivity.class).putExtras(bundle));
            }

        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(HomeActivity.this, SettingActivity.class));

        } else if (id == R.id.nav_participate) {
            // getActiveNetworkInfo returns null when no network is active, and isConnected stays
            // false in that case.
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            // The market scheme opens this app's store listing; Utils.dialogInternet handles the
            // offline case.
            if (isConnected)
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lornera.eastrahabooking")));
            else {
                Utils.dialogInternet(this);
            }
        }

        // Runs for every item, including those that only open another screen or do nothing, and
        // returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /*Method getEstraha Nearby*/
    private void loadNearByData(String cityID, String todayDate, String nextDate) {

        // The loading label is shown during the request and hidden on any response. It is shown
        // again with the no-results text for an empty list. A null body, as on an error status,
        // leaves the label hidden and the list unset.
        loading.setVisibility(View.VISIBLE);
        apiService.getEstrahaList(cityID, todayDate, nextDate).enqueue(new Callback<List<Estraha>>() {
            @Override
            public void onResponse(Call<List<Estraha>> call, Response<List<Estraha>> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                loading.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().size() >= 1) {
                        setNearByRecycler(response.body());
                    } else {
                        loading.setVisibility(View.VISIBLE);
                        loading.setText(getResources().getString(R.string.no_hotel_found));
                    }
                }
            }
            @Override
            public void onFailure(Call<List<Estraha>> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                loading.setVisibility(View.GONE);
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void setNearByRecycler(List<Estraha> mData) {
        top_recycler_view.setVisibility(View.VISIBLE);
        // The adapter receives this activity, which lets listing clicks reach
        // onHotelListItemClicked, along with the intent's address list.
        HorizontalAdapterDetail horizontalAdapter = new HorizontalAdapterDetail(this, mData, addresses);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        top_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        top_recycler_view.setAdapter(horizontalAdapter);
    }


    @Override
    public void onHotelListItemClicked(Estraha estraha) {
        // The stored user is re-read on each click. A logged-in user opens the detail screen for
        // the clicked listing with the default dates and openBy set to other, and a logged-out
        // user is sent to login.
        sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
        currentUser = sharedPreferences.getString("user", "-1");
        if (currentUser.contains("_")) {
            strSplit = Utils.splitUser(currentUser);
            currentUser = strSplit[0];
            email = strSplit[1];
            password = strSplit[2];
            userID = strSplit[3];
        }
        if (currentUser.equals("-1"))
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        else if (currentUser.equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("fromDate", todayDate);
            bundle.putString("toDate", nextDate);
            bundle.putString("openBy", "other");
            bundle.putParcelable("object", estraha);
            startActivity(new Intent(HomeActivity.this, HotelDetailMapsActivity.class).putExtras(bundle));
        }
    }

    /*Method Get All Rests*/
    private void loadAllRests() {
        // loadAllRests and loadUserDetail share one progress dialog, so whichever response arrives
        // first dismisses it while the other request may still be running.
        showProgress(true);
        apiService.getAllRests().enqueue(new Callback<List<AllRest>>() {
            @Override
            public void onResponse(Call<List<AllRest>> call, Response<List<AllRest>> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                showProgress(false);
                // The response is appended, not assigned, so restsList keeps the same list object.
                if (response.body() != null)
                    restsList.addAll(response.body());
            }
            @Override
            public void onFailure(Call<List<AllRest>> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                showProgress(false);
            }
        });
    }

    /*Method Get User data*/
    private void loadUserDetail(String email, String password) {
        showProgress(true);
        apiService.getUserInfo(email, password).enqueue(new Callback<List<Users>>() {
            @Override
            public void onResponse(Call<List<Users>> call, Response<List<Users>> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                showProgress(false);
                if (response.body() != null) {
                    // Unlike restsList, userData is replaced by the response list.
                    userData = response.body();
                }
            }

            @Override
            public void onFailure(Call<List<Users>> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                showProgress(false);
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a single non-cancelable dialog on first use and reuses it. Dismissal is wrapped so a
     * RuntimeException from dismiss is logged with its full stack trace instead of propagating.
     */
    public void showProgress(boolean show) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_waiting));
            progressDialog.setCancelable(false);
        }
        if (show)
            progressDialog.show();
        else {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (RuntimeException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String exceptionAsString = sw.toString();
                    Log.e(TAG, exceptionAsString);
                }
            }
        }
    }

    /*Method update User data*/
    public void updateUserDataSubmit() {
        // Sends the fixed value "1" to updateUser and ignores the returned Boolean; the progress
        // dialog is hidden on both success and failure.
        showProgress(true);
        apiService.updateUser("1").enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                showProgress(false);
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                showProgress(false);
            }
        });
    }


    /**
     * Returns true only when both fine and coarse location are granted; one of the two alone
     * counts as not granted.
     */
    private boolean checkPermission() {
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionStateCoarse = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED && permissionStateCoarse == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Handles only this activity's request code. If both results are granted it shows a toast.
     * Otherwise, on API 23 and above, the OK/Cancel explanation appears only when
     * shouldShowRequestPermissionRationale is true for every one of the five nested permissions,
     * and OK asks again for fine and coarse location. Below API 23 the GPS settings dialog is
     * shown instead. An empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // The results follow the order requested in requestPermission: index 0 is fine
                    // location and index 1 is coarse location.
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean location2Accepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (locationAccepted && location2Accepted) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                                if (shouldShowRequestPermissionRationale(CAMERA)) {
                                    if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                        if (shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)) {
                                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                                showMessageOKCancel("You need to allow permissions",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                                                                            PERMISSION_REQUEST_CODE);
                                                                }
                                                            }

                                                        }, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                return;
                                            }
                                        }

                                    }
                                }

                            }
                        } else
                            showGPSDisabledAlertToUser();
                    }
                }
        }
    }

    /**
     * Non-cancelable; Settings opens the system location-source settings screen and Cancel only
     * closes the dialog.
     */
    private void showGPSDisabledAlertToUser() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Builds the dialog with the support-library builder, unlike the other dialogs here; the
     * caller's listeners run on OK and on Cancel.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        // Removes the single callback registered by the location button, if any, so no updates
        // keep arriving after the activity is gone.
        if (locationCallback != null)
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * Forward-geocodes the text and returns the coordinates of the first of up to five matches. It
     * returns null when the geocoder yields null or no match, or when an IOException leaves p1
     * unset. For example, text that matches no place returns null.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return p1;
    }

}
