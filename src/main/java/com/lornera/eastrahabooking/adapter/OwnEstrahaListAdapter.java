/*
 * Lists rests with their name, rating, description and price, each row carrying two buttons. Both
 * buttons report the row's Estraha to the hosting context through the same
 * OnOwnEstrahaLIstClickListener method, told apart by the action string "edit" or "book". The
 * constructor copies the given list into filteredList, which alone drives the row count and
 * binding.
 */
package com.lornera.eastrahabooking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.helper.OnOwnEstrahaLIstClickListener;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;

import java.util.ArrayList;
import java.util.List;

public class OwnEstrahaListAdapter extends RecyclerView.Adapter<OwnEstrahaListAdapter.ViewHolder> {
    Context context;
    OnOwnEstrahaLIstClickListener onOwnEstrahaLIstClickListener;
    private List<Estraha> data;
    private List<Estraha> filteredList;
    private String title;


    /**
     * filteredList is a separate copy made here, so later changes to the passed list are not
     * shown.
     */
    public OwnEstrahaListAdapter(String title, Context context, List<Estraha> data) {
        this.data = data;
        this.title = title;
        this.context = context;
        this.filteredList = new ArrayList<>();
        this.filteredList.addAll(this.data);
    }


    @Override
    public OwnEstrahaListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the layout file
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.own_estraha_list_adapter,parent,false);
        return new OwnEstrahaListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OwnEstrahaListAdapter.ViewHolder holder, int position) {
        final Estraha listItem = filteredList.get(position);
        holder.loc.setText(listItem.getPlaceName());
        // The capacity view carries the rating text and the status view the description; a null
        // rating is concatenated as the text "null", giving the rating label, a space, then null.
        holder.capacity.setText(context.getResources().getString(R.string.rating)+" "+listItem.getRestRating());
        holder.status.setText(listItem.getPlaceDescription());
        holder.price.setText(listItem.getRestPrice()+" "+context.getResources().getString(R.string.sr));
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context must implement OnOwnEstrahaLIstClickListener or this cast
                // throws ClassCastException on tap; the receiver tells this button apart by the
                // "edit" string.
                onOwnEstrahaLIstClickListener = (OnOwnEstrahaLIstClickListener) context;
                if (onOwnEstrahaLIstClickListener != null)
                    onOwnEstrahaLIstClickListener.onOwnEstrahaListItemClicked(listItem,"edit");
            }
        });

        holder.external_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same listener method as the edit button but with "book", so a receiver that
                // checks only for "edit" takes no action for this button.
                onOwnEstrahaLIstClickListener = (OnOwnEstrahaLIstClickListener) context;
                if (onOwnEstrahaLIstClickListener != null)
                    onOwnEstrahaLIstClickListener.onOwnEstrahaListItemClicked(listItem,"book");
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
        /**
         * edit and external_book are the only views in the row that get click listeners in this
         * adapter.
         */
        public final Button edit,external_book;

        public Object mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            loc = mView.findViewById(R.id.loc);

            status = mView.findViewById(R.id.status);
            capacity = mView.findViewById(R.id.capacity);

            price = mView.findViewById(R.id.price);

            ll_data = mView.findViewById(R.id.ll_data);
            edit = mView.findViewById(R.id.edit);
            external_book =  mView.findViewById(R.id.external_book);
        }


    }


}
