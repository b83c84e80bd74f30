package com.lornera.eastrahabooking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.model.Images;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The detail screen's horizontal image strip. A rest without images shows one placeholder row.
 */
public class HorizontalAdapterImages extends RecyclerView.Adapter<HorizontalAdapterImages.ViewHolder> {
    Context context;
    List<Images> images;

    public HorizontalAdapterImages(Context context, List<Images> images) {
        this.context = context;
        this.images = images;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_images, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The placeholder is set explicitly for the empty row and for an empty URL, so a recycled
        // row does not keep the previous picture.
        if (images.size() > 0 && images.get(position).getImage() != null
                && !images.get(position).getImage().equals("")) {
            Picasso.with(context)
                    .load(images.get(position).getImage()).fit()
                    .centerCrop().placeholder(R.drawable.default_placeholder_tsp).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.default_placeholder_tsp);
        }
    }

    @Override
    public int getItemCount() {
        // One placeholder row when the rest has no images.
        return images.size() == 0 ? 1 : images.size();
    }

}
