package com.baidu.walknavi.ui.routeguide.subview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.mapcontrol.BNMapController;
import com.baidu.walknavi.util.logic.RoutePlanUtil;
import com.baidu.wnplatform.comapi.map.WalkNaviMapController;

/**
 * The scale bar of the guidance map: the distance of the map's level, drawn as long as it is on
 * the map, going up a level while it would be wider than half the screen.
 */
public class RGScaleLevelView {
    private final View mLayout;
    private final TextView mTitle;
    private final View mIndicator;

    public RGScaleLevelView(Context context, View root) {
        mLayout = root.findViewById(R.id.bnav_rg_map_scale_layout);
        mTitle = (TextView) root.findViewById(R.id.bnav_rg_scale_title);
        mIndicator = root.findViewById(R.id.bnav_rg_scale_indicator);
    }

    public void show() {
        mLayout.setVisibility(View.VISIBLE);
        update();
    }

    public void update() {
        int level = BNMapController.getInstance().getZoomLevel();
        double units = BNMapController.getInstance().getZoomUnitsInMeter();
        int screenWidth = BNMapController.getInstance().getScreenWidth();
        int dis = WalkNaviMapController.getScaleDis(level);
        int px = (int) Math.ceil(dis / units);
        while (px > screenWidth / 2 && level < 20) {
            level++;
            dis = WalkNaviMapController.getScaleDis(level);
            px = (int) Math.ceil(dis / units);
        }
        StringBuffer text = new StringBuffer();
        RoutePlanUtil.formatDistance(dis, RoutePlanUtil.UnitLangEnum.ZH, text);
        mTitle.setText(text.toString());
        mIndicator.getLayoutParams().width = px;
        mIndicator.requestLayout();
    }
}
