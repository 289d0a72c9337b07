/*
 * Phone contact record holding a display name, a number and an id. It is filled through setters
 * and carried between Android components as a Parcelable, whose creator rebuilds it field by
 * field.
 */
package com.baidu.baidumaps.sharelocation.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {
    private String displayName;
    private String phoneNumber;
    private String phoneId;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneId() {
        return phoneId;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in a fixed order: display name, number, id. createFromParcel reads
     * them back in that same order, so reordering either side swaps fields on the receiving end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.phoneId);
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "displayName='" + displayName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneId='" + phoneId + '\'' +
                '}';
    }

    /**
     * The creator is required by the Parcelable contract. It sets the private fields directly
     * because no constructor takes values, and a null field travels as a null string.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            ContactInfo mInfo = new ContactInfo();
            mInfo.displayName = source.readString();
            mInfo.phoneNumber = source.readString();
            mInfo.phoneId = source.readString();
            return mInfo;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
