/*
 * Shows the comments one user has written, listed next to rest place data. The user id and several
 * lists arrive as intent extras. Two network calls run in a chain: the user's comments are fetched
 * first, then all rests with images, and only when both give data are the two lists handed to a
 * CommentsListAdapter on the RecyclerView. The `loading` frame serves as both spinner and message
 * panel. It is hidden while the list shows and made visible again, with its text replaced, when
 * there is nothing to show or a call fails.
 */
package com.lornera.eastrahabooking;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.lornera.eastrahabooking.adapter.CommentsListAdapter;
import com.lornera.eastrahabooking.model.AllRest;
import com.lornera.eastrahabooking.model.Cities;
import com.lornera.eastrahabooking.model.Comments;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.lornera.eastrahabooking.model.Users;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentListActivity extends AppCompatActivity {

    private Context context;
    private int id;
    private String fromDatabase;
    private String toDatabase;
    private String title;
    private String cityId;
    private RelativeLayout frame_et;
    private TextView from_date;
    private TextView to_date;
    private TextView choose_city;
    private TextView text_total_result;
    private LinearLayout ll_empty;
    private ImageView search;
    private ImageButton btn_clear;
    private EditText serachEt;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    FrameLayout loading;
    TextView loading_text;
    private LinearLayout back;

    List<Address> addresses = new ArrayList<>();
    ArrayList<AllRest> restsList = new ArrayList<>();
    List<Users> userData = new ArrayList<>();
    ArrayList<Cities> citiesList = new ArrayList<>();
    private static final String TAG = "Comments";
    ProgressBar progressBar;
    String userId;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        // The activity must be started with extras; without them `bundle` is null and the next
        // line throws a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        citiesList = bundle.getParcelableArrayList("cityList");
        userData = bundle.getParcelableArrayList("userData");
        addresses = bundle.getParcelableArrayList("addresses");
        restsList = bundle.getParcelableArrayList("restsList");

        // The dialog cannot be cancelled by the user and is shown or dismissed only through
        // showProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_for_booking));
        progressDialog.setCancelable(false);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loading = findViewById(R.id.loading);
        loading_text = findViewById(R.id.loading_text);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        // The load starts at once on creation, with the `loading` frame covering the list until
        // the chained calls finish.
        loadCommentData(userId);

    }


    /**
     * Shows the loading frame, then asks the API for the comments of `uId`. Any HTTP reply goes on
     * to loadAllRestData, including an error status with no body. Only a transport failure stops
     * the chain here: it hides the frame and shows a toast.
     */
    private void loadCommentData(String uId) {
        loading.setVisibility(View.VISIBLE);
        BaseActivity.apiService.getUserRestComment(uId)
                .enqueue(new Callback<List<Comments>>() {
                    @Override
                    public void onResponse(Call<List<Comments>> call, Response<List<Comments>> response) {
                        Log.d(TAG, "onResponse: "+response.toString());

                        // `body()` is null for a non-2xx reply or an empty body; loadAllRestData
                        // treats null the same as having no comments.
                        List<Comments> commentsList = response.body();


                        loadAllRestData(commentsList);



                    }

                    @Override
                    public void onFailure(Call<List<Comments>> call, Throwable t) {
                        Log.d(TAG, "onFailure: "+t.getMessage());
                        loading.setVisibility(View.GONE);
                        Toast.makeText(CommentListActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Runs only after the comment call has replied, with its list captured by the callback.
     * Example outcomes: comments null, or rest body null, or comments empty all show the "no
     * comments" text; a non-empty comment list with a non-null rest list fills the RecyclerView.
     */
    private void loadAllRestData(List<Comments> commentsList) {

        BaseActivity.apiService.getAllRestsWithImage()
                .enqueue(new Callback<List<Estraha>>() {
                    @Override
                    public void onResponse(Call<List<Estraha>> call, Response<List<Estraha>> response) {
                        Log.d(TAG, "onResponse: "+response.toString());
                        // The frame is hidden first; every branch that has nothing to list makes
                        // it visible again, reusing it as a message panel.
                        loading.setVisibility(View.GONE);

                        List<Estraha> estrahaList = new ArrayList<>();
                        if(commentsList!=null){
                            if(response.body()!=null){
                                estrahaList = response.body();
                                if(commentsList.size()==0){
                                    loading.setVisibility(View.VISIBLE);
                                    loading_text.setText(getResources().getString(R.string.no_comments_found));
                                }else {
                                    // The adapter gets both the comments and the full rest list,
                                    // built fresh on each successful load.
                                    recyclerView.setAdapter(new CommentsListAdapter(title, CommentListActivity.this, commentsList, estrahaList));
                                }
                            }else {
                                loading.setVisibility(View.VISIBLE);
                                loading_text.setText(getResources().getString(R.string.no_comments_found));
                            }
                        }else {
                            loading.setVisibility(View.VISIBLE);
                            loading_text.setText(getResources().getString(R.string.no_comments_found));
                        }

                    }

                    @Override
                    public void onFailure(Call<List<Estraha>> call, Throwable t) {
                        Log.d(TAG, "onFailure: "+t.getMessage());
                        // Unlike a failure of the first call, a failure here leaves the frame
                        // visible with the error text instead of showing a toast.
                        loading.setVisibility(View.VISIBLE);
                        loading_text.setText(getResources().getString(R.string.something_wrong));
                    }
                });
    }



    /**
     * Passing true shows the dialog. Passing false dismisses it only if it is currently showing. A
     * RuntimeException thrown by dismiss is written to the log with its full stack trace instead
     * of ending the activity.
     */
    public void showProgress(boolean show) {

        if (show) {
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (java.lang.RuntimeException e) {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e(TAG, sw.toString());
            }
        }
    }
}
