/*
 * Drives the cruise-mode "camera ahead" card. The constructor looks up the card's child views
 * inside a given parent and loads a radar-sweep animation; callers then push state into the card.
 * updateData reads a Bundle and, by its update type, does one of three things: shows a camera icon
 * with distance and progress, refreshes only progress and distance, or falls back to the radar
 * "detecting" look. The GPS and location methods swap the icon and description text for those
 * states. onUpdateStyle switches day or night colours, and show/hide toggle the whole card.
 * Distance text comes from the shared static CruiseCacheStatus.sAssistRemainDist, not from the
 * Bundle.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.AssistantMapTypeConstDefine;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class CruiseMapTypeView {
    private static final String TAG = "Cruise";
    private Context mContext;
    private ImageView mIvCameraType;
    private FrameLayout mRadarLayout;
    private ImageView mRadarScanImg;
    private Animation mRadarAnim;
    private TextView mTvCameraSpeed;
    private TextView mTvCameraTypeDesc;
    private ProgressBar mCameraProgress;
    private TextView mTvCameraDistance;
    /**
     * 巡航地图态+"前方电子眼"
     */
    public View mCameraTypeLayout;
    /**
     * Values of the Bundle's "updatetype" key that udpateCameraInfo dispatches on; any other
     * value, including 0, leaves the card unchanged.
     */
    public static final int UPDATE_TYPE_SHOW = 1;
    public static final int UPDATE_TYPE_UPDATE = 2;
    public static final int UPDATE_TYPE_HIDE = 3;

    /**
     * Only the application context is kept, not the Activity. Every lookup below assumes
     * parentView holds bnav_cruise_layout_type_map and that the card holds each child id used
     * here.
     */
    public CruiseMapTypeView(Activity activity, ViewGroup parentView) {
        mContext = activity.getApplicationContext();

        mCameraTypeLayout = parentView.findViewById(R.id.bnav_cruise_layout_type_map);
        //防止手势穿透
        mCameraTypeLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the card is consumed by returning true, so it does not reach the
                // map underneath; a press additionally asks the controller to leave map mode.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CruiseViewController.getInstance().exitMapMode();
                }
                return true;
            }
        });

        mIvCameraType = (ImageView) mCameraTypeLayout.findViewById(R.id.bnav_cruise_iv_type_map);
        mRadarLayout = (FrameLayout) mCameraTypeLayout.findViewById(R.id.bnav_cruise_radar_layout);
        mRadarScanImg = (ImageView) mRadarLayout.findViewById(R.id.bnav_cruise_radar_scanning_img);
        mRadarAnim = JarUtils.loadAnimation(mContext, R.anim.nsdk_anim_cruise_radar);
        // A linear interpolator keeps the radar sweep at a constant rate; the animation is only
        // prepared here and is started in onResume.
        mRadarAnim.setInterpolator(new LinearInterpolator());

        mTvCameraSpeed = (TextView) mCameraTypeLayout.findViewById(R.id.bnav_cruise_tv_type_map);
        mTvCameraTypeDesc = (TextView) mCameraTypeLayout.findViewById(R.id.bnav_cruise_tv_type_desc_map);
        mTvCameraDistance = (TextView) mCameraTypeLayout.findViewById(R.id.bnav_cruise_tv_distance_map);
        // Distance stays INVISIBLE, keeping its space, until a camera is shown by handleShowInfo.
        mTvCameraDistance.setVisibility(View.INVISIBLE);

        mCameraProgress = (ProgressBar) mCameraTypeLayout.findViewById(R.id.bnav_cruise_nextsign_progress_map);
    }

    public void setupView(View parentView) {
    }

    /**
     * Starts the radar sweep on the scanning image each time it is called; both fields are set in
     * the constructor.
     */
    public void onResume() {
        if (mRadarScanImg != null && mRadarAnim != null) {
            mRadarScanImg.startAnimation(mRadarAnim);
        }

    }

    /**
     * Expects the keys "updatetype", "assisttype" and "speed". Bundle.getInt returns 0 for a
     * missing key, and 0 matches no update type, so such a Bundle changes nothing. The "speed"
     * value serves as a speed for SHOW and as a progress for UPDATE.
     */
    public void updateData(final Bundle b) {
        int updateType = b.getInt("updatetype");
        int assisttype = b.getInt("assisttype");
        LogUtil.e("CruiseBugTest", "updateData b.assisttype = " + b.getInt("assisttype"));
        int progress = b.getInt("speed");
        udpateCameraInfo(updateType, assisttype, progress);
    }

    /**
     * SHOW resolves an icon from the assist type and speed before handleShowInfo; UPDATE touches
     * only progress and distance; HIDE returns to the detecting state.
     */
    private void udpateCameraInfo(int updateType, int nAssistType, int progress) {
        if (updateType == UPDATE_TYPE_SHOW) {
            int resId = getResIdByType(nAssistType, progress);
            handleShowInfo(resId, nAssistType, progress);
        } else if (updateType == UPDATE_TYPE_UPDATE) {
            handleUpdateInfo(progress);
        } else if (updateType == UPDATE_TYPE_HIDE) {
            handleHideInfo();
        }

    }

    private int getResIdByType(int nAssistType, int nSpeed) {
        return AssistantMapTypeConstDefine.getResourceIdByTypeForCruiser(nAssistType, nSpeed);
    }

    private void handleShowInfo(int resId, int nAssistType, int nSpeed) {

        // Only assist type 8 shows the speed. It is integer-divided by 1000, so 60000 gives "60"
        // and 999 gives "0", and that same number is formatted into the description string.
        if (nAssistType == 8 && mTvCameraSpeed != null && mTvCameraTypeDesc != null) {
            String speed = String.valueOf(nSpeed / 1000);
            mTvCameraSpeed.setVisibility(View.VISIBLE);
            mTvCameraSpeed.setText(String.valueOf(speed));
            mTvCameraTypeDesc.setVisibility(View.VISIBLE);
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_camera_desc, Integer.parseInt(speed)));
        } else if (mTvCameraSpeed != null) {
            mTvCameraSpeed.setVisibility(View.GONE);
            mTvCameraTypeDesc.setVisibility(View.INVISIBLE);
        }

        // The camera icon and the radar are shown one at a time: showing the icon hides the radar
        // layout.
        if (mIvCameraType != null) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(resId));
            mIvCameraType.setVisibility(View.VISIBLE);
            mRadarLayout.setVisibility(View.GONE);
        }

        if (mTvCameraDistance != null) {
            // Distance is read from the shared cache field, so it is only as fresh as the last
            // write to CruiseCacheStatus.
            int distance = CruiseCacheStatus.sAssistRemainDist;
            LogUtil.e("CruiseUpdateTest", "handleShowInfo and distance = " + distance);
            mTvCameraDistance.setTextSize(12);
            mTvCameraDistance.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_camera_distance, distance));
            mTvCameraDistance.setVisibility(View.VISIBLE);
        }
        if (mCameraProgress != null) {
            mCameraProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Icon and visibility are left alone. The progress bar takes the Bundle's "speed" value as-is,
     * and the distance text is refreshed without being made visible, so it only shows after a
     * SHOW.
     */
    private void handleUpdateInfo(int progress) {
        LogUtil.e("Cruise", "handleUpdateInfo and progress = " + progress);
        if (mCameraProgress != null) {
            mCameraProgress.setProgress(progress);
        }

        if (mTvCameraDistance != null) {
            int distance = CruiseCacheStatus.sAssistRemainDist;
            LogUtil.e("CruiseUpdateTest", "handleUpdateInfo and distance = " + distance);
            mTvCameraDistance.setTextSize(12);
            mTvCameraDistance.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_camera_distance, distance));

        }
    }

    /**
     * Progress is reset to 0 before hiding so the next SHOW starts from an empty bar. The icon
     * gets the search drawable but is hidden, with the radar layout taking its place.
     */
    private void handleHideInfo() {
        LogUtil.e("Cruise", "handleHideInfo");
        if (mTvCameraTypeDesc != null) {
            mTvCameraTypeDesc.setVisibility(View.VISIBLE);
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_detecting_camera));
        }

        if (mCameraProgress != null) {
            mCameraProgress.setProgress(0);
            mCameraProgress.setVisibility(View.INVISIBLE);
        }

        if (mIvCameraType != null) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_cruise_search_signal));
            mIvCameraType.setVisibility(View.GONE);
            mRadarLayout.setVisibility(View.VISIBLE);

        }

        if (mTvCameraSpeed != null) {
            mTvCameraSpeed.setVisibility(View.GONE);
        }

        if (mTvCameraDistance != null) {
            mTvCameraDistance.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A GPS-off icon replaces the radar. Speed, distance and progress visibility are left as they
     * were.
     */
    public void setViewWhenNoGPS() {
        if (mIvCameraType != null) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_cruise_gps_off));
            mIvCameraType.setVisibility(View.VISIBLE);
            mRadarLayout.setVisibility(View.GONE);

        }

        if (mTvCameraTypeDesc != null) {
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_nogps_map_tip));
        }
    }

    /**
     * Goes back to the radar with the "detecting" text, the same look handleHideInfo gives,
     * undoing setViewWhenNoGPS.
     */
    public void setViewWhenGPSRecover() {
        if (mIvCameraType != null) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_cruise_search_signal));
            mIvCameraType.setVisibility(View.GONE);
            mRadarLayout.setVisibility(View.VISIBLE);
        }

        if (mTvCameraTypeDesc != null) {
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_detecting_camera));
        }
    }

    /**
     * Shows the try-locate icon in place of the radar and hides the speed text.
     */
    public void setViewWhenNotLocated() {
        if (mIvCameraType != null) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_cruise_try_locate));
            mIvCameraType.setVisibility(View.VISIBLE);
            mRadarLayout.setVisibility(View.GONE);

            mTvCameraSpeed.setVisibility(View.GONE);
        }

        if (mTvCameraTypeDesc != null) {
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_try_locate_short));
        }
    }

    /**
     * The initial not-located look keeps the radar visible instead of an icon, with the same short
     * try-locate text.
     */
    public void setInitialViewWhenNotLocated() {
        if (mIvCameraType != null) {
            mIvCameraType.setVisibility(View.GONE);
            mRadarLayout.setVisibility(View.VISIBLE);
        }

        if (mTvCameraTypeDesc != null) {
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_try_locate_short));
        }
    }

    public void onUpdateStyle(boolean isDay) {
        // Nothing changes unless the card, distance and description views all exist. Day uses the
        // selector card with black distance text; night uses the night card with white text.
        if (mCameraTypeLayout != null && mTvCameraDistance != null && mTvCameraTypeDesc != null ) {
            mCameraTypeLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
            mTvCameraDistance.setTextColor(isDay ? 0xFF000000 : 0xFFFFFFFF);
            mTvCameraTypeDesc.setTextColor(isDay ? 0xFF7D8487 : 0xFF6C767D);
        }

    }

    public void show() {
        if (mCameraTypeLayout != null) {
            mCameraTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mCameraTypeLayout != null) {
            // INVISIBLE rather than GONE, so the card keeps its place in the layout while hidden.
            mCameraTypeLayout.setVisibility(View.INVISIBLE);
        }
    }
}
