package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.R;

/**
 * Icons of the cameras and warnings the engine reports by assist type.
 */
public class AssistantMapTypeConstDefine {

    /**
     * Assist types index BNavR.ASSIST_ICON_ID; other types, speed cameras among them, show the
     * camera icon.
     */
    public static int getResourceIdByTypeForCruiser(int assistType, int speed) {
        if (assistType >= 0 && assistType < BNavR.ASSIST_ICON_ID.length && assistType != 8) {
            return BNavR.ASSIST_ICON_ID[assistType];
        }
        return R.drawable.nsdk_drawable_rg_cruise_othercamera;
    }
}
