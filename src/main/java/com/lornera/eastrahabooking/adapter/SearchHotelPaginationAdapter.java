/*
 * Shows paged search results in a RecyclerView, where estrahaList holds the hotels plus, while a
 * page is loading, one trailing placeholder entry drawn as a footer. addLoadingFooter sets
 * isLoadingAdded and appends that placeholder, so getItemViewType marks the last position as
 * LOADING. removeLoadingFooter drops the placeholder and resets the flag. showRetry switches the
 * footer between a spinner and an error message. Tapping the error asks the hosting Context, as
 * PaginationAdapterCallback, to reload, and the Book button passes the row's Estraha to the
 * Context as OnHotelLIstClickListener.
 */
package com.lornera.eastrahabooking.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lornera.eastrahabooking.R;
import com.lornera.eastrahabooking.helper.OnHotelLIstClickListener;
import com.lornera.eastrahabooking.helper.PaginationAdapterCallback;
import com.lornera.eastrahabooking.model.EstrahaData.Estraha;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchHotelPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HERO = 2;
    private static final int HERO_TWO = 4;
    private static final String BASE_URL_IMG = "https://image.tmdb.org/t/p/w150";
    private List<Estraha> estrahaList;
    private Context context;
    private PaginationAdapterCallback mCallback;
    private String errorMsg;

    /**
     * True only while the last entry of estrahaList is the footer placeholder; getItemViewType
     * reads it on every position check, so it is set before the placeholder is added and cleared
     * before it is removed.
     */
    private boolean isLoadingAdded = false;
    /**
     * Chooses the footer's error layout over the spinner; it is read only when the footer row
     * binds.
     */
    private boolean retryPageLoad = false;

    /**
     * getItemViewType returns only ITEM or LOADING, so ITEM_HEADER never reaches
     * onCreateViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int ITEM_HEADER = 3;

    private OnHotelLIstClickListener onHotelLIstClickListener;
    RecyclerView rv;

    public List<Estraha> getEstrahaList() {
        return estrahaList;
    }

    /**
     * Keeps the caller's list itself, so later add and remove calls change that list. No notify
     * call is made here, so rows already shown stay until the caller notifies.
     */
    public void setEstrahaList(List<Estraha> estrahaList) {
        this.estrahaList = estrahaList;
    }

    /**
     * rv's layout manager must be a LinearLayoutManager, because onBindViewHolder casts it on
     * every bind.
     */
    public SearchHotelPaginationAdapter(Context context, RecyclerView rv) {
        this.context = context;
        this.estrahaList = new ArrayList<>();
        this.rv = rv;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;
        switch (viewType) {
            case ITEM:

                v1 = inflater.inflate(R.layout.search_list_adapter, parent, false);
                viewHolder = new EstrahaVH(v1);

                break;

            case LOADING:

                v1 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer also has a placeholder Estraha in estrahaList, so this lookup stays in range
        // for the LOADING row too.
        final Estraha listItem = estrahaList.get(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

        switch (getItemViewType(position)) {
            case ITEM:

                final EstrahaVH estrahaVH = (EstrahaVH) holder;

                // Only the first image is shown, so getImages() must hold at least one entry. A
                // null or empty URL shows the placeholder drawable and skips Picasso.
                if (listItem.getImages().get(0).getImage() != null && !listItem.getImages().get(0).getImage().equals("")) {
                    Picasso.with(context).load(listItem.getImages().get(0).getImage()).
                            fit().centerCrop().
                            placeholder(R.drawable.default_placeholder_tsp).
                            into(estrahaVH.image_view);
                } else {
                    estrahaVH.image_view.setImageResource(R.drawable.default_placeholder_tsp);
                }
                // A missing size becomes the localized N/A text. For example, restSize "20" reads
                // as the capacity label, then 20, then the people label.
                String cap = null;
                if (listItem.getRestSize() != null && !listItem.getRestSize().equals("")) {
                    cap = listItem.getRestSize();
                } else {
                    cap = context.getResources().getString(R.string.na);
                }
                // getPlaceDescription must be non-null here, since toUpperCase is called on it
                // directly.
                estrahaVH.loc.setText(listItem.getPlaceDescription().toUpperCase());
                estrahaVH.rating.setText(context.getResources().getString(R.string.rating) + " " + listItem.getRestRating());
                estrahaVH.capacity.setText(context.getResources().getString(R.string.capacity) + " " + cap + " " + context.getResources().getString(R.string.people));
                estrahaVH.price.setText(listItem.getRestPrice()+" "+context.getResources().getString(R.string.sr));
                // getRestRating must be a numeric string, or missing (no stars); other text
                // makes Float.parseFloat throw NumberFormatException.
                estrahaVH.ratingBar.setRating(TextUtils.isEmpty(listItem.getRestRating()) ? 0 : Float.parseFloat(listItem.getRestRating()));

                // A new listener is built on each bind and captures this position's listItem. The
                // Context is cast on every click, so a Context that does not implement
                // OnHotelLIstClickListener throws ClassCastException.
                estrahaVH.book_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHotelLIstClickListener = (OnHotelLIstClickListener) context;
                        if (onHotelLIstClickListener != null) {
                            onHotelLIstClickListener.onHotelListItemClicked(listItem);
                        }
                    }
                });





                break;

            case LOADING:


                LoadingVH loadingVH = (LoadingVH) holder;

                // Each quote string is split on '#' below, and index 1 is read, so every entry
                // needs a '#' or the split throws ArrayIndexOutOfBoundsException.
                String[] shopQuotes = {context.getString(R.string.shop_quotes_a),context.getString(R.string.shop_quotes_b), context.getString(R.string.shop_quotes_c),
                        context.getString(R.string.shop_quotes_d),context.getString(R.string.shop_quotes_e),
                        context.getString(R.string.shop_quotes_f),context.getString(R.string.shop_quotes_g),
                        context.getString(R.string.shop_quotes_h),context.getString(R.string.shop_quotes_i), context.getString(R.string.shop_quotes_j), context.getString(R.string.shop_quotes_k)};

                if (retryPageLoad) {

                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

                    // Uses the last message given to showRetry, or the generic unknown-error text
                    // if none was ever given.
                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                    // A new quote is picked at random each time the footer binds, so a rebind can
                    // change it.
                    String quote = shopQuotes[new Random().nextInt(shopQuotes.length)];
                    String[] quQuote = quote.split("#");
                    String quoteText = quQuote[0];
                    String quoteWriter = quQuote[1];
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A list set to null through setEstrahaList counts as empty.
        return estrahaList == null ? 0 : estrahaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 10 hotels and the footer, the size is 11 and position 10 is LOADING.
        // If isLoadingAdded is false, every position is ITEM.
        return (position == estrahaList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
        Helpers
    _________________________________________________________________________________________________
     */

    public void add(Estraha r) {
        // Only the new last position is notified, so existing rows are not rebound.
        estrahaList.add(r);
        notifyItemInserted(estrahaList.size() - 1);
    }

    public void addAll(List<Estraha> results) {
        // Each result is added and notified one at a time. If the footer is still present, the
        // results land after it, and the footer is no longer the last row.
        for (Estraha result : results) {
            add(result);
        }
    }

    public void remove(Estraha r) {
        // indexOf uses equals, so only the first matching entry is removed. An entry that is not
        // found is ignored.
        int position = estrahaList.indexOf(r);
        if (position > -1) {
            estrahaList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first so that no row is typed LOADING while entries are removed from
        // the front one by one, each with its own notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Estraha());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever entry is last, so the list must not be empty; getItem(-1) would throw.
        int position = estrahaList.size() - 1;
        Estraha result = getItem(position);

        if (result != null) {
            estrahaList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Estraha getItem(int position) {
        return estrahaList.get(position);
    }


    /**
     * @param errorMsg to display if page load fails
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        // Rebinds only the last row, which is where the footer is while loading. A null errorMsg
        // keeps the message stored earlier.
        retryPageLoad = show;
        notifyItemChanged(estrahaList.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }


     protected class EstrahaVH extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView loc;
        public final TextView status;
        public final TextView rating;
        public final TextView price;
        public final TextView capacity;
        public final LinearLayout ll_data;
        public final LinearLayout ll_hotel;
        public final ImageView image_view;
        public final Button book_btn;
        public Object mItem;
        public final RatingBar ratingBar;

         public EstrahaVH(View mView) {
            super(mView);
             this.mView = mView;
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

    /**
     * The retry button and the whole error layout share this click handler.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;
        private TextView quote;
        private TextView quote_writer;

        public LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout);
            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    // The footer goes back to the spinner before the reload is requested. The
                    // Context must implement PaginationAdapterCallback, or the cast throws.
                    showRetry(false, null);
                    mCallback = (PaginationAdapterCallback) context;
                    if (mCallback != null) {
                        mCallback.retryPageLoad();
                    }
                    break;
            }
        }
    }

     /**
      * Keeps rows whose place description contains newText, compared case-insensitively. An empty
      * string keeps every current row. The matches replace estrahaList, so each later filter
      * starts from the already narrowed list.
      */
     public void applyFilter(String newText) {
         // filter from a snapshot, since estrahaList is cleared below
         List<Estraha> source = new ArrayList<>(estrahaList);

         estrahaList.clear();
         if (newText.equals("")) {
             estrahaList.addAll(source);
             notifyDataSetChanged();
         } else {
             // Null entries fail the check and drop out of estrahaList. Any other entry must have
             // a non-null place description.
             for (Estraha estraha : source) {
                 if (estraha != null) {
                     if (estraha.getPlaceDescription().toLowerCase().contains(newText.toLowerCase())) {
                         estrahaList.add(estraha);
                     }
                 }
                 // This runs once for each source entry, so a filter over an empty list sends no
                 // notification at all.
                 notifyDataSetChanged();
             }

         }
     }
 }
