/*
 * Wraps a guidance Bundle and reads the icon name, remaining distance and road name from it by
 * fixed keys. It also resolves a turn-icon resource id.
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.routeguide.subview.BNavR;

public class RGARModel {
    
    private Bundle mDataBundle = null;
    
    public RGARModel(Bundle bundle) {
        mDataBundle = bundle;
    }
    
    public String getIconName() {
        return mDataBundle.getString("icon_name");
    }
    
    public int getRemainDist() {
        return mDataBundle.getInt("remain_dist");
    }
    
    public String getRoadName() {
        return mDataBundle.getString("road_name");
    }
    
    /**
     * Uses resid when it is present and not -1. Otherwise it returns BNavR.gTurnIconID[i] for the
     * index i where gTurnIconName[i] equals the icon name, so the two arrays must line up by
     * index. With no name and no match, the result is -1.
     */
    public int getIconResId() {
        int resid = -1;
        int tempResId = mDataBundle.getInt("resid", -1);
        if (tempResId != -1) {
            resid = tempResId;
        } else {
            String iconName = getIconName();
            if (iconName != null) {
                int count = RouteGuideParams.gTurnIconName.length;
                for (int i = 0; i < count; i++) {
                    if (iconName.equals(RouteGuideParams.gTurnIconName[i])) {
                        resid = BNavR.gTurnIconID[i];
                        break;
                    }
                }
            }
        }
        return resid;
    }
}
