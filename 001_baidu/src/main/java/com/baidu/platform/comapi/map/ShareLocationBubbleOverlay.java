/*
 * Bubble layer that only stores a JSON string from setData and returns it from getData; after
 * clear, getData returns null.
 */
package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

public class ShareLocationBubbleOverlay extends InnerOverlay {
	String strJsonData = null;

	/**
	 * 构造函数
	 */
	public ShareLocationBubbleOverlay() {
		super(29);
	}

	/**
	 * @param baseMap
	 *            - 底图句柄
	 * */
	public ShareLocationBubbleOverlay(AppBaseMap baseMap) {
		super(29, baseMap);
	}
	
	@Override
	public void setData(String strJson) {
		strJsonData = strJson;
	}
	
	@Override
	public String getData(){
		return strJsonData;
	}
	
	@Override
	public Bundle getParam() {
		return null;
	}
	
	@Override
	public void clear() {
		strJsonData = null;
	}
	
	@Override
	public boolean addedToMapView(){
		// Stays false when there is no base map or when AddLayer returns 0; the layer is then
		// neither shown nor made clickable.
		boolean success = false;
		if (mBaseMap != null) {
			// 添加图层，成功后设为可点击并显示
			mLayerID = mBaseMap.AddLayer(0, 0, "smshare");
			if (mLayerID != 0) {
				mBaseMap.SetLayersClickable(mLayerID, true);
				mBaseMap.ShowLayers(mLayerID, true);
				success = true;
			}
		}
		return success;
	}
}
