/*
 * Renders the compact walking-guide panel: two lines of turn text with highlighted words, a turn
 * icon, remaining distance and time, a progress bar, and a foldable compass area that can give way
 * to a street-view or Bingo image. The guide engine pushes Bundles into updateData and
 * updateSimpleGuide, and heading changes into updateRotation. GPS, reroute and image events call
 * the other public methods. Shared flags (mIsAttachStreetView, mIsBingoShow, mIsCompassGray,
 * mHasSensor) and the fold checkbox state decide which of the compass, street-view or Bingo views
 * may show. Any change to those flags has to be reflected in both showCompassExpansion and the
 * checkbox listener.
 */
package com.baidu.walknavi.ui.routeguide.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.comapi.routeguide.RouteGuideParams;
import com.baidu.walknavi.comapi.routeplan.BNRoutePlaner;
import com.baidu.walknavi.model.RoutePlanModel;
import com.baidu.walknavi.ui.routeguide.control.RGEngineControl;
import com.baidu.walknavi.ui.routeguide.control.RGViewController;
import com.baidu.walknavi.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.walknavi.ui.widget.CompassArrowImageView;
import com.baidu.walknavi.ui.widget.CompassBgImageView;
import com.baidu.walknavi.util.common.BNControlLogStatistics;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.walknavi.util.common.PreferenceHelper;
import com.baidu.walknavi.util.jar.JarUtils;
import com.baidu.walknavi.util.logic.RoutePlanUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RGSimpleGuideView extends RGBaseView {

    private static final String TAG = "RouteGuide";

    // 引导文字高亮的蓝色
    private static final int LIGHT_ROUTE_COLOR = 0xFF007AFF;

    // 总里程和时间中单位文字的颜色
    private static final int LIGHT_TIME_COLOR = 0xFF3F484B;

    /**
     * Kept to read and write the compass-fold preference from the listeners and from
     * updateRotation.
     */
    private Context mContext;

    private TextView mNextRoadTextViewFirst;
    private TextView mNextRoadTextViewSecond;
    private TextView mRemTotalDistTextView;
    private TextView mRemTotalTimeTextView;
    /**
     * Its label switches between CANCEL and RECALC, and the click handler uses the current label
     * to choose the action.
     */
    private TextView mTvRecalc;

    // 右侧透明压盖
    private View mVCalc;
    private ImageView mTurnIconImageView;
    private RelativeLayout mTurnInfoLayout;
    private ProgressBar mLeftProgressBar;

    private RelativeLayout mRlCompass;

    // 指南针收起效果
    private CheckBox mCbPull;
    private View mViewPullDiv;

    // 指南针背景带坐标信息
    private CompassBgImageView mCompassBg;
    // 指南针箭头
    private CompassArrowImageView mCompassArrow;
    // 十字路口简要方向
    private TextView mTvCompass;
    // Bingo气泡
    private ImageView mIvBingoView;
    // 实景图
    private ImageView mIvStreetView;
    private FrameLayout mFrameLayoutCompass;

    /**
     * Filled by no code in this class; destory clears it.
     */
    private HashMap<String, Integer> mTurnIconMap = new HashMap<String, Integer>();

    /**
     * The padding spaces are part of the value, and the click handler compares the label against
     * it with equalsIgnoreCase, which does not trim, so both must change together.
     */
    private static final String CANCEL = "  取消  ";
    private static final String RECALC = "重新规划";
    // 是否显示实景图
    private boolean mIsAttachStreetView = false;
    // 是否显示BingoView
    private boolean mIsBingoShow = false;

    /**
     * Becomes true on the first updateRotation call. Until then the sensor panel stays hidden, and
     * showRoutePlanSuccess and updateOperationView do not expand the compass.
     */
    private boolean mHasSensor = false;
    /**
     * Set by showCompassGray and cleared by showCompassNormal. While it is true, updateRotation
     * stops turning the compass and the direction text is kept hidden.
     */
    private boolean mIsCompassGray = false;
    /**
     * The drawable id of the last turn icon from updateData, or 0 if none has arrived yet.
     * updateGPSStatus uses it to restore the icon after a GPS loss.
     */
    private int mLastTurnInconId = 0;

    /**
     * The last two guide lines built by updateData, restored by updateGPSStatus once GPS is back.
     */
    private CharSequence mLastNextRoadFirst = "";
    private CharSequence mLastNextRoadSecond = "";

    /**
     * Looks up every child view from convertView, so the layout must contain all the ids used
     * here. The compass views are looked up after the checkbox listener is installed, which is
     * harmless because the listener only runs on a later check change. showSensorPanelView runs
     * last because it touches every compass view.
     */
    public RGSimpleGuideView(Context context, View convertView,
            ISubViewListener subViewListener) {
        mContext = context;
        mSubViewListener = subViewListener;
        mTurnInfoLayout = (RelativeLayout) convertView.findViewById(R.id.bnav_rg_turn_info_panel);
        mTurnIconImageView = (ImageView) convertView.findViewById(R.id.bnav_rg_turn_icon);
        mLeftProgressBar = (ProgressBar) convertView.findViewById(R.id.bnav_rg_left_progress);
        mLeftProgressBar.setProgress(0);
        mNextRoadTextViewFirst = (TextView) convertView.findViewById(R.id.bnav_rg_next_road_name_first);
        mNextRoadTextViewSecond = (TextView) convertView.findViewById(R.id.bnav_rg_next_road_name_second);
        mRemTotalDistTextView = (TextView) convertView.findViewById(R.id.bnav_rg_remain_total_dist);
        mRemTotalTimeTextView = (TextView) convertView.findViewById(R.id.bnav_rg_remain_total_time);

        mTvRecalc = (TextView) convertView.findViewById(R.id.bnav_rg_recalc);
        // The initial blank label matches neither CANCEL nor RECALC, so a click before rerouting
        // starts only grays the compass.
        mTvRecalc.setText(" ");
        mTvRecalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label works as a two-state toggle. A click on CANCEL pauses rerouting and
                // shows a deviation message. A click on RECALC resumes it and shows the planning
                // state again.
                CharSequence text = mTvRecalc.getText();
                
                if (text.toString().equalsIgnoreCase(CANCEL)) {
                    BNControlLogStatistics.getInstance().addLog("FootNaviRePlanCacelClk");
                    mTvRecalc.setText(RECALC);
                    updateNextRoadTextView(mNextRoadTextViewSecond, "");
                    updateNextRoadTextView(mNextRoadTextViewFirst, "当前已偏航");
                    BNRoutePlaner.getInstance().PauseReRouteCalcRoute();
                } else if (text.toString().equalsIgnoreCase(RECALC)) {
                    BNControlLogStatistics.getInstance().addLog("FootNaviReCaClk");
                    mTvRecalc.setText(CANCEL);
                    BNRoutePlaner.getInstance().ResumeReRouteCalcRoute();
                    showRoutePlaning();
                }
                // Runs on every click, whichever branch was taken, so the compass is gray until a
                // later GPS-normal or reroute-success update restores it.
                showCompassGray();
            }
        });
        mVCalc = convertView.findViewById(R.id.bnav_rg_spcalc);

        mRlCompass = (RelativeLayout) convertView.findViewById(R.id.bnav_rg_rlcompass);
        mCbPull = (CheckBox) convertView.findViewById(R.id.bnav_rg_pull);
        // Checked means folded. The listener saves the new state to the preference that
        // updateRotation reads on its first call, so the fold survives across sessions.
        mCbPull.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.getInstance(mContext).putBoolean("PREF_NAVI_COMPASS_OFF", isChecked);
                if (isChecked) {
                    BNControlLogStatistics.getInstance().addLog("FootNaviPG.compFold");
                    mCbPull.setText("罗盘");
                    // Folding hides the compass and, when they are active, the street-view and
                    // Bingo images. The checkbox itself stays visible so it can be unfolded.
                    mRlCompass.setVisibility(View.GONE);                    
                    mCompassArrow.setVisibility(View.GONE);               
                    mTvCompass.setVisibility(View.GONE);
                    if (mIsAttachStreetView) {
                        mIvStreetView.setVisibility(View.GONE);
                    }
                    if (mIsBingoShow) {
                        mIvBingoView.setVisibility(View.GONE);
                    }
                } else {
                    BNControlLogStatistics.getInstance().addLog("FootNaviPG.compOpen");
                    // The unfold branch matches showCompassExpansion. The compass is shown only
                    // when neither image is active, and its direction text stays hidden while the
                    // compass is gray.
                    mCbPull.setVisibility(View.VISIBLE);
                    mViewPullDiv.setVisibility(View.VISIBLE);
                    mCbPull.setText("收起");
                    if (!mIsAttachStreetView && !mIsBingoShow) {
                        mRlCompass.setVisibility(View.VISIBLE);
                        mCompassBg.setVisibility(View.VISIBLE);
                        mCompassArrow.setVisibility(View.VISIBLE);
                        if (mIsCompassGray) {
                            mTvCompass.setVisibility(View.GONE);
                        } else {
                            mTvCompass.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mIsAttachStreetView) {
                            mIvStreetView.setVisibility(View.VISIBLE);
                        }
                        if (mIsBingoShow) {
                            mIvBingoView.setVisibility(View.VISIBLE);
                        }
                        mRlCompass.setVisibility(View.GONE);
                        mCompassBg.setVisibility(View.GONE);
                        mCompassArrow.setVisibility(View.GONE);
                        mTvCompass.setVisibility(View.GONE);
                    }
                }
                // Runs after both fold and unfold, once the visibilities are settled.
                RouteGuideFSM.getInstance().runInitialState();
                
            }
        });
        mViewPullDiv = convertView.findViewById(R.id.bnav_rg_pulldiv);
        mCompassBg = (CompassBgImageView) convertView.findViewById(R.id.bnav_rg_compass_bg);
        mCompassArrow = (CompassArrowImageView) convertView.findViewById(R.id.bnav_rg_compass_arrow);
        mTvCompass = (TextView) convertView.findViewById(R.id.bnav_rg_txt_compass);
        mIvBingoView = (ImageView) convertView.findViewById(R.id.bnav_rg_bingo_view);
        mIvStreetView = (ImageView) convertView.findViewById(R.id.bnav_rg_street_view);
        mIvStreetView.setVisibility(View.GONE);
        mFrameLayoutCompass = (FrameLayout) convertView.findViewById(R.id.bnav_rg_flcompass);
        // Tapping the compass area calls hideMenu and then cancleHideMenu on the view controller,
        // in that order.
        mFrameLayoutCompass.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RGViewController.getInstance().hideMenu();
                RGViewController.getInstance().cancleHideMenu();
            }
        });
        showSensorPanelView(View.GONE);
    }

    /**
     * Gives the compass area to whichever is active. If neither street view nor Bingo is active
     * the compass group shows, otherwise the active images show and the compass group is hidden.
     */
    private void showCompassExpansion() {
        mCbPull.setVisibility(View.VISIBLE);
        mViewPullDiv.setVisibility(View.VISIBLE);
        mCbPull.setText("收起");
        if (!mIsAttachStreetView && !mIsBingoShow) {
            mRlCompass.setVisibility(View.VISIBLE);
            mCompassBg.setVisibility(View.VISIBLE);
            mCompassArrow.setVisibility(View.VISIBLE);
            if (mIsCompassGray) {
                mTvCompass.setVisibility(View.GONE);
            } else {
                mTvCompass.setVisibility(View.VISIBLE);
            }
        } else {
            if (mIsAttachStreetView) {
                mIvStreetView.setVisibility(View.VISIBLE);
            }
            if (mIsBingoShow) {
                mIvBingoView.setVisibility(View.VISIBLE);
            }
            mRlCompass.setVisibility(View.GONE);
            mCompassBg.setVisibility(View.GONE);
            mCompassArrow.setVisibility(View.GONE);
            mTvCompass.setVisibility(View.GONE);
        }
        // If the box was checked, unchecking it fires the checkbox listener. That listener saves
        // the unfolded preference, logs the open event and runs the FSM initial state, so calling
        // this method unfolds a panel the user had folded.
        mCbPull.setChecked(false);
    }
    
    /**
     * Handles two update types. SHOW carries the turn icon and the guide text with per-word
     * offsets. UPDATE carries the remaining route totals. Any other type is logged, and a null
     * Bundle is ignored.
     */
    @Override
    public void updateData(Bundle b) {
        if (b != null) {
            int updateType = b.getInt("updatetype");
            if (updateType == RouteGuideParams.GuideInfoUpdateType.NE_GUIDEMAP_UPDATE_TYPE_SHOW) {
                int remainDist = b.getInt("nRemainDist");
                StringBuffer distance = new StringBuffer();
                RoutePlanUtil.formatDistance(remainDist, RoutePlanUtil.UnitLangEnum.ZH, distance);
                // The icon changes only when the key is present, and the id is kept for
                // updateGPSStatus.
                if (b.containsKey("resid")) {
                    int resId = b.getInt("resid");
                    mTurnIconImageView.setImageDrawable(JarUtils.getResources().getDrawable(resId));
                    mLastTurnInconId = resId;
                }
                // Needs usGuideText, unIdx, unLineNo, unWordCnt and bHighLight, and the arrays
                // must be at least as long as unIdx. With an empty unIdx nothing is redrawn and
                // the previous guide lines stay on screen.
                if (b.containsKey("nRemainDist")) {
                    String usGuideText = b.getString("usGuideText");
                    int[] unIdx = b.getIntArray("unIdx");
                    int[] unWordCnt = b.getIntArray("unWordCnt");
                    int[] unLineNo = b.getIntArray("unLineNo");
                    boolean[] bHighLight = b.getBooleanArray("bHighLight");
                    StringBuilder stringBuilderFisrt = new StringBuilder();
                    StringBuilder stringBuilderSecond = new StringBuilder();
                    if (usGuideText.contains("@")) {
                        usGuideText = usGuideText.replace("@", "...");
                    }
                    if (unIdx.length != 0) {
                        int i = 0;
                        // i stops at the first entry whose line number differs from the first
                        // entry's, and the text is split at that entry's start offset. When every
                        // entry shares one line, i reaches the end and the whole text stays on the
                        // first line.
                        while (i < unIdx.length && unLineNo[i] == unLineNo[0]) {
                            i++;
                        }
                        int lineindex = i;
                        // Example: unIdx {0,4,9}, unLineNo {0,0,1} stops i at 2, so the first line
                        // is text[0,9) and the second line is text[9,end).
                        int splitAt = i < unIdx.length ? unIdx[i] : usGuideText.length();
                        stringBuilderFisrt.append(usGuideText, 0, splitAt);
                        stringBuilderSecond.append(usGuideText, splitAt, usGuideText.length());
                        // The trailing space is added after the split offset, so it does not move
                        // any highlight span.
                        stringBuilderSecond.append(" ");
                        SpannableString spGuideFisrt = new SpannableString(stringBuilderFisrt);
                        SpannableString spGuideSecond = new SpannableString(stringBuilderSecond);
                        // Highlight offsets for first-line entries are already relative to the
                        // start of the text, so they are used as given.
                        for (i = 0; i < lineindex; i++) {
                            if (bHighLight[i] == true) {
                                spGuideFisrt.setSpan(new ForegroundColorSpan(LIGHT_ROUTE_COLOR),
                                        unIdx[i],
                                        unIdx[i] + unWordCnt[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // Second-line offsets are shifted back by the first line's length. In the
                        // example above, an entry at 9 with 3 words becomes the span [0,3).
                        for (i = lineindex; i < unIdx.length; i++) {
                            if (bHighLight[i] == true) {
                                spGuideSecond.setSpan(new ForegroundColorSpan(LIGHT_ROUTE_COLOR),
                                        unIdx[i] - spGuideFisrt.length(),
                                        unIdx[i] + unWordCnt[i] - spGuideFisrt.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // Saved before display so that updateGPSStatus can put these lines back
                        // after a GPS loss.
                        mLastNextRoadFirst = spGuideFisrt;
                        mLastNextRoadSecond = spGuideSecond;
                        updateNextRoadTextView(mNextRoadTextViewFirst, spGuideFisrt);
                        updateNextRoadTextView(mNextRoadTextViewSecond, spGuideSecond);
                        // Leaves the method once the guide text is drawn. The UPDATE branch is a
                        // separate case, so nothing is skipped.
                        return;
                    }
                }
            } else if (updateType == RouteGuideParams.GuideInfoUpdateType.NE_GUIDEMAP_UPDATE_TYPE_UPDATE) {
                // Progress is measured against the engine's total route distance, so a remaining
                // distance of 300 out of 1200 shows 75.
                int remainTotalDist = b.getInt("totaldist");
                int remainTotalTime = b.getInt("totaltime");
                StringBuffer builder = new StringBuffer();
                RoutePlanUtil.formatDistance(remainTotalDist, RoutePlanUtil.UnitLangEnum.ZH, builder);
                setRemainTotalDistText(builder.toString());
                setRemainTotalTimeText(RoutePlanUtil.formatTime2(remainTotalTime, 2));
                updateProgress(remainTotalDist, RGEngineControl.getInstance().getTotalDistance());
            } else {
                LogUtil.e("RouteGuide", "SimpleGuideModel updateType = " + updateType);
            }
        }
    }
    
    /**
     * Acts only while the compass layout is visible, so direction text sent while it is folded or
     * replaced is dropped. This Bundle uses the key UpdateType, while updateData uses updatetype.
     */
    public void updateCompassInfo(Bundle b) {
        if (b != null && mRlCompass.getVisibility() == View.VISIBLE) {
            int updateType = b.getInt("UpdateType");
            if (updateType == RouteGuideParams.GuideInfoUpdateType.NE_GUIDEMAP_UPDATE_TYPE_SHOW) {
                String compassGuideText = b.getString("CompassText");
                // A SHOW with empty text leaves the current text and visibility as they are.
                if (!TextUtils.isEmpty(compassGuideText)) {
                    mTvCompass.setVisibility(View.VISIBLE);                    
                    mTvCompass.setText(compassGuideText);
                }
            } else if (updateType == RouteGuideParams.GuideInfoUpdateType.NE_GUIDEMAP_UPDATE_TYPE_HIDE) {
                mTvCompass.setVisibility(View.GONE);
                mTvCompass.setText("");
            } else {
                LogUtil.e("RouteGuide", "updateCompassInfo updateType = " + updateType);
            }
        }
    }
    
    /**
     * A value of 0 means GPS is lost: the guide lines are replaced by a searching message, the
     * icon by the GPS icon, and the compass goes gray. Any other value restores the saved lines
     * and icon and the normal compass.
     */
    public void updateGPSStatus(int normal) {
        if (normal == 0) {
            updateNextRoadTextView(mNextRoadTextViewSecond, "");
            updateNextRoadTextView(mNextRoadTextViewFirst,
                    JarUtils.getResources().getString(R.string.nsdk_string_rg_search_gps));
            mTurnIconImageView.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.wn_gps));
            showCompassGray();
        } else {
            updateNextRoadTextView(mNextRoadTextViewSecond, mLastNextRoadSecond);
            updateNextRoadTextView(mNextRoadTextViewFirst, mLastNextRoadFirst);
            // An id of 0 means no turn icon has been received yet, so the GPS icon stays.
            if (mLastTurnInconId != 0) {
                mTurnIconImageView.setImageDrawable(JarUtils.getResources().getDrawable(mLastTurnInconId));
            }
            showCompassNormal();
        }
    }

    /**
     * Returns a percentage travelled. Example: remaining 300 of 1200 gives (900*100)/1200 = 75. A
     * remaining distance larger than the start gives 0. A remaining distance of 0 or less, or a
     * start of 0 or less, gives 100.
     */
    private void updateProgress(int remainDist, int startDist) {
        int nPos = 0;
        if (remainDist > 0 && startDist > 0) {// startDist>0 的保护，防止/0
            if (remainDist > startDist) {
                nPos = 0;
            } else {
                nPos = (startDist - remainDist) * 100 / startDist;
            }
        } else {
            nPos = 100;
        }
        mLeftProgressBar.setProgress(nPos);
    }

    /**
     * Hides the view for null or empty text instead of showing a blank line. The guide, GPS and
     * reroute states all use this to collapse the second line.
     */
    private void updateNextRoadTextView(TextView nextRoadView, CharSequence txt) {
        if (TextUtils.isEmpty(txt)) {
            nextRoadView.setVisibility(View.GONE);
        } else {
            nextRoadView.setVisibility(View.VISIBLE);
            nextRoadView.setText(txt);
        }
    }

    /**
     * Clears both guide lines first, so only the distance and time remain until the next SHOW
     * update from updateData. Each total is updated only when its key is present.
     */
    public void updateSimpleGuide(Bundle b) {
        int remainDist = -1;

        // 下一条道名
        updateNextRoadTextView(mNextRoadTextViewFirst, "");
        updateNextRoadTextView(mNextRoadTextViewSecond, "");

        // 剩余距离
        if (b.containsKey("totaldist")) {
            int totaldist = b.getInt("totaldist");
            StringBuffer distance = new StringBuffer();
            RoutePlanUtil.formatDistance(totaldist, RoutePlanUtil.UnitLangEnum.ZH, distance);
            setRemainTotalDistText(distance.toString());
            // Progress moves with the distance text and uses the same engine total as updateData.
            updateProgress(totaldist, RGEngineControl.getInstance().getTotalDistance());
        }

        // 剩余时间
        if (b.containsKey("totaltime")) {
            setRemainTotalTimeText(RoutePlanUtil.formatTime2(b.getInt("totaltime"), 2));
        }

        if (RoutePlanModel.sNavNodeList.size() >= 3 && remainDist < 120 && remainDist >= 0) {
            RoutePlanModel.sNavNodeList.remove(1);
        }
    }

    @Override
    public void destory() {
        mTurnIconMap.clear();
    }

    private boolean isVisibility = false;

    @Override
    public boolean isVisibility() {
        return isVisibility;
    }

    /**
     * 设置剩余时间
     * 
     * @param strTime
     */
    private void setRemainTotalTimeText(String strTime) {
        if (!TextUtils.isEmpty(strTime)) {
            Spannable WordtoSpan = new SpannableString(strTime);
            // Colors each run of characters that are neither digits nor '<' with the unit color.
            // For "25min", "min" is colored and "25" keeps the default color. An empty string
            // leaves the previous text in place.
            Pattern p = Pattern.compile("[^0-9<]+");
            Matcher m = p.matcher(strTime);
            while (m.find()) {
                WordtoSpan.setSpan(new ForegroundColorSpan(LIGHT_TIME_COLOR), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mRemTotalTimeTextView.setText(WordtoSpan);
        }
    }

    /**
     * 设置剩余距离
     * 
     * @param strDistance
     */
    private void setRemainTotalDistText(String strDistance) {
        if (!TextUtils.isEmpty(strDistance)) {
            Spannable WordtoSpan = new SpannableString(strDistance);
            // Same as the time setter, except that '.' also counts as part of the number, so in
            // "1.2km" only "km" takes the unit color.
            Pattern p = Pattern.compile("[^0-9.<]+");
            Matcher m = p.matcher(strDistance);
            while (m.find()) {
                WordtoSpan.setSpan(new ForegroundColorSpan(LIGHT_TIME_COLOR), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mRemTotalDistTextView.setText(WordtoSpan);
        }
    }

    /**
     * 更新路线规划文字
     * 
     * @param message
     */
    public void updateRoutePlanMessage(int message) {
        // 2 shows the off-route state, 3 the rerouting state, and 4 the reroute-finished state.
        // Any other value is ignored.
        switch (message) {
            case 2:
                showFarAway();
                break;
            case 3:
                showRoutePlaning();
                break;
            case 4:
                showRoutePlanSuccess();
            default:
                break;
        }
    }

    /**
     * 显示偏航
     */
    private void showFarAway() {
        // Hides the recalc label and its overlay, so the off-route state offers no cancel or
        // recalc action.
        mTvRecalc.setVisibility(View.GONE);
        mVCalc.setVisibility(View.GONE);
        updateNextRoadTextView(mNextRoadTextViewSecond, "");
        updateNextRoadTextView(mNextRoadTextViewFirst,
                JarUtils.getResources().getString(R.string.nsdk_string_rg_faraway));
        mTurnIconImageView.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.wn_faraway_route));
    }

    /**
     * 显示路线规划
     */
    private void showRoutePlaning() {
        // Shows the label as CANCEL so that a tap pauses the reroute. The click handler also calls
        // this after RECALC, so its label becomes CANCEL again.
        mTvRecalc.setVisibility(View.VISIBLE);
        mTvRecalc.setText(CANCEL);

        mVCalc.setVisibility(View.VISIBLE);
        updateNextRoadTextView(mNextRoadTextViewSecond, "");
        updateNextRoadTextView(mNextRoadTextViewFirst, 
                JarUtils.getResources().getString(R.string.nsdk_string_rg_recalcing));
        mTurnIconImageView.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.wn_reroute));
        showCompassGray();
    }

    /**
     * Resetting both angles to 0 keeps the gray arrow from staying at the last heading, because
     * updateRotation stops rotating while mIsCompassGray is true.
     */
    private void showCompassGray() {
        mIsCompassGray = true;
        mCompassArrow.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.wn_compass_arrowout_route));
        mCompassArrow.setRouteAngle(0);
        mCompassBg.setRouteAngle(0);
        mTvCompass.setVisibility(View.GONE);
    }

    /**
     * Clearing the flag lets updateRotation rotate the compass again on its next call.
     */
    private void showCompassNormal() {
        mIsCompassGray = false;
        mCompassArrow.setVisibility(View.VISIBLE);
        mCompassArrow.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.wn_compass_arrow));    
        mTvCompass.setVisibility(View.VISIBLE);
    }

    /**
     * 显示路线规划完成
     */
    private void showRoutePlanSuccess() {
        mTvRecalc.setVisibility(View.GONE);
        mVCalc.setVisibility(View.GONE);
        updateNextRoadTextView(mNextRoadTextViewSecond, "");
        updateNextRoadTextView(mNextRoadTextViewFirst,
                JarUtils.getResources().getString(R.string.nsdk_string_rg_recalc_ok));
        // The compass is restored and expanded only if a heading has arrived, because without a
        // sensor the panel stays hidden.
        if (mHasSensor) {
            showCompassNormal();
            showCompassExpansion();
        }

    }

    /**
     * 显示顶部的转向信息栏， 包括圆环
     */
    public void showTurnInfo() {
        mTurnInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏顶部的转向信息栏，包括圆环
     */
    public void hideTurnInfo() {
        mTurnInfoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取转向信息栏，包括圆环框
     * 
     * @return 转向信息栏，圆环信息的View
     */
    public View getTurnInfoCardView() {
        return mTurnInfoLayout == null ? null : mTurnInfoLayout;
    }

    /**
     * 更新bingo动画
     * 
     * @param resid
     */
    public void updateOperationView(int resid) {
        // A resid of 0 clears the Bingo image and brings the compass back unless it is folded. Any
        // other id shows the image and collapses the compass in its favor through
        // showCompassExpansion.
        if (resid == 0) {
            mIsBingoShow = false;
            mIvBingoView.setVisibility(View.GONE);
            if (mHasSensor && !mCbPull.isChecked()) {
                showCompassExpansion();
            }
        } else {
            mIvBingoView.setVisibility(View.VISIBLE);
            mIvBingoView.setImageDrawable(JarUtils.getResources().getDrawable(resid));
            mIsBingoShow = true;
            showCompassExpansion();
        }
    }

    /**
     * 更新实景图
     * 
     * @param bmpBytes
     */
    public void updateStreetView(byte[] bmpBytes) {
        // Null, empty or undecodable bytes give no bitmap, and then nothing changes. A decoded
        // image sets mIsAttachStreetView, and showCompassExpansion then gives the compass area to
        // the image.
        Bitmap streetBmp = bytes2Bimap(bmpBytes);
        if (streetBmp != null) {
            BNControlLogStatistics.getInstance().addLog("FootNaviPG.desstreeScapeShow");
            mIvStreetView.setVisibility(View.VISIBLE);
            mIvStreetView.setImageBitmap(streetBmp);
            mIsAttachStreetView = true;
            showCompassExpansion();
        }
    }

    /**
     * Returns null for null or zero-length input without calling the decoder.
     * BitmapFactory.decodeByteArray also returns null when the data cannot be decoded.
     */
    private Bitmap bytes2Bimap(byte[] bytes) {
        if (bytes != null) {
            if (bytes.length != 0) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }
    
    /**
     * Applies one visibility to the whole compass area. The street-view and Bingo images change
     * only while their flags are set, so an inactive image stays hidden.
     */
    private void showSensorPanelView(int visibility) {
        mCbPull.setVisibility(visibility);
        mViewPullDiv.setVisibility(visibility);
        if (mIsAttachStreetView) {
            mIvStreetView.setVisibility(visibility);
        }
        
        if (mIsBingoShow) {
            mIvBingoView.setVisibility(visibility);
        }
        mRlCompass.setVisibility(visibility);
        mCompassArrow.setVisibility(visibility);
        mCompassBg.setVisibility(visibility);
        mTvCompass.setVisibility(visibility);
    }
    
    /**
     * The first call marks the sensor as present and shows the panel, or leaves it folded as the
     * saved preference says. Later calls only rotate the compass.
     */
    public void updateRotation(float angle) {
        if (!mHasSensor) {
            mHasSensor = true;
            Boolean compassOff = PreferenceHelper.getInstance(mContext).getBoolean("PREF_NAVI_COMPASS_OFF", false);
            if (compassOff) {
                mCbPull.setText("罗盘");
                mCbPull.setVisibility(View.VISIBLE);
                mViewPullDiv.setVisibility(View.VISIBLE);
                // Checking the box fires the checkbox listener, which hides the compass views and
                // runs the FSM initial state. The early return skips rotation for this call.
                mCbPull.setChecked(compassOff);
                return;
            } else {
                BNControlLogStatistics.getInstance().addLog("FootNaviPG.compShow");
                showSensorPanelView(View.VISIBLE);
            }
        }
        // Rotation happens only while the compass is not gray and its arrow is visible, so a
        // folded or replaced compass is left alone.
        if (!mIsCompassGray && mCompassArrow.getVisibility() == View.VISIBLE) {
            // The heading is truncated to int before the route direction is subtracted. For
            // example, 90.7 with a direction of 30 gives 60, and the same angle goes to both the
            // background and the arrow.
            mCompassBg.setRouteAngle((int)angle - BNRouteGuider.getInstance().GetCurCorrectDirection());
            mCompassArrow.setRouteAngle((int)angle - BNRouteGuider.getInstance().GetCurCorrectDirection());
        }
    }
    
    /**
     * Counts the street-view image as compass content, but not the Bingo image.
     */
    public boolean isCompassShow() {
        return mRlCompass.getVisibility() == View.VISIBLE || mIvStreetView.getVisibility() == View.VISIBLE;
    }
}
