/*
 * Shows booking records in a RecyclerView, one row per RestBookingDetail, with its place name,
 * start and end dates and total price. The constructor copies the given list into filteredList,
 * which alone drives the row count and binding. Tapping a row hands its booking to the hosting
 * context through OnBookingLIstClickListener, so that context must implement the interface.
 */
package com.lornera.eastrahabooking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.helper.OnBookingLIstClickListener;
import com.lornera.eastrahabooking.model.RestBookingModel.RestBookingDetail;

import java.util.ArrayList;
import java.util.List;

public class BookingListAdapter extends RecyclerView.Adapter<BookingListAdapter.ViewHolder> {
    Context context;
    String estrahaPlace;
    OnBookingLIstClickListener onBookingLIstClickListener;
    private List<RestBookingDetail> data;
    private List<RestBookingDetail> filteredList;
    private String title;

    /**
     * filteredList is a separate copy taken here, so items later added to or removed from the
     * passed list do not change what the adapter shows.
     */
    public BookingListAdapter(String title, Context context, List<RestBookingDetail> data) {
        this.data = data;
        this.title = title;
        this.context = context;
        this.filteredList = new ArrayList<>();
        this.filteredList.addAll(this.data);
    }


    @Override
    public BookingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the layout file
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_list_adapter,parent,false);
        return new BookingListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookingListAdapter.ViewHolder holder, int position) {
        final RestBookingDetail listItem = filteredList.get(position);
        // Only the first rest entry is shown. No rest entry or a null place name shows "-".
        holder.loc.setText(listItem.getRestData().size() == 0 || listItem.getRestData().get(0).getPlaceName() == null ? "-" : listItem.getRestData().get(0).getPlaceName());

        // The capacity view carries the start date and the status view the end date; each falls
        // back to "-" when null, so a booking with no start date reads as the book_from text, a
        // space, then "-".
        holder.capacity.setText(context.getResources().getString(R.string.book_from)+" "+(listItem.getBookingStartDate() == null ? "-" : listItem.getBookingStartDate()));
        holder.status.setText(context.getResources().getString(R.string.book_to)+" "+(listItem.getBookingEndDate() == null ? "-" : listItem.getBookingEndDate()));
        // The price is followed by the sr text, so a price of "250" shows as 250, a space, then
        // that text, and a null price shows "-" in its place.
        holder.price.setText((listItem.getTotalBookingPrice() == null ? "-" : listItem.getTotalBookingPrice())+" "+context.getResources().getString(R.string.sr));

        holder.ll_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context given to the constructor must implement OnBookingLIstClickListener,
                // or this cast throws ClassCastException when a row is tapped.
                onBookingLIstClickListener = (OnBookingLIstClickListener) context;
                if (onBookingLIstClickListener != null)
                    onBookingLIstClickListener.onBookingListItemClicked(listItem);
            }
        });
    }


    @Override
    public int getItemCount() {
        return filteredList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView loc;

        public final TextView status;
        public final TextView capacity;
        public final LinearLayout ll_data;

        public final TextView price;
        public Object mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            loc = mView.findViewById(R.id.loc);

            status = mView.findViewById(R.id.status);
            capacity = mView.findViewById(R.id.capacity);

            price = mView.findViewById(R.id.price);

            ll_data = mView.findViewById(R.id.ll_data);
        }


    }
}
