/*
 * A full-screen highway guidance dialog for route navigation. It shows either the next exit or the
 * next toll gate, with distance, turn icon and direction names; the remaining route distance and
 * time; the satellite count; the next service area; and the exit after the current one. The view
 * tree is inflated from a portrait or landscape layout and rebuilt only when the cached
 * orientation changes. Callers push data with updateAllData or updateSimpleAndRemainInfos and
 * switch colors with onUpdateStyle. Tapping the root or pressing back plays the slide-out
 * animation, which then sends the back-button event to RouteGuideFSM. A one-time newer-guide hint
 * is shown on entry and auto-hidden by a Handler message.
 */
package com.baidu.navisdk.ui.routeguide.subview.highway;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.widget.AlwaysMarqueeTextView;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RGHighwayDialog extends Dialog {

    /**
     * Resolution levels are chosen from the shorter screen side in the constructor; each level is
     * also the index into TextSize.
     */
    private static final int ResolutionLevel_LOW = 0;
    private static final int ResolutionLevel_MIDDLE = 1;
    private static final int ResolutionLevel_HIGH = 2;
    private static final int ResolutionLevel_XHIGH = 3;
    /**
     * Base text sizes in sp, one per resolution level from LOW to XHIGH, applied to the exit and
     * direction text views in initViews.
     */
    private static final int[] TextSize = {26, 30, 34, 38};
    /**
     * Orientation the current view tree was inflated for. The starting value of -1 makes the first
     * initViews call inflate, unless RGCacheStatus.sOrientation also holds -1.
     */
    private int mCurShowOrientation = -1;
    /**
     * Colors currently applied to the views; true means day style. onUpdateStyle compares against
     * this flag and returns early when the requested style is already applied.
     */
    private boolean mCurDayStyle = true;

    private ViewGroup mViewRoot = null;

    private View mAllView = null;

    private View mSummaryAllLayout = null;
    private View mSummaryTopLayout = null;
    private TextView mSummaryTopNameView = null;
    private TextView mSummaryTopCodeView = null;
    private TextView mSummaryTopLabelView = null;
    private View mSummaryMiddleView = null;
    private View mFirstRowExitLayout = null;
    private TextView mFirstRowExitName1View = null;
    private TextView mFirstRowExitName2View = null;
    private View mSecondRowExitLayout = null;
    private TextView mSecondRowExitName3View = null;
    private TextView mSecondRowExitName4View = null;
    private TextView mOptionalNextExitNameView = null;
    private View mSummaryExitDistLayout = null;
    private TextView mSummaryExitDistView = null;
    private ImageView mSummaryExitTurnIconView = null;

    private View mRemainInfoLayout = null;
    private View mRemainInfoLineView = null;
    private AlwaysMarqueeTextView mRemainTotalDistView = null;
    private AlwaysMarqueeTextView mRemainTimeView = null;
    private ImageView mSatelliteNumImg = null;
    private TextView mSateliteNumView = null;
    private View mDownAllLayout = null;
    private View mServiceLayout = null;
    private ImageView mServiceIconView = null;
    private TextView mServiceNameView = null;
    private TextView mServiceDistView = null;
    private TextView mNoServiceView = null;
    private View mDownLineView = null;
    private View mNextExitLayout = null;
    private ImageView mNextExitIconView = null;
    private TextView mNextExitNameView = null;
    private TextView mNextExitDistView = null;
    private View mNewerGuideView = null;
    /**
     * Turn icon type cached by updateAllData, so that onUpdateStyle can redraw the same icon in
     * the other color scheme without querying the model again.
     */
    private int mCurTurnIconType = -1;
    /**
     * True only while the constructor runs. It stops initViews from starting the enter animation
     * before initAnims has loaded it.
     */
    private boolean mIsConstructing = false;
    private Animation mEnterAnim = null;
    private Animation mExitAnim = null;
    private Activity mActivity;
    private Handler mHandler = null;
    /**
     * Defaults to MIDDLE, which is also the fallback when the display reports no usable size.
     */
    private int mResolution = ResolutionLevel_MIDDLE;

    /**
     * Builds a title-less dialog, picks a resolution level, installs an empty FrameLayout as
     * content, then inflates the views and loads the animations. The root is left GONE by
     * initViews, so the dialog content stays hidden until performEnterAnim is called.
     */
    public RGHighwayDialog(Activity activity, int theme) {
        super(activity, theme);

        mIsConstructing = true;
        mActivity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the shorter side so that portrait and landscape on the same device give the same
        // level. For example, a 1080x1920 screen gives min 1080, level XHIGH and base text size 38
        // sp.
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        if (min > 0) {
            if (min < 480) {
                mResolution = ResolutionLevel_LOW;
            } else if (min < 540) {
                mResolution = ResolutionLevel_MIDDLE;
            } else if (min < 720) {
                mResolution = ResolutionLevel_HIGH;
            } else if (min >= 720) {
                mResolution = ResolutionLevel_XHIGH;
            } else {
                mResolution = ResolutionLevel_MIDDLE;
            }
        } else {
            // A zero or negative display size, for example before the display reports metrics,
            // falls back to MIDDLE.
            mResolution = ResolutionLevel_MIDDLE;
        }

        mViewRoot = new FrameLayout(mActivity);
        setContentView(mViewRoot);

        // A tap anywhere on the root leaves the full highway mode. The model is flagged as
        // user-exited and the exit animation is played. isAniming blocks repeated taps until an
        // animation end callback clears it.
        mViewRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAniming) {
                    isAniming = true;
                    RGHighwayModel.getInstance().setUserOperatedToExitHighwayFullModel(true);
                    performExitAnim();
                    if (mActivity != null) {
                        BNStatisticsManager.onEvent(mActivity, "31030", "31030");
                    }
                }
            }
        });

        // initViews runs before initAnims. This is safe only because mIsConstructing stops
        // initViews from calling performEnterAnim here.
        initViews();
        initAnims();
        mIsConstructing = false;
    }

    private void initViews() {
        // Rebuilds only on an orientation change, so repeated onOrientationChanged calls with the
        // same orientation keep the current views and their contents.
        if (RGCacheStatus.sOrientation != mCurShowOrientation) {
            mCurShowOrientation = RGCacheStatus.sOrientation;
        } else {
            return;
        }
        if (mViewRoot != null) {
            mViewRoot.removeAllViews();
            // The root is hidden while it is rebuilt. It becomes visible again only through
            // performEnterAnim.
            mViewRoot.setVisibility(View.GONE);
        } else {
            return;
        }
        View root;
        // Any orientation other than portrait, including undefined, uses the landscape layout.
        if (Configuration.ORIENTATION_PORTRAIT == mCurShowOrientation) {
            root = JarUtils.inflate(mActivity, R.layout.nsdk_layout_rg_highway_dialog, null);
        } else {
            root = JarUtils.inflate(mActivity, R.layout.nsdk_layout_rg_highway_dialog_land, null);
        }
        if (null == root) {
            return;
        }

        mAllView = root.findViewById(R.id.bnav_rg_highway_all_layout);

        mSummaryAllLayout = root.findViewById(R.id.bnav_rg_summary_layout);
        mSummaryTopLayout = root.findViewById(R.id.bnav_rg_summary_top_layout);
        mSummaryTopNameView = (TextView) root.findViewById(R.id.bnav_rg_summary_top_exit_name);
        mSummaryTopCodeView = (TextView) root.findViewById(R.id.bnav_rg_summary_top_exit_code);
        mSummaryTopLabelView = (TextView) root.findViewById(R.id.bnav_rg_summary_top_exit_label);
        mSummaryMiddleView = root.findViewById(R.id.bnav_rg_summary_middle_layout);
        mFirstRowExitLayout = root.findViewById(R.id.bnav_rg_first_exit_name_layout);
        mFirstRowExitName1View = (TextView) root.findViewById(R.id.bnav_rg_exit_name_1);
        mFirstRowExitName2View = (TextView) root.findViewById(R.id.bnav_rg_exit_name_2);
        mSecondRowExitLayout = root.findViewById(R.id.bnav_rg_second_exit_name_layout);
        mSecondRowExitName3View = (TextView) root.findViewById(R.id.bnav_rg_exit_name_3);
        mSecondRowExitName4View = (TextView) root.findViewById(R.id.bnav_rg_exit_name_4);
        mOptionalNextExitNameView = (TextView) root.findViewById(R.id.bnav_rg_optional_next_exit_name);
        mSummaryExitDistLayout = root.findViewById(R.id.bnav_rg_summary_exit_dist_layout);
        mSummaryExitDistView = (TextView) root.findViewById(R.id.bnav_rg_summary_exit_dist);
        mSummaryExitTurnIconView = (ImageView) root.findViewById(R.id.bnav_rg_summary_turn_icon);

        mRemainInfoLayout = root.findViewById(R.id.bnav_rg_remain_info_layout);
        mRemainInfoLineView = root.findViewById(R.id.bnav_rg_remain_info_line);
        mRemainTotalDistView = (AlwaysMarqueeTextView) root.findViewById(R.id.bnav_rg_remain_total_dist);
        mRemainTimeView = (AlwaysMarqueeTextView) root.findViewById(R.id.bnav_rg_remain_total_time);
        mSatelliteNumImg = (ImageView) root.findViewById(R.id.bnav_rg_ic_satelite_num);
        mSateliteNumView = (TextView) root.findViewById(R.id.bnav_rg_ic_satelite_num_text);
        mDownAllLayout = root.findViewById(R.id.bnav_rg_service_and_exit_layout);
        mServiceLayout = root.findViewById(R.id.bnav_rg_service_layout);
        mServiceIconView = (ImageView) root.findViewById(R.id.bnav_rg_service_icon);
        mServiceNameView = (TextView) root.findViewById(R.id.bnav_rg_service_name);
        // Portrait always uses the right-side distance view. In landscape, HIGH and XHIGH screens
        // use the alternate dist2 view, while LOW and MIDDLE use the default one. The same rule
        // picks the next-exit distance view below.
        if (Configuration.ORIENTATION_PORTRAIT == mCurShowOrientation) {
            mServiceDistView = (TextView) root.findViewById(R.id.bnav_rg_service_right_dist);
        } else {
            if (mResolution > ResolutionLevel_MIDDLE) {
                mServiceDistView = (TextView) root.findViewById(R.id.bnav_rg_service_right_dist2);
            } else {
                mServiceDistView = (TextView) root.findViewById(R.id.bnav_rg_service_right_dist);
            }
        }
        // The chosen distance view is forced visible. The update methods may hide it again when
        // the model has no distance.
        if (null != mServiceDistView) {
            mServiceDistView.setVisibility(View.VISIBLE);
        }
        mNoServiceView = (TextView) root.findViewById(R.id.bnav_rg_no_service_tv);
        mDownLineView = root.findViewById(R.id.bnav_rg_highway_line);
        mNextExitLayout = root.findViewById(R.id.bnav_rg_next_exit_layout);
        mNextExitIconView = (ImageView) root.findViewById(R.id.bnav_rg_next_exit_icon);
        mNextExitNameView = (TextView) root.findViewById(R.id.bnav_rg_next_exit_name);
        if (Configuration.ORIENTATION_PORTRAIT == mCurShowOrientation) {
            mNextExitDistView = (TextView) root.findViewById(R.id.bnav_rg_next_exit_right_dist);
        } else {
            if (mResolution > ResolutionLevel_MIDDLE) {
                mNextExitDistView = (TextView) root.findViewById(R.id.bnav_rg_next_exit_right_dist2);
            } else {
                mNextExitDistView = (TextView) root.findViewById(R.id.bnav_rg_next_exit_right_dist);
            }
        }
        if (null != mNextExitDistView) {
            mNextExitDistView.setVisibility(View.VISIBLE);
        }

        mNewerGuideView = root.findViewById(R.id.bnav_rg_highway_full_newer_guide_tv);

        if (mViewRoot != null) {
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mViewRoot.addView(root, fl);
        }

        // Sizes are set in sp from the base size of the current level. At level HIGH, for example,
        // the top name becomes 34 - 2 = 32 sp, the four direction names and the exit distance 34
        // sp, and the single-direction view 34 + 8 = 42 sp.
        if (mResolution >= ResolutionLevel_LOW && mResolution < TextSize.length) {
            mSummaryTopNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (TextSize[mResolution] - 2));
            mFirstRowExitName1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize[mResolution]);
            mFirstRowExitName2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize[mResolution]);
            mSecondRowExitName3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize[mResolution]);
            mSecondRowExitName4View.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize[mResolution]);
            mOptionalNextExitNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize[mResolution] + 8);
            mSummaryExitDistView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSize[mResolution]);
        }

        mViewRoot.requestLayout();

        // Fresh views carry the layout's day colors. If night style was active, the flag is reset
        // to true so that onUpdateStyle(false) sees a change and repaints the new views instead of
        // returning early.
        if (!mCurDayStyle) {
            mCurDayStyle = true;
            onUpdateStyle(false);
        }

        // After a rebuild outside the constructor, the enter animation both replays the slide-in
        // and makes the root visible again.
        if (!mIsConstructing) {
            performEnterAnim();
        }
    }

    /**
     * Loads each animation once. Both end callbacks clear isAniming, which unblocks the tap and
     * back handlers.
     */
    private void initAnims() {
        if (mEnterAnim == null) {
            mEnterAnim = JarUtils.loadAnimation(mActivity, R.anim.nsdk_anim_rg_routeinfo_slide_in_top);
            mEnterAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAniming = false;
                }
            });
        }

        if (mExitAnim == null) {
            mExitAnim = JarUtils.loadAnimation(mActivity, R.anim.nsdk_anim_rg_routeinfo_slide_out_top);
            mExitAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // When the slide-out finishes, the back-button event is sent to the route-guide
                // state machine. The dialog does not dismiss itself here.
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAniming = false;
                    RouteGuideFSM.getInstance().run("[返回]按钮点击");
                }
            });
        }
    }

    /**
     * Delegates to initViews, which does nothing unless RGCacheStatus.sOrientation differs from
     * the orientation the views were built for.
     */
    public void onOrientationChanged() {
        initViews();
    }

    /**
     * True when the cached global orientation no longer matches the inflated layout, which is the
     * condition under which onOrientationChanged would rebuild.
     */
    public boolean isNeedToChangeOrientation() {
        return (RGCacheStatus.sOrientation != mCurShowOrientation);
    }

    /**
     * The turn icon type is read first because updateHighwayExitInfo, and later onUpdateStyle,
     * draw the icon from this cached value.
     */
    public void updateAllData() {
        mCurTurnIconType = RGHighwayModel.getInstance().
                getExitTurnIconType();
        // 更新出口信息，区分是收费站还是出口
        updateHighwayExitInfo();
        // 更新整体剩余的信息
        updateRemainInfo();
        // 更新服务区信息
        updateServiceAreaInfo();
        // 更新下一个出口的信息
        updateNextExitInfo();
    }

    /**
     * 仅更新简单导航信息和剩余信息
     */
    public void updateSimpleAndRemainInfos() {
        // 判断是否需要更新简单的导航信息
        if (RGHighwayModel.getInstance().getExitDirections() == null
                || RGHighwayModel.getInstance().getExitDirections().length == 0) {
            // 没有出口方向时显示当前路名
            if (null != RGSimpleGuideModel.sSimpleGuideBundle) {
                // Only replaces the direction text when the bundle has a road name. Otherwise the
                // previous direction views stay as they were.
                if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("road_name")) {
                    mOptionalNextExitNameView.setVisibility(View.VISIBLE);
                    mFirstRowExitLayout.setVisibility(View.GONE);
                    mSecondRowExitLayout.setVisibility(View.GONE);
                    mOptionalNextExitNameView.setText(RGSimpleGuideModel.sSimpleGuideBundle
                            .getString("road_name"));
                }
            }
        }
        // 更新整体剩余的信息
        updateRemainInfo();
    }

    /**
     * Fills the top card in one of two modes. If the model says gate info is needed, the card
     * shows the toll gate; otherwise it shows the exit.
     */
    private void updateHighwayExitInfo() {
        if (!RGHighwayModel.getInstance().isNeedToShowGateInfo()) {
            //出口名称
            String topName = RGHighwayModel.getInstance().getExitName();
            // A null, empty or whitespace-only exit name falls back to the current road name. If
            // that is also null or empty, the name view is hidden.
            if (topName == null || topName.trim().length() == 0) {
                topName = RGHighwayModel.getInstance().getCurRoadName();
            }
            if (topName != null && topName.length() > 0) {
                mSummaryTopNameView.setVisibility(View.VISIBLE);
                mSummaryTopNameView.setText(topName);
            } else {
                mSummaryTopNameView.setVisibility(View.GONE);
            }
            //出口编号
            if (null != RGHighwayModel.getInstance().getExitCode()) {
                mSummaryTopCodeView.setVisibility(View.VISIBLE);
                mSummaryTopCodeView.setText(RGHighwayModel.getInstance().getExitCode());
            } else {
                mSummaryTopCodeView.setVisibility(View.GONE);
            }

            mSummaryTopLabelView.setText("出口");
            // The exit distance is shown only when it is positive, so a distance of 0 hides the
            // view. formatDistance appends the Chinese-unit text to the buffer.
            if (RGHighwayModel.getInstance().getExitRemainDist() > 0) {
                StringBuffer builder = new StringBuffer();
                RoutePlanUtil.formatDistance(RGHighwayModel.getInstance().getExitRemainDist(), RoutePlanUtil.UnitLangEnum.ZH, builder);
                mSummaryExitDistView.setVisibility((View.VISIBLE));
                mSummaryExitDistView.setText(builder.toString());
            } else {
                mSummaryExitDistView.setVisibility((View.GONE));
            }
            // 是否是有效图标
            if (RGHighwayModel.getInstance().isTurnIconTypeValid(mCurTurnIconType)) {
                // Invalid turn icon types hide the icon rather than showing a default image.
                mSummaryExitTurnIconView.setVisibility(View.VISIBLE);
                mSummaryExitTurnIconView.setImageDrawable(RGHighwayModel.getInstance().
                        getTurnIconDrawable(mCurTurnIconType, mCurDayStyle));
            } else {
                mSummaryExitTurnIconView.setVisibility(View.GONE);
            }

            // Layout depends on how many direction names there are. One name fills the large
            // single view. Two names fill the first row. Three or more fill both rows, using at
            // most four names.
            if (RGHighwayModel.getInstance().getExitDirections() != null && RGHighwayModel.getInstance().getExitDirections().length != 0) {
                if (RGHighwayModel.getInstance().getExitDirections().length == 1) {
                    mOptionalNextExitNameView.setVisibility(View.VISIBLE);
                    mFirstRowExitLayout.setVisibility(View.GONE);
                    mSecondRowExitLayout.setVisibility(View.GONE);
                    mOptionalNextExitNameView.setText(RGHighwayModel.getInstance().getExitDirections()[0]);
                } else if (RGHighwayModel.getInstance().getExitDirections().length == 2) {
                    mOptionalNextExitNameView.setVisibility(View.GONE);
                    mFirstRowExitLayout.setVisibility(View.VISIBLE);
                    mSecondRowExitLayout.setVisibility(View.GONE);
                    mFirstRowExitName1View.setText(RGHighwayModel.getInstance().getExitDirections()[0]);
                    mFirstRowExitName2View.setText(RGHighwayModel.getInstance().getExitDirections()[1]);
                } else {
                    mOptionalNextExitNameView.setVisibility(View.GONE);
                    mFirstRowExitLayout.setVisibility(View.VISIBLE);
                    mSecondRowExitLayout.setVisibility(View.VISIBLE);
                    mFirstRowExitName1View.setText(RGHighwayModel.getInstance().getExitDirections()[0]);
                    mFirstRowExitName2View.setText(RGHighwayModel.getInstance().getExitDirections()[1]);
                    mSecondRowExitName3View.setText(RGHighwayModel.getInstance().getExitDirections()[2]);
                    // With exactly three directions, the fourth slot is cleared so that text from
                    // an earlier update does not remain.
                    if (RGHighwayModel.getInstance().getExitDirections().length >= 4) {
                        mSecondRowExitName4View.setText(RGHighwayModel.getInstance().getExitDirections()[3]);
                    } else {
                        mSecondRowExitName4View.setText("");
                    }
                }

            } else {
                // With no directions, the large view shows the road name from the simple-guide
                // bundle, or the fallback label when the key is missing. If the bundle is null,
                // the view keeps its old text.
                mOptionalNextExitNameView.setVisibility(View.VISIBLE);
                mFirstRowExitLayout.setVisibility(View.GONE);
                mSecondRowExitLayout.setVisibility(View.GONE);
                if (null != RGSimpleGuideModel.sSimpleGuideBundle) {
                    mOptionalNextExitNameView.setText(RGSimpleGuideModel.sSimpleGuideBundle
                            .getString("road_name", "无路名"));
                }
            }
        } else {
            // Gate mode hides the exit name and code and relabels the card as a toll gate. Its
            // distance follows the same positive-only rule as the exit distance.
            mSummaryTopNameView.setVisibility(View.GONE);
            mSummaryTopCodeView.setVisibility(View.GONE);

            mSummaryTopLabelView.setText("收费站");
            if (RGHighwayModel.getInstance().getGateRemainDist() > 0) {
                StringBuffer builder = new StringBuffer();
                RoutePlanUtil.formatDistance(RGHighwayModel.getInstance().getGateRemainDist(), RoutePlanUtil.UnitLangEnum.ZH, builder);
                mSummaryExitDistView.setVisibility((View.VISIBLE));
                mSummaryExitDistView.setText(builder.toString());
            } else {
                mSummaryExitDistView.setVisibility((View.GONE));
            }
            // Gate mode always shows turn icon type 1, drawn in the current day or night style.
            mSummaryExitTurnIconView.setVisibility(View.VISIBLE);
            mSummaryExitTurnIconView.setImageDrawable(RGHighwayModel.getInstance().
                    getTurnIconDrawable(1, mCurDayStyle));

            // A null or empty gate name leaves the direction views as set by the previous update.
            if (RGHighwayModel.getInstance().getGateName() != null &&
                    RGHighwayModel.getInstance().getGateName().length() > 0) {
                mOptionalNextExitNameView.setVisibility(View.VISIBLE);
                mFirstRowExitLayout.setVisibility(View.GONE);
                mSecondRowExitLayout.setVisibility(View.GONE);
                mOptionalNextExitNameView.setText(RGHighwayModel.getInstance().getGateName());
            }
        }
    }

    /**
     * Refreshes the remaining route distance and time with smaller unit text, then the satellite
     * icon and count if both satellite views exist in the current layout.
     */
    private void updateRemainInfo() {
        int totaldist = RGHighwayModel.getInstance().
                getTotalRemainDist();
        int totaltime = RGHighwayModel.getInstance().
                getTotalRemainTime();
        StringBuffer builder = new StringBuffer();
        RoutePlanUtil.formatDistance(totaldist, RoutePlanUtil.UnitLangEnum.ZH, builder);
        setRemainTotalDistText(builder.toString());
        setRemainTotalTimeText(RoutePlanUtil.formatTime2(totaltime, 2));
        if (mSateliteNumView != null && mSatelliteNumImg != null) {
            int satelliteNum = RGHighwayModel.getInstance().getSateliteNum();
            // Counts below 3 use the red icon, 3 to 5 the yellow icon, and 6 or more the green
            // icon. For example, 4 satellites shows yellow with the text "4".
            if (satelliteNum < 3) {
                mSatelliteNumImg.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_red));
            } else if ((satelliteNum >= 3) && (satelliteNum <= 5)) {
                mSatelliteNumImg.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_yellow));
            } else if (satelliteNum > 5) {
                mSatelliteNumImg.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_green));
            }
            mSateliteNumView.setText("" + satelliteNum);
        }
    }

    /**
     * The service block appears only when a non-empty service name exists; otherwise the
     * no-service text takes its place. A service distance of 0 is still shown, because the check
     * is >= 0 rather than > 0.
     */
    private void updateServiceAreaInfo() {
        if (mServiceNameView != null && RGHighwayModel.getInstance().
                getServiceName() != null &&
                RGHighwayModel.getInstance().getServiceName().length() > 0) {
            mServiceLayout.setVisibility(View.VISIBLE);
            mNoServiceView.setVisibility(View.GONE);
            mServiceNameView.setText(RGHighwayModel.getInstance().
                    getServiceName());
            if (RGHighwayModel.getInstance().getServiceRemainDist() >= 0) {
                StringBuffer builder = new StringBuffer();
                RoutePlanUtil.formatDistance(RGHighwayModel.getInstance().getServiceRemainDist(), RoutePlanUtil.UnitLangEnum.ZH, builder);
                mServiceDistView.setVisibility((View.VISIBLE));
                mServiceDistView.setText(builder.toString());
            } else {
                mServiceDistView.setVisibility((View.GONE));
            }
        } else {
            mServiceLayout.setVisibility(View.GONE);
            mNoServiceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the directions of the exit after the current one. One name is shown as is. Two or more
     * show only the first two, separated by four spaces. A null or empty array hides the name.
     */
    private void updateNextExitInfo() {
        //出口名称
        if (mNextExitNameView != null) {
            mNextExitNameView.setVisibility(View.VISIBLE);
            String nextDirections[] = RGHighwayModel.getInstance().getNextExitDirections();
            if (nextDirections != null && nextDirections.length == 1) {
                mNextExitNameView.setText(nextDirections[0]);
            } else if (nextDirections != null && nextDirections.length > 1) {
                mNextExitNameView.setVisibility(View.VISIBLE);
                mNextExitNameView.setText(nextDirections[0] + "    " + nextDirections[1]);
            } else {
                mNextExitNameView.setVisibility(View.GONE);
            }
        }
        //distance to next exit
        if (mNextExitDistView != null &&
                RGHighwayModel.getInstance().getNextExitRemainDist() >= 0) {
            // As with the service area, a remaining distance of 0 is shown, and only a negative
            // value hides the view.
            StringBuffer builder = new StringBuffer();
            RoutePlanUtil.formatDistance(RGHighwayModel.getInstance().getNextExitRemainDist(), RoutePlanUtil.UnitLangEnum.ZH, builder);
            mNextExitDistView.setVisibility((View.VISIBLE));
            mNextExitDistView.setText(builder.toString());
        } else if (mNextExitDistView != null) {
            mNextExitDistView.setVisibility(View.GONE);
        }
    }

    /**
     * Set when an enter or exit animation starts and cleared by either animation's end callback.
     * While it is set, taps and back presses are ignored.
     */
    private boolean isAniming = false;

    @Override
    public void onBackPressed() {
        // Same exit path as a tap on the root: the model is flagged, the slide-out is played and
        // the statistics event is recorded. The default dialog back behaviour is not called, so
        // back never dismisses the dialog directly.
        if (!isAniming) {
            isAniming = true;
            RGHighwayModel.getInstance().setUserOperatedToExitHighwayFullModel(true);
            performExitAnim();
            if (mActivity != null) {
                BNStatisticsManager.onEvent(mActivity, "31030", "31030");
            }
        }
    }

    /**
     * Size in pixels, since AbsoluteSizeSpan(int) takes pixels, used for the unit parts of both
     * the remaining time and the remaining distance text.
     */
    private int remainTotalTimeUnitSize = 15;

    private void setRemainTotalTimeText(String strTime) {
        if (!TextUtils.isEmpty(strTime)) {
            // Each run of characters other than digits and '<' gets the smaller size. For example,
            // in an input such as "3h20min", the spans cover "h" and "min" while "3" and "20" keep
            // the view's size. An empty or null string leaves the previous text.
            Spannable WordtoSpan = new SpannableString(strTime);
            // 单位部分使用较小字号
            Pattern p = Pattern.compile("[^0-9<]+");
            Matcher m = p.matcher(strTime);
            while (m.find()) {
                WordtoSpan.setSpan(new AbsoluteSizeSpan(remainTotalTimeUnitSize), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mRemainTimeView.setText(WordtoSpan);
        }
    }

    private void setRemainTotalDistText(String strDistance) {
        if (!TextUtils.isEmpty(strDistance)) {
            Spannable WordtoSpan = new SpannableString(strDistance);
            // The distance pattern also keeps '.' at full size, so a value such as "12.5km"
            // shrinks only "km".
            Pattern p = Pattern.compile("[^0-9.<]+");
            Matcher m = p.matcher(strDistance);
            while (m.find()) {
                WordtoSpan.setSpan(new AbsoluteSizeSpan(remainTotalTimeUnitSize), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mRemainTotalDistView.setText(WordtoSpan);
        }
    }

    /**
     * Returns early when the style is unchanged. The flag is updated before the null check below,
     * so a style change made before the views exist is still applied when initViews later rebuilds
     * them.
     */
    public void onUpdateStyle(boolean dayStyle) {

        if (mCurDayStyle != dayStyle) {
            mCurDayStyle = dayStyle;
        } else {
            return;
        }

        // Any of these views missing from the inflated layout skips all recoloring. The stored
        // style flag still records the new value.
        if (mViewRoot == null
                || mSummaryAllLayout == null
                || mSummaryTopLayout == null
                || mSummaryTopNameView == null
                || mSummaryTopCodeView == null
                || mSummaryTopLabelView == null
                || mFirstRowExitName1View == null
                || mFirstRowExitName2View == null
                || mSecondRowExitName3View == null
                || mSecondRowExitName4View == null
                || mRemainInfoLayout == null
                || mDownAllLayout == null
                || mServiceIconView == null
                || mNextExitIconView == null
                || mServiceNameView == null
                || mServiceDistView == null
                || mNextExitNameView == null
                || mNextExitDistView == null
                || mSummaryExitTurnIconView == null
                || mSummaryMiddleView == null
                || mDownLineView == null
                || mRemainInfoLineView == null
                || mAllView == null) {
            return;
        }

        // Day and night colors are hard-coded ARGB values. The same background is set on the root
        // and on the full layout, so no day color shows at the edges in night mode.
        mAllView.setBackgroundColor(dayStyle ? 0xFFD4D5D6 : 0xFF2A2F33);
        mViewRoot.setBackgroundColor(dayStyle ? 0xFFD4D5D6 : 0xFF2A2F33);
        mSummaryAllLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_card_normal)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_card_projection_night_press));
        mSummaryTopLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_highway_top_bg)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_highway_top_bg_night));
        mSummaryTopNameView.setTextColor(dayStyle ? 0xFFFFFFFF : 0xFFACC2B6);
        mSummaryTopCodeView.setTextColor(dayStyle ? 0xFF00FF00 : 0xFF2D7651);
        mSummaryTopLabelView.setTextColor(dayStyle ? 0xFFFFFFFF : 0xFFACC2B6);
        mSummaryMiddleView.setBackgroundColor(dayStyle ? 0xFFFFFFFF : 0xFF363A3E);
        int textColor = dayStyle ? 0xFF657177 : 0xFFB0BBBF;
        mFirstRowExitName1View.setTextColor(textColor);
        mFirstRowExitName2View.setTextColor(textColor);
        mSecondRowExitName3View.setTextColor(textColor);
        mSecondRowExitName4View.setTextColor(textColor);
        mOptionalNextExitNameView.setTextColor(textColor);

        // The turn icon is redrawn in the new style from mCurTurnIconType, so it matches whatever
        // updateAllData last set.
        if (RGHighwayModel.getInstance().
                isTurnIconTypeValid(mCurTurnIconType)) {
            mSummaryExitTurnIconView.setVisibility(View.VISIBLE);
            mSummaryExitTurnIconView.setImageDrawable(RGHighwayModel.getInstance().
                    getTurnIconDrawable(mCurTurnIconType, mCurDayStyle));
        } else {
            mSummaryExitTurnIconView.setVisibility(View.GONE);
        }

        mRemainInfoLineView.setBackgroundColor(dayStyle ? 0xFF9FA7AD : 0xFF313639);
        mDownAllLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_card_normal)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_card_projection_night));
        mServiceIconView.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_highway_service_area)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_highway_service_area_night));
        mDownLineView.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_line_horizontal)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_line_horizontal_night));
        mNextExitIconView.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_highway_next_exit)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_highway_next_exit_night));

        mServiceNameView.setTextColor(textColor);
        mServiceDistView.setTextColor(textColor);
        mNoServiceView.setTextColor(textColor);
        mNextExitNameView.setTextColor(textColor);
        int infoTextViewColor = dayStyle ? 0xFF657177 : 0xFFB0BBBF;
        mNextExitDistView.setTextColor(infoTextViewColor);

        if (mViewRoot != null) {
            mViewRoot.invalidate();
        }
    }

    /**
     * Does nothing when there is no root view. Without a loaded exit animation, the back-button
     * event goes to the state machine immediately instead of after the slide-out.
     */
    public void performExitAnim() {
        if (mViewRoot != null) {
            if (mExitAnim != null) {
                isAniming = true;
                mViewRoot.startAnimation(mExitAnim);
            } else {
                RouteGuideFSM.getInstance().run("[返回]按钮点击");
            }
        }
    }

    /**
     * Shows the newer-guide hint, starts the slide-in if it is loaded, and makes the root visible.
     * This is the only place the root is made visible after initViews hides it.
     */
    public void performEnterAnim() {
        if (mViewRoot != null) {
            //检测是否需要显示引导信息
            judgeToShowHighwayNewerGuide();
            if (mEnterAnim != null) {
                isAniming = true;
                mViewRoot.startAnimation(mEnterAnim);
            }
            mViewRoot.setVisibility(View.VISIBLE);
        }
    }

    /*********************************** High Newer guide ***************************************/
    private static final int MSG_AUTO_HIDE_HIGHWAY_NEWER_GUIDE = 101;
    /**
     * Delay in milliseconds, 5 seconds, before the newer-guide hint hides itself.
     */
    private static final long Time_To_Auto_Hide_Highway_Newer_Guide = 5 * 1000;

    /**
     * showNewerGuide is fixed to true, so the hint is shown on every enter animation. Tapping the
     * hint hides it and then simulates a tap on the root, which starts the exit path.
     */
    private void judgeToShowHighwayNewerGuide() {
        boolean showNewerGuide = true;
        if (showNewerGuide) {
            mNewerGuideView.setVisibility(View.VISIBLE);
            mNewerGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideHighwayNewerGuide(true);
                    //点击引导提示，模拟点击消失界面
                    if (mViewRoot != null) {
                        mViewRoot.performClick();
                    }
                }
            });
            // The Handler is created lazily on first use. The hasMessages check keeps repeated
            // enter animations from queueing more than one pending auto-hide.
            if (mHandler == null) {
                initHandler();
            }
            if (mHandler != null && !mHandler.hasMessages(MSG_AUTO_HIDE_HIGHWAY_NEWER_GUIDE)) {
                mHandler.
                        sendEmptyMessageDelayed(MSG_AUTO_HIDE_HIGHWAY_NEWER_GUIDE, Time_To_Auto_Hide_Highway_Newer_Guide);
            }
        }
    }

    /**
     * Cancels any pending auto-hide and hides the hint. Only the timed hide, called with false,
     * writes the preference key as false; a tap on the hint, called with true, writes nothing.
     */
    private void hideHighwayNewerGuide(boolean nextFlag) {
        if (mHandler != null && mHandler.hasMessages(MSG_AUTO_HIDE_HIGHWAY_NEWER_GUIDE)) {
            mHandler.removeMessages(MSG_AUTO_HIDE_HIGHWAY_NEWER_GUIDE);
        }
        if (!nextFlag) {
            //记录下次可以不显示了
            PreferenceHelper.getInstance(mActivity).putBoolean("sp_rg_highway_full_newer_guide", false);
        }
        if (mNewerGuideView != null) {
            mNewerGuideView.setVisibility(View.GONE);
            mNewerGuideView.setOnClickListener(null);
        }
    }

    /*********************************** Handler Msg ***************************************/
    private void initHandler() {
        if (mHandler == null) {
            // Created with the no-argument constructor, so it is bound to the Looper of the thread
            // that first shows the hint. Only the auto-hide message is handled here; any other
            // message goes to the default handling.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_AUTO_HIDE_HIGHWAY_NEWER_GUIDE: {
                            hideHighwayNewerGuide(false);
                            break;
                        }
                        default:
                            super.handleMessage(msg);
                            break;
                    }
                }
            };
        }
    }
}
