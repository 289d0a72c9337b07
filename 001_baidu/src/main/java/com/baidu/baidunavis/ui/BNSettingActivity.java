/*
 * Shows the navigation settings screen and keeps its rows in step with the values stored in
 * BNSettingManager. onCreate first loads every stored value into the items cache, then binds the
 * views and draws each row from that cache or from the manager. A tap on a toggle row flips its
 * cached flag, writes it back and redraws the row. A tap on a mode row opens a single-choice
 * dialog whose listener stores the choice and refreshes the subtitle. Choosing a voice mode also
 * rewrites the three broadcast toggles, and those toggles ignore taps while the stored voice mode
 * is 2.
 */
package com.baidu.baidunavis.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.widget.BNDialogBuilder;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

/**
 * 导航设置页面
 */
public class BNSettingActivity extends BaseTask implements View.OnClickListener {
    // 导航设置
    private static final int INDEX_RP_NET_MODE = 0;
    private static final int INDEX_ALWAYS_LIGHT = 1;
    private static final int INDEX_DAYNIGHT_MODE = 2;
    private static final int INDEX_VOICE_MODE = 3;
    // 播报设置
    private static final int INDEX_SPEED = 4;
    private static final int INDEX_CAMERA = 5;
    private static final int INDEX_STRAIGHT = 6;
    // 选项个数
    private static final int OPTION_SIZE = 7;

    /**
     * All three arrays share the INDEX_* slots 0 to 6. items has every slot filled, checkboxs only
     * slots 1, 4, 5 and 6, and subTitles only slots 0, 2 and 3; the other slots stay null.
     * updateView must therefore send each index to a method that touches only its filled slot.
     */
    private ListItem[] items = new ListItem[OPTION_SIZE];
    ImageView[] checkboxs = new ImageView[OPTION_SIZE];
    TextView[] subTitles = new TextView[OPTION_SIZE];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_settings);
        // initUserConfig has to run before setupViews, because the loop at the end of setupViews
        // calls updateView, which reads items[index].isCheck; with the calls swapped, items would
        // still hold nulls there.
        initUserConfig();
        setupViews();
    }

    /*
     * 初始化配置
     */
    private void initUserConfig() {
        // Mode rows keep the stored int in userSelect, while toggle rows keep the stored boolean
        // in isCheck. Each value is read from BNSettingManager once, here, when the screen is
        // created.
        ListItem netModeItem = new ListItem();
        netModeItem.hasCheckBox = false;
        netModeItem.userSelect = BNSettingManager.getInstance(this).getNaviRoutePlanNetMode();
        items[INDEX_RP_NET_MODE] = netModeItem;

        ListItem alwaysLightItem = new ListItem();
        alwaysLightItem.hasCheckBox = true;
        alwaysLightItem.isCheck = BNSettingManager.getInstance(this).isNaviAlwaysBright();
        items[INDEX_ALWAYS_LIGHT] = alwaysLightItem;

        ListItem dayNightModeItem = new ListItem();
        dayNightModeItem.hasCheckBox = false;
        dayNightModeItem.userSelect = BNSettingManager.getInstance(this).getNaviDayAndNightMode();
        items[INDEX_DAYNIGHT_MODE] = dayNightModeItem;
        
        ListItem voiceModeItem = new ListItem();
        voiceModeItem.hasCheckBox = false;
        voiceModeItem.userSelect = BNSettingManager.getInstance(this).getVoiceMode();
        items[INDEX_VOICE_MODE] = voiceModeItem;
        
        ListItem speedItem = new ListItem();
        speedItem.hasCheckBox = true;
        speedItem.isCheck = BNSettingManager.getInstance(this).isOverSpeedSpeakEnable();
        items[INDEX_SPEED] = speedItem;

        ListItem cameraItem = new ListItem();
        cameraItem.hasCheckBox = true;
        cameraItem.isCheck = BNSettingManager.getInstance(this).isOtherCameraSpeakEnable();
        items[INDEX_CAMERA] = cameraItem;

        ListItem straightItem = new ListItem();
        straightItem.hasCheckBox = true;
        straightItem.isCheck = BNSettingManager.getInstance(this).isStraightSpeakEnable();
        items[INDEX_STRAIGHT] = straightItem;
    }

    /*
     * 初始化界面
     */
    private void setupViews() {
        // (1)常亮
        checkboxs[INDEX_ALWAYS_LIGHT] = (ImageView) findViewById(R.id.nav_settings_always_light_cb);

        // (2）播报
        checkboxs[INDEX_SPEED] = (ImageView) findViewById(R.id.nav_settings_speed_cb);
        checkboxs[INDEX_CAMERA] = (ImageView) findViewById(R.id.nav_settings_camera_cb);
        checkboxs[INDEX_STRAIGHT] = (ImageView) findViewById(R.id.nav_settings_straight_cb);

        subTitles[INDEX_RP_NET_MODE] = (TextView) findViewById(R.id.tv_current_rp_net_mode_subtitle);
        subTitles[INDEX_DAYNIGHT_MODE] = (TextView) findViewById(R.id.nav_settings_mode_subtitle);
        subTitles[INDEX_VOICE_MODE] = (TextView) findViewById(R.id.nav_settings_voice_mode_subtitle);

        findViewById(R.id.nav_settings_rp_net_mode).setOnClickListener(this);
        findViewById(R.id.nav_settings_always_light).setOnClickListener(this);
        findViewById(R.id.nav_settings_daynight_mode).setOnClickListener(this);
        findViewById(R.id.nav_settings_voice_mode).setOnClickListener(this);
        findViewById(R.id.nav_settings_speed).setOnClickListener(this);
        findViewById(R.id.nav_settings_camera).setOnClickListener(this);
        findViewById(R.id.nav_settings_straight).setOnClickListener(this);
        findViewById(R.id.nav_settings_back).setOnClickListener(this);

        // Every index from 0 to 6 matches a case in updateView, so this loop draws all seven rows
        // once from their initial state.
        for (int i = 0; i < OPTION_SIZE; i++) {
            updateView(i);
        }
    }

    /**
     * Toggle rows are drawn from the cached isCheck, but the three mode rows read their value
     * again from BNSettingManager rather than from userSelect. A new mode must therefore be
     * written to the manager before this method runs, or the subtitle shows the old one.
     */
    private void updateView(int index) {
        switch (index) {
        case INDEX_ALWAYS_LIGHT:
        case INDEX_CAMERA:
        case INDEX_SPEED:
        case INDEX_STRAIGHT:
            updateCheckDrawable(index);
            break;
        case INDEX_DAYNIGHT_MODE:
            changeDayNightModeText();
            break;
        case INDEX_VOICE_MODE:
            changeVoiceModeText();
            break;
        case INDEX_RP_NET_MODE:
            changeNetModeText();
            break;
        }
    }

    private void updateCheckDrawable(int index) {
        // A true flag shows nav_checkin_icon and a false one nav_checkout_icon; the same two
        // drawables mark every toggle row.
        if (items[index].isCheck) {
            checkboxs[index].setImageResource(R.drawable.nav_checkin_icon);
        } else {
            checkboxs[index].setImageResource(R.drawable.nav_checkout_icon);
        }
    }

    /* 切换RP模式 rp_net_mode
     * 0：离线，1：在线
     *
     * */
    private void changeNetModeText() {
        // The value is read from the manager, not from items, so it reflects whatever the dialog
        // listener just stored. For example, a stored 1 selects the online subtitle and a stored 0
        // the offline one.
        int netMode = BNSettingManager.getInstance(this).getNaviRoutePlanNetMode();
        int contentId = 0;
        switch (netMode) {
            case 0:
                contentId = R.string.nav_settings_rp_net_mode_offline_subtitle;
                break;
            case 1:
                contentId = R.string.nav_settings_rp_net_mode_online_subtitle;
                break;
            default:
                break;
        }

        subTitles[INDEX_RP_NET_MODE].setText(contentId);
    }


    /**
     * 切换语音播报模式 voice_mode
     * 0：详细，1：简洁，2：安静
     */
    private void changeVoiceModeText() {
        // Values 0, 1 and 2 follow the same order as the three strings in showVoiceModeDialog, so
        // the subtitle always names the row the dialog shows as checked.
        int voiceMode = BNSettingManager.getInstance(this).getVoiceMode();
        int contentId = 0;
        switch (voiceMode) {
            case 0:
                contentId = R.string.nav_settings_voice_mode_safe;
                break;
            case 1:
                contentId = R.string.nav_settings_voice_mode_simple;
                break;
            case 2:
                contentId = R.string.nav_settings_voice_mode_quiet;
                break;
            default:
                break;
        }

        subTitles[INDEX_VOICE_MODE].setText(contentId);
    }

    /**
     * 切换白天黑夜模式
     * 1:自动模式, 2:白天模式, 3:黑夜模式
     */
    private void changeDayNightModeText() {
        // Here the stored mode counts from 1, unlike the dialog rows, which count from 0; a stored
        // 2 picks the day string.
        int naviMode = BNSettingManager.getInstance(this).getNaviDayAndNightMode();
        int contentId = 0;
        if (1 == naviMode) {
            contentId = R.string.menu_app_navi_auto;
        } else if (2 == naviMode) {
            contentId = R.string.menu_app_navi_day;
        } else if (3 == naviMode) {
            contentId = R.string.menu_app_navi_night;
        }

        subTitles[INDEX_DAYNIGHT_MODE].setText(contentId);
    }

    @Override
    public void onClick(View v) {
        // Returns early so that getId is never called on a null view.
        if (v == null) {
            return;
        }
        
        switch (v.getId()) {
        /******** 导航设置 ********/
        // 切换RP模式
            case R.id.nav_settings_rp_net_mode: {
                // The net mode row only logs the tap and opens the dialog; nothing is stored until
                // the user picks a row there.
                NavUserBehaviour.getInstance().sendBehaviourLog("01101");
                showRoutePlanNetModeDialog();
            }break;
        // 常亮
        case R.id.nav_settings_always_light: {
            // The cached flag is flipped first, because onSettingsChange reads it and writes it to
            // the manager; in the other order the old value would be saved. For example, false
            // becomes true, the manager gets true, the enable code is logged and the checked icon
            // is drawn.
            reverseItemCheck(INDEX_ALWAYS_LIGHT);
            onSettingsChange(INDEX_ALWAYS_LIGHT);
        }
            break;
        // 黑夜模式
        case R.id.nav_settings_daynight_mode: {
            NavUserBehaviour.getInstance().sendBehaviourLog("00054");
            showDayAndNightModeDialog();
        }
            break;
        // 显示播报设置
        case R.id.nav_settings_voice_mode: {
            NavUserBehaviour.getInstance().sendBehaviourLog("00139");
            showVoiceModeDialog();
        }
            break;
        /******** 播报设置 ********/
        // 超速
        case R.id.nav_settings_speed: {
            // The voice mode is read again from the manager on each tap. While it is 2, the tap
            // does nothing, so the three broadcast toggles keep the false that changeAllSpeakTo
            // set when that mode was chosen. The camera and straight rows below use the same
            // guard.
            int voiceMode = BNSettingManager.getInstance(this).getVoiceMode();
            if (2 != voiceMode) {
                reverseItemCheck(INDEX_SPEED);
                onSettingsChange(INDEX_SPEED);
            }
        }
            break;
        // 摄像头
        case R.id.nav_settings_camera: {
            int voiceMode = BNSettingManager.getInstance(this).getVoiceMode();
            if (2 != voiceMode
                    ) {
                reverseItemCheck(INDEX_CAMERA);
                onSettingsChange(INDEX_CAMERA);
            }
        }
            break;
        // 直行
        case R.id.nav_settings_straight: {
            int voiceMode = BNSettingManager.getInstance(this).getVoiceMode();
            if (2 != voiceMode
                    ) {
                reverseItemCheck(INDEX_STRAIGHT);
                onSettingsChange(INDEX_STRAIGHT);
            }
        }
            break;
        // 返回按钮
        case R.id.nav_settings_back: {
            // The back row calls goBack from BaseTask; no setting is written on this path.
            goBack();
        }
            break;
        default:
            break;
        }
    }

    /**
     * 显示Router模式设置dialog
     * 0：离线，1：在线
     */
    private void showRoutePlanNetModeDialog() {
        int netMode = BNSettingManager.getInstance(this).getNaviRoutePlanNetMode();
        // The positive button is labelled with the cancel string and has a null listener, so only
        // a tap on a list row changes anything in each of the three dialogs.
        BNDialogBuilder builder = new BNDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.nav_settings_rp_net_mode_title))
                .setSingleChoiceItems(new String[]{
                                getResources().getString(R.string.nav_settings_rp_net_mode_offline_subtitle),
                                getResources().getString(R.string.nav_settings_rp_net_mode_online_subtitle)},
                        netMode,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any other which leaves userSelect unchanged, but
                                // onSettingsChange still runs and writes the cached value back.
                                switch (which) {
                                    case 0:
                                        items[INDEX_RP_NET_MODE].userSelect = 0;
                                        NavUserBehaviour.getInstance().sendBehaviourLog("01102");
                                        break;
                                    case 1:
                                        items[INDEX_RP_NET_MODE].userSelect = 1;
                                        NavUserBehaviour.getInstance().sendBehaviourLog("01103");
                                        break;
                                }
                                // For this index, onSettingsChange both saves userSelect through
                                // setNaviRoutePlanNetMode and refreshes the subtitle; the dialog
                                // is dismissed only after that.
                                onSettingsChange(INDEX_RP_NET_MODE);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.dlg_cancel), null)
                .create()
                .show();
    }
    /**
     * 显示自定义播报设置dialog
     * 0:详细, 1:简洁, 2:安静
     */
    private void showVoiceModeDialog() {
        // Voice modes 0, 1 and 2 line up with the three rows below, so the stored value is passed
        // on unchanged as the checked row.
        int voiceMode = BNSettingManager.getInstance(this).getVoiceMode();
        BNDialogBuilder builder = new BNDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.nav_settings_voice_mode_title))
                .setSingleChoiceItems(new String[]{
                                getResources().getString(R.string.nav_settings_voice_mode_safe),
                                getResources().getString(R.string.nav_settings_voice_mode_simple),
                                getResources().getString(R.string.nav_settings_voice_mode_quiet)},
                        voiceMode,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is written to the manager before anything else, so
                                // the later updateView reads the new mode. For example, which = 1
                                // stores mode 1, sets userSelect to 1, turns off and saves all
                                // three broadcast toggles, and the subtitle then shows the simple
                                // string.
                                BNSettingManager.getInstance(BNSettingActivity.this).setVoiceMode(which);
                                switch (which) {
                                    //详细
                                    case 0:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00138");
                                        items[INDEX_VOICE_MODE].userSelect = 0;
                                        // Only mode 0 switches all three broadcast toggles on;
                                        // modes 1 and 2 both switch them off, and mode 2 also
                                        // blocks later taps on them.
                                        changeAllSpeakTo(true);
                                        break;
                                    //简洁
                                    case 1:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00137");
                                        items[INDEX_VOICE_MODE].userSelect = 1;
                                        changeAllSpeakTo(false);
                                        break;
                                    //安静
                                    case 2:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00136");
                                        items[INDEX_VOICE_MODE].userSelect = 2;
                                        changeAllSpeakTo(false);
                                        break;
                                    default:
                                        break;
                                }
                                // onSettingsChange has no case for INDEX_VOICE_MODE, so here it
                                // only redraws the subtitle; the mode itself was already saved at
                                // the top of the listener.
                                onSettingsChange(INDEX_VOICE_MODE);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.dlg_cancel), null)
                .create()
                .show();
    }
    /**
     * 显示白天黑夜设置dialog
     * daynightModelist中的index -> mode: {"auto", "day", "night"}
     */
    private void showDayAndNightModeDialog() {
        // The dialog rows 0 to 2 stand for modes 1 to 3, so the checked row is naviMode - 1; a
        // stored 3 checks the night row at index 2.
        int naviMode = BNSettingManager.getInstance(this).getNaviDayAndNightMode();
        BNDialogBuilder builder = new BNDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.menu_app_navi_modeswitch))
                .setSingleChoiceItems(new String[]{
                                getResources().getString(R.string.menu_app_navi_auto),
                                getResources().getString(R.string.menu_app_navi_day),
                                getResources().getString(R.string.menu_app_navi_night)},
                        naviMode - 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // This is the reverse of the offset used for the checked row: row
                                // 0 becomes mode 1, row 2 becomes mode 3. The mode is stored
                                // before the switch, so later redraws see it.
                                int mode = whichButton + 1;// 1:自动模式, 2:白天模式, 3:黑夜模式
                                BNSettingManager.getInstance(BNSettingActivity.this).setNaviDayAndNightMode(mode);
                                switch (mode) {
                                    case 1:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00057");
                                        items[INDEX_DAYNIGHT_MODE].userSelect = 1;
                                        break;
                                    case 2:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00055");
                                        items[INDEX_DAYNIGHT_MODE].userSelect = 2;
                                        break;
                                    case 3:
                                        NavUserBehaviour.getInstance().sendBehaviourLog("00056");
                                        items[INDEX_DAYNIGHT_MODE].userSelect = 3;
                                        break;
                                    default:
                                        break;
                                }
                                // As with the voice mode, this index has no case in
                                // onSettingsChange, so the call only refreshes the subtitle from
                                // the value just stored.
                                onSettingsChange(INDEX_DAYNIGHT_MODE);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.dlg_cancel), null)
                .create()
                .show();
    }

    // 设置项状态
    private class ListItem {
        boolean hasCheckBox;
        /**
         * Holds the cached on or off state, which is used only by the toggle rows 1, 4, 5 and 6.
         */
        boolean isCheck;
        /**
         * Holds the mode in the manager's own numbering: 0 or 1 for the net mode, 0 to 2 for the
         * voice mode and 1 to 3 for day and night.
         */
        int userSelect;
    }

    // 反向选择
    private void reverseItemCheck(int indexItem) {
        // Changes only the cached flag; the caller must then call onSettingsChange, which saves
        // the flag and redraws the icon.
        items[indexItem].isCheck = !items[indexItem].isCheck;
    }

    // 选择
    private void setItemCheck(int indexItem, boolean value) {
        // Like reverseItemCheck, this sets only the cache. changeAllSpeakTo pairs each call with
        // its own manager write and redraw.
        items[indexItem].isCheck = value;
    }

    // 设置。反向选择后的回调
    private void onSettingsChange(int index) {
        // Toggle indexes save items[index].isCheck and the net mode index saves userSelect.
        // Indexes 2 and 3 match no case and save nothing, because their dialogs write to the
        // manager directly. Each path ends in updateView.
        switch (index) {
        //RP模式更改后的回调
        case INDEX_RP_NET_MODE: {
            // userSelect was set by the dialog listener just before this call, so the value saved
            // here is the row the user picked.
            int netmode = items[index].userSelect;
            BNSettingManager.getInstance(this).setNaviRoutePlanNetMode(netmode);
        }
            break;
        //常亮更改后的回调
        case INDEX_ALWAYS_LIGHT: {
                boolean alwaysBright = items[index].isCheck;
                BNSettingManager.getInstance(BNSettingActivity.this).setNaviAlwaysBright(alwaysBright);
                // The same pattern repeats for each toggle below: save the new flag, then log one
                // of two behaviour codes depending on whether it turned on or off.
                if(alwaysBright) {
                    NavUserBehaviour.getInstance().sendBehaviourLog("00052");
                } else {
                    NavUserBehaviour.getInstance().sendBehaviourLog("00053");
                }
        }break;
        // 超速播报
        case INDEX_SPEED: {
            boolean overSpeedSetting = items[index].isCheck;
            BNSettingManager.getInstance(BNSettingActivity.this).setOverSpeedSpeakEnable(overSpeedSetting);
            if (overSpeedSetting) {
                NavUserBehaviour.getInstance().sendBehaviourLog("00060");
            } else {
                NavUserBehaviour.getInstance().sendBehaviourLog("00061");
            }
        }
            break;
        // 摄像头播报
        case INDEX_CAMERA: {
            boolean cameraSpeakEnabled = items[index].isCheck;
            BNSettingManager.getInstance(BNSettingActivity.this).setOtherCameraSpeakEnable(cameraSpeakEnabled);
            if (cameraSpeakEnabled) {
                NavUserBehaviour.getInstance().sendBehaviourLog("00058");
            } else {
                NavUserBehaviour.getInstance().sendBehaviourLog("00059");
            }
        }
            break;
        // 直行播报
        case INDEX_STRAIGHT: {
            boolean straightSettings = items[index].isCheck;
            if (straightSettings) {
                NavUserBehaviour.getInstance().sendBehaviourLog("00066");
            } else {
                NavUserBehaviour.getInstance().sendBehaviourLog("00067");
            }
            // This case logs before it saves, unlike the others; each of the calls still gets the
            // same flag.
            BNSettingManager.getInstance(BNSettingActivity.this).setStraightSpeakEnable(straightSettings);
        }
            break;
        }
        // The redraw runs for every index, including 2 and 3, which only refresh their subtitle.
        updateView(index);
    }

    // 批量更新
    private void changeAllSpeakTo(boolean isCheck) {
        // 超速播报
        setItemCheck(INDEX_SPEED, isCheck);
        // Each of the three rows goes through the same steps in order: cache, manager, redraw.
        // updateCheckDrawable reads the cache, so the flag must be set before updateView is
        // called.
        BNSettingManager.getInstance(BNSettingActivity.this).setOverSpeedSpeakEnable(isCheck);
        updateView(INDEX_SPEED);
        // 摄像头播报
        setItemCheck(INDEX_CAMERA, isCheck);
        BNSettingManager.getInstance(BNSettingActivity.this).setOtherCameraSpeakEnable(isCheck);
        updateView(INDEX_CAMERA);
        // 直行播报
        setItemCheck(INDEX_STRAIGHT, isCheck);
        BNSettingManager.getInstance(BNSettingActivity.this).setStraightSpeakEnable(isCheck);
        updateView(INDEX_STRAIGHT);
    }

    // 是否追踪车头
    private void trackGuideSetting() {
        boolean naviFlag = BNSettingManager.getInstance(this).isTrackLocateGuide();
        ImageView cb = (ImageView) findViewById(R.id.nav_settings_track_guide_cb);
        if (naviFlag) {
            cb.setImageResource(R.drawable.nav_checkin_icon);
            cb.setTag(naviFlag);
        } else {
            cb.setImageResource(R.drawable.nav_checkout_icon);
            cb.setTag(naviFlag);
        }

        findViewById(R.id.nav_settings_track_guide).setVisibility(View.VISIBLE);
        findViewById(R.id.nav_settings_track_guide).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView cb = (ImageView) findViewById(R.id.nav_settings_track_guide_cb);
                if ((Boolean) cb.getTag()) {
                    cb.setImageResource(R.drawable.nav_checkout_icon);
                    cb.setTag(false);
                    BNSettingManager.getInstance(BNSettingActivity.this).setTrackLocateGuide(false);

                } else {
                    cb.setImageResource(R.drawable.nav_checkin_icon);
                    cb.setTag(true);
                    BNSettingManager.getInstance(BNSettingActivity.this).setTrackLocateGuide(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Both lifecycle hooks forward to NavUserBehaviour before calling the superclass, once
        // each time the page is shown and once each time it is hidden.
        NavUserBehaviour.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        NavUserBehaviour.getInstance().onPause(this);
        super.onPause();
    }
}
