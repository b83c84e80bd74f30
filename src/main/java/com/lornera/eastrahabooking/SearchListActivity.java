/*
 * Shows the rest places that the booking API returns for one city and date range, narrowed to a
 * requested type, and lets the user text-filter the list, sort it by price or distance, and open a
 * place's details. onCreate reads the search parameters from the launching intent, picks reference
 * coordinates, wires the views and calls loadSearchData once. The asynchronous callback fills
 * estrahaListFilter and, only when it is non-empty, installs a SearchListAdapter over it. Later
 * text edits and sort choices reach the list only through that adapter, so they have no effect
 * until the first non-empty response has arrived.
 */
package com.lornera.eastrahabooking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.eastrahabooking.adapter.SearchListAdapter;
import com.lornera.eastrahabooking.helper.OnHotelLIstClickListener;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchListActivity extends BaseActivity implements
        TextWatcher, OnHotelLIstClickListener {


    ProgressBar progressBar;
    /**
     * Non-cancelable wait dialog that is shown and hidden through showProgress.
     */
    private ProgressDialog progressDialog;
    private static final String TAG = "Search";

    private Context context;
    private RecyclerView recyclerView;
    private String cityId;
    private int id;
    private LinearLayout ll_empty;
    private LinearLayout back;
    private EditText serachEt;
    private ImageView search;
    private TextView text_total_result;
    private String title;
    private String fromDatabase, toDatabase;
    private RelativeLayout frame_et;
    private ImageButton btn_clear;
    private ImageView filter;
    private TextView choose_city, from_date, to_date;
    private String type;
    /**
     * Addresses passed in by the caller; only the first one is used, as the origin for distance
     * sorting.
     */
    List<Address> addresses = new ArrayList<>();
    /**
     * Reference point that the nearest-first sort measures every place's distance from.
     */
    double lat, lng;
    ArrayList<Cities> citiesList = new ArrayList<>();
    private ImageView ascnd;
    private boolean ascending =true;
    /**
     * Overlay that is visible during the request and is shown again to hold the "no results"
     * message in loading_text.
     */
    FrameLayout loading;
    TextView loading_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);

        // Extras are required: a missing bundle, cityList or addresses list fails with a
        // NullPointerException below, and a missing type fails once the response arrives.
        Bundle bundle = getIntent().getExtras();
        cityId = bundle.getString("cityId");
        fromDatabase = bundle.getString("fromDatabase");
        toDatabase = bundle.getString("toDatabase");
        type = bundle.getString("type");
        citiesList = bundle.getParcelableArrayList("cityList");
        addresses = bundle.getParcelableArrayList("addresses");

        // Fall back to fixed coordinates when no address was passed in
        if (addresses.size() == 0) {
            lat = 24.713552;
            lng = 46.675297;
        } else {
            // Only the first address is read, even when several are passed.
            lat = addresses.get(0).getLatitude();
            lng = addresses.get(0).getLongitude();
        }

        // Built once here so that showProgress can show or dismiss the same instance later.
        progressDialog = new ProgressDialog(SearchListActivity.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);


        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        search = findViewById(R.id.search);
        filter = findViewById(R.id.filter);
        text_total_result = findViewById(R.id.text_total_result);
        choose_city = findViewById(R.id.choose_city);
        from_date = findViewById(R.id.from_date);
        to_date = findViewById(R.id.to_date);
        loading = findViewById(R.id.loading);
        loading_text = findViewById(R.id.loading_text);
        back = findViewById(R.id.back);

        // The search icon starts visible; tapping it hides the icon and reveals the text field in
        // its place.
        search.setVisibility(View.VISIBLE);

        frame_et = findViewById(R.id.frame_search_et);
        serachEt = frame_et.findViewById(R.id.searchEt);
        btn_clear = frame_et.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serachEt.setText("");
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame_et.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
            }
        });

        serachEt.addTextChangedListener(this);

        // Fills the city label with the English name of the city whose id matches cityId. The date
        // labels are also set only on a match, so with no match all three labels keep their layout
        // text.
        for(Cities cities :citiesList){
            if(cities.getId().equals(cityId)){
                choose_city.setText(cities.getNameEn());
                from_date.setText(fromDatabase);
                to_date.setText(toDatabase);
            }
        }

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(SearchListActivity.this, filter);
                popup.getMenuInflater()
                        .inflate(R.menu.main_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The two menu ids are checked separately, and each sort runs only once
                        // the filtered list exists; otherwise a loading toast is shown.
                        if(item.getItemId() == R.id.menu_nearest){
                            if (estrahaListFilter != null) {
                                sortData("near");
                            }else {
                                Toast.makeText(SearchListActivity.this, getResources().getString(R.string.list_loading), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if(item.getItemId() == R.id.menu_rate){
                            if (estrahaListFilter != null) {
                                sortData("price");
                            }else {
                                Toast.makeText(SearchListActivity.this, getResources().getString(R.string.list_loading), Toast.LENGTH_SHORT).show();
                            }
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        loadSearchData(cityId, fromDatabase, toDatabase);


    }
    /**
     * Sorts estrahaListFilter in place and then hands that same list to the adapter, so the order
     * persists for later sorts. Any key other than "price" or "near" skips sorting but still
     * re-sends the list.
     */
    private void sortData(final String sorted) {
        if (sorted.equals("price")){
            // Highest price first
            Collections.sort(estrahaListFilter, new Comparator<Estraha>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public int compare(Estraha o1, Estraha o2) {
                    // Prices are stored as strings and parsed on every comparison, so a
                    // non-numeric price throws a NumberFormatException out of Collections.sort.
                    return Float.compare(Float.parseFloat(o1.getRestPrice()), Float.parseFloat(o2.getRestPrice()));
                }
            });
            // Sorting ascending and then reversing gives descending order. Places with equal
            // prices also end up in the reverse of their original order.
            Collections.reverse(estrahaListFilter);
        }
        else if(sorted.equals("near")) {
            // Nearest first, by whole kilometres from the current location
            Collections.sort(estrahaListFilter, new Comparator<Estraha>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public int compare(Estraha o1, Estraha o2) {
                    Location locationA = new Location("locationA");

                    locationA.setLatitude(lat);
                    locationA.setLongitude(lng);
                    Location locationB = new Location("locationB");
                    // A missing latitude or longitude is read as 0, so that place is measured from
                    // 0,0 and usually sorts far away.
                    locationB.setLatitude(Double.parseDouble(o1.getPlaceLat() == null ? "0" : o1.getPlaceLat()));
                    locationB.setLongitude(Double.parseDouble(o1.getPlaceLng() == null ? "0" : o1.getPlaceLng()));
                    // The cast applies before the division, so the float metre distance is
                    // truncated and then integer-divided. For example, 2750.6 m becomes 2750 and
                    // then 2, and anything under 1000 m becomes 0.
                    int p1 = (int) locationA.distanceTo(locationB) / 1000;
                    Location locationC = new Location("locationC");
                    locationC.setLatitude(Double.parseDouble(o2.getPlaceLat() == null ? "0" : o2.getPlaceLat()));
                    locationC.setLongitude(Double.parseDouble(o2.getPlaceLng() == null ? "0" : o2.getPlaceLng()));
                    int p2 = (int) locationA.distanceTo(locationC) / 1000;
                    // Places within the same whole kilometre compare equal and keep their previous
                    // relative order, because Collections.sort is stable.
                    return Float.compare(p1, p2);
                }
            });
        }
        applySortedList(estrahaListFilter);

    }
    /**
     * Working list that the adapter is built on and that the sorts operate on; it starts empty and
     * is filled by the request callback.
     */
    List<Estraha> estrahaListFilter=new ArrayList<>();

    /**
     * Fires one asynchronous request; the list, the result count and the empty-state message are
     * all set from the callback on the main thread.
     */
    private void loadSearchData(String cityId, String fromDatabase, String toDatabase) {

        loading.setVisibility(View.VISIBLE);
        apiService.getEstrahaList(cityId,fromDatabase,toDatabase).enqueue(new Callback<List<Estraha>>() {
            @Override
            public void onResponse(Call<List<Estraha>> call, Response<List<Estraha>> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                loading.setVisibility(View.GONE);
                List<Estraha> estrahaList=new ArrayList<>();
                // A null body, for example from an error response, is treated the same as no
                // matches.
                if (response.body()!=null) {
                    estrahaList = response.body();
                    // Type "4" keeps every result
                    if (type.equals("4")) {
                        // Uses the response list object itself rather than a copy, so later sorts
                        // reorder the body list directly.
                        estrahaListFilter = estrahaList;
                    } else {
                        for (Estraha estraha : estrahaList) {
                            // Other types append matching places to the existing field list. A
                            // place with a null rest type throws here, because equals is called on
                            // its value.
                            if (estraha.getRestType().equals(type)) {
                                estrahaListFilter.add(estraha);
                            }
                        }
                    }
                    // The empty case reuses the loading overlay to show the message and leaves the
                    // adapter unset.
                    if(estrahaListFilter.size() == 0) {
                        loading.setVisibility(View.VISIBLE);
                        loading_text.setText(getResources().getString(R.string.no_rest_found));
                    }else {
                        recyclerView.setAdapter(new SearchListAdapter("search", SearchListActivity.this, estrahaListFilter));
                        // The count is placed between the "found" and "results" strings, so three
                        // matches read as found, 3 and results, each separated by a space.
                        text_total_result.setText(getResources().getString(R.string.found) + " " + estrahaListFilter.size() + " " + getResources().getString(R.string.results));
                    }
                } else {
                    loading.setVisibility(View.VISIBLE);
                    loading_text.setText(getResources().getString(R.string.no_rest_found));

                }
            }

            @Override
            public void onFailure(Call<List<Estraha>> call, Throwable t) {
                Log.d(TAG, "onFailure: "+ t.getMessage());
                // After a failure the adapter stays unset, so the list stays empty and sorting or
                // filtering does nothing.
                loading.setVisibility(View.GONE);
                Toast.makeText(SearchListActivity.this,getResources().getString(R.string.something_wrong),Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // This local variable shadows the filter ImageView field inside this method.
        String filter = s.toString();
        if(filter.equals("")){
            // INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
            // field does not shift as text appears and disappears.
            btn_clear.setVisibility(View.INVISIBLE);
        }else {
            btn_clear.setVisibility(View.VISIBLE);
        }
        // Runs on every edit, including the clear button's setText(""), which passes an empty
        // filter to the adapter.
        applyFilter(filter);
    }

    /**
     * Delegates to the adapter. This does nothing until loadSearchData has installed an adapter
     * for a non-empty result.
     */
    public void applyFilter(String filter) {
        SearchListAdapter adapter = (SearchListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.applyFilter(filter);
        }
    }
    /**
     * Passes the sorted list back so the adapter can refresh its rows; it is ignored while no
     * adapter is set.
     */
    public void applySortedList(List<Estraha> sortedList) {
        SearchListAdapter adapter = (SearchListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.applySortedList(sortedList);
        }
    }

    /**
     * The show branch relies on the dialog built in onCreate. The hide branch checks first, so
     * hiding a dialog that is not showing does nothing.
     */
    public void showProgress(boolean show) {

        if (show) {
            progressDialog.show();

        } else {

            if (progressDialog != null && progressDialog.isShowing()) {
                try {

                    progressDialog.dismiss();

                } catch (RuntimeException e) {
                    // A RuntimeException from dismiss is logged with its full stack trace instead
                    // of being allowed to crash the activity.
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.e(TAG, errors.toString());
                }

            }
        }
    }

    @Override
    public void onHotelListItemClicked(Estraha estraha) {
        Bundle bundle = new Bundle();
        bundle.putString("fromDate", fromDatabase);
        bundle.putString("toDate", toDatabase);
        bundle.putString("openBy", "search");
        bundle.putParcelable("object", estraha);

        startActivity(new Intent(SearchListActivity.this,
                HotelDetailMapsActivity.class).putExtras(bundle));


    }
}
