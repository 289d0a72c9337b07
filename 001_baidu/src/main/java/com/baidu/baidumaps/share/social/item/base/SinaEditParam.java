/*
 * Carries a title and a bearError flag between components as a Parcelable. The no-argument
 * constructor falls back to a fixed default title, and every constructor that takes no flag sets
 * bearError to false.
 */
package com.baidu.baidumaps.share.social.item.base;

import android.os.Parcel;
import android.os.Parcelable;

public class SinaEditParam implements Parcelable{
	private String title;
	private boolean bearError;

	public SinaEditParam() {
		setFields("编辑微博", false);
	}
	
	public SinaEditParam(String title) {
		setFields(title, false);
	}
	
	public SinaEditParam(String title, boolean bearError) {
		setFields(title, bearError);
	}
	
	public String getTitle() {
		return title;
	}

	public boolean getBearError() {
		return bearError;
	}
	
	private void setFields(String title, boolean bearError) {
		this.title = title;
		this.bearError = bearError;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // The flag travels as an int, 1 for true and 0 for false, and the Parcel constructor reads
        // it back in the same position after the title.
        if(bearError){
        	dest.writeInt(1);
        }else{
        	dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<SinaEditParam> CREATOR = new Parcelable.Creator<SinaEditParam>() {
        public SinaEditParam createFromParcel(Parcel source) {
            return new SinaEditParam(source);
        }

        public SinaEditParam[] newArray(int size) {
            return new SinaEditParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private SinaEditParam(Parcel source) {
    	title = source.readString();
    	int flag = source.readInt();
        // Any nonzero value decodes as true, not only 1.
        if (flag == 0) {
            bearError = false;
        } else {
            bearError = true;
        }
    }
}
