/*
 * Holds a user's id, name, email, password and first mobile number, and parcels all five strings
 * in one fixed order; only the id has a getter.
 */
package com.lornera.eastrahabooking.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Users implements Parcelable {

    private String id;
    private String name;
    private String email;
    private String password;
    private String mobile1;

    /**
     * Reads the five strings in writeToParcel's order; adding or moving a field means changing
     * both methods together.
     */
    protected Users(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        password = in.readString();
        mobile1 = in.readString();
    }

    /**
     * Found by Android under the name CREATOR, so it must stay public and static.
     */
    public static final Creator<Users> CREATOR = new Creator<Users>() {
        @Override
        public Users createFromParcel(Parcel in) {
            return new Users(in);
        }

        @Override
        public Users[] newArray(int size) {
            return new Users[size];
        }
    };

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(mobile1);
    }
}
