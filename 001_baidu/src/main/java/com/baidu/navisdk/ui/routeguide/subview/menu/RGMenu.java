/*
 * Builds and runs the route-guidance menu, shown in a PopupWindow anchored at the bottom right of
 * the host ViewGroup. In portrait the menu has clickable rows, a voice-mode RadioGroup and three
 * SwitchButtons; in landscape it is a HorizontalScrollView of RGHorizontalMenuItem children. The
 * constructor builds one layout for RGCacheStatus.sOrientation. onShow copies the stored
 * preferences for traffic, voice mode, overspeed and straight prompts into whichever controls
 * exist and opens the window, and onHide detaches the switch listeners and closes it. User actions
 * go through onClick, the two onCheckedChanged overloads and the landscape item listener, which
 * write PreferenceHelper keys, call the engine or map controller, log statistics events and run
 * RouteGuideFSM steps; BNavConfig.pRGMenuType picks between two node sets, and landIndex keeps the
 * INDEX_* positions aligned with the shorter list.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.model.RGHorizontalMenuNode;
import com.baidu.walknavi.ui.routeguide.subview.ISubViewListener;
import com.baidu.walknavi.ui.routeguide.subview.RGBaseView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.SwitchButton;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;

/**
 * 诱导菜单业务层
 */
public class RGMenu extends RGBaseView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Log tag used by onShow and onHide when the menu opens and closes.
     */
    private static final String TAG = "RouteGuide";

    // 语音模式按钮状态
    private static final int BTN_STATE_INDEX_VOICE_MODE_SAFE = 0;
    /**
     * Positions into sButtonState for the three voice-mode captions; setupLandView indexes
     * sButtonState with the literal 0 rather than through these names.
     */
    private static final int BTN_STATE_INDEX_VOICE_MODE_SIMPLE = 1;
    private static final int BTN_STATE_INDEX_VOICE_MODE_SILENCE = 2;

    // ON/OFF状态
    private static final int BTN_STATE_INDEX_STATUS_ON = 3;
    /**
     * Positions 3 and 4 in sButtonState; setupLandView uses the literals 3 and 4 for the ON and
     * OFF captions of the traffic and prompt nodes.
     */
    private static final int BTN_STATE_INDEX_STATUS_OFF = 4;

    /**
     * Positions of the nine landscape nodes built when pRGMenuType is 1. Pass each through
     * landIndex before indexing mMenuNodes or mContent, because type 0 leaves out slot 1 and every
     * later node moves down by one.
     */
    private static final int INDEX_ROUTE_DETAILS = 0;
    // 设终点
    private static final int INDEX_SET_END = 1;
    // 设中转点
    private static final int INDEX_SET_VIA = 2;
    // 返程
    private static final int INDEX_GET_RETURN = 3;
    // 搜周边
    private static final int INDEX_SEARCH_SPACE = 4;
    // 语音模式
    private static final int INDEX_VOICE_MODE = 5;
    // 实时路况
    private static final int INDEX_ITS = 6;
    // 超速播报
    private static final int INDEX_SPEEDING = 7;
    // 直行提示
    private static final int INDEX_STRAIGHT = 8;
    // 路线规划
    private static final int INDEX_ROUTE_PLAN = 2;


    /**
     * Names for pRGMenuType 0, parallel to sIconIds. Slot 1 repeats the route-detail string and
     * setupLandView never reads it, so the type 0 list is built from slots 0, 2 and 3 to 8, giving
     * eight nodes. Slots 3 to 8 match sMenuNameIds2, and both types read them from this array.
     */
    private static final int sMenuNameIds1[] = {
        R.string.nsdk_string_rg_menu_route_detail_btn,
        R.string.nsdk_string_rg_menu_route_detail_btn,
        R.string.nsdk_string_rg_menu_route_plan_btn,
        R.string.nsdk_string_rg_menu_get_return_btn,
        R.string.nsdk_string_rg_menu_space_search_btn,
        R.string.nsdk_string_rg_menu_voice_mode,
        R.string.nsdk_string_rg_menu_its_switch,
        R.string.nsdk_string_rg_menu_speed_tip,
        R.string.nsdk_string_rg_menu_straight_tip
    };
    /**
     * Names for pRGMenuType 1. Only slots 0 to 2 are read, in setupLandView, which puts the
     * set-end and set-via nodes at positions 1 and 2.
     */
    private static final int sMenuNameIds2[] = {
        R.string.nsdk_string_rg_menu_route_detail_btn,
        R.string.nsdk_string_rg_menu_set_end_pt_btn,
        R.string.nsdk_string_rg_menu_set_via_pt_btn,
        R.string.nsdk_string_rg_menu_get_return_btn,
        R.string.nsdk_string_rg_menu_space_search_btn,
        R.string.nsdk_string_rg_menu_voice_mode,
        R.string.nsdk_string_rg_menu_its_switch,
        R.string.nsdk_string_rg_menu_speed_tip,
        R.string.nsdk_string_rg_menu_straight_tip
    };

    /**
     * Initial icon for each node slot, handed to RGHorizontalMenuNode. setupLandView then sets
     * each item's displayed image again from a name match, choosing a day or night variant.
     */
    private static final int sIconIds[] = {
        R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal,
        R.drawable.nsdk_drawable_rg_ic_set_dest_horizontal,
        R.drawable.nsdk_drawable_rg_ic_set_via_horizontal,
        R.drawable.nsdk_drawable_rg_ic_get_return_horizontal,
        R.drawable.nsdk_drawable_rg_ic_search_space_horizontal,
        R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal,
        R.drawable.nsdk_drawable_rg_ic_its_horizontal,
        R.drawable.nsdk_drawable_rg_ic_speeding_horizontal,
        R.drawable.nsdk_drawable_rg_ic_straight_horizontal
    };

    /**
     * Status captions for landscape nodes built with a true third argument. The voice node starts
     * with slot 0, the traffic node with slot 4, and the overspeed and straight nodes with slot 3;
     * onShow then overwrites them from preferences.
     */
    private static final int sButtonState[] = {
        R.string.nsdk_string_rg_menu_voice_mode_safe,
        R.string.nsdk_string_rg_menu_voice_mode_simple,
        R.string.nsdk_string_rg_menu_voice_mode_silence,
        R.string.nsdk_string_rg_menu_status_on,
        R.string.nsdk_string_rg_menu_status_off
    };


    /**
     * Cast to Activity for inflation in both setup methods, so it must be an Activity. It also
     * supplies the Configuration read at show time and the PreferenceHelper instance used by every
     * handler.
     */
    private Context mContext;

    /**
     * Portrait rows and their text and icon views, looked up in setupPortView. They stay null
     * while only the landscape layout has been built, which is why onUpdateStyle tests them before
     * use.
     */
    private LinearLayout mLlRouteSwitch;
    private LinearLayout mLlRouteDetail;
    private LinearLayout mLlRoutePlan;
    private LinearLayout mLlGetReturn;
    private LinearLayout mLlSpaceSearch;
    private TextView mTvRouteSwitch;
    private TextView mTvRouteDetail;
    private TextView mTvRoutePlan;
    private TextView mTvGetReturn;
    private TextView mTvSpaceSearch;
    private ImageView mIvRouteSwitch;
    private ImageView mIvRouteDetail;
    private ImageView mIvRoutePlan;
    private ImageView mIvGetReturn;
    private ImageView mIvSpaceSearch;
    /**
     * Voice-mode RadioGroup; this class is its checked-change listener, and onShow checks one of
     * its buttons from NAVI_VOICE_MODE.
     */
    private RadioGroup mVoiceMode;
    /**
     * Root of the portrait layout; showMenu makes it the popup content when the Configuration is
     * portrait.
     */
    private View mMenuView;

    /**
     * Root of the landscape layout; showMenu makes it the popup content when the Configuration is
     * landscape.
     */
    private View mHorizontalMenuView;
    /**
     * Card container of the portrait layout, whose background onUpdateStyle switches between day
     * and night drawables.
     */
    private RelativeLayout mMenuLayout;
    /**
     * Optional observer of portrait row clicks, told the view id before onClick handles it.
     * Landscape taps do not notify it.
     */
    private MenuListener mMenuListener;
    /**
     * Landscape nodes in display order. Child i of mContent is built from element i, and both the
     * item click listener and onUpdateStyle depend on that. Null until setupLandView runs.
     */
    private ArrayList<RGHorizontalMenuNode> mMenuNodes;
    /**
     * Set by the radio button click listeners just before they call updateVoiceMode. It makes that
     * one call also set and enable or disable the two prompt switches, after which it is cleared.
     * Group callbacks reached with the flag clear, including those caused by onShow, change only
     * the stored mode.
     */
    private boolean mNeedLinked = false;
    /**
     * LinearLayout inside the landscape scroll view, holding one RGHorizontalMenuItem per node.
     */
    private LinearLayout mContent;

    /**
     * One window reused for both layouts; showMenu replaces its content view on every show.
     */
    private PopupWindow mPopupWindow;

    /**
     * Parent view passed to showAtLocation as the anchor for the popup.
     */
    private ViewGroup mViewGroup;

    /**
     * Last style given to onUpdateStyle, starting as day. The setup methods read it, so a layout
     * rebuilt after rotation starts in the current day or night style.
     */
    private boolean mDayStyle = true;

    /**
     * Horizontal dividers of the portrait layout, recoloured by onUpdateStyle.
     */
    private View mHLine1;
    private View mHLine2;
    private View mHLine3;
    private View mHLine4;
    private View mHLine5;

    /**
     * Vertical dividers under the portrait rows, recoloured by onUpdateStyle.
     */
    private View mVLine0;
    private View mVLine1;
    private View mVLine2;
    private View mVLine3;


    /**
     * Portrait labels and radio buttons for the voice-mode, traffic, overspeed and straight
     * sections; onUpdateStyle sets their text colours.
     */
    private TextView mTvVoiceMode;
    private RadioButton mVoiceModeSafe;
    private RadioButton mVoiceModeSimple;
    private RadioButton mVoiceModeSilence;
    private TextView mTvIts;
    private TextView mTvSpeeding;
    private TextView mTvStraight;

    /**
     * Portrait switches. Their listener is attached in setupPortView and again in showMenu, and
     * removed in hideMenu.
     */
    private SwitchButton mItsSwitch;
    private SwitchButton mSpeedingVoiceSwitch;
    private SwitchButton mStraightVoiceSwitch;

    /**
     * Sets up the popup once and then builds the layout for the cached orientation. The window is
     * full width with wrap-content height, is not focusable, accepts outside touches, has no
     * background drawable, and calls hide() whenever it is dismissed.
     */
    public RGMenu(Context context, ViewGroup viewGroup, ISubViewListener subViewListener) {
        mContext = context;
        this.mSubViewListener = subViewListener;
        this.mViewGroup = viewGroup;
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup does not take key input from the window underneath it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // RGAnimationMenu is applied to both the opening and the closing of the window.
        mPopupWindow.setAnimationStyle(R.style.RGAnimationMenu);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Calls the base view's hide() on every dismissal, whether this class dismissed
                // the window or the window closed itself.
                hide();
            }
        });
        // Building last means mDayStyle still holds its default true, so the first layout is
        // day-styled until onUpdateStyle is called.
        setupMenuView();
    }

    @Override
    protected void onShow() {
        // Syncs the controls first, then runs the base onShow, then opens the window. The defaults
        // match those used by the handlers (NAVI_ITS_ON_OFF false, NAVI_VOICE_MODE 0, the two
        // prompt keys true), so an unset key shows the same state everywhere.
        LogUtil.e(TAG, "show");
        // Setting the switch to its stored value is harmless even with the listener attached,
        // because onCheckedChanged acts only when the new state differs from the stored key.
        if (mItsSwitch != null) {
            if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                mItsSwitch.setChecked(true);
            } else {
                mItsSwitch.setChecked(false);
            }
        }
        if (mVoiceMode != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
            // check() reaches onCheckedChanged(RadioGroup, int) when the checked id changes. With
            // mNeedLinked clear, that calls updateVoiceMode, which resends the mode to
            // RGEngineControl and stores it again without touching the switches.
            int mode = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
            if (mode == 0) {
                mVoiceMode.check(R.id.bnav_rg_voice_mode_safe_btn);
            } else if(1 == mode) {
                mVoiceMode.check(R.id.bnav_rg_voice_mode_simple_btn);
            } else if (2 == mode) {
                mVoiceMode.check(R.id.bnav_rg_voice_mode_silence_btn);
                // In mode 2 both prompt switches are turned off and disabled. The two blocks that
                // follow then set their checked state again from their own keys.
                if (mSpeedingVoiceSwitch != null) {
                    mSpeedingVoiceSwitch.setChecked(false);
                    mSpeedingVoiceSwitch.setEnabled(false);
                }
                if (mStraightVoiceSwitch != null) {
                    mStraightVoiceSwitch.setChecked(false);
                    mStraightVoiceSwitch.setEnabled(false);
                }
            }
        }
        // Runs after the voice-mode block, so the overspeed switch ends up matching
        // NAVI_OVERSPEED_SPEAK in every mode.
        if (mSpeedingVoiceSwitch != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
            if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
                mSpeedingVoiceSwitch.setChecked(true);
            } else {
                mSpeedingVoiceSwitch.setChecked(false);
            }
        }
        if (mStraightVoiceSwitch != null) {
            if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
                mStraightVoiceSwitch.setChecked(true);
            } else {
                mStraightVoiceSwitch.setChecked(false);
            }
        }

        // Landscape sync. Items are fetched by position through landIndex, which relies on
        // mContent holding its children in mMenuNodes order. Each ON label gets the green ellipse
        // and each OFF label the red one.
        if (mContent != null) {
            // For pRGMenuType 0, INDEX_ITS 6 becomes child 5; for type 1 it stays 6.
            RGHorizontalMenuItem itsItem = (RGHorizontalMenuItem) mContent.getChildAt(landIndex(INDEX_ITS));
            if (itsItem != null) {
                if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                    itsItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                    itsItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                } else {
                    itsItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                    itsItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                }
            }
            RGHorizontalMenuItem voiceItem = (RGHorizontalMenuItem) mContent.getChildAt(landIndex(INDEX_VOICE_MODE));
            RGHorizontalMenuItem speedItem = (RGHorizontalMenuItem) mContent.getChildAt(landIndex(INDEX_SPEEDING));
            RGHorizontalMenuItem straightItem = (RGHorizontalMenuItem) mContent.getChildAt(landIndex(INDEX_STRAIGHT));
            // The voice caption follows NAVI_VOICE_MODE, and the prompt labels are set to that
            // mode's defaults: on for 0, off for 1 and 2. The two blocks after this one overwrite
            // the prompt labels from their keys, so those keys decide what is finally shown. A
            // stored mode outside 0 to 2 leaves all three captions unchanged.
            if (voiceItem != null && speedItem != null && straightItem != null) {
                int mode = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
                if (mode == 0) {
                    voiceItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode_safe));
                    speedItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                    speedItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                    straightItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                    straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                } else if(1 == mode) {
                    voiceItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode_simple));
                    speedItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                    speedItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                    straightItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                    straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                } else if (2 == mode) {
                    voiceItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode_silence));
                    speedItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                    speedItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                    straightItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                    straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                }
            }
            // The overspeed label follows its own key, overriding what the mode branch above
            // wrote.
            if (speedItem != null) {
                if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
                    speedItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                    speedItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                } else {
                    speedItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                    speedItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                }
            }
            // The straight label follows NAVI_STRAIGHT_SPEAK in the same way.
            if (straightItem != null) {
                if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
                    straightItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                    straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                } else {
                    straightItem.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                    straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                }
            }
        }
        // Base bookkeeping runs before the window opens; showMenu then attaches the content for
        // the current Configuration.
        super.onShow();
        showMenu();
    }

    /**
     * Maps a nine-node INDEX_* position to the eight-node landscape layout of pRGMenuType 0.
     */
    private int landIndex(int index) {
        // Example: with pRGMenuType 0, INDEX_VOICE_MODE 5 becomes 4, the voice node in the
        // eight-node list (detail, plan, return, search, voice…), while INDEX_ROUTE_DETAILS 0
        // stays 0. With type 1 every index is returned unchanged.
        return (BNavConfig.pRGMenuType == 0 && index > INDEX_ROUTE_DETAILS) ? index - 1 : index;
    }

    /**
     * Picks the content by the live Configuration orientation, not by RGCacheStatus.sOrientation,
     * so it relies on setupMenuView having built the layout for that orientation.
     */
    private void showMenu() {
        if (mPopupWindow != null) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPopupWindow.setContentView(mHorizontalMenuView);
            } else {
                mPopupWindow.setContentView(mMenuView);
                // Reattaches the switch listeners that hideMenu removed. In landscape they stay
                // detached, and onCheckedChanged only acts in portrait anyway.
                if (mItsSwitch != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
                    mItsSwitch.setOnCheckedChangeListener(this);
                    mSpeedingVoiceSwitch.setOnCheckedChangeListener(this);
                    mStraightVoiceSwitch.setOnCheckedChangeListener(this);
                }
            }

            // Size is applied again after the content view has been replaced, using the same
            // values as the constructor.
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Anchored to the bottom right of the window holding mViewGroup, raised by 60 dp
            // converted to pixels with ScreenUtil.dip2px.
            mPopupWindow.showAtLocation(mViewGroup, Gravity.RIGHT | Gravity.BOTTOM, 0, ScreenUtil.dip2px(mContext, 60));
        }
    }

    /**
     * Detaching the listeners before closing means setChecked calls made while the menu is hidden,
     * such as onShow's sync at the next opening, do not reach onCheckedChanged.
     */
    private void hideMenu() {
        if (mPopupWindow != null) {
            if (mItsSwitch != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
                mItsSwitch.setOnCheckedChangeListener(null);
                mSpeedingVoiceSwitch.setOnCheckedChangeListener(null);
                mStraightVoiceSwitch.setOnCheckedChangeListener(null);
            }
            // dismiss() also runs the dismiss listener set in the constructor; the isShowing test
            // keeps the code from dismissing a window that is already closed.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow.setFocusable(false);
            }
        }
    }

    /**
     * Base bookkeeping first, then the switch listeners are removed and the window is closed.
     */
    @Override
    protected void onHide() {
        LogUtil.e(TAG, "hide");
        super.onHide();
        hideMenu();
    }

    /**
     * Bundle updates are ignored; everything displayed comes from preferences, read in onShow.
     */
    @Override
    public void updateData(Bundle data) {

    }

    /**
     * Builds only the layout for the cached orientation: 1 builds portrait and any other value
     * builds landscape. It then applies the current day or night style. Called from the
     * constructor and on each orientation change, so each call inflates a new layout and replaces
     * the fields for that orientation.
     */
    private void setupMenuView() {
        if (RGCacheStatus.sOrientation == 1) {
            setupPortView();
        } else {
           setupLandView();
        }
        onUpdateStyle(mDayStyle);
    }

    /**
     * Inflates the portrait layout. It wires the radio group, the three radio click listeners and
     * the three switches, registers this class on the five rows, and paints everything from
     * mDayStyle.
     */
    private void setupPortView() {
        mMenuView = JarUtils.inflate((Activity) mContext, R.layout.nsdk_layout_rg_menu_port, null);
        mMenuLayout = (RelativeLayout) mMenuView.findViewById(R.id.bnavi_rg_node_more);
        mTvVoiceMode = (TextView) mMenuLayout.findViewById(R.id.bnav_rg_menu_tv_voice_mode);
        mVoiceMode = (RadioGroup) mMenuView.findViewById(R.id.bnav_rg_voice_mode);
        // The group callback stores the mode; the click listeners below add the switch linking on
        // top of it.
        mVoiceMode.setOnCheckedChangeListener(this);
        mVoiceModeSafe = (RadioButton) mVoiceMode.findViewById(R.id.bnav_rg_voice_mode_safe_btn);
        // A tap first changes the group's checked id, which reaches onCheckedChanged and stores
        // mode 0 without linking. This listener then calls updateVoiceMode(0) again with
        // mNeedLinked set, so both prompt switches are also turned on and enabled. Tapping a
        // button that is already checked runs only this listener.
        mVoiceModeSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("TestClickCheck", "mVoiceModeSafe click");
                mNeedLinked = true;
                updateVoiceMode(0);
            }
        });
        mVoiceModeSimple = (RadioButton) mVoiceMode.findViewById(R.id.bnav_rg_voice_mode_simple_btn);
        // Same pattern for mode 1, which links both switches to off but leaves them enabled.
        mVoiceModeSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("TestClickCheck", "mVoiceModeSimple click");
                mNeedLinked = true;
                updateVoiceMode(1);
            }
        });
        mVoiceModeSilence = (RadioButton) mVoiceMode.findViewById(R.id.bnav_rg_voice_mode_silence_btn);
        // Same pattern for mode 2, which links both switches to off and disables them.
        mVoiceModeSilence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("TestClickCheck", "mVoiceModeSilence click");
                mNeedLinked = true;
                updateVoiceMode(2);
            }
        });

        mTvIts = (TextView) mMenuView.findViewById(R.id.bnav_rg_menu_tv_its);
        mItsSwitch = (SwitchButton) mMenuView.findViewById(R.id.bnav_rg_checkbox_its);
        mTvSpeeding = (TextView) mMenuView.findViewById(R.id.bnav_rg_menu_tv_speed);
        mSpeedingVoiceSwitch = (SwitchButton) mMenuView.findViewById(R.id.bnav_rg_checkbox_speeding);
        mTvStraight = (TextView) mMenuView.findViewById(R.id.bnav_rg_menu_tv_straight);
        mStraightVoiceSwitch = (SwitchButton) mMenuView.findViewById(R.id.bnav_rg_checkbox_straight);

        // Styles come from mDayStyle. setChecked(false) on the traffic switch is only a starting
        // state, because onShow later copies the stored value.
        mStraightVoiceSwitch.setDayStyle(mDayStyle);

        mItsSwitch.setDayStyle(mDayStyle);
        mItsSwitch.setChecked(false);
        // Listeners are attached here as well as in showMenu, so the switches respond from the
        // first show onwards.
        mItsSwitch.setOnCheckedChangeListener(this);

        mSpeedingVoiceSwitch.setDayStyle(mDayStyle);
        mSpeedingVoiceSwitch.setOnCheckedChangeListener(this);

        mStraightVoiceSwitch.setOnCheckedChangeListener(this);

        mLlRouteSwitch = (LinearLayout) mMenuView.findViewById(R.id.bnav_rg_ll_menu_route_switch);
        mLlRouteDetail = (LinearLayout) mMenuView.findViewById(R.id.bnav_rg_ll_menu_route_detail);
        mLlRoutePlan = (LinearLayout) mMenuView.findViewById(R.id.bnav_rg_ll_menu_route_plan);
        mLlGetReturn = (LinearLayout) mMenuView.findViewById(R.id.bnav_rg_ll_menu_get_return);
        mLlSpaceSearch = (LinearLayout) mMenuView.findViewById(R.id.bnav_rg_ll_menu_space_search);
        mTvRouteSwitch = (TextView) mMenuView.findViewById(R.id.bnav_rg_tv_menu_route_switch);
        mTvRouteDetail = (TextView) mMenuView.findViewById(R.id.bnav_rg_tv_menu_route_detail);
        mTvRoutePlan = (TextView) mMenuView.findViewById(R.id.bnav_rg_tv_menu_route_plan);
        mTvGetReturn = (TextView) mMenuView.findViewById(R.id.bnav_rg_tv_menu_get_return);
        mTvSpaceSearch = (TextView) mMenuView.findViewById(R.id.bnav_rg_tv_menu_space_search);
        mIvRouteSwitch = (ImageView) mMenuView.findViewById(R.id.bnav_rg_iv_menu_route_switch);
        mIvRouteDetail = (ImageView) mMenuView.findViewById(R.id.bnav_rg_iv_menu_route_detail);
        mIvRoutePlan = (ImageView) mMenuView.findViewById(R.id.bnav_rg_iv_menu_route_plan);
        mIvGetReturn = (ImageView) mMenuView.findViewById(R.id.bnav_rg_iv_menu_get_return);
        mIvSpaceSearch = (ImageView) mMenuView.findViewById(R.id.bnav_rg_iv_menu_space_search);

        // For pRGMenuType 1 the detail and plan rows are relabelled, but their ids stay the same,
        // so onClick tests pRGMenuType to give them set-end and set-via behaviour.
        if (1 == BNavConfig.pRGMenuType) {
            mTvRouteDetail.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_set_end_pt_btn));
            mTvRoutePlan.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_set_via_pt_btn));
        }

        // The route-switch row and, for type 0, the route-detail row run the same FSM event in
        // onClick.
        mLlRouteSwitch.setOnClickListener(this);

        mLlRouteDetail.setOnClickListener(this);
        mLlRoutePlan.setOnClickListener(this);
        mLlGetReturn.setOnClickListener(this);
        mLlSpaceSearch.setOnClickListener(this);

        mHLine1 = mMenuView.findViewById(R.id.bnav_rg_menu_line1);
        mHLine2 = mMenuView.findViewById(R.id.bnav_rg_menu_line2);
        mHLine3 = mMenuView.findViewById(R.id.bnav_rg_menu_line3);
        mHLine4 = mMenuView.findViewById(R.id.bnav_rg_menu_line4);
        mHLine5 = mMenuView.findViewById(R.id.bnav_rg_menu_line5);

        mVLine0 = mMenuView.findViewById(R.id.bnav_rg_menu_bottom_line0);
        mVLine1 = mMenuView.findViewById(R.id.bnav_rg_menu_bottom_line1);
        mVLine2 = mMenuView.findViewById(R.id.bnav_rg_menu_bottom_line2);
        mVLine3 = mMenuView.findViewById(R.id.bnav_rg_menu_bottom_line3);

        // setupMenuView calls onUpdateStyle right after this method, and onUpdateStyle sets these
        // colours and drawables again. It also picks type-specific icons for the detail and plan
        // rows.
        mMenuLayout.setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
        mTvVoiceMode.setTextColor(mDayStyle ? 0xFF333333 : 0xFFB2BDC1);
        mVoiceModeSafe.setTextColor(mDayStyle ? 0xFF3F484B : 0xFFB2BDC1);
        mVoiceModeSimple.setTextColor(mDayStyle ? 0xFF3F484B : 0xFFB2BDC1);
        mVoiceModeSilence.setTextColor(mDayStyle ? 0xFF3F484B : 0xFFB2BDC1);
        mTvIts.setTextColor(mDayStyle ? 0xFF333333 : 0xFFB2BDC1);
        mTvSpeeding.setTextColor(mDayStyle ? 0xFF333333 : 0xFFB2BDC1);
        mTvStraight.setTextColor(mDayStyle ? 0xFF333333 : 0xFFB2BDC1);
        mTvRouteSwitch.setTextColor(mDayStyle ? 0xFF3F484B : 0xFF7D8487);
        mTvRouteDetail.setTextColor(mDayStyle ? 0xFF3F484B : 0xFF7D8487);
        mTvRoutePlan.setTextColor(mDayStyle ? 0xFF3F484B : 0xFF7D8487);
        mTvGetReturn.setTextColor(mDayStyle ? 0xFF3F484B : 0xFF7D8487);
        mTvSpaceSearch.setTextColor(mDayStyle ? 0xFF3F484B : 0xFF7D8487);
        mIvRouteSwitch.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail_night));
        mIvRouteDetail.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail_night));
        mIvRoutePlan.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_plan) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_plan_night));
        mIvGetReturn.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return_night));
        mIvSpaceSearch.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space_night));
    }

    /**
     * Inflates the landscape layout and fills mContent with one RGHorizontalMenuItem per node.
     * pRGMenuType 1 gives nine nodes: route detail, set end, set via, then the six shared ones.
     * Type 0 gives eight: route detail, route plan, then the six shared ones. Any other value
     * gives only the six shared nodes.
     */
    private void setupLandView() {
        mHorizontalMenuView = JarUtils.inflate((android.app.Activity) mContext, R.layout.nsdk_layout_rg_menu_land, null);
        HorizontalScrollView hScrollView = (HorizontalScrollView) mHorizontalMenuView.findViewById(R.id.bnav_rg_hlv_node_more);
        // Any touch on the scroll view cancels and then re-requests automatic hiding of the menu
        // through RGViewController. Returning false leaves the touch to the scroll view, so
        // scrolling still works.
        hScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RGViewController.getInstance().cancleHideMenu();
                RGViewController.getInstance().autoHideMenu();
                return false;
            }
        });
        // A freshly inflated layout supplies a new, empty mContent, so a rebuild does not stack
        // items onto the old children.
        mContent = (LinearLayout) mHorizontalMenuView.findViewById(R.id.content);
        mMenuNodes = new ArrayList<RGHorizontalMenuNode>();
        mMenuNodes.clear();
        if (1 == BNavConfig.pRGMenuType) {
            mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds2[0]),
                    sIconIds[0], false, ""));
            mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds2[1]),
                    sIconIds[1], false, ""));
            mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds2[2]),
                    sIconIds[2], false, ""));
        } else if (BNavConfig.pRGMenuType == 0){
            mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[0]),
                    sIconIds[0], false, ""));
            mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[2]),
                    sIconIds[2], false, ""));
        }

        // Shared nodes in order: get return, space search, voice mode, traffic, overspeed,
        // straight. The last four show status captions taken from sButtonState.
        mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[3]),
                sIconIds[3], false, ""));
        mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[4]),
                sIconIds[4], false, ""));
        mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[5]),
                sIconIds[5], true, JarUtils.getResources().getString(sButtonState[0])));
        mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[6]),
                sIconIds[6], true, JarUtils.getResources().getString(sButtonState[4])));
        mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[7]),
                sIconIds[7], true, JarUtils.getResources().getString(sButtonState[3])));
        mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(sMenuNameIds1[8]),
                sIconIds[8], true, JarUtils.getResources().getString(sButtonState[3])));


        // Child i of mContent is built from element i of mMenuNodes, and the click listener and
        // onUpdateStyle both depend on this one-to-one order.
        int size = mMenuNodes.size();
        for (int i = 0; i < size; i++) {
            RGHorizontalMenuItem item = new RGHorizontalMenuItem(mContext, null);
            item.init(mMenuNodes.get(i).mMenuName, mMenuNodes.get(i).mButtonName, mMenuNodes.get(i)
                    .mResId, mMenuNodes.get(i).mIsTopShow);
            // Every item reports taps to the same listener, which tells items apart by their
            // names.
            item.setItemClickedListener(mHorizotalItemClickedListener);
            item.onUpdateStyle(mDayStyle);
            mContent.addView(item);
            // The displayed icon is chosen by comparing the node name with each resource string in
            // turn, using the day or night variant according to mDayStyle.
            if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_route_detail_btn))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_route_plan_btn))) {
                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_set_end_pt_btn))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_set_via_pt_btn))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_get_return_btn))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_space_search_btn))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_its_switch))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_its_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_its_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_speed_tip))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speeding_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night));

            } else if (mMenuNodes.get(i).mMenuName
                    .equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_straight_tip))) {

                item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_straight_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night));

            }
        }
    }

    /**
     * Hides the menu if it is visible, then rebuilds it for the cached orientation. newConfig is
     * not read, so RGCacheStatus.sOrientation must already hold the new orientation when this
     * runs.
     */
    public void onOrientationChanged(Configuration newConfig) {
        if (isVisibility()) {
            hide();
        }
        // The next onShow syncs the new controls from preferences, so the rebuilt layout shows the
        // stored state.
        setupMenuView();
    }

    /**
     * No teardown is done here; the window is closed only through onHide.
     */
    @Override
    public void destory() {

    }

    /**
     * Replaces any earlier listener; passing null stops notifications, since onClick checks for
     * null.
     */
    public void setMenuListener(MenuListener listenner) {
        mMenuListener = listenner;
    }

    /**
     * Handles portrait row clicks. The listener hears the view id before any dismissal or FSM
     * step. Most rows log a statistics event, close the window and run a named RouteGuideFSM
     * event; the return row asks RGEngineControl for a return route instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mMenuListener != null) {
            mMenuListener.onMenuSelected(this, id);
        }
        if (id == R.id.bnav_rg_ll_menu_route_switch) {
            // Opens the route view through the FSM after the window has closed.
            BNStatisticsManager.onEvent(mContext, "10164", "10164");
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u67e5\u770b\u8def\u7ebf]\u70b9\u51fb");

        } else if (id == R.id.bnav_rg_ll_menu_route_detail) {
            // With pRGMenuType 1 this row sets the end point: it stores 2 in
            // RGCacheStatus.sPickPointType before running the FSM event it shares with the set-via
            // row, which stores 1. With any type other than 0 or 1 the row does nothing.
            if (1 == BNavConfig.pRGMenuType) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                RGCacheStatus.sPickPointType = 2;
                RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u8bbe\u7f6e\u7ec8\u70b9/\u8bbe\u4e2d\u8f6c\u70b9]\u70b9\u51fb");
            } else if (BNavConfig.pRGMenuType == 0){
                BNStatisticsManager.onEvent(mContext, "10164", "10164");
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u67e5\u770b\u8def\u7ebf]\u70b9\u51fb");
            }

        } else if (id == R.id.bnav_rg_ll_menu_route_plan) {
            // With type 1 this row sets a via point: sPickPointType 1, then the same FSM event as
            // the set-end row.
            if (1 == BNavConfig.pRGMenuType) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                RGCacheStatus.sPickPointType = 1;
                RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u8bbe\u7f6e\u7ec8\u70b9/\u8bbe\u4e2d\u8f6c\u70b9]\u70b9\u51fb");
            } else if (BNavConfig.pRGMenuType == 0){
                // With type 0 it logs its own statistics event and runs the route-plan FSM event.
                BNStatisticsManager.onEvent(mContext, "10165", "10165");
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u8def\u7ebf\u89c4\u5212]\u70b9\u51fb");
            }

        } else if (id == R.id.bnav_rg_ll_menu_get_return) {
            // The return route is requested before the window closes, the reverse of the order
            // used by the other rows.
            BNStatisticsManager.onEvent(mContext, "10166", "10166");
            RGEngineControl.getInstance().calcReturnRoute();
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }

        } else if (id == R.id.bnav_rg_ll_menu_space_search) {
            // Space search closes the window and then hands control to the FSM.
            BNStatisticsManager.onEvent(mContext, "10167", "10167");
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u641c\u5468\u8fb9]\u70b9\u51fb");

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to mode 0, 1 or 2, logs one statistics event and passes the
        // mode to updateVoiceMode. Any other id, such as -1 after a cleared check, or a null
        // mVoiceMode, falls through with mode 0.
        int modeId = 0;
        if (mVoiceMode != null) {
            if (checkedId == R.id.bnav_rg_voice_mode_safe_btn) { // 安全模式
                BNStatisticsManager.onEvent(mContext, "10161", "10161");
                modeId = 0;
            } else if (checkedId == R.id.bnav_rg_voice_mode_simple_btn) { // 简洁模式
                BNStatisticsManager.onEvent(mContext, "10162", "10162");
                modeId = 1;
            } else if (checkedId == R.id.bnav_rg_voice_mode_silence_btn) { // 静音模式
                BNStatisticsManager.onEvent(mContext, "10163", "10163");
                modeId = 2;
            }
        }
        // Whether the switches are linked depends on mNeedLinked, which only the radio click
        // listeners set.
        updateVoiceMode(modeId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only acts in portrait. Each branch acts only when the new state differs from the stored
        // key, so re-checking a switch to its stored value, as onShow does, writes nothing and
        // shows no toast.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (buttonView.getId() == R.id.bnav_rg_checkbox_speeding) {
                // Turning overspeed on stores the key, logs two statistics events, tells
                // BNRouteGuider and shows a toast; turning it off does the mirror steps.
                if (isChecked && !PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
                    PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", true);
                    BNStatisticsManager.onEvent(mContext, "10156", "10156");
                    BNStatisticsManager.onEvent(mContext, "10155", "10155");
                    BNRouteGuider.getInstance().SetOverspeedSpeak(true);
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_overspeed_on));
                } else if (!isChecked && PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
                    PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
                    BNStatisticsManager.onEvent(mContext, "10157", "10157");
                    BNStatisticsManager.onEvent(mContext, "10155", "10155");
                    BNRouteGuider.getInstance().SetOverspeedSpeak(false);
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_overspeed_off));
                }
            } else if (buttonView.getId() == R.id.bnav_rg_checkbox_straight) {
                // The straight-prompt switch follows the same on and off pattern, with its own
                // key, events and engine call.
                if (isChecked && !PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
                    PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", true);
                    BNStatisticsManager.onEvent(mContext, "10159", "10159");
                    BNStatisticsManager.onEvent(mContext, "10158", "10158");
                    BNRouteGuider.getInstance().SetStraightSpeak(true);
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_straight_speak_on));
                } else if (!isChecked && PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
                    PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
                    BNStatisticsManager.onEvent(mContext, "10160", "10160");
                    BNStatisticsManager.onEvent(mContext, "10158", "10158");
                    BNRouteGuider.getInstance().SetStraightSpeak(false);
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_straight_speak_off));
                }
            } else if (buttonView.getId() == R.id.bnav_rg_checkbox_its) {
                // Turning traffic on: when NAVI_REAL_HISTORY_ITS is true, its default, a network
                // connection is needed.
                if (isChecked && !PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                    if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_REAL_HISTORY_ITS", true)) {
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            BNMapController.getInstance().showTrafficMap(true);
                            PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
                            BNStatisticsManager.onEvent(mContext, "10153", "10153");
                            BNStatisticsManager.onEvent(mContext, "10152", "10152");
                            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_real_is_on));
                        } else {
                            // Without a network the switch is set back to off and nothing is
                            // stored. If that call reaches this method again, isChecked is false
                            // and NAVI_ITS_ON_OFF is still false, so nothing further happens.
                            mItsSwitch.setChecked(false);
                            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_real_offline));
                        }
                    } else {
                        // When NAVI_REAL_HISTORY_ITS is false, traffic is shown without any
                        // network check, and a different toast is used.
                        BNMapController.getInstance().showTrafficMap(true);
                        PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
                        BNStatisticsManager.onEvent(mContext, "10153", "10153");
                        BNStatisticsManager.onEvent(mContext, "10152", "10152");
                        TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_history_is_on));
                    }
                } else if (!isChecked && PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                    // Turning traffic off hides the traffic map, clears the key and logs two
                    // statistics events.
                    BNMapController.getInstance().showTrafficMap(false);
                    PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", false);
                    BNStatisticsManager.onEvent(mContext, "10154", "10154");
                    BNStatisticsManager.onEvent(mContext, "10152", "10152");
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_is_off));
                }
            }
        }
    }

    /**
     * 设置语音模式
     */
    public void updateVoiceMode(int modeId) {
        // The mode goes to RGEngineControl before the switch, so a value outside 0 to 2 still
        // reaches the engine, though only 0, 1 and 2 are stored. With mNeedLinked set, 0 turns
        // both switches on and enables them, 1 turns them off and leaves them enabled, and 2 turns
        // them off and disables them; the flag is then cleared. For any other value the flag stays
        // set until a later call.
        RGEngineControl.getInstance().setVoiceMode(modeId);
        switch (modeId) {
            case 0:
                // The prompt keys themselves are not written here; any change to them comes
                // through the switch listener, if it is attached.
                PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", 0);
                if (mNeedLinked) {
                    if (mSpeedingVoiceSwitch != null) {
                        mSpeedingVoiceSwitch.setChecked(true);
                        mSpeedingVoiceSwitch.setEnabled(true);
                    }
                    if (mStraightVoiceSwitch != null) {
                        mStraightVoiceSwitch.setChecked(true);
                        mStraightVoiceSwitch.setEnabled(true);
                    }
                    // Clearing the flag limits linking to the one call that follows a radio tap.
                    mNeedLinked = false;
                }
                break;
            case 1:
                PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", 1);
                if (mNeedLinked) {
                    if (mSpeedingVoiceSwitch != null) {
                        mSpeedingVoiceSwitch.setChecked(false);
                        mSpeedingVoiceSwitch.setEnabled(true);
                    }
                    if (mStraightVoiceSwitch != null) {
                        mStraightVoiceSwitch.setChecked(false);
                        mStraightVoiceSwitch.setEnabled(true);
                    }
                    mNeedLinked = false;
                }
                break;
            case 2:
                PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", 2);
                if (mNeedLinked) {
                    if (mSpeedingVoiceSwitch != null) {
                        mSpeedingVoiceSwitch.setChecked(false);
                        mSpeedingVoiceSwitch.setEnabled(false);
                    }
                    if (mStraightVoiceSwitch != null) {
                        mStraightVoiceSwitch.setChecked(false);
                        mStraightVoiceSwitch.setEnabled(false);
                    }
                    mNeedLinked = false;
                }
                break;
        }
    }

    // 横屏菜单项的点击事件
    private RGHorizontalMenuItem.ItemClickedListener mHorizotalItemClickedListener = new RGHorizontalMenuItem.ItemClickedListener() {

        @Override
        public void onItemClicked(String name, TextView textView) {
            if (mMenuNodes != null) {
                // Handles landscape item taps by comparing the tapped item's name with node names
                // at fixed positions mapped through landIndex; the first match wins. textView is
                // the tapped item's status label, which is updated in place. Unlike onClick,
                // mMenuListener is not notified. Route detail is at position 0 whenever it is
                // added.
                if (mMenuNodes.size() > 0
                        && name.equals(mMenuNodes.get(INDEX_ROUTE_DETAILS).mMenuName)) {
                    BNStatisticsManager.onEvent(mContext, "10164", "10164");
                    RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u67e5\u770b\u8def\u7ebf]\u70b9\u51fb");
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                } else if (mMenuNodes.size() > 0
                        && name.equals(mMenuNodes.get(landIndex(INDEX_SET_END)).mMenuName)) {
                    // For pRGMenuType 0, landIndex(INDEX_SET_END) is 0, the route-detail node
                    // already matched above, so this branch only acts for type 1, where it stores
                    // sPickPointType 2.
                    if (1 == BNavConfig.pRGMenuType) {
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        RGCacheStatus.sPickPointType = 2;
                        RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u8bbe\u7f6e\u7ec8\u70b9/\u8bbe\u4e2d\u8f6c\u70b9]\u70b9\u51fb");
                    }

                } else if (landIndex(INDEX_ROUTE_PLAN) < mMenuNodes.size()
                        && name.equals(mMenuNodes.get(landIndex(INDEX_ROUTE_PLAN)).mMenuName)) {

                    // Position 2 is set-via for type 1, which stores sPickPointType 1. Through
                    // landIndex, position 1 is route plan for type 0, which logs and runs the
                    // route-plan FSM event.
                    if (1 == BNavConfig.pRGMenuType) {
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        RGCacheStatus.sPickPointType = 1;
                        RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u8bbe\u7f6e\u7ec8\u70b9/\u8bbe\u4e2d\u8f6c\u70b9]\u70b9\u51fb");
                    } else if (BNavConfig.pRGMenuType == 0){
                        BNStatisticsManager.onEvent(mContext, "10165", "10165");
                        RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u8def\u7ebf\u89c4\u5212]\u70b9\u51fb");
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }

                } else if (landIndex(INDEX_GET_RETURN) < mMenuNodes.size()
                        && name.equals(mMenuNodes.get(landIndex(INDEX_GET_RETURN)).mMenuName)) {
                    // The return route is requested first and the window closed afterwards.
                    BNStatisticsManager.onEvent(mContext, "10166", "10166");
                    RGEngineControl.getInstance().calcReturnRoute();
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                } else if (landIndex(INDEX_SEARCH_SPACE) < mMenuNodes.size()
                        && name.equals(mMenuNodes.get(landIndex(INDEX_SEARCH_SPACE)).mMenuName)) {
                    // Logs the event, runs the space-search FSM event and closes the window.
                    BNStatisticsManager.onEvent(mContext, "10167", "10167");
                    RouteGuideFSM.getInstance().run("\u66f4\u591a\u83dc\u5355[\u641c\u5468\u8fb9]\u70b9\u51fb");
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                } else if (landIndex(INDEX_VOICE_MODE) < mMenuNodes.size()
                        && name.equals(mMenuNodes.get(landIndex(INDEX_VOICE_MODE)).mMenuName)) {
                    // Each tap moves the stored mode forward through (modeId + 1) % 3: 0 to 1, 1
                    // to 2, 2 to 0. Each branch shows the next mode's caption, logs that mode's
                    // event, and sets both prompt labels, engine flags and keys to on only when
                    // the next mode is 0, otherwise off. A stored value outside 0 to 2 skips the
                    // branches but still advances; for example 5 becomes (5 + 1) % 3 = 0.
                    int modeId = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
                    // The prompt items are found by position through landIndex and are updated
                    // only when both exist.
                    RGHorizontalMenuItem itemSpeed = (RGHorizontalMenuItem) mContent.getChildAt(landIndex(INDEX_SPEEDING));
                    RGHorizontalMenuItem itemStraight = (RGHorizontalMenuItem) mContent.getChildAt(landIndex(INDEX_STRAIGHT));
                    if (modeId == 0) {
                        BNStatisticsManager.onEvent(mContext, "10162", "10162");
                        textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode_simple));
                        if (itemSpeed != null && itemStraight != null) {
                            itemSpeed.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                            itemSpeed.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                            itemStraight.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                            itemStraight.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                        }
                        BNRouteGuider.getInstance().SetOverspeedSpeak(false);
                        BNRouteGuider.getInstance().SetStraightSpeak(false);
                        PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
                        PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
                    } else if (1 == modeId) {
                        BNStatisticsManager.onEvent(mContext, "10163", "10163");
                        textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode_silence));
                        if (itemSpeed != null && itemStraight != null) {
                            itemSpeed.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                            itemSpeed.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                            itemStraight.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                            itemStraight.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                        }
                        BNRouteGuider.getInstance().SetOverspeedSpeak(false);
                        BNRouteGuider.getInstance().SetStraightSpeak(false);
                        PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
                        PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
                    } else if (2 == modeId) {
                        BNStatisticsManager.onEvent(mContext, "10161", "10161");
                        textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode_safe));
                        if (itemSpeed != null && itemStraight != null) {
                            itemSpeed.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                            itemSpeed.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                            itemStraight.mStatusTextView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                            itemStraight.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                        }
                        BNRouteGuider.getInstance().SetOverspeedSpeak(true);
                        BNRouteGuider.getInstance().SetStraightSpeak(true);
                        PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", true);
                        PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", true);
                    }
                    // Example: a stored 2 becomes (2 + 1) % 3 = 0, matching the mode-0 caption and
                    // the on labels set in the branch above. The new mode goes to BNRouteGuider,
                    // not RGEngineControl as in updateVoiceMode.
                    PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", (modeId + 1) % 3);
                    BNRouteGuider.getInstance().setVoiceMode((modeId + 1) % 3);
                } else if (landIndex(INDEX_ITS) < mMenuNodes.size()
                        && name.equals(mMenuNodes.get(landIndex(INDEX_ITS)).mMenuName)) {
                    // 路况开关
                    if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                        // Traffic is off. With NAVI_REAL_HISTORY_ITS true a network is needed;
                        // without one the label is set to off and a toast is shown, and no key is
                        // written. With it false, traffic is switched on directly.
                        if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_REAL_HISTORY_ITS", true)) {
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                BNMapController.getInstance().showTrafficMap(true);
                                PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
                                textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                                textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                                BNStatisticsManager.onEvent(mContext, "10153", "10153");
                                BNStatisticsManager.onEvent(mContext, "10152", "10152");
                                TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_real_is_on));
                            } else {
                                textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                                textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                                TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_real_offline));
                            }
                        } else {
                            BNMapController.getInstance().showTrafficMap(true);
                            PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
                            textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                            textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                            BNStatisticsManager.onEvent(mContext, "10153", "10153");
                            BNStatisticsManager.onEvent(mContext, "10152", "10152");
                            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_history_is_on));
                        }
                    } else {
                        // Traffic is on: the map layer is hidden, the key cleared, the red off
                        // label shown and a toast raised.
                        if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
                            BNMapController.getInstance().showTrafficMap(false);
                            PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", false);
                            textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                            textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                            BNStatisticsManager.onEvent(mContext, "10154", "10154");
                            BNStatisticsManager.onEvent(mContext, "10152", "10152");
                            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_is_off));
                        }
                    }
                } else if (landIndex(INDEX_SPEEDING) < mMenuNodes.size()
                        && name.equals(mMenuNodes.get(landIndex(INDEX_SPEEDING)).mMenuName)) {
                    // Ignored while the stored mode is 2, so in that mode the overspeed label
                    // cannot be toggled from landscape. Otherwise each tap flips
                    // NAVI_OVERSPEED_SPEAK and updates the label, statistics, engine flag and
                    // toast to match.
                    int modeId = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
                    if (modeId != 2) {
                        // 超速播报
                        if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
                            PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", true);
                            textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                            textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                            BNStatisticsManager.onEvent(mContext, "10156", "10156");
                            BNStatisticsManager.onEvent(mContext, "10155", "10155");
                            BNRouteGuider.getInstance().SetOverspeedSpeak(true);
                            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_overspeed_on));
                        } else {
                            if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
                                PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
                                textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                                textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                                BNStatisticsManager.onEvent(mContext, "10157", "10157");
                                BNStatisticsManager.onEvent(mContext, "10155", "10155");
                                BNRouteGuider.getInstance().SetOverspeedSpeak(false);
                                TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_overspeed_off));
                            }
                        }
                    }
                } else if (landIndex(INDEX_STRAIGHT) < mMenuNodes.size()
                        && name.equals(mMenuNodes.get(landIndex(INDEX_STRAIGHT)).mMenuName)) {
                    // Same rule for the straight prompt: no effect in mode 2, otherwise
                    // NAVI_STRAIGHT_SPEAK is flipped along with its label, events, engine flag and
                    // toast.
                    int modeId = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
                    if (modeId != 2) {
                        // 直行提示开关
                        if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
                            PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", true);
                            textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_on));
                            textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
                            BNStatisticsManager.onEvent(mContext, "10159", "10159");
                            BNStatisticsManager.onEvent(mContext, "10158", "10158");
                            BNRouteGuider.getInstance().SetStraightSpeak(true);
                            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_straight_speak_on));
                        } else {
                            if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
                                PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
                                textView.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_status_off));
                                textView.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_red_ellipse));
                                BNStatisticsManager.onEvent(mContext, "10160", "10160");
                                BNStatisticsManager.onEvent(mContext, "10158", "10158");
                                BNRouteGuider.getInstance().SetStraightSpeak(false);
                                TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_straight_speak_off));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Callback for portrait row clicks; it receives this menu and the clicked view id, and runs
     * before the menu handles the click itself.
     */
    public static interface MenuListener {
        void onMenuSelected(RGMenu menu, int id);
    }

    /**
     * Stores the style, then restyles only the layout for the cached orientation. In portrait, the
     * whole null check must pass or nothing is restyled. In landscape, each item restyles itself
     * and gets its icon by name.
     */
    public void onUpdateStyle(boolean isDay) {
        mDayStyle = isDay;
        if (RGCacheStatus.sOrientation == 1) {
            if ( mMenuLayout != null && mTvVoiceMode != null && mVoiceModeSafe != null && mVoiceModeSimple != null
                    && mVoiceModeSilence != null && mTvIts != null && mTvSpeeding != null && mTvStraight != null
                    && mTvRouteDetail != null && mTvRoutePlan != null && mTvGetReturn != null && mTvSpaceSearch != null
                    && mIvRouteDetail != null && mIvRoutePlan != null && mIvGetReturn != null && mIvSpaceSearch != null
                    && mLlRouteDetail != null && mLlRoutePlan != null && mLlGetReturn != null && mLlSpaceSearch != null
                    && mHLine1 != null && mHLine2 != null && mHLine3 != null && mHLine4 != null && mHLine5 != null
                    && mHLine1 != null && mHLine2 != null && mHLine3 != null && mHLine4 != null
                    && mItsSwitch != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
                mItsSwitch.setDayStyle(isDay);
                mSpeedingVoiceSwitch.setDayStyle(isDay);
                mStraightVoiceSwitch.setDayStyle(isDay);

                mMenuLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
                mTvVoiceMode.setTextColor(isDay ? 0xFF333333 : 0xFFB2BDC1);
                mVoiceModeSafe.setTextColor(isDay ? 0xFF3F484B : 0xFFB2BDC1);
                mVoiceModeSimple.setTextColor(isDay ? 0xFF3F484B : 0xFFB2BDC1);
                mVoiceModeSilence.setTextColor(isDay ? 0xFF3F484B : 0xFFB2BDC1);
                mTvIts.setTextColor(isDay ? 0xFF333333 : 0xFFB2BDC1);
                mTvSpeeding.setTextColor(isDay ? 0xFF333333 : 0xFFB2BDC1);
                mTvStraight.setTextColor(isDay ? 0xFF333333 : 0xFFB2BDC1);
                mTvRouteSwitch.setTextColor(isDay ? 0xFF3F484B : 0xFF7D8487);
                mTvRouteDetail.setTextColor(isDay ? 0xFF3F484B : 0xFF7D8487);
                mTvRoutePlan.setTextColor(isDay ? 0xFF3F484B : 0xFF7D8487);
                mTvGetReturn.setTextColor(isDay ? 0xFF3F484B : 0xFF7D8487);
                mTvSpaceSearch.setTextColor(isDay ? 0xFF3F484B : 0xFF7D8487);
                mIvRouteSwitch.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail_night));
                // For pRGMenuType 1 the detail and plan rows get set-end and set-via icons to
                // match the labels setupPortView gave them.
                if (1 == BNavConfig.pRGMenuType) {
                    mIvRouteDetail.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_dest) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_dest_night));
                    mIvRoutePlan.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_via) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_via_night));
                } else {
                    mIvRouteDetail.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_detail_night));
                    mIvRoutePlan.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_plan) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_route_plan_night));
                }
                mIvGetReturn.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return_night));
                mIvSpaceSearch.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space_night));

                // The radio button indicators are also switched between the day and night selector
                // drawables.
                mVoiceModeSafe.setButtonDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_single_selection_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_single_selection_selector_night));
                mVoiceModeSimple.setButtonDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_single_selection_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_single_selection_selector_night));
                mVoiceModeSilence.setButtonDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_single_selection_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_single_selection_selector_night));

                // At night the horizontal dividers use the same vertical night drawable as the
                // vertical dividers.
                mHLine1.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
                mHLine2.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
                mHLine3.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
                mHLine4.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
                mHLine5.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));

                mVLine0.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
                mVLine1.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
                mVLine2.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
                mVLine3.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));


            }

        } else {
            // mMenuNodes is set in the same setupLandView call as mHorizontalMenuView, so the null
            // check on the view covers both.
            if (mHorizontalMenuView != null) {
                if (mMenuNodes.size() > 0) {
                    int size = mMenuNodes.size();
                    for (int i = 0; i < size; i++) {
                        // Child i is cast and restyled using node i's name, relying on the order
                        // setupLandView created.
                        RGHorizontalMenuItem item = (RGHorizontalMenuItem) mContent.getChildAt(i);
                        item.onUpdateStyle(isDay);
                        if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_route_detail_btn))) {
                            // mDayStyle was assigned isDay at the top, so these first branches and
                            // the isDay branches below pick the same variant.
                            item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_set_end_pt_btn))) {
                            // Set-end and set-via nodes get their own horizontal drawables here,
                            // while setupLandView gave them the route-detail and route-plan
                            // images.
                            item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_dest_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_dest_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_set_via_pt_btn))) {
                            item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_via_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_set_via_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_route_detail_btn))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_route_plan_btn))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_get_return_btn))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_get_return_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_space_search_btn))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_voice_mode))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_its_switch))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_its_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_its_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_speed_tip))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speeding_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night));
                        } else if (mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(R.string.nsdk_string_rg_menu_straight_tip))) {
                            item.mImageView.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_straight_horizontal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_straight_horizontal_night));
                        }
                    }
                }
            }
        }
    }
}
