/*
 * Prepares the Bundle that the simple-guide view is updated from. getData() selects by update
 * type: turn guidance copies text, icon and highlight arrays from the static sSimpleGuideBundle
 * and adds distances, while remaining info stores total distance and time.
 * getDataFromRouteResult() fills the same fields from route callback values. Every path writes
 * into one shared instance Bundle and returns it.
 */
package com.baidu.walknavi.ui.routeguide.model;

import android.os.Bundle;

import com.baidu.walknavi.ui.routeguide.subview.BNavR;

public class RGSimpleGuideModel {

	private static RGSimpleGuideModel mInstance = null;
	
	/**
	 * Source bundle that is filled outside this class; updateGuideInfo reads its text, icon name
	 * and word arrays.
	 */
	public static Bundle sSimpleGuideBundle = new Bundle();
	
	/**
	 * The same object is returned by every getter, and keys from earlier calls stay until they are
	 * overwritten.
	 */
	public Bundle mSimpleGuideBundle = new Bundle();

	public static final int SIMPLE_GUIDE_UPDATE = 1;
	public static final int REMAIN_INFO_UPDATE = 2;
	
	public static RGSimpleGuideModel getInstance() {
		if (mInstance == null) {
			mInstance = new RGSimpleGuideModel();			
		}

		return mInstance;
		
	} 
	
	public Bundle getData(int nUpdateType, int arg1, int arg2) {
		
		// Written before dispatch, so an unrecognised type still stores its value here, and
		// getData then returns null.
		mSimpleGuideBundle.putInt("updatetype", nUpdateType);
		
		if (nUpdateType == SIMPLE_GUIDE_UPDATE) {			
			return updateGuideInfo(arg1, arg2);
		} else if (nUpdateType == REMAIN_INFO_UPDATE) {			
			return updateRemainDistAndTime(arg1, arg2);
		}

		return null;
		
	} 
	
	
	private Bundle updateGuideInfo(int nDist, int nStartDist) {
		
		String usGuideText, iconName;
		usGuideText = sSimpleGuideBundle.getString("usGuideText");
		iconName = sSimpleGuideBundle.getString("usIconFileName");
		
		int[] unIdx, unWordCnt, unLineNo;
		unIdx = sSimpleGuideBundle.getIntArray("unIdx");
		unWordCnt = sSimpleGuideBundle.getIntArray("unWordCnt");
		unLineNo = sSimpleGuideBundle.getIntArray("unLineNo");
		
		boolean[] bHighLight;
		bHighLight = sSimpleGuideBundle.getBooleanArray("bHighLight");
		
		int resid = BNavR.getTurnIconDrawableIdByIconName(iconName);
		
		// A lookup result of 0 keeps whatever resid a previous update stored.
		if(0 != resid)
			mSimpleGuideBundle.putInt("resid", resid);
		  
		if(null != usGuideText)
			mSimpleGuideBundle.putString("usGuideText", usGuideText);
		
		mSimpleGuideBundle.putInt("updatetype", SIMPLE_GUIDE_UPDATE);
		mSimpleGuideBundle.putInt("nRemainDist", nDist);
		mSimpleGuideBundle.putInt("nStartDist", nStartDist);				
		
		mSimpleGuideBundle.putIntArray("unIdx", unIdx);
		mSimpleGuideBundle.putIntArray("unWordCnt", unWordCnt);
		mSimpleGuideBundle.putIntArray("unLineNo", unLineNo);
		
		mSimpleGuideBundle.putBooleanArray("bHighLight", bHighLight);				

		return mSimpleGuideBundle;
	}
	
	
	private Bundle updateRemainDistAndTime(int nDist, int nTime) {
		
		mSimpleGuideBundle.putInt("totaldist", nDist);
		mSimpleGuideBundle.putInt("totaltime", nTime);
		
		mSimpleGuideBundle.putInt("updatetype", REMAIN_INFO_UPDATE);
		
		return mSimpleGuideBundle;
	}
	
	
	public Bundle getDataFromRouteResult(int turnType, int nRemainDist, String nextRoad, int nDist, int nTime){
		
		 /*
		  * 使用回调中的数据
		  */
		
		 mSimpleGuideBundle.putInt("nRemainDist", nRemainDist);
		 // A missing road name is stored as an empty string, so the key is always present after
		 // this call.
		 if (nextRoad == null)
			 mSimpleGuideBundle.putString("usGuideText", "");
		 else
			 mSimpleGuideBundle.putString("usGuideText", nextRoad);
		 
         // 设置导航过程参数
         mSimpleGuideBundle.putInt("totaldist", nDist);
         mSimpleGuideBundle.putInt("totaltime", nTime);
         
		 return mSimpleGuideBundle;
	}
	
	
}
