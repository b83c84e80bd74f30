/*
 * Lets a user rate an estraha and write a review, creating a new one or updating an earlier one.
 * onCreate reads the user id and estraha, ties the rating bar to the smiley view, and calls
 * loadUserCommentData. That call's answer sets newData and, for an existing review, commentId and
 * the shown text and rating. Submit requires a non-zero rating and a non-empty comment, then calls
 * the create or update overload of saveReviewOnServer according to newData. A true response opens
 * ratingDialog, whose OK button finishes the activity. showProgress covers every server call with
 * a lazily created dialog.
 */
package com.lornera.eastrahabooking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.lornera.eastrahabooking.model.Comments;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.yugansh.tyagi.smileyrating.SmileyRatingView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingActivity extends BaseActivity {

    private static final String TAG = "Rating";
    EditText name, email, review_box;
    LinearLayout back;
    /**
     * The last rating reported by the bar. It stays 0 until the bar changes, and 0 blocks
     * submitting.
     */
    float ratingNum;
    RatingBar ratingBar;
    BootstrapButton rate_submit;
    SmileyRatingView smileyRating;
    public ProgressDialog progressDialog;
    /**
     * commentId is set only when an earlier review is loaded, and it is sent only by the update
     * call.
     */
    String userID,commentId;
    /**
     * Chooses between create and update on submit. loadUserCommentData sets it when the lookup
     * answers or fails.
     */
    boolean newData = false;

    Estraha estraha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);


        // Receive Object From Previous Activity
        Bundle bundle = getIntent().getExtras();
        userID = bundle.getString("userId");
        // This estraha's getId() keys the lookup and both save calls.
        estraha= bundle.getParcelable("estraha");

        smileyRating = findViewById(R.id.smiley_view);
        rate_submit = findViewById(R.id.rate_submit);
        review_box = findViewById(R.id.review_box);
        ratingBar = findViewById(R.id.rating_bar);
        back = findViewById(R.id.back);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.d(TAG, String.valueOf(rating));
                // Keeps the smiley in step with the stars. This covers user drags and the
                // setRating call in loadUserCommentData, which also updates ratingNum here.
                smileyRating.setSmiley(rating);
                ratingNum = rating;
            }
        });


        // Runs while the non-cancelable dialog from showProgress blocks input, so the user cannot
        // submit before newData is decided.
        loadUserCommentData(userID,estraha.getId());


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });

        rate_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = review_box.getText().toString();
                // Zero means no star was set, either by the user or by a loaded review.
                if (ratingNum == 0.0f) {
                    Toast.makeText(RatingActivity.this, getResources().getString(R.string.rating_alwayes_greater_then), Toast.LENGTH_SHORT).show();
                } else if (comment.equals("")) {
                    Toast.makeText(RatingActivity.this, getResources().getString(R.string.please_write_your_comment), Toast.LENGTH_SHORT).show();
                } else {
                    if (newData){
                        // The create overload takes no comment id.
                        saveReviewOnServer(estraha.getId(),userID,ratingNum,comment);
                    }else {
                        // The update overload is chosen by its extra leading commentId argument.
                        saveReviewOnServer(commentId,estraha.getId(),userID,ratingNum,comment);
                    }
                }
            }
        });

    }


    /**
     * Creates a new review. The progress dialog is hidden on both outcomes before any dialog or
     * toast appears.
     */
    private void saveReviewOnServer(String estrahaID, String userId, float rating, String comment) {
        showProgress(true);
        apiService.createCommentRest(estrahaID,userId,rating,comment).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Log.d(TAG, "onResponse: "+response.toString());
                showProgress(false);
                // Only a true body means the review was stored.
                if (Boolean.TRUE.equals(response.body()))
                    ratingDialog(newData);
                else
                    Toast.makeText(RatingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getMessage());
                Toast.makeText(RatingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                showProgress(false);
            }
        });
    }

    /**
     * Updates the review with commentId. It reports results the same way as the create overload.
     */
    private void saveReviewOnServer(String commentId, String estrahaId, String userId, float rating, String comment) {
        showProgress(true);
        apiService.updateCommentRest(commentId,estrahaId,userId,rating,comment).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Log.d(TAG, "onResponse: "+response.toString());
                showProgress(false);
                // Only a true body means the review was stored.
                if (Boolean.TRUE.equals(response.body()))
                    ratingDialog(newData);
                else
                    Toast.makeText(RatingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getMessage());
                Toast.makeText(RatingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                showProgress(false);
            }
        });
    }

    private void loadUserCommentData(String userId, String estID) {
        showProgress(true);
        apiService.getUserRestCommentSingle(userId,estID).enqueue(new Callback<List<Comments>>() {
            @Override
            public void onResponse(Call<List<Comments>> call, Response<List<Comments>> response) {
                Log.d(TAG, "onResponse: "+response.toString());
                showProgress(false);
                // A null body, such as from a non-2xx response, is handled like an empty list: the
                // next submit creates a review.
                List<Comments> comments = response.body();

                // Check if User Feed Before or not
                if (comments!=null){
                    if (comments.size()==0){
                        // New Data from user
                        newData=true;
                    }else {
                        // Get Data Before And Setup Views
                        newData=false;
                        // Only the first returned comment is used. Its stored rating is a string,
                        // so "3.5" becomes 3.5f for both views; text that is not a number throws
                        // NumberFormatException.
                        commentId = comments.get(0).getId();
                        review_box.setText(comments.get(0).getComments());
                        smileyRating.setSmiley(Float.parseFloat(comments.get(0).getRestRating()));
                        // setRating also fires the bar listener, which copies the value into
                        // ratingNum. A loaded review can therefore be resubmitted without touching
                        // the stars.
                        ratingBar.setRating(Float.parseFloat(comments.get(0).getRestRating()));
                    }
                }else {
                    // New Data from user
                    newData=true;
                }
            }

            @Override
            public void onFailure(Call<List<Comments>> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getMessage());
                showProgress(false);
                // No earlier review is known, so a submit creates one, as after a null body.
                newData=true;
                Toast.makeText(RatingActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Creates the dialog on first use and reuses it afterwards, so the first show always has a
     * dialog to display. Dismiss failures are logged rather than thrown.
     */
    public void showProgress(boolean shouldShow) {
        if (progressDialog == null){
            //initialise progress dialogue
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (shouldShow){
            progressDialog.show();
        }else {
            if (progressDialog != null && progressDialog.isShowing()){
                try{
                    progressDialog.dismiss();
                }catch (RuntimeException e){
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    Log.e(TAG, errors.toString());
                }
            }
        }
    }


    /**
     * newComment selects the message: R.string.rate after a create, R.string.rate_update after an
     * update. Both dialogs close the screen on OK.
     */
    void ratingDialog(boolean newComment) {
        if (newComment){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.rate_comment))
                    .setMessage(getString(R.string.rate))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            supportFinishAfterTransition();
                        }})
                    .show();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.rate_comment))
                    .setMessage(getString(R.string.rate_update))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            supportFinishAfterTransition();
                        }})
                    .show();
        }
    }



}
