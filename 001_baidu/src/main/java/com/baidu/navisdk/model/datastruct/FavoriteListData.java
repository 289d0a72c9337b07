package com.baidu.navisdk.model.datastruct;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

/**
 * A favourite in the favourites list.
 */
public class FavoriteListData {
    public GeoPoint mPoint;

    @Override
    public String toString() {
        return "FavoriteListData{" + mPoint + "}";
    }
}
