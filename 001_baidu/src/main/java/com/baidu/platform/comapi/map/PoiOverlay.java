package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * The markers of a POI search result. With the centre flag set, the map centres on the centre
 * point; the accuracy flag marks results whose position is exact.
 */
public class PoiOverlay extends InnerOverlay {
    private int mCenterFlag;
    private int mAccFlag;
    private Point mCenterPoint;
    private byte[] mPbData;

    public PoiOverlay(AppBaseMap baseMap) {
        super(2, baseMap);
    }

    public void setCenterFlag(int centerFlag) {
        mCenterFlag = centerFlag;
    }

    public void setAccFlag(int accFlag) {
        mAccFlag = accFlag;
    }

    public void setCenterPoint(Point centerPoint) {
        mCenterPoint = centerPoint;
    }

    /**
     * The search result (a PoiResult message) whose POIs the layer marks.
     */
    public void setPbData(byte[] pbData) {
        mPbData = pbData;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = new Bundle();
        bundle.putInt("centerflag", mCenterFlag);
        bundle.putInt("accflag", mAccFlag);
        if (mCenterPoint != null) {
            bundle.putInt("centerx", mCenterPoint.x);
            bundle.putInt("centery", mCenterPoint.y);
        }
        bundle.putByteArray("pbdata", mPbData);
        return bundle;
    }
}
