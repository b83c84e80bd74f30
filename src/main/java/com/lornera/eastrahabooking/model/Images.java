/*
 * Pairs an image's id with its image string and parcels both, so a rest's images can travel inside
 * an Estraha parcel.
 */
package com.lornera.eastrahabooking.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Images implements Parcelable {

    private String id;
    private String image;

    public Images(String id, String image) {
        this.id = id;
        this.image = image;
    }

    /**
     * Reads id then image, the order writeToParcel uses; Estraha reads whole lists of these
     * through CREATOR.
     */
    protected Images(Parcel in) {
        id = in.readString();
        image = in.readString();
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };

    /**
     * Only the image string is readable; the id has no getter.
     */
    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image);
    }
}
