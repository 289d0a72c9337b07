package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

/**
 * The guidance data last shown in the simple guide (e.g. "road_name").
 */
public class RGSimpleGuideModel {

    public static Bundle sSimpleGuideBundle = new Bundle();
}
