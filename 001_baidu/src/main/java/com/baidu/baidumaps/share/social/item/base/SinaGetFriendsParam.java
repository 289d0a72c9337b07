/*
 * Carries the title and the selection cap for a friend picker as a Parcelable; the default
 * constructor uses a fixed title and a cap of 3.
 */
package com.baidu.baidumaps.share.social.item.base;

import android.os.Parcel;
import android.os.Parcelable;

public class SinaGetFriendsParam implements Parcelable{
	private String title;
	/**
	 * Maximum number of friends that may be selected. No range check is made, so 0 or negative
	 * values pass through unchanged.
	 */
	private int numLimit;

	public SinaGetFriendsParam() {
		setFields("选择你的新浪好友", 3);
	}
	
	public SinaGetFriendsParam(String title, int numLimit) {
		setFields(title, numLimit);
	}

	public String getTitle() {
		return title;
	}

	public int getNumLimit() {
		return numLimit;
	}
	
	private void setFields(String title, int numLimit) {
		this.title = title;
		this.numLimit = numLimit;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(numLimit);
    }

    public static final Parcelable.Creator<SinaGetFriendsParam> CREATOR = new Parcelable.Creator<SinaGetFriendsParam>() {
        public SinaGetFriendsParam createFromParcel(Parcel source) {
            return new SinaGetFriendsParam(source);
        }

        public SinaGetFriendsParam[] newArray(int size) {
            return new SinaGetFriendsParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private SinaGetFriendsParam(Parcel source) {
    	// Reads in the order writeToParcel wrote them: title, then numLimit.
    	title = source.readString();
    	numLimit = source.readInt();
    }
}
