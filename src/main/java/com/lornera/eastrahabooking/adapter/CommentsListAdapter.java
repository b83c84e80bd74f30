/*
 * Lists user comments with the name of the rest each one is about and its star rating. Each row
 * finds its rest name by scanning allRests for an id equal to the comment's rest id, so every bind
 * walks the whole rest list. Rows come from filteredList, a copy of the comment list taken in the
 * constructor.
 */
package com.lornera.eastrahabooking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.model.Comments;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends RecyclerView.Adapter<CommentsListAdapter.ViewHolder> {
    Context context;
    String estrahaPlace;
    private List<Comments> data;
    private List<Comments> filteredList;
    private String title;
    private List<Estraha> allRests;

    /**
     * allRests may be null, in which case every row shows the no_rest_name text; the comment list
     * must be non-null because it is copied here.
     */
    public CommentsListAdapter(String title, Context context, List<Comments> data, List<Estraha> allRests) {
        this.data = data;
        this.title = title;
        this.allRests = allRests;
        this.context = context;
        this.filteredList = new ArrayList<>();
        this.filteredList.addAll(this.data);
    }


    @Override
    public CommentsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the layout file
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_list_adapter,parent,false);
        return new CommentsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentsListAdapter.ViewHolder holder, int position) {
        final Comments listItem = filteredList.get(position);
        // The last matching rest wins. estrahaPlace is a field kept across binds, so it is reset
        // to the no_rest_name text first, which stays when no id matches.
        if (allRests != null) {
            estrahaPlace = context.getResources().getString(R.string.no_rest_name);
            for (Estraha estraha : allRests) {
                // Every rest's getId() must be non-null, since equals is called on it.
                if (estraha.getId().equals(listItem.getRestId())) {
                    estrahaPlace = estraha.getPlaceName();
                }
            }
        } else {
            estrahaPlace = context.getResources().getString(R.string.no_rest_name);
        }

        holder.rest_name.setText(estrahaPlace);

        holder.descrip.setText(listItem.getComments());
        // getRestRating() must hold a numeric string such as "3.5"; Float.parseFloat throws on
        // null or any other text.
        holder.ratingBar.setRating(Float.parseFloat(listItem.getRestRating()));
    }


    @Override
    public int getItemCount() {
        return filteredList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView rest_name;

        public final TextView descrip;
        public final RatingBar ratingBar;
        public final LinearLayout ll_data;

        public Object mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            rest_name = mView.findViewById(R.id.rest_name);

            descrip = mView.findViewById(R.id.descrip);
            // ratingBar is found through itemView, which super(view) set to the same view held in
            // mView.
            ratingBar = itemView.findViewById(R.id.ratingBar);

            ll_data = mView.findViewById(R.id.ll_data);
        }


    }
}
