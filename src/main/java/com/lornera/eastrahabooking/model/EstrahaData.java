/*
 * Serves only as a container for Estraha, the full record of one rest: eleven strings and a list
 * of Images. Estraha is parcelable so a whole rest can be handed to another screen. writeToParcel
 * writes the strings and then the image list, and the Parcel constructor reads them back in that
 * same order, rebuilding each image with Images.CREATOR. The outer class holds no state of its
 * own.
 */
package com.lornera.eastrahabooking.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EstrahaData {

    /**
     * One rest as the server sends it. Every value is a string; images is empty, not null, when a
     * rest has none.
     */
    public static class Estraha implements Parcelable {

        private String id;
        private String userId;
        private String placeName;
        private String placeDescription;
        private String placeCity;
        /**
         * Latitude and longitude are kept as text, so any use as numbers needs a parse, which
         * fails on a non-numeric value.
         */
        private String placeLat;
        private String placeLng;
        private String restRating;
        private String restPrice;
        private String restSize;
        private String restType;
        private List<Images> images = new ArrayList<>();

        public Estraha() {
        }

        /**
         * Mirrors writeToParcel field for field. The image list is last on both sides, and moving
         * it on one side only would misread every value after it.
         */
        protected Estraha(Parcel in) {
            id = in.readString();
            userId = in.readString();
            placeName = in.readString();
            placeDescription = in.readString();
            placeCity = in.readString();
            placeLat = in.readString();
            placeLng = in.readString();
            restRating = in.readString();
            restPrice = in.readString();
            restSize = in.readString();
            restType = in.readString();
            // createTypedArrayList builds a new ArrayList through Images.CREATOR. A list written
            // as null is read back as null, replacing the empty default.
            images = in.createTypedArrayList(Images.CREATOR);
        }

        public static final Creator<Estraha> CREATOR = new Creator<Estraha>() {
            @Override
            public Estraha createFromParcel(Parcel in) {
                return new Estraha(in);
            }

            @Override
            public Estraha[] newArray(int size) {
                return new Estraha[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getPlaceDescription() {
            return placeDescription;
        }

        public String getPlaceCity() {
            return placeCity;
        }

        public String getPlaceLat() {
            return placeLat;
        }

        public String getPlaceLng() {
            return placeLng;
        }

        public String getRestRating() {
            return restRating;
        }

        public String getRestPrice() {
            return restPrice;
        }

        public String getRestSize() {
            return restSize;
        }

        public String getRestType() {
            return restType;
        }

        /**
         * Returns the held list itself, so changes a caller makes to it change this rest.
         */
        public List<Images> getImages() {
            return images;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(userId);
            dest.writeString(placeName);
            dest.writeString(placeDescription);
            dest.writeString(placeCity);
            dest.writeString(placeLat);
            dest.writeString(placeLng);
            dest.writeString(restRating);
            dest.writeString(restPrice);
            dest.writeString(restSize);
            dest.writeString(restType);
            dest.writeTypedList(images);
        }
    }
}
