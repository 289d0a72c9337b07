/*
 * Holds a favorites list and one favorite search POI in memory, and does no work in the inherited
 * hooks. Callers replace the list through setFavDataList and read it three ways: directly, as a
 * converted copy, or by point lookup. The converting read and the setter are synchronized on the
 * model. Both the converting read and the lookup scan a clone of the list rather than the stored
 * one.
 */
package com.baidu.navisdk.model;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 收藏夹Model
 */
public class FavoriteModel extends BaseModel {
    private static final String TAG = "Favorite";
    /**
     * Replaced as a whole by setFavDataList and not edited in place by this class; getFavDataList
     * hands out this same list object.
     */
    private ArrayList<FavoriteListData> mFavDataList;
    /**
     * Stays null until setFavoriteSearchPoi is called.
     */
    private FavoriteSearchPoi mFavSearchPoi;

    public FavoriteModel() {
        mFavDataList = new ArrayList<FavoriteListData>();
        mFavSearchPoi = null;
    }

    @Override
    public void OnCommand() {
    }

    @Override
    public void Release() {
    }

    @Override
    public void DumpMemory() {
    }

    public FavoriteSearchPoi getFavoriteSearchPoi() {
        return mFavSearchPoi;
    }

    public void setFavoriteSearchPoi(FavoriteSearchPoi poi) {
        mFavSearchPoi = poi;
    }

    public ArrayList<FavoriteListData> getFavDataList() {
        return mFavDataList;
    }

    @SuppressWarnings("unchecked")
    public synchronized ArrayList<FavoriteListData> getFavListInNaviCoordinate() {

        // Works on a clone of the list so that a concurrent setFavDataList cannot change its size
        // during the loop. Each entry is replaced with a copy whose point holds the LL E6 values
        // from the transform; the stored entries keep their Mercator E6 values.
        ArrayList<FavoriteListData> favDataListLL = (ArrayList<FavoriteListData>) mFavDataList.clone();

        int count = favDataListLL.size();
        for (int i = 0; i < count; i++) {
            if (favDataListLL.get(i) != null) {
                GeoPoint point = favDataListLL.get(i).mPoint;
                // The Mercator E6 values go in longitude first, and the result is read back from
                // the Bundle under the LLx and LLy keys.
                Bundle MC2LLE6 = CoordinateTransformUtil.MC2LLE6(point.getLongitudeE6(),
                        point.getLatitudeE6());
                // Only mPoint is set on the new entry here; null entries stay null in the returned
                // list.
                FavoriteListData dataLL = new FavoriteListData();
                dataLL.mPoint = new GeoPoint(MC2LLE6.getInt("LLx"), MC2LLE6.getInt("LLy"));
                favDataListLL.set(i, dataLL);
            }
        }
        return favDataListLL;
    }

    /**
     * 根据点查找收藏夹数据
     *
     * @param point 查找的点
     * @return 坐标相差不超过5的收藏夹数据，没有则为null
     */
    public FavoriteListData getFavByPoint(GeoPoint point) {
        if (point != null) {
            LogUtil.e(TAG, "getFavByPoint point" + point.toString());

            @SuppressWarnings("unchecked")
            ArrayList<FavoriteListData> FavoriteDataList = (ArrayList<FavoriteListData>) mFavDataList
                    .clone();
            // Entries are checked in list order and the first one within tolerance is returned: a
            // query at (1000, 2000) matches a stored (1004, 1995), since both differences are at
            // most 5, but does not match (1006, 2000).
            int np = FavoriteDataList.size();
            for (int i = 0; i < np; i++) {
                FavoriteListData retData = FavoriteDataList.get(i);
                LogUtil.e(TAG, "getFavByPoint retData" + i + " " + retData.toString());
                if ((Math.abs(point.getLongitudeE6() - retData.mPoint.getLongitudeE6()) <= 5)
                        && (Math.abs(point.getLatitudeE6() - retData.mPoint.getLatitudeE6()) <= 5)) {
                    LogUtil.e(TAG, "坐标相等");
                    return retData;
                }
            }
        }
        return null;
    }

    public synchronized void setFavDataList(ArrayList<FavoriteListData> dataList) {
        mFavDataList = dataList;
    }
}
