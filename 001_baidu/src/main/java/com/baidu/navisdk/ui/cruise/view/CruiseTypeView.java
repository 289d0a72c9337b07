package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.subview.AssistantMapTypeConstDefine;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * The text-mode cruise card: the camera or warning ahead, or why none can be seen (no GPS, not
 * located). Bundle keys as for CruiseMapTypeView: "updatetype" 1 show, 3 hide; "assisttype".
 */
public class CruiseTypeView {

    private final ImageView mIcon;
    private final TextView mDesc;
    private boolean mNoNetwork = false;

    public CruiseTypeView(Context context, ViewGroup parentView) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        mIcon = new ImageView(context);
        mDesc = new TextView(context);
        card.addView(mIcon);
        card.addView(mDesc);
        // at the foot of the cruise page, clear of the speed and distance column at its top
        parentView.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setViewWhenGPSRecover();
    }

    private void show(int iconId, int textId) {
        mIcon.setImageDrawable(JarUtils.getResources().getDrawable(iconId));
        mDesc.setText(JarUtils.getResources().getString(textId));
        mDesc.setVisibility(View.VISIBLE);
    }

    public void setViewWhenNoGPS() {
        show(R.drawable.nsdk_drawable_rg_cruise_gps_off, R.string.nsdk_string_cruise_nogps_map_tip);
    }

    public void setViewWhenGPSRecover() {
        show(R.drawable.nsdk_drawable_rg_cruise_radar_scanning, R.string.nsdk_string_cruise_detecting_camera);
    }

    public void setViewWhenNotLocated() {
        show(R.drawable.nsdk_drawable_rg_cruise_try_locate, mNoNetwork
                ? R.string.nsdk_string_cruise_locate_network_error : R.string.nsdk_string_cruise_try_locate_short);
    }

    public void setInitialViewWhenNotLocated() {
        show(R.drawable.nsdk_drawable_rg_cruise_search_signal, R.string.nsdk_string_cruise_locate_begin);
    }

    public void setNoNetwork(boolean noNetwork) {
        mNoNetwork = noNetwork;
    }

    public void updateData(Bundle b) {
        int updateType = b.getInt("updatetype");
        if (updateType == 1) {
            mIcon.setImageDrawable(JarUtils.getResources().getDrawable(
                    AssistantMapTypeConstDefine.getResourceIdByTypeForCruiser(b.getInt("assisttype"), b.getInt("speed"))));
            mDesc.setVisibility(View.INVISIBLE);
        } else if (updateType == 3) {
            mDesc.setVisibility(View.VISIBLE);
            setViewWhenGPSRecover();
        }
    }

    public void onResume() {
        mIcon.setVisibility(View.VISIBLE);
    }

    public void onUpdateStyle(boolean isDay) {
        mDesc.setTextColor(isDay ? 0xff333333 : 0xffb2bdc1);
    }
}
