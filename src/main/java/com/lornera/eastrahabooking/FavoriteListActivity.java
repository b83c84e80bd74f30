/*
 * Lists rests, filtered either by the signed-in user's favorites or by one rest type, and checks a
 * tapped rest's availability for the chosen dates before opening its detail screen. onCreate reads
 * the launch extras and the stored user string. For a user value of "1" it starts a chained fetch:
 * getUserRestFavorite loads the favorite ids, then loadFavoriteDataFilter loads all rests and
 * filters them into the adapter. A tap on an item calls back into onHotelListItemClicked, which
 * runs loadAvailableRests with the dates currently shown in the two date fields; onActivityResult
 * updates those fields from the calendar screen. The field available carries a match from the
 * availability loop to the decision to navigate.
 */
package com.lornera.eastrahabooking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.eastrahabooking.adapter.SearchListAdapter;
import com.lornera.eastrahabooking.helper.OnHotelLIstClickListener;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.UserFavRest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteListActivity extends BaseActivity implements OnHotelLIstClickListener {

    private static final String TAG = "Favorite";
    private RecyclerView recyclerView;
    String [] strSplit;
    TextView text_date_from,text_date_to;
    List<Address> addresses = new ArrayList<>();
    private TextView choose_city;
    private String cityId;
    private SharedPreferences sharedPreferences;
    ArrayList<Cities> citiesList = new ArrayList<>();
    private ProgressDialog progressDialog;

    LinearLayout ll_date_from ,ll_date_to;

    private TextView to_date;
    private TextView from_date;

    /**
     * Initial date strings from the extras, shown in the date fields; later reads use the fields'
     * text, so calendar picks replace these values.
     */
    private String fromDatabase;
    private String toDatabase;
    /**
     * "4" selects the favorites filter; any other value is compared with each rest's getRestType.
     */
    private String type;
    FrameLayout loading;
    TextView loading_text;
    LinearLayout back;
    List<UserFavRest> userFavRests = new ArrayList<>();
    private String currentUser;
    /**
     * Set only when the stored user string contains "_"; userID is the argument of the favorites
     * request.
     */
    String email,password,userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        // The starting intent must carry extras, because getExtras returns null when there are
        // none and the next line calls getString on the result.
        Bundle extras = getIntent().getExtras();
        cityId = extras.getString("cityId");
        fromDatabase = extras.getString("fromDatabase");
        toDatabase = extras.getString("toDatabase");
        type = extras.getString("type");
        citiesList = extras.getParcelableArrayList("cityList");
        addresses = extras.getParcelableArrayList("addresses");
        // Not cancelable, so the user cannot dismiss it; only the availability check in
        // loadAvailableRests shows and hides it, through showProgress.
        progressDialog = new ProgressDialog(FavoriteListActivity.this);
        progressDialog.setMessage(getString(R.string.please_waiting));
        progressDialog.setCancelable(false);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ll_date_from = findViewById(R.id.ll_date_from);
        ll_date_to = findViewById(R.id.ll_date_to);
        text_date_from  = findViewById(R.id.text_date_from);
        text_date_to  = findViewById(R.id.text_date_to);
        loading  = findViewById(R.id.loading);
        loading_text  = findViewById(R.id.loading_text);
        back  = findViewById(R.id.back);
        text_date_from.setText(fromDatabase);
        text_date_from.setTextColor(getResources().getColor(R.color.colorMain));
        text_date_to.setText(toDatabase);
        text_date_to.setTextColor(getResources().getColor(R.color.colorMain));
        // The stored user string falls back to "-1" when no value is saved, which sends the user
        // to login below.
        sharedPreferences = getSharedPreferences("##@$@$%imression#2*&sal**n", MODE_PRIVATE);
        currentUser = sharedPreferences.getString("user", "-1");
        // When the value contains "_", it is split; part 0 replaces currentUser for the checks
        // below, and parts 1 to 3 fill email, password and userID, so the split must give at least
        // four parts or the indexing throws.
        if (currentUser.contains("_")) {
            strSplit = Utils.splitUser(currentUser);
            currentUser = strSplit[0];
            email = strSplit[1];
            password = strSplit[2];
            userID = strSplit[3];
        }
        // "-1" opens login without finishing this screen, and "1" loads favorites; any other value
        // starts no request and leaves the list empty. If the stored value is exactly "1" with no
        // "_", userID is still null when it is passed.
        if(currentUser.equals("-1")){
            startActivity(new Intent(FavoriteListActivity.this,LoginActivity.class));
        }else if (currentUser.equals("1")) {
            getUserRestFavorite(userID);
        }
        // Request codes 1 and 2 tell onActivityResult which date field to update with the
        // calendar's result.
        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FavoriteListActivity.this, CalendarActivity.class);
                i.putExtra("key", "from");
                startActivityForResult(i, 1);
            }
        });
        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FavoriteListActivity.this, CalendarActivity.class);
                i.putExtra("key", "to");
                startActivityForResult(i, 2);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

    }

    /**
     * Fetches every rest with images and keeps either the user's favorites or the rests whose type
     * matches the type extra, then shows the kept rests or a message in the loading overlay.
     */
    private void loadFavoriteDataFilter(List<UserFavRest> userFav) {
        apiService.getAllRestsWithImage()
                .enqueue(new Callback<List<Estraha>>() {
                    @Override
                    public void onResponse(Call<List<Estraha>> call, Response<List<Estraha>> response) {
                        Log.d(TAG, "onResponse: " + response.toString());

                        // The overlay is hidden first and shown again, with a message, only when
                        // there is nothing to list.
                        loading.setVisibility(View.GONE);
                         List<Estraha> filteredList = new ArrayList<>();
                         List<Estraha> allList = new ArrayList<>();
                        if (response.body() != null) {
                            allList = response.body();
                            // Favorites drive the outer loop, so the result follows favorite
                            // order: favorites [B, A] against all rests [A, B, C] give [B, A]. A
                            // favorite id listed twice adds its rest twice, and an id with no
                            // matching rest adds nothing.
                            if(type.equals("4")){//fav
                                for (UserFavRest favRest : userFav) {
                                    for (Estraha estraha : allList) {
                                        if(favRest.getRestId().equals(estraha.getId())){
                                            filteredList.add(estraha);
                                        }
                                    }
                                }
                            }else {
                                for (Estraha estraha : allList) {
                                    if(estraha.getRestType().equals(type)){
                                        filteredList.add(estraha);
                                    }
                                }
                            }

                            // An empty result reuses the loading overlay as an empty-state message
                            // instead of setting an adapter.
                            if (filteredList.size()==0) {
                                loading.setVisibility(View.VISIBLE);
                                loading_text.setText(getResources().getString(R.string.no_favorite_found));
                            } else {
                                // Passing this activity as the listener routes item taps to
                                // onHotelListItemClicked.
                                recyclerView.setAdapter(new SearchListAdapter("fav",FavoriteListActivity.this,filteredList));
                            }
                        }else {
                            loading.setVisibility(View.VISIBLE);
                            loading_text.setText(getResources().getString(R.string.no_favorite_found));
                        }

                    }
                    @Override
                    public void onFailure(Call<List<Estraha>> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        loading.setVisibility(View.VISIBLE);
                        loading_text.setText(getResources().getString(R.string.something_wrong));
                    }
                });
    }
    /**
     * The overlay shown here stays up through both requests, until loadFavoriteDataFilter hides it
     * or replaces its text with a message.
     */
    private void getUserRestFavorite(String userID) {
        loading.setVisibility(View.VISIBLE);
        apiService.getUserRestFav(userID)
                .enqueue(new Callback<List<UserFavRest>>() {
                    @Override
                    public void onResponse(Call<List<UserFavRest>> call, Response<List<UserFavRest>> response) {
                        Log.d(TAG, "onResponse: " + response.toString());
                        userFavRests = response.body();
                        // A null body, as with a non-2xx response, fails like a network error.
                        if (userFavRests == null) {
                            loading.setVisibility(View.VISIBLE);
                            loading_text.setText(getResources().getString(R.string.something_wrong));
                            return;
                        }
                        // The second request starts only after the favorite ids arrive, because
                        // its filter needs them.
                        loadFavoriteDataFilter(userFavRests);


                    }
                    @Override
                    public void onFailure(Call<List<UserFavRest>> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        loading.setVisibility(View.VISIBLE);
                        loading_text.setText(getResources().getString(R.string.something_wrong));
                    }
                });
    }
    /**
     * Showing relies on progressDialog having been created in onCreate. Hiding happens only when
     * the dialog is showing, and any RuntimeException from dismiss is logged with its stack trace
     * instead of being rethrown.
     */
    public void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (RuntimeException e) {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.e(TAG, errors.toString());

                }
            }
        }
    }

    @Override
    public void onHotelListItemClicked(Estraha listItem) {
        // The dates are read from the fields at tap time, so the latest calendar picks or the
        // launch values are used.
        loadAvailableRests(text_date_from.getText().toString(), text_date_to.getText().toString(),listItem);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            //in case of cancel date picking
            if (requestCode == 1) {
                // Request code 1 returns its date under "FROM_DATA" and code 2 returns it under
                // "TO_DATA"; each updates only its own field.
                String FROM_DATA = data.getStringExtra("FROM_DATA");
                text_date_from.setText(FROM_DATA);
                text_date_from.setTextColor(getResources().getColor(R.color.colorMain));
            } else if (requestCode == 2) {
                String TO_DATA = data.getStringExtra("TO_DATA");
                text_date_to.setText(TO_DATA);
                text_date_to.setTextColor(getResources().getColor(R.color.colorMain));
            }
        }
    }
    /**
     * Asks for the rests in the tapped rest's city that are free between the two dates. The tapped
     * rest counts as available only if its id appears in that answer, and only then does the
     * detail screen open.
     */
    private void loadAvailableRests(String fromDate, String toDate, final Estraha object) {
        showProgress(true);
        apiService.getEstrahaList(object.getPlaceCity(), fromDate, toDate)
                .enqueue(new Callback<List<Estraha>>() {
                    @Override
                    public void onResponse(Call<List<Estraha>> call, Response<List<Estraha>> response) {
                        Log.d(TAG, "onResponse: " + response.toString());
                        showProgress(false);
                        if (response.body() != null) {
                            if (response.body().size() >= 1) {
                                // The loop does not stop at a match; since only an equal id is
                                // stored, several matches leave the same value in available.
                                for (Estraha estraha : response.body()) {
                                    if (estraha.getId().equals(object.getId())) {
                                        available = estraha.getId();
                                    }
                                }
                                // No match leaves available null (or empty), so the same "sorry"
                                // dialog as the other no-result branches appears. Its message
                                // joins part one, the from date, part two, the to date, ", " and
                                // part three.
                                if (available == null || available.equals("")) {
                                    new AlertDialog.Builder(FavoriteListActivity.this)
                                            .setTitle(getResources().getString(R.string.sorry))
                                            .setCancelable(false)
                                            .setMessage(getResources().getString(R.string.no_breaks_found_this_date_one)
                                                    + " " + fromDate + " " +
                                                    getResources().getString(R.string.no_breaks_found_this_date_two)
                                                    + " " + toDate + ", " +
                                                    getResources().getString(R.string.no_breaks_found_this_date_three))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                } else {
                                    // available is cleared before navigating so that the next tap
                                    // starts with no match carried over from this one.
                                    available = null;
                                    Bundle extras = new Bundle();
                                    extras.putString("fromDate", fromDate);
                                    extras.putString("toDate", toDate);
                                    // The detail screen gets both dates, the source marker
                                    // "search" and the tapped rest as a Parcelable.
                                    extras.putString("openBy", "search");
                                    extras.putParcelable("object", object);
                                    startActivity(new Intent(FavoriteListActivity.this, HotelDetailMapsActivity.class).putExtras(extras));
                                }
                            } else {
                                // A successful but empty list means no rest in the city is free
                                // for these dates.
                                new AlertDialog.Builder(FavoriteListActivity.this)
                                        .setTitle(getResources().getString(R.string.sorry))
                                        .setCancelable(false)
                                        .setMessage(getResources().getString(R.string.no_breaks_found_this_date_one)
                                                + " " + fromDate + " " +
                                                getResources().getString(R.string.no_breaks_found_this_date_two)
                                                + " " + toDate + ", " +
                                                getResources().getString(R.string.no_breaks_found_this_date_three))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // A null body, as on a non-2xx response, is treated the same as no
                            // availability, not as an error.
                            new AlertDialog.Builder(FavoriteListActivity.this)
                                    .setTitle(getResources().getString(R.string.sorry))
                                    .setCancelable(false)
                                    .setMessage(getResources().getString(R.string.no_breaks_found_this_date_one)
                                            + " " + fromDate + " " +
                                            getResources().getString(R.string.no_breaks_found_this_date_two)
                                            + " " + toDate + ", " +
                                            getResources().getString(R.string.no_breaks_found_this_date_three))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }

                    }
                    @Override
                    public void onFailure(Call<List<Estraha>> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        // A network failure hides the progress dialog and shows a short toast; it
                        // does not change available.
                        showProgress(false);
                        Toast.makeText(FavoriteListActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Written only inside loadAvailableRests' response handler when the tapped rest's id is in the
     * result. It is reset to null after navigation, so it decides just the current tap.
     */
    String available=null;

}
