/*
 * One named entry with checked and new flags that can be passed through an Android Parcel and
 * copied.
 */
package com.baidu.baidumaps.poi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommandHolder implements Parcelable, Cloneable {
	private String name;
	private boolean checked;
	private boolean isNew;

	/**
	 * Returns copy() and does not call Object.clone, so no CloneNotSupportedException is ever
	 * thrown.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public RecommandHolder() {
	}

	public RecommandHolder(String name) {
		super();
		this.name = name;
	}

	public RecommandHolder(String name, boolean isChecked, boolean isNew) {
		super();
		this.name = name;
		this.checked = isChecked;
		this.isNew = isNew;
	}

	/**
	 * Reads in the same order that writeToParcel writes: name, then checked, then isNew, each flag
	 * as one byte where any nonzero value means true. Changing either order corrupts the fields
	 * that follow.
	 */
	public RecommandHolder(Parcel in) {
		name = in.readString();
		checked = (in.readByte() == 0) ? false : true;
		isNew = (in.readByte() == 0) ? false : true;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeByte((byte) ((checked) ? 1 : 0));
		dest.writeByte((byte) ((isNew) ? 1 : 0));
	}

	public RecommandHolder copy() {
		RecommandHolder h = new RecommandHolder();
		// The fields are read under this object's lock, which keeps them consistent with other
		// code that synchronizes on the holder; the setters themselves take no lock.
		synchronized (this) {
			h.name = name;
			h.checked = checked;
			h.isNew = isNew;
		}
		return h;
	}

	@Override
	public String toString() {
		return "RecommandHolder{" +
			"name='" + name + '\'' +
			", isChecked=" + checked +
			'}';
	}

	public static final Parcelable.Creator<RecommandHolder> CREATOR = new Parcelable.Creator<RecommandHolder>() {
		@Override
		public RecommandHolder createFromParcel(Parcel in) {
			return new RecommandHolder(in);
		}

		@Override
		public RecommandHolder[] newArray(int size) {
			return new RecommandHolder[size];
		}
	};
}
