/*
 * Adds an address to the inherited keyword and point so a destination can travel as a Parcelable.
 * writeToParcel writes it out and the private Parcel constructor rebuilds it.
 */
package com.baidu.baidumaps.sharelocation.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PlanNodeInfo;

/**
 * 目的地信息，包括名字、地址和坐标。
 */
public class DestinationInfo extends PlanNodeInfo implements Parcelable {
    /**
     * 地址
     */
    public String address;

    public DestinationInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null keyword, address or point is replaced on this object itself before writing. After
        // parceling, the instance holds "" or Point(0, 0) instead of null, and the receiver never
        // sees null.
        if (keyword == null)
            keyword = "";
        dest.writeString(keyword);
        if (address == null)
            address = "";
        dest.writeString(address);
        if (pt == null)
            pt = new Point(0, 0);
        // The point goes out as two ints, x then y. The Parcel constructor reads them in that
        // order, after the two strings.
        dest.writeInt(pt.x);
        dest.writeInt(pt.y);
    }

    public static final Parcelable.Creator<DestinationInfo> CREATOR = new Parcelable.Creator<DestinationInfo>() {
        @Override
        public DestinationInfo createFromParcel(Parcel source) {
            return createDestination(source);
        }

        @Override
        public DestinationInfo[] newArray(int size) {
            return newDestinationArray(size);
        }

        // createFromParcel and newArray simply delegate to these two helpers.
        public DestinationInfo createDestination(Parcel in) {
            return new DestinationInfo(in);
        }

        public DestinationInfo[] newDestinationArray(int size) {
            return new DestinationInfo[size];
        }
    };

    private DestinationInfo(Parcel in) {
        keyword = in.readString();
        address = in.readString();
        int x = in.readInt();
        int y = in.readInt();
        pt = new Point(x, y);
    }

}
