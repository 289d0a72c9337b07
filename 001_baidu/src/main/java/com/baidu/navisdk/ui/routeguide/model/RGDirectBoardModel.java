/*
 * Builds the direction-board raster Bundle. BNRouteGuider fills a scratch Bundle, and the
 * background, arrow and road names are copied out of it and logged. The method then returns a new
 * Bundle that adds the progress flag, the total and remaining distances and a fixed raster_type
 * tag.
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.util.common.LogUtil;

public class RGDirectBoardModel {
	
	private static RGDirectBoardModel mInstance = null;
	private final String TAG = "RasterExpandMapModel";
	
	public static RGDirectBoardModel getInstance() {
		if(mInstance == null) {
			mInstance = new RGDirectBoardModel();
		}
		return mInstance;
	}
	
	public Bundle getData(boolean isUpdateProgress, int nTotalDist, int nRemDist) {
		Bundle bd = new Bundle();
		BNRouteGuider.getInstance().getDirectBoardInfo(bd);
		
		String bg = null;
		String arrow = null;
		String road = null;
		// A key the guider did not fill leaves its string null, and that null is still put into
		// the result under the same key.
		if(bd.containsKey("bg_name")) {
			bg = bd.getString("bg_name");
		}
        if(bd.containsKey("arrow_name")) {
        	arrow = bd.getString("arrow_name");
		}
        if(bd.containsKey("road_name")) {
        	road = bd.getString("road_name");
        }
		
        LogUtil.e(TAG, "BG=" + bg + "  AR=" + arrow + "  RN=" + road + "  TD=" + nTotalDist + "  RD=" + nRemDist);
        
        Bundle bundle = new Bundle();
		bundle.putBoolean("updateprogress", isUpdateProgress);
		bundle.putString("bg_name", bg);
		bundle.putString("arrow_name", arrow);
		bundle.putString("road_name", road);
		bundle.putInt("total_dist", nTotalDist);
		bundle.putInt("rem_dist", nRemDist);
		bundle.putString("raster_type", "raster_direct_board");

		return bundle;
	}

}
