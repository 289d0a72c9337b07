/*
 * Shows a bottom-anchored popup menu during walking route guidance, with switches for voice
 * prompts, vibration and the satellite map, plus a route-detail entry. The constructor configures
 * the PopupWindow and inflates the portrait layout. onShow reloads each switch from
 * PreferenceHelper and then opens the popup; onHide detaches the switch listeners and then
 * dismisses it. A switch change applies its effect at once and writes the value back under the
 * same preference key that onShow reads, so the stored flags and the switch positions stay in
 * step.
 */
package com.baidu.walknavi.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.mapcontrol.BNMapController;
import com.baidu.walknavi.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.walknavi.comapi.vibrate.VibrateHelper;
import com.baidu.walknavi.ui.routeguide.model.RGCacheStatus;
import com.baidu.walknavi.ui.routeguide.subview.ISubViewListener;
import com.baidu.walknavi.ui.routeguide.subview.RGBaseView;
import com.baidu.walknavi.ui.widget.SwitchButton;
import com.baidu.walknavi.util.common.BNControlLogStatistics;
import com.baidu.walknavi.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.walknavi.util.jar.JarUtils;

/**
 * 菜单界面
 */
public class RGMenu extends RGBaseView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View mMenuView;

    private PopupWindow mPopupWindow = null;

    private Context mContext;

    private ViewGroup mViewGroup;

    private SwitchButton mVoiceSwitch;

    private SwitchButton mShakeSwitch;

    private SwitchButton mSatelliteSwitch;

    public RGMenu(Context context, ViewGroup viewGroup, ISubViewListener subListener) {
        this.mContext = context;
        this.mSubViewListener = subListener;

        mViewGroup = viewGroup;
        mPopupWindow = new PopupWindow(context);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.RGAnimationMenu);

        // A popup closed by an outside touch still goes through hide(), so the base view's hide
        // path and onHide run in that case too.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hide();
            }
        });

        // Only the portrait orientation inflates a layout; in any other orientation mMenuView and
        // the three switches stay null, which is why later code null-checks them.
        setupMenuView();
    }

    @Override
    protected void onShow() {
        // Preferences are re-read on every show. hideMenu removes the listeners and showMenu adds
        // them back only after this block, so after an earlier hide these setChecked calls do not
        // reach onCheckedChanged.
        if (mVoiceSwitch != null) {
            boolean open = PreferenceHelper.getInstance(mContext).getBoolean(
                    "WALKNAVI_VOICE_ON_OFF", true);
            mVoiceSwitch.setChecked(open);
        }
        if (mShakeSwitch != null) {
            boolean open = PreferenceHelper.getInstance(mContext).getBoolean(
                    "WALKNAVI_SHAKE_ON_OFF", true);
            mShakeSwitch.setChecked(open);
        }
        if (mSatelliteSwitch != null) {
            boolean open = PreferenceHelper.getInstance(mContext).getBoolean(
                    "WALKNAVI_SATELLITE_ON_OFF", false);
            mSatelliteSwitch.setChecked(open);
        }
        super.onShow();
        showMenu();
    }

    private void showMenu() {
        if (mPopupWindow != null) {
            // The content view is set again on each show because onOrientationChanged may have
            // rebuilt mMenuView since the last one.
            mPopupWindow.setContentView(mMenuView);

            if (mVoiceSwitch != null) {
                mVoiceSwitch.setOnCheckedChangeListener(this);
            }

            if (mShakeSwitch != null) {
                mShakeSwitch.setOnCheckedChangeListener(this);
            }
            if (mSatelliteSwitch != null) {
                mSatelliteSwitch.setOnCheckedChangeListener(this);
            }

            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // The popup is anchored to the bottom-right of mViewGroup's window and lifted by 60
            // dp, converted to pixels for the current screen.
            mPopupWindow.showAtLocation(mViewGroup, Gravity.BOTTOM | Gravity.RIGHT, 0,
                    ScreenUtil.dip2px(mContext, 60));
        }
    }

    private void hideMenu() {
        if (mPopupWindow != null) {
            // Listeners are cleared only when all three switches exist, that is, after the
            // portrait layout has been inflated.
            if (mVoiceSwitch != null && mShakeSwitch != null && mSatelliteSwitch != null) {
                mVoiceSwitch.setOnCheckedChangeListener(null);
                mShakeSwitch.setOnCheckedChangeListener(null);
                mSatelliteSwitch.setOnCheckedChangeListener(null);
            }
            mPopupWindow.dismiss();
            // Focus is set back to false after the dismiss, matching the constructor's setting for
            // the next show.
            mPopupWindow.setFocusable(false);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        hideMenu();
    }

    @Override
    public void updateData(Bundle bundle) {

    }

    private void setupMenuView() {
        // The orientation is read from the static RGCacheStatus value rather than from a
        // Configuration passed in.
        if (RGCacheStatus.sOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setupPortView();
        }
    }

    private void setupPortView() {
        // The cast requires mContext to be an Activity; any other Context fails here with a
        // ClassCastException.
        mMenuView = JarUtils.inflate((Activity) mContext, R.layout.nsdk_layout_rg_menu_port, null);
        mVoiceSwitch = (SwitchButton) mMenuView.findViewById(R.id.bnav_rg_checkbox_voice);
        mShakeSwitch = (SwitchButton) mMenuView.findViewById(R.id.bnav_rg_checkbox_shake);
        mSatelliteSwitch = (SwitchButton) mMenuView.findViewById(R.id.bnav_rg_checkbox_satellite);

        // The listeners are attached before the saved values are restored, so setChecked can run
        // onCheckedChanged and reapply the TTS, vibration or map state during construction.
        mVoiceSwitch.setOnCheckedChangeListener(this);
        mShakeSwitch.setOnCheckedChangeListener(this);
        mSatelliteSwitch.setOnCheckedChangeListener(this);

        mVoiceSwitch.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("WALKNAVI_VOICE_ON_OFF", true));
        mShakeSwitch.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("WALKNAVI_SHAKE_ON_OFF", true));
        mSatelliteSwitch.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("WALKNAVI_SATELLITE_ON_OFF", false));
        RelativeLayout routeDetail = (RelativeLayout) mMenuView.findViewById(R.id.bnav_route_details);
        routeDetail.setOnClickListener(this);
    }

    /**
     * newConfig is not read; the visible menu is hidden first so the old layout is not left on
     * screen, and the view is then rebuilt from RGCacheStatus.sOrientation.
     */
    public void onOrientationChanged(Configuration newConfig) {
        if (isVisibility()) {
            hide();
        }
        setupMenuView();
    }

    @Override
    public void destory() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnav_route_details:
                // The statistics log is recorded only when a listener is present to handle the
                // route-detail request.
                if (mSubViewListener != null) {
                    BNControlLogStatistics.getInstance().addLog("FootNaviPG.routeView");
                    mSubViewListener.onMenuSelectedRouteDetail();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch is chosen by view id. Each branch applies the effect and then persists
        // isChecked. Voice and shake are logged only when they are turned off; the satellite view
        // is logged only when it is turned on.
        if (buttonView.getId() == R.id.bnav_rg_checkbox_voice) {
            if (isChecked) {
                BNavigatorTTSPlayer.resumeVoiceTTSOutput();
            } else {
                BNControlLogStatistics.getInstance().addLog("FootNaviPG.closeVoice");
                BNavigatorTTSPlayer.pauseVoiceTTSOutput();
            }
            PreferenceHelper.getInstance(mContext).putBoolean("WALKNAVI_VOICE_ON_OFF", isChecked);
        } else if (buttonView.getId() == R.id.bnav_rg_checkbox_shake) {
            if (isChecked) {

                VibrateHelper.resumeVibration();
            } else {
                BNControlLogStatistics.getInstance().addLog("FootNaviPG.closeShakeRemind");
                VibrateHelper.pauseVibration();
            }
            PreferenceHelper.getInstance(mContext).putBoolean("WALKNAVI_SHAKE_ON_OFF", isChecked);
        } else if (buttonView.getId() == R.id.bnav_rg_checkbox_satellite) {
            if (isChecked) {
                BNControlLogStatistics.getInstance().addLog("FootNaviPG.openSatelliteView");
                BNMapController.getInstance().showSatelliteMap(true, true);
            } else {
                BNMapController.getInstance().showSatelliteMap(false, false);
            }
            PreferenceHelper.getInstance(mContext).putBoolean("WALKNAVI_SATELLITE_ON_OFF", isChecked);
        }
    }
}
