/*
 * Holds one row of the layer list: an icon resource id, a label, the show and hide events for the
 * layer, a statistics key and an optional button event. The on/off state is not stored.
 * isLayerOnOff and isLayerNewOnOff ask the LayerOnOffInterface on each call, so they report
 * whatever that callback reads at that moment.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.beans.LayerButtonEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;

public class MapLayerModel {

	/**
	 * Must be set before either state method is called, since both call it directly.
	 */
	private LayerOnOffInterface mIsOnOff;
	private int mLayerIconId;
	private String mLayerText;
	private LayerShow mShowEvent;
	private LayerHide mHideEvent;
	private String mStaticsStr = null;
	/**
	 * Stays null unless the seven-argument constructor is used.
	 */
	private LayerButtonEvent mEvent = null;

	public boolean isLayerOnOff() {
		return mIsOnOff.isLayerOnOff();
	}
	
	public boolean isLayerNewOnOff() {
		return mIsOnOff.isLayerNewOnOff();
	}

	public void setmIsOnOff(LayerOnOffInterface onOff) {
		this.mIsOnOff = onOff;
	}

	public int getmLayerIcon() {
		return mLayerIconId;
	}

	public void setmLayerIcon(int mLayerIcon) {
		this.mLayerIconId = mLayerIcon;
	}

	public String getmLayerText() {
		return mLayerText;
	}

	public void setmLayerText(String mLayerText) {
		this.mLayerText = mLayerText;
	}

	public LayerShow getShowEvent() {
		return mShowEvent;
	}

	public void setShowEvent(LayerShow mEvent) {
		this.mShowEvent = mEvent;
	}

	public LayerHide getHideEvent() {
		return mHideEvent;
	}

	public void setHideEvent(LayerHide mEvent) {
		this.mHideEvent = mEvent;
	}

	public String getStaticsStr() {
		return mStaticsStr;
	}

	public void setStaticsStr(String staticsStr) {
		this.mStaticsStr = staticsStr;
	}

	/**
	 * This form leaves mEvent null, so getButtonEvent returns null for rows built with it.
	 */
	public MapLayerModel(LayerOnOffInterface onOff, int layerIcon, String layerOnOffText, LayerShow showEvent,
			LayerHide hideEvent, String statics) {
		this.mIsOnOff = onOff;
		this.mLayerIconId = layerIcon;
		this.mLayerText = layerOnOffText;
		this.mShowEvent = showEvent;
		this.mHideEvent = hideEvent;
		this.mStaticsStr = statics;
	}
	
	public MapLayerModel(LayerOnOffInterface onOff, int layerIcon, String layerOnOffText, LayerShow showEvent,
			LayerHide hideEvent, String statics, LayerButtonEvent event) {
		this.mIsOnOff = onOff;
		this.mLayerIconId = layerIcon;
		this.mLayerText = layerOnOffText;
		this.mShowEvent = showEvent;
		this.mHideEvent = hideEvent;
		this.mStaticsStr = statics;
		this.mEvent = event;
	}

	public LayerButtonEvent getButtonEvent() {
		return mEvent;
	}
}
