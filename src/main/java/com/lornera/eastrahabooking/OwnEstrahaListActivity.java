/*
 * Shows the user's own estrahas and sends them on to the editing, adding or booking screens.
 * onCreate reads the user id, the dates and the city, user, address and rest lists from the intent
 * extras, wires the back and add buttons, then calls loadOwnEstrahaData. That method downloads
 * every estraha with images and keeps those whose user id matches. With matches it fills the
 * RecyclerView through OwnEstrahaListAdapter; with none, or with a null body, it opens
 * TermConditionActivity and finishes. Taps on items come back through onOwnEstrahaListItemClicked,
 * which passes the held lists or dates to the next screen.
 */
package com.lornera.eastrahabooking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import com.lornera.eastrahabooking.adapter.OwnEstrahaListAdapter;
import com.lornera.eastrahabooking.helper.OnOwnEstrahaLIstClickListener;
import com.lornera.eastrahabooking.model.AllRest;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.Users;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the list click listener so that the adapter, given this activity, can report the
 * tapped estraha and the action name.
 */
public class OwnEstrahaListActivity extends BaseActivity implements OnOwnEstrahaLIstClickListener {
    private static final String TAG = "Search";
    private TextView text_total_result,choose_city, from_date, to_date;
    private EditText serachEt;
    private ImageButton btn_clear;
    private ProgressDialog progressDialog;
    private ImageView search;
    private LinearLayout back, add_new, ll_empty;
    private Context context;
    private String title;
    private int id;
    private RelativeLayout frame_et;

    private RecyclerView recyclerView;
    ProgressBar progressBar;
    FrameLayout loading;
    TextView loading_text;
    /**
     * userId decides which estrahas are listed; fromDate and toDate are only passed on to
     * ExternalBookingActivity when an item is clicked for booking.
     */
    String fromDate,toDate,userId;
    /**
     * These initial lists are replaced in onCreate by the bundle values, which are null when the
     * matching extra is absent. They are then forwarded unchanged to the add, edit and terms
     * screens.
     */
    List<Address> addresses = new ArrayList<>();
    ArrayList<AllRest> restsList = new ArrayList<>();
    List<Users> userData = new ArrayList<>();
    ArrayList<Cities> citiesList = new ArrayList<Cities>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_estraha_list);


        // Receive data from previous activity
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the launching intent carried no extras, so this screen
        // must be started with a bundle that holds these keys.
        userId = bundle.getString("userId");
        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
        citiesList = bundle.getParcelableArrayList("cityList");
        userData = bundle.getParcelableArrayList("userData");
        addresses = bundle.getParcelableArrayList("addresses");
        restsList = bundle.getParcelableArrayList("restsList");




        // Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_for_booking));
        progressDialog.setCancelable(false);

        // recyclerView
        recyclerView = findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(OwnEstrahaListActivity.this);
        recyclerView.setLayoutManager(llm);

        // loading.
        loading = findViewById(R.id.loading);
        loading_text = findViewById(R.id.loading_text);

        back = findViewById(R.id.back);
        add_new = findViewById(R.id.add_new);
        // Stays hidden until the load finds at least one owned estraha. INVISIBLE keeps its space
        // in the layout, so the header does not shift when it appears.
        add_new.setVisibility(View.INVISIBLE);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        // The fetch is asynchronous. Its callback runs on the main thread after onCreate has
        // returned, so every view it touches is already bound by then.
        loadOwnEstrahaData(userId);


        add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("userId", userId);
                // Uses the same keys as the edit path in onOwnEstrahaListItemClicked. Only
                // listItem differs: it is null here and the clicked estraha there.
                mBundle.putString("openWith", "1");
                mBundle.putParcelable("listItem", null);
                mBundle.putParcelableArrayList("cityList", citiesList);
                mBundle.putParcelableArrayList("restsList", restsList);
                // The cast is needed because the field is declared as List. It holds the ArrayList
                // taken from the bundle.
                mBundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
                startActivity(new Intent(OwnEstrahaListActivity.this,TermFormOneActivity.class).putExtras(mBundle));
            }
        });



    }



    /**
     * Filtering happens on the client: the whole estraha list is downloaded and compared by user
     * id. For example, 50 estrahas of which 3 carry this userId give 3 rows. The parameter shadows
     * the field of the same name.
     */
    private void loadOwnEstrahaData(String userId) {
        loading.setVisibility(View.VISIBLE);
        apiService.getAllRestsWithImage().enqueue(new Callback<List<Estraha>>() {
            @Override
            public void onResponse(Call<List<Estraha>> call, Response<List<Estraha>> response) {
                Log.d(TAG, "onResponse: "+response.toString());
                // Hidden before any branching, so the overlay is cleared on every response,
                // whatever its body.
                loading.setVisibility(View.GONE);
                List<Estraha> filteredList = new ArrayList<>();
                if (response.body() != null) {
                    for (Estraha e : response.body()) {
                        // Calls equals on each estraha's user id, so every returned item must
                        // carry a non-null user id.
                        if (e.getUserId().equals(userId)) {
                            filteredList.add(e);
                        }
                    }

                    // With no owned estraha the user is sent to the terms screen with the same
                    // lists. This activity is finished so that Back does not return to an empty
                    // list.
                    if (filteredList.size()==0) {
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelableArrayList("cityList", citiesList);
                        mBundle.putParcelableArrayList("restsList", restsList);
                        mBundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
                        startActivity(new Intent(OwnEstrahaListActivity.this,TermConditionActivity.class).putExtras(mBundle));
                        supportFinishAfterTransition();
                    } else {
                        add_new.setVisibility(View.VISIBLE);
                        // Passing this activity lets the adapter call onOwnEstrahaListItemClicked.
                        // add_new has just been made visible, since the user now has estrahas.
                        OwnEstrahaListAdapter adapter = new OwnEstrahaListAdapter(title, OwnEstrahaListActivity.this, filteredList);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    // A null body, which Retrofit gives for a non-2xx response, is handled like an
                    // empty list and leads to the same terms screen.
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelableArrayList("cityList", citiesList);
                    mBundle.putParcelableArrayList("restsList", restsList);
                    mBundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
                    startActivity(new Intent(OwnEstrahaListActivity.this,TermConditionActivity.class).putExtras(mBundle));
                    supportFinishAfterTransition();
                }
            }

            @Override
            public void onFailure(Call<List<Estraha>> call, Throwable t) {
                // On a network or parsing failure the screen stays open with an empty list and a
                // hidden add button; only the toast reports the failure.
                Log.d(TAG, "onFailure: "+t.getMessage());
                loading.setVisibility(View.GONE);
                Toast.makeText(OwnEstrahaListActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows or hides the booking progress dialog. dismiss is wrapped because it can throw once the
     * window is detached; the stack trace is logged instead of crashing.
     */
    public void showProgress(boolean shouldShow) {
        if (shouldShow){
            progressDialog.show();
        }else {
            if (progressDialog != null && progressDialog.isShowing()){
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
    public void onOwnEstrahaListItemClicked(Estraha object, String clickName) {
        // Any clickName other than "edit" is treated as a booking request.
        if (clickName.equals("edit")){
            Bundle mBundle = new Bundle();
            mBundle.putString("userId", userId);
            mBundle.putString("openWith", "1");
            mBundle.putParcelable("listItem", object);
            mBundle.putParcelableArrayList("cityList", citiesList);
            mBundle.putParcelableArrayList("restsList", restsList);
            mBundle.putParcelableArrayList("addresses", (ArrayList<? extends Parcelable>) addresses);
            startActivity(new Intent(OwnEstrahaListActivity.this,TermFormOneActivity.class).putExtras(mBundle));
        }else {
            Bundle mBundle = new Bundle();
            mBundle.putString("fromDate", fromDate);
            mBundle.putString("toDate", toDate);
            // The booking screen gets the dates received in onCreate, the clicked estraha and
            // openBy set to "external".
            mBundle.putString("openBy", "external");
            mBundle.putParcelable("object", object);
            startActivity(new Intent(OwnEstrahaListActivity.this,ExternalBookingActivity.class).putExtras(mBundle));
        }
    }
}
