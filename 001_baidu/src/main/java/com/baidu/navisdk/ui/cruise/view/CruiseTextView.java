package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * The text-mode cruise view: speed, satellites, the distance to the camera ahead, and buttons to
 * show the map, open the voice menu and quit.
 */
public class CruiseTextView {

    public interface IMapModeClickListener {
        void onClickMapMode();
    }

    public interface IVoiceModeClickListener {
        void onClickVoiceMode();
    }

    public interface IQuitCruiseClickListener {
        void onClickQuitCruise();
    }

    private final LinearLayout mRoot;
    private final TextView mSpeed;
    private final TextView mSatellites;
    private final TextView mAddDist;
    private final TextView mCameraDist;
    private IMapModeClickListener mMapModeListener;
    private IVoiceModeClickListener mVoiceModeListener;
    private IQuitCruiseClickListener mQuitListener;

    public CruiseTextView(Activity activity, ViewGroup parentView) {
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mSpeed = addText(activity);
        mSatellites = addText(activity);
        mAddDist = addText(activity);
        mCameraDist = addText(activity);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(activity, R.drawable.nsdk_drawable_rg_ic_car3d, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMapModeListener != null) {
                    mMapModeListener.onClickMapMode();
                }
            }
        }));
        buttons.addView(button(activity, R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVoiceModeListener != null) {
                    mVoiceModeListener.onClickVoiceMode();
                }
            }
        }));
        buttons.addView(button(activity, R.drawable.nsdk_drawable_common_btn_back_pressed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuitListener != null) {
                    mQuitListener.onClickQuitCruise();
                }
            }
        }));
        mRoot.addView(buttons);
        parentView.addView(mRoot);
    }

    private TextView addText(Activity activity) {
        TextView tv = new TextView(activity);
        mRoot.addView(tv);
        return tv;
    }

    private ImageButton button(Activity activity, int drawableId, View.OnClickListener listener) {
        ImageButton button = new ImageButton(activity);
        button.setImageDrawable(JarUtils.getResources().getDrawable(drawableId));
        button.setOnClickListener(listener);
        return button;
    }

    public void setMapModeClickListener(IMapModeClickListener listener) {
        mMapModeListener = listener;
    }

    public void setVoiceModeClickListener(IVoiceModeClickListener listener) {
        mVoiceModeListener = listener;
    }

    public void setQuitCruiseClickListener(IQuitCruiseClickListener listener) {
        mQuitListener = listener;
    }

    public void show() {
        mRoot.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRoot.setVisibility(View.GONE);
    }

    /**
     * Speed in km/h.
     */
    public void updateCarSpeed(int speed) {
        mSpeed.setText(speed + " km/h");
    }

    public void updateSatelliteNum(int satelliteNum) {
        mSatellites.setText(String.valueOf(satelliteNum));
    }

    /**
     * The distance cruised so far, in kilometres.
     */
    public void updateAddDist(float addDist, boolean showAddDist) {
        mAddDist.setVisibility(showAddDist ? View.VISIBLE : View.INVISIBLE);
        mAddDist.setText(String.format("%.1f", addDist) + JarUtils.getResources().getString(R.string.nsdk_string_rg_kilometer));
    }

    public void updateVehicleInfo(float carLon, int speed, float addDist, boolean showAddDist) {
        updateCarSpeed(speed);
        updateAddDist(addDist, showAddDist);
    }

    /**
     * "updatetype" 1 or 2 shows the distance to the camera ahead, 3 hides it.
     */
    public void updateData(Bundle b) {
        int updateType = b.getInt("updatetype");
        if (updateType == 1 || updateType == 2) {
            mCameraDist.setVisibility(View.VISIBLE);
            mCameraDist.setText(JarUtils.getResources().getString(R.string.nsdk_string_cruise_camera_distance,
                    CruiseCacheStatus.sAssistRemainDist));
        } else if (updateType == 3) {
            mCameraDist.setVisibility(View.INVISIBLE);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mRoot.setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public void onUpdateStyle(boolean isDay) {
        int color = isDay ? 0xff333333 : 0xffb2bdc1;
        mSpeed.setTextColor(color);
        mSatellites.setTextColor(color);
        mAddDist.setTextColor(color);
        mCameraDist.setTextColor(color);
    }
}
