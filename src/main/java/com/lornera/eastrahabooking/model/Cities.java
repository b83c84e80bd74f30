/*
 * Keeps a city's id with its English and Arabic names, read through getters and parcelled in a
 * fixed order so a city can be passed in an Intent or Bundle.
 */
package com.lornera.eastrahabooking.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Cities implements Parcelable {

    private String id;
    private String nameEn;
    private String nameAr;

    /**
     * Reads id, English name, then Arabic name, which is the order writeToParcel writes; both
     * sides must keep it.
     */
    protected Cities(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
    }

    public static final Creator<Cities> CREATOR = new Creator<Cities>() {
        @Override
        public Cities createFromParcel(Parcel in) {
            return new Cities(in);
        }

        @Override
        public Cities[] newArray(int size) {
            return new Cities[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
    }
}
