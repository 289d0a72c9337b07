/*
 * Lazily created single instance that packs the update type, assist type and speed into a new
 * Bundle on each call.
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class RGAssistGuideModel {
	
	private static RGAssistGuideModel mInstance = null;
	
	public static RGAssistGuideModel getInstance() {
		if(mInstance == null) {
			mInstance = new RGAssistGuideModel();
		}
		return mInstance;
	}
	
	public Bundle getData(int nUpdateType, int nAssistType, int nSpeed) {
		Bundle bundle = new Bundle();
		bundle.putInt("updatetype", nUpdateType);
		bundle.putInt("assisttype", nAssistType);
		bundle.putInt("speed", nSpeed);

		return bundle;
	}

}
