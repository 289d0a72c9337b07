package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

/**
 * A layer that the base map draws from the JSON data it holds (getData) and its parameters
 * (getParam).
 */
public class InnerOverlay extends Overlay {
    protected AppBaseMap mBaseMap;
    private String mData;

    public InnerOverlay(int type) {
        mType = type;
    }

    public InnerOverlay(int type, AppBaseMap baseMap) {
        mType = type;
        mBaseMap = baseMap;
    }

    @Override
    public boolean addedToMapView() {
        if (mBaseMap == null) {
            return false;
        }
        mLayerID = mBaseMap.AddLayer(1, 0, "inner");
        return mLayerID != 0;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public Bundle getParam() {
        return null;
    }

    public int getType() {
        return mType;
    }

    /**
     * Empties what the layer draws; the data stays until setData replaces it.
     */
    public void clear() {
        mBaseMap.ClearLayer(mLayerID);
    }

    public void SetOverlayShow(boolean show) {
        mBaseMap.ShowLayers(mLayerID, show);
    }

    public boolean IsOverlayShow() {
        return mBaseMap.LayersIsShow(mLayerID);
    }

    /**
     * Makes the base map draw the layer again from getData and getParam.
     */
    public void UpdateOverlay() {
        mBaseMap.UpdateLayers(mLayerID);
    }

    public void setFocus(int index, boolean focus) {
        mBaseMap.SetFocus(mLayerID, index, focus);
    }
}
