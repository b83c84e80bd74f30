/*
 * Shows rests in a horizontal RecyclerView, each card with its first image, star rating and
 * straight-line distance from a reference point. The reference point is fixed in the constructor
 * from the first address, or from fixed fallback coordinates when the address list is empty.
 * Binding reads estrahaList directly by position, and tapping a card's image passes that rest to
 * the hosting context through OnHotelLIstClickListener.
 */
package com.lornera.eastrahabooking.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.helper.OnHotelLIstClickListener;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalAdapterDetail extends RecyclerView.Adapter<HorizontalAdapterDetail.ViewHolder> {
    Context context;
    double lng, lat;
    OnHotelLIstClickListener onHotelLIstClickListener;
    List<Estraha> estrahaList;
    List<Address> addresses;

    /**
     * addresses must be non-null; only its first entry is read, and lat and lng stay as set here
     * for the adapter's whole life.
     */
    public HorizontalAdapterDetail(Context context, List<Estraha> estrahaList, List<Address> addresses) {
        this.estrahaList = estrahaList;
        this.addresses = addresses;
        this.context = context;

        if (addresses.size() == 0) {
            lat = 24.713552;
            lng = 46.675297;
        } else {
            lat = addresses.get(0).getLatitude();
            lng = addresses.get(0).getLongitude();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView text_dist;
        private RatingBar ratingBar;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text_dist = view.findViewById(R.id.text_dist);
            ratingBar = view.findViewById(R.id.ratingBar);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_detail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // A rest with images loads the first one, scaled to fit and center-cropped, with the
        // placeholder shown meanwhile; a rest with none is given the placeholder directly so a
        // recycled view does not keep another rest's picture.
        if (estrahaList.get(position).getImages().size() > 0) {
            Picasso.with(context)
                    .load(estrahaList.get(position).getImages().get(0).getImage()).fit()
                    .centerCrop().placeholder(R.drawable.default_placeholder_tsp).into(holder.image);
        }else{
            holder.image.setImageResource(R.drawable.default_placeholder_tsp);
        }

        // "-" appears when either coordinate is null.
        if (estrahaList.get(position).getPlaceLat() == null || estrahaList.get(position).getPlaceLng() == null) {
            holder.text_dist.setText("-");
        } else {
            Location locationA = new Location("locationA");

            locationA.setLatitude(lat);
            locationA.setLongitude(lng);

            Location locationB = new Location("locationB");

            // Both coordinates are held as strings and must parse as doubles, or parseDouble
            // throws NumberFormatException.
            locationB.setLatitude(Double.parseDouble(estrahaList.get(position).getPlaceLat()));
            locationB.setLongitude(Double.parseDouble(estrahaList.get(position).getPlaceLng()));
            // distanceTo gives metres as a float; the int cast and integer division by 1000 both
            // truncate, so 1999.7 m becomes 1999 and shows as 1 plus the km text, and anything
            // under 1000 m shows 0.
            int distance = (int) locationA.distanceTo(locationB);
            holder.text_dist.setText(distance / 1000 + " " + context.getResources().getString(R.string.km));
        }
        // getRestRating() must be a numeric string, or missing (no stars); other text makes
        // parseFloat throw.
        holder.ratingBar.setRating(TextUtils.isEmpty(estrahaList.get(position).getRestRating()) ? 0 : Float.parseFloat(estrahaList.get(position).getRestRating()));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context must implement OnHotelLIstClickListener or this cast throws
                // ClassCastException; position is the value captured when the row was bound.
                onHotelLIstClickListener = (OnHotelLIstClickListener) context;
                if (onHotelLIstClickListener != null)
                    onHotelLIstClickListener.onHotelListItemClicked(estrahaList.get(position));


            }
        });
    }

    @Override
    public int getItemCount() {

        return estrahaList.size();
    }

}
