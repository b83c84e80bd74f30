/*
 * Shows a fixed, non-paged hotel list. Every row is bound from filteredList, a separate list that
 * starts as a copy of data. applyFilter rebuilds filteredList from data by place name, and
 * applySortedList swaps in a copy of a sorted list. A title of "fav" changes the status text, and
 * Book clicks go to the Context as OnHotelLIstClickListener.
 */
package com.lornera.eastrahabooking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.helper.OnHotelLIstClickListener;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a hotel list with a text filter and a sorted order. Rows are always drawn from
 * filteredList, never directly from data.
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {
    Context context;
    OnHotelLIstClickListener onHotelLIstClickListener;
    private List<Estraha> data;
    private List<Estraha> filteredList;

    private String title;

    /**
     * data is kept by reference and must be non-null. Later changes to the caller's list show up
     * only after the next applyFilter.
     */
    public SearchListAdapter(final String title, Context context, List<Estraha> data) {

        this.data = data;
        this.title = title;
        this.context = context;
        filteredList = new ArrayList<>();
        filteredList.addAll(data);
     }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_list_adapter, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Estraha listItem = filteredList.get(position);
        // The image count is checked before get(0), so an entry with no images shows the
        // placeholder drawable.
        if (listItem.getImages().size() > 0) {
            Picasso.with(context).load(listItem.getImages().get(0).getImage()).
                    fit().centerCrop().
                    placeholder(R.drawable.default_placeholder_tsp).
                    into(holder.image_view);
        } else {
            holder.image_view.setImageResource(R.drawable.default_placeholder_tsp);
        }
        String cap = null;
        if (listItem.getRestSize() != null && !listItem.getRestSize().equals("")) {
            cap = listItem.getRestSize();
        } else {
            cap = context.getResources().getString(R.string.na);
        }
        // getPlaceName must be non-null, since it is uppercased here and lowercased in
        // applyFilter.
        holder.loc.setText(listItem.getPlaceName().toUpperCase());
        // title must be non-null. "fav" shows a fixed N/A; any other title shows the available
        // status.
        if (title.equals("fav") ) {
            holder.status.setText("N/A");

        } else {
            holder.status.setText(context.getResources().getString(R.string.status_vailable));
        }

        holder.rating.setText(context.getResources().getString(R.string.rating) + " " + listItem.getRestRating());
        holder.capacity.setText(context.getResources().getString(R.string.capacity) + " " + cap + " " + context.getResources().getString(R.string.people));
        holder.price.setText(listItem.getRestPrice()+" "+context.getResources().getString(R.string.sr));
        // getRestRating must be a numeric string, or missing (no stars); other text makes
        // Float.parseFloat throw NumberFormatException.
        holder.ratingBar.setRating(TextUtils.isEmpty(listItem.getRestRating()) ? 0 : Float.parseFloat(listItem.getRestRating()));

        // The Context is cast when the button is clicked, so it must implement
        // OnHotelLIstClickListener. The listener receives the Estraha captured for this row.
        holder.book_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHotelLIstClickListener = (OnHotelLIstClickListener) context;
                if (onHotelLIstClickListener != null) {
                    onHotelLIstClickListener.onHotelListItemClicked(listItem);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
         return filteredList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView loc;
        public final TextView status;
        public final TextView rating;
        public final TextView capacity;
        public final TextView price;
        public final LinearLayout ll_data;
        public final LinearLayout ll_hotel;
        public final ImageView image_view;
        public final Button book_btn;
        public final View mView;
        public Object mItem;
        public final RatingBar ratingBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            loc = mView.findViewById(R.id.loc);
            status = mView.findViewById(R.id.status);
            rating = mView.findViewById(R.id.rating);
            capacity = mView.findViewById(R.id.capacity);
            price = mView.findViewById(R.id.price);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            image_view = mView.findViewById(R.id.image_view);
            ll_data = mView.findViewById(R.id.ll_data);
            ll_hotel = mView.findViewById(R.id.ll_hotel);
            book_btn = mView.findViewById(R.id.book_btn);


        }

    }

    public void applySortedList(List<Estraha> sortedList) {
        // The sorted rows are copied, so a later applyFilter never clears the caller's list.
        this.filteredList = new ArrayList<>(sortedList);
        notifyDataSetChanged();

    }

    /**
     * Each call starts again from data, so filters never narrow earlier results, and an order set
     * by applySortedList is lost. For example, with data [Alpha, Beta], "al" gives [Alpha], and ""
     * gives [Alpha, Beta] back.
     */
    public void applyFilter(String newText) {
        filteredList.clear();
        if (newText.equals("")) {
            filteredList.addAll(data);
            notifyDataSetChanged();
        } else {
            for (Estraha estraha : data) {
                if (estraha != null) {
                    if (estraha.getPlaceName().toLowerCase().contains(newText.toLowerCase())) {
                        filteredList.add(estraha);
                    }
                }
                // The notify runs once for each data entry, and not at all when data is empty.
                notifyDataSetChanged();
            }

        }
    }


}
