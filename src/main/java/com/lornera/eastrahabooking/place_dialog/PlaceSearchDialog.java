/*
 * Asks the user for a place name. A Builder collects a Context and a listener, and build() creates
 * the dialog once, inflating one text field. It wires OK to hand the trimmed text to the listener,
 * while cancel only closes the dialog. show() displays that same dialog each time it is called.
 */
package com.lornera.eastrahabooking.place_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lornera.eastrahabooking.R;

/**
 * A small dialog with one text field. OK hands the typed place name to the LocationNameListener.
 */
public class PlaceSearchDialog {

    private AlertDialog dialog;

    /**
     * Private, so every instance comes from Builder.build().
     */
    private PlaceSearchDialog(Context context, final LocationNameListener listener) {
        // Null parent because AlertDialog attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_place_search, null);
        final EditText place_name = view.findViewById(R.id.place_name);

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.search_place)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so "  Riyadh " arrives as "Riyadh" and blank input
                        // arrives as an empty string. A listener must have been set before
                        // build(), since OK calls it directly.
                        listener.locationName(place_name.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface LocationNameListener {
        void locationName(String name);
    }

    public static class Builder {
        private Context context;
        private LocationNameListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLocationNameListener(LocationNameListener listener) {
            this.listener = listener;
            return this;
        }

        public PlaceSearchDialog build() {
            return new PlaceSearchDialog(context, listener);
        }
    }
}
