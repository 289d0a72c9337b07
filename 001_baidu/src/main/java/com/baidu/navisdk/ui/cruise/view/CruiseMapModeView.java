package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

/**
 * The map-mode cruise view over the map: the camera card and the scale bar. While it follows the
 * car, the map is centred on each new fix.
 */
public class CruiseMapModeView {

    private static final int FOLLOW_LEVEL = 16;

    public CruiseMapTypeView mCruiseMapTypeView;

    private final LinearLayout mRoot;
    private final CruiseScaleLevelView mScaleLevelView;
    private boolean mFollowCar = true;

    public CruiseMapModeView(Activity activity, ViewGroup parentView) {
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        LinearLayout card = new LinearLayout(activity);
        card.setId(R.id.bnav_cruise_layout_type_map);
        card.addView(withId(new ImageView(activity), R.id.bnav_cruise_iv_type_map));
        FrameLayout radar = new FrameLayout(activity);
        radar.setId(R.id.bnav_cruise_radar_layout);
        radar.addView(withId(new ImageView(activity), R.id.bnav_cruise_radar_scanning_img));
        card.addView(radar);
        card.addView(withId(new TextView(activity), R.id.bnav_cruise_tv_type_map));
        card.addView(withId(new TextView(activity), R.id.bnav_cruise_tv_type_desc_map));
        card.addView(withId(new TextView(activity), R.id.bnav_cruise_tv_distance_map));
        card.addView(withId(new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal),
                R.id.bnav_cruise_nextsign_progress_map));
        mRoot.addView(card);

        RelativeLayout scale = new RelativeLayout(activity);
        scale.setId(R.id.bnav_cruise_map_scale_layout);
        scale.addView(withId(new TextView(activity), R.id.bnav_cruise_scale_title));
        scale.addView(withId(new TextView(activity), R.id.bnav_cruise_scale_indicator));
        mRoot.addView(scale);
        parentView.addView(mRoot);

        mCruiseMapTypeView = new CruiseMapTypeView(activity, mRoot);
        mScaleLevelView = new CruiseScaleLevelView(activity, mRoot);
    }

    private static View withId(View view, int id) {
        view.setId(id);
        return view;
    }

    public void show() {
        mRoot.setVisibility(View.VISIBLE);
        mScaleLevelView.show();
    }

    public void hide() {
        mRoot.setVisibility(View.GONE);
        mScaleLevelView.hide();
    }

    /**
     * Centres the map on the car at the follow level and follows it again.
     */
    public void initMapStatus() {
        mFollowCar = true;
        updateData(null);
    }

    /**
     * Stops following the car (the user moved the map).
     */
    public void resetLocMode() {
        mFollowCar = false;
    }

    /**
     * A camera bundle goes to the card; each call also re-centres the map while following.
     */
    public void updateData(Bundle b) {
        if (b != null) {
            mCruiseMapTypeView.updateData(b);
        }
        LocData loc = BNSysLocationManager.getInstance().getCurLocation();
        MapStatus st = BNMapController.getInstance().getMapStatus();
        if (mFollowCar && loc != null && st != null) {
            Bundle mc = CoordinateTransformUtil.LL2MC(loc.longitude, loc.latitude);
            st._CenterPtX = mc.getInt("MCx");
            st._CenterPtY = mc.getInt("MCy");
            st._Level = FOLLOW_LEVEL;
            BNMapController.getInstance().animateTo(st, 300);
        }
    }

    public void updateView() {
        mScaleLevelView.update();
    }

    public void onResume() {
        mCruiseMapTypeView.onResume();
    }

    public void onConfigurationChanged() {
        mScaleLevelView.update();
    }

    public void onUpdateStyle(boolean isDay) {
        mCruiseMapTypeView.onUpdateStyle(isDay);
        mScaleLevelView.onUpdateStyle(isDay);
    }

    public void setViewWhenNoGPS() {
        mCruiseMapTypeView.setViewWhenNoGPS();
    }

    public void setViewWhenGPSRecover() {
        mCruiseMapTypeView.setViewWhenGPSRecover();
    }

    public void setViewWhenNotLocated() {
        mCruiseMapTypeView.setViewWhenNotLocated();
    }

    public void setInitialViewWhenNotLocated() {
        mCruiseMapTypeView.setInitialViewWhenNotLocated();
    }

    /**
     * The map card shows no network state of its own.
     */
    public void setNoNetwork(boolean noNetwork) {
    }
}
