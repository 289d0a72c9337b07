package com.baidu.navisdk.model.datastruct;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

/**
 * A favourite place as the favourites engine stores it.
 */
public class FavoritePoi {
    public int mId;
    public int mType;
    public GeoPoint mStPos = new GeoPoint();
    public String mStrName;
    public String mStrAlias;
    public String mStrDesc;
    public String mStrAddr;
    public String mStrTels;
}
