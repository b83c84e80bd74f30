/*
 * Holds four string fields of a rest and carries them through a Parcel, so they can go into a
 * Bundle or Intent.
 */
package com.lornera.eastrahabooking.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rest as the "rests" call returns it, read into the few fields the screens pass on.
 */
public class AllRest implements Parcelable {

    private String id;
    private String userId;
    private String placeName;
    private String placeCity;

    /**
     * Reads in exactly the order writeToParcel writes. If one order changes without the other,
     * every later field takes its neighbour's value.
     */
    protected AllRest(Parcel in) {
        id = in.readString();
        userId = in.readString();
        placeName = in.readString();
        placeCity = in.readString();
    }

    /**
     * Android finds this by the name CREATOR when unparcelling, so it must stay public and static.
     */
    public static final Creator<AllRest> CREATOR = new Creator<AllRest>() {
        @Override
        public AllRest createFromParcel(Parcel in) {
            return new AllRest(in);
        }

        @Override
        public AllRest[] newArray(int size) {
            return new AllRest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(placeName);
        dest.writeString(placeCity);
    }
}
