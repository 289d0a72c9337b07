/*
 * Drives the monitoring map screen: a horizontal strip of pupils, a map controller that draws and
 * focuses them, reverse geocoding of their addresses, and a first-run course tip animated over the
 * page. The pupil list comes from the PupilDataManager singleton; onPupilsUpdated replaces the
 * list and rebuilds the strip, while onPupils merges fresher state from the slave list into the
 * entries already held. Listeners are added in onStart and removed in onStop, and the map overlays
 * are reset and cleared at the same two points. The pendingInitialLoad flag makes focusing wait
 * until the first onPupils merge after each start. Polling starts in onCreate and stops only when
 * the page is left through goBack2.
 */
package com.baidu.components.monitor.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.data.callback.PupilListCallback;
import com.baidu.components.monitor.data.callback.PupilUpdateCallback;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.util.PupilHeadHelper;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.qrcode.CapturePage;
import com.baidu.components.monitor.view.MarkerOverlay;
import com.baidu.components.monitor.view.PupilsGroup;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons, both pupil data callbacks, request results, pupil
 * selection on the map and taps on the detail view.
 */
public class MonitorMainPage extends MonitorBasePage implements
        View.OnClickListener, PupilListCallback, PupilUpdateCallback,
        ResultListener, PupilsGroup.PupilSelectListener,
        MarkerOverlay.DetailClickListener {
    private View rootView;
    private View bottomLayout;
    private Button backButton, settingButton;
    private LinearLayout addPupilLayout;
    private ImageButton addPupilButton;
    private HorizontalScrollView pupilsScrollView;
    private RadioGroup pupilsRadioGroup;
    private List<RelativeLayout> pupilItemViews;

    private MonitorPlatformClient platformRequester;
    /**
     * Held by reference from PupilDataManager and replaced by onPupilsUpdated; the index tags on
     * the strip items point into this list, so it must be replaced before refreshPupilViews runs.
     */
    private List<Pupil> pupils;
    // pendingInitialLoad 标识 onStart 后收到数据时是否要定位选中的被监护人
    private boolean isFirstLogin = false, isFromGuide = false,
            pendingInitialLoad;
    // 当前选中的被监护人
    private Pupil selectedPupil;
    /**
     * Counts taps on test11 so that each reported location moves 500 units further along x.
     */
    private int clickCount = 0;

    // 处理地图相关操作
    private PupilOverlayManager mapController;
    /**
     * Maps each in-flight reverse-geocode callback to the pupil it was made for; a callback
     * removes its own entry when it finishes, errors or is cancelled.
     */
    private Map<ICallBack, Pupil> pendingRequests;

    // 课程提示相关view
    private ImageView courseBgView, courseTipView;
    /**
     * courseAnimating blocks both a restart and dismissal while frames run; animFinished stops any
     * further animation or tip display from onPupilsUpdated for the life of this page object.
     */
    private boolean courseAnimating, animFinished;
    // Listener currently registered for the course tip layout passes
    private ViewTreeObserver.OnGlobalLayoutListener courseLayoutListener;
    /**
     * Course animation state, set in startCourseAnimation and read on each handler frame; centerX
     * and centerY are the margins that centre the tip inside the background view.
     */
    private int animSteps, animDelayMs, travelHeight, animFrame, animDuration,
            centerX, centerY;

    Point pointA = new Point();
    Point pointB = new Point();

    private ComSearchApi searchApi = ComAPIManager.getComAPIManager()
            .getSearchAPI();

    /**
     * Only reads the entry flags and starts polling; views are bound later in onViewCreated, and
     * the matching stopPolling is in goBack2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = APIProxy.res().inflate(R.layout.monitored_main_page, null);

        pendingRequests = new HashMap<ICallBack, Pupil>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("isFirstLogin")) {
                isFirstLogin = true;
            }
            if (bundle.getBoolean("isFromGuide")) {
                isFromGuide = true;
            }
        }
        // Polling keeps running through onStop and onStart; only goBack2 stops it.
        PupilDataManager.getInstance().startPolling();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 初始化地图管理
        mapController = PupilOverlayManager.getInstance(getActivity());
        // The controller is a per-activity singleton, so the detail view and both listeners are
        // rebound each time a view is created.
        mapController.bindDetailView(rootView.findViewById(R.id.detail_view));
        mapController.setPupilSelectListener(this);
        mapController.setDetailClickListener(this);

        addPupilLayout = (LinearLayout) rootView
                .findViewById(R.id.layoutAddPupil);
        bottomLayout = rootView.findViewById(R.id.monitor_main_bottomLayout);
        addPupilButton = (ImageButton) rootView.findViewById(R.id.btnAddPupil);
        addPupilButton.setOnClickListener(this);
        pupilsScrollView = (HorizontalScrollView) rootView
                .findViewById(R.id.hsvPupils);
        pupilsRadioGroup = (RadioGroup) rootView.findViewById(R.id.rgPupils);
        pupilItemViews = new ArrayList<RelativeLayout>();
        backButton = (Button) rootView.findViewById(R.id.monitored_page_back);
        settingButton = (Button) rootView.findViewById(R.id.go_to_setting);

        // 添加课程提示
        courseBgView = (ImageView) rootView
                .findViewById(R.id.monitor_main_ivCourseBG);
        courseTipView = (ImageView) rootView
                .findViewById(R.id.monitor_main_ivCourseTip);
        courseBgView.setOnClickListener(this);
        courseTipView.setOnClickListener(this);
        // Fires on every layout pass of either view, but starts the animation only once both have
        // a width; the guards in startCourseAnimation keep later passes from restarting it.
        courseLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (courseBgView.getWidth() > 0
                        && courseTipView.getWidth() > 0) {
                    startCourseAnimation();
                }
            }
        };
        courseBgView.getViewTreeObserver().addOnGlobalLayoutListener(
                courseLayoutListener);
        courseTipView.getViewTreeObserver().addOnGlobalLayoutListener(
                courseLayoutListener);

        settingButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        pupils = PupilDataManager.getInstance().getPupilList();

        // Returning true consumes every touch on the bottom bar so that it never falls through to
        // the map under it.
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // test12 is registered here but has no case in onClick, so a tap on it falls to the
        // default branch.
        rootView.findViewById(R.id.test3).setOnClickListener(this);
        rootView.findViewById(R.id.test4).setOnClickListener(this);
        rootView.findViewById(R.id.test5).setOnClickListener(this);
        rootView.findViewById(R.id.test6).setOnClickListener(this);
        rootView.findViewById(R.id.test7).setOnClickListener(this);
        rootView.findViewById(R.id.test8).setOnClickListener(this);
        rootView.findViewById(R.id.test9).setOnClickListener(this);
        rootView.findViewById(R.id.test10).setOnClickListener(this);
        rootView.findViewById(R.id.test11).setOnClickListener(this);
        rootView.findViewById(R.id.test12).setOnClickListener(this);
        rootView.findViewById(R.id.test13).setOnClickListener(this);
        rootView.findViewById(R.id.test14).setOnClickListener(this);
        rootView.findViewById(R.id.test15).setOnClickListener(this);
        rootView.findViewById(R.id.test16).setOnClickListener(this);
        rootView.findViewById(R.id.go_to_setting).setOnClickListener(this);

        platformRequester = MonitorPlatformClient.getInstance();
        super.onViewCreated(view, savedInstanceState);
        // Merges the slave list into the pupils list read above; pendingInitialLoad is still false
        // at this point, so no focusing is triggered.
        onPupils(PupilDataManager.getInstance().getSlaveList());

        // 禁用地图长按
        MapViewFactory.getInstance().getMapView().setLongClickable(false);
        MapViewFactory.getInstance().getMapView().setOnLongClickListener(null);
        MapViewFactory.getInstance().getMapView().setOnLongPressListener(null);
        // Reset to true by goBack2 and by the welcome page's back handling.
        MonitorEntity.initialized = false;

        courseAnimating = false;
        animDuration = 1000;
        animSteps = 100;
        // 1000 ms over 100 steps gives one frame every 10 ms.
        animDelayMs = animDuration / animSteps;
        animFinished = false;
    }

    /**
     * Hides the location overlay so that only pupil markers show, then restores the selected state
     * of the strip, since the item views are kept between pauses.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 隐藏定位图层
        LocationOverlay locationOverlay = (LocationOverlay) MapViewFactory
                .getInstance().getMapView()
                .getOverlay(LocationOverlay.class);
        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(false);
            locationOverlay.UpdateOverlay();
        }

        mapController.resumeListener();

        // The strip is marked only when the selected pupil is still in the list; an index of -1
        // would leave every item unselected.
        if (selectedPupil != null && pupils != null && pupils.size() > 0) {
            int index = pupils.indexOf(selectedPupil);
            if (index >= 0) {
                for (int i = 0; i < pupilItemViews.size(); i++) {
                    ((RadioButton) pupilItemViews.get(i).findViewById(
                            R.id.rbPhoto)).setSelected(i == index);
                }
            }
        }

        List<Pupil> pupils = PupilDataManager.getInstance().getPupilList();

        // The tip is shown only after the list has finished loading, so an empty list from a load
        // still in progress does not trigger it.
        if (MonitorStore.getInstance(getActivity()).shouldAddPupilCourse()
                && (pupils == null || pupils.size() == 0)
                && PupilDataManager.getInstance().isPupilListLoaded()) {
            showCourseTip();
        }
    }

    private void showCourseTip() {
        courseBgView.setVisibility(View.VISIBLE);
        courseTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * page; each message advances one frame and schedules the next.
     */
    private Handler courseAnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            animFrame++;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) courseTipView
                    .getLayoutParams();
            // The tip swings left and right through one full sine period; for example at frame 25
            // of 100, sin(pi/2) = 1 puts it 200 px left of centerX, and at frame 100 it returns to
            // centerX.
            params.leftMargin = Double.valueOf(
                    centerX
                            - 200
                            * Math.sin((2 * Math.PI) / animSteps * animFrame))
                    .intValue();
            // Integer arithmetic moves the tip down in even steps; with travelHeight 420, frame 25
            // gives centerY + 105.
            params.topMargin = centerY + travelHeight * animFrame / animSteps;
            courseTipView.setLayoutParams(params);

            // Once frame 100 is reached the tip rests at centerY + travelHeight, and animFinished
            // keeps it from running again.
            if (animFrame < animSteps) {
                courseAnimHandler
                        .sendEmptyMessageDelayed(0, animDelayMs);
            } else {
                courseAnimating = false;
                animFinished = true;
            }
        }
    };

    /**
     * Runs only while the course is pending, the list is empty, and no animation is running or has
     * finished, so repeated layout callbacks start it once at most.
     */
    private void startCourseAnimation() {
        List<Pupil> pupils = PupilDataManager.getInstance().getPupilList();
        if (MonitorStore.getInstance(getActivity()).shouldAddPupilCourse()
                && !courseAnimating
                && (pupils == null || pupils.size() <= 0) && !animFinished) {
            courseAnimating = true;
            int width = courseBgView.getWidth();
            int height = courseBgView.getHeight();

            // The end point is 470/1280 of the background height minus half the tip height; with a
            // 1280 px background and a 100 px tip this gives 470 - 50 = 420.
            travelHeight = Float.valueOf(
                    height * 470f / 1280f - courseTipView.getHeight() / 2)
                    .intValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) courseTipView.getLayoutParams();

            // Centring uses integer halves; a 720 px width with a 120 px tip gives leftMargin 300.
            centerX = (width - courseTipView.getWidth()) / 2;
            centerY = (height - courseTipView.getHeight()) / 2;
            params.leftMargin = centerX;
            params.topMargin = centerY;
            courseTipView.setLayoutParams(params);
            animFrame = 0;
            // The first frame comes 100 ms after setup and later frames come every animDelayMs.
            courseAnimHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * The flag is set before replaying the current lists: onPupilsUpdated may select a pupil, but
     * locatePupil returns early until onPupils clears the flag and focuses it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 收到位置数据后再定位选中的被监护人
        pendingInitialLoad = true;
        mapController.resetOverlays();
        onPupilsUpdated(PupilDataManager.getInstance().getPupilList());
        onPupils(PupilDataManager.getInstance().getSlaveList());

        PupilDataManager.getInstance().addPupilListListener(this);
        PupilDataManager.getInstance().addPupilChangeListener(this);
    }

    /**
     * Rebuilds the radio strip from pupils and reuses item views by position; items beyond the
     * current list stay cached but are not added to the group.
     */
    private void refreshPupilViews() {
        pupilsRadioGroup.removeAllViews();
        if (pupils == null || pupils.size() == 0) {
            pupilsScrollView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = addPupilLayout
                    .getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            addPupilLayout.setLayoutParams(params);
        } else {
            pupilsScrollView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = addPupilLayout
                    .getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            addPupilLayout.setLayoutParams(params);

            RelativeLayout temp;
            Pupil pupil;
            for (int i = 0; i < pupils.size(); i++) {
                pupil = pupils.get(i);
                // A new item is inflated only when the list is longer than the cache, and its four
                // click targets share one listener.
                if (i >= pupilItemViews.size()) {
                    temp = (RelativeLayout) APIProxy.res()
                            .inflate(R.layout.item_pupil2);
                    temp.setOnClickListener(pupilClickListener);
                    temp.findViewById(R.id.ivPhoto).setOnClickListener(
                            pupilClickListener);
                    temp.findViewById(R.id.rbPhoto).setOnClickListener(
                            pupilClickListener);
                    temp.findViewById(R.id.tvPupilNick).setOnClickListener(
                            pupilClickListener);
                    pupilItemViews.add(temp);
                } else {
                    temp = pupilItemViews.get(i);
                }

                ImageView ivPhoto = (ImageView) temp.findViewById(R.id.ivPhoto);
                ivPhoto.setBackgroundResource(PupilHeadHelper.getHeadResId(
                        getActivity(), pupil.getId()));
                // Every clickable part of the item carries its list index, which
                // pupilClickListener uses to look up the pupil.
                ivPhoto.setTag(i);

                RadioButton rbPhoto = (RadioButton) temp
                        .findViewById(R.id.rbPhoto);
                rbPhoto.setTag(i);

                TextView tvPupilNick = (TextView) temp
                        .findViewById(R.id.tvPupilNick);
                tvPupilNick.setText(pupil.getNick());
                tvPupilNick.setTag(i);

                temp.setTag(i);

                RadioGroup.LayoutParams tempParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                // The 20 dp gap is converted to pixels; at a density of 2.0 it is 40 px.
                tempParams.rightMargin = Float.valueOf(
                        20 * APIProxy.sys().getScreenDensity()).intValue();
                pupilsRadioGroup.addView(temp, tempParams);
            }
        }
    }

    /**
     * Focuses the map on the selected pupil when it has a location; otherwise, on automatic
     * selection, it moves on to the next pupil.
     */
    private void locatePupil(boolean isClick) {
        // Does nothing until the first onPupils after onStart clears pendingInitialLoad.
        if (selectedPupil == null || pendingInitialLoad) {
            return;
        }
        //取得ｘとｙは０の時、位置情報をまだとらない
        if (selectedPupil.getLocX() != 0 && selectedPupil.getLocY() != 0) {
            if (!hasAddress(selectedPupil)) {
                requestAddress(selectedPupil);
            }
            mapController.fillDetail();
            mapController.focusPupil(selectedPupil);
        } else {
            // Automatic selection walks forward through onPupilSelected; with three pupils and
            // none located at index 0 or 1, it selects 1 and then 2, and stops at the last one.
            int index = pupils.indexOf(selectedPupil);

            // 如果依然没有位置信息 则选择下一个 并提示用户
            if (!isClick && index < pupils.size() - 1) {
                onPupilSelected(pupils.get(index + 1), false);
            } else {
                // Reached for a tapped pupil with no location, or when the walk ends on the last
                // pupil.
                Toast.makeText(getActivity(),
                        "没有获取到" + selectedPupil.getNick() + "的位置信息",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Treats null, empty and whitespace-only addresses alike as missing.
     */
    private boolean hasAddress(Pupil pupil) {
        String showAddr = pupil.getAddr();
        return showAddr != null && !showAddr.trim().equals("");
    }

    /**
     * Undoes onStart: with the listeners removed, no data callbacks touch the map while the page
     * is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        PupilDataManager.getInstance().removePupilListListener(this);
        PupilDataManager.getInstance().removePupilChangeListener(this);
        mapController.clearOverlays();
    }

    /**
     * Removes the course tip's layout listener that onViewCreated added, while the views are still
     * attached to the window.
     */
    @Override
    public void onDestroyView() {
        courseBgView.getViewTreeObserver().removeGlobalOnLayoutListener(
                courseLayoutListener);
        courseTipView.getViewTreeObserver().removeGlobalOnLayoutListener(
                courseLayoutListener);
        super.onDestroyView();
    }

    /**
     * The two-argument Bundle.getString is newer Android API, which is what the lint suppression
     * covers.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBackFromOtherPage(Bundle bundle) {
        super.onBackFromOtherPage(bundle);
        if (bundle == null)
            return;
        if (!bundle.getString("qr_code", "").equals("")) {
            // Only a 32-character code leads on; the bundle from the scan is passed unchanged to
            // AddPupilPage.
            if (bundle.getString("qr_code", "").length() != 32) {
                Toast.makeText(getActivity(), "请扫描位置监护程序生成的二维码", Toast.LENGTH_SHORT)
                        .show();
            } else {
                MonitorEntity.navigateTo(MonitorEntity.comId,
                        AddPupilPage.class.getName(), null, bundle);
            }
        }
    }

    /**
     * Always consumes the back press and leaves through goBack2.
     */
    public boolean onBackPressed() {
        goBack2();
        return true;
    }

    /**
     * Stops polling and destroys the map controller before leaving, then pops one task entry, or
     * two after a first login, plus one more when the page was opened from the guide.
     */
    private void goBack2() {
        PupilDataManager.getInstance().stopPolling();
        mapController.destroy();
        if (isFirstLogin) {
            getTask().goBack(null);
            getTask().goBack(null);
        } else {
            getTask().goBack(null);
        }
        if (isFromGuide) {
            getTask().goBack(null);
        }
        // Undoes the false set in onViewCreated.
        MonitorEntity.initialized = true;
    }

    /**
     * Besides navigation and course dismissal, the test ids call platformRequester with fixed
     * arguments and send results to onResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monitored_page_back:
                goBack2();
                break;
            case R.id.go_to_setting:
                MonitorEntity.navigateTo(MonitorEntity.comId,
                        UserCenterPage.class.getName(), null, null);
                break;
            case R.id.btnAddPupil:
                // 跳转到扫描二维码页面，扫描完了的话跳转到添加被监护人的页面
                MonitorEntity.navigateTo(MonitorEntity.comId,
                        CapturePage.class.getName(), null, null);
                break;
            // Each test case passes this page as the ResultListener, so its outcome is only
            // logged.
            case R.id.test3:// 发送信息
                platformRequester.sendMessage(
                        "1da90cdd69499fbc3d4df1fedc670390", "tester",
                        "I am Note3", this);
                break;
            case R.id.test4:// 同步状态
                platformRequester.requestStatusSync(this);
                break;
            case R.id.test5:// 添加被监护人
                platformRequester.addPupil("333b2daf0ba48d985c1218b85af185e9",
                        "朵唯", this);
                break;
            case R.id.test6:// 删除被监护人
                platformRequester.removePupil(
                        "1da90cdd69499fbc3d4df1fedc670390", this);
                break;
            case R.id.test7:// 请求monitorCount
                platformRequester.requestMonitorCount(this);
                break;
            case R.id.test8:// 添加电子围栏
                platformRequester.addFence("78267cf8435ffa1b557d4c5cf7710e75",
                        "2B小区", 12953062, 4834496, "逗你玩中路", 1000, 8, 24, 2,
                        this);
                break;
            case R.id.test9:// 更新围栏
                platformRequester.updateFence("78267cf8435ffa1b557d4c5cf7710e75",
                        38, "test12345", 12953062, 4834497, "test addr", 1000, 8,
                        24, 2, 1, this);
                break;
            case R.id.test10:// 删除围栏
                platformRequester.deleteFence("1da90cdd69499fbc3d4df1fedc670390",
                        35, this);
                break;
            case R.id.test11:// 上报位置
                // The distance logged is between two fixed points 3000 units apart in x, while the
                // location sent moves by clickCount * 500.
                clickCount++;
                int x = 12953062, y = 4834497;
                pointA.x = x;
                pointA.y = y;
                pointB.x = 12950062;
                pointB.y = 4834497;
                int distance = (int) AppTools.getDistanceByMc(pointA, pointB);
                Log.d("LocationMonitor", "当前距离:" + distance);
                platformRequester.updateLocation(12950062 + clickCount * 500, y,
                        250, 64, this);
                break;
            case R.id.test13:// 同步所有围栏等信息
                platformRequester.requestMasterSync(this);
                break;
            case R.id.test14:// 上报位置信息，测试更新围栏状态
                platformRequester.reportLocation(112233, 445566,
                        "18a00e16706f92a68943a1b0d6a81b0e", this);
                break;
            case R.id.test15:
                platformRequester.removeMonitor("3eb54d736570cca01347e3f6f04960f7",
                        this);
                break;
            case R.id.test16:// 扫描二维码
                MonitorEntity.navigateTo(MonitorEntity.comId,
                        CapturePage.class.getName(), null, null);
                break;
            case R.id.monitor_main_ivCourseBG:
            case R.id.monitor_main_ivCourseTip:
                // Taps are ignored while the tip is moving; dismissal hides both views and records
                // the course as done so that it is not shown again.
                if (!courseAnimating) {
                    courseBgView.setVisibility(View.GONE);
                    courseTipView.clearAnimation();
                    courseTipView.setVisibility(View.GONE);
                    MonitorStore.getInstance(getActivity())
                            .markAddPupilCourseDone();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only logs the result type and data string; nothing on screen changes.
     */
    @Override
    public void onResult(RequestResult result) {
        Log.d("LocationMonitor", "request result type : "
                + result.getResultType());
        Log.d("LocationMonitor", "request result str : " + result.getDataStr());

    }

    /**
     * The tag set in refreshPupilViews maps the tapped item back to its pupil; isClick true stops
     * locatePupil from jumping to another pupil.
     */
    private View.OnClickListener pupilClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            onPupilSelected(pupils.get(index), true);
        }
    };

    /**
     * Updates the course state, replaces the list and strip, then keeps or sets the selection.
     */
    @Override
    public void onPupilsUpdated(List<Pupil> pupils) {
        // Once the list is loaded, an empty list shows the tip and a non-empty one marks the
        // course done, so it never appears after a pupil exists.
        if (MonitorStore.getInstance(getActivity()).shouldAddPupilCourse()
                && PupilDataManager.getInstance().isPupilListLoaded()
                && !animFinished) {
            if (pupils == null || pupils.size() == 0) {
                showCourseTip();
            } else {
                MonitorStore.getInstance(getActivity()).markAddPupilCourseDone();
            }
        }

        // Must precede refreshPupilViews, which reads this field.
        this.pupils = pupils;
        refreshPupilViews();

        mapController.updatePupils(pupils);

        if (pupils != null && pupils.size() > 0) {
            // The first pupil is selected automatically when nothing is selected yet.
            if (selectedPupil == null) {
                onPupilSelected(pupils.get(0), false);
            } else {
                // 同一个对象的信息更新
                for (Pupil pupil : pupils) {
                    // Matching relies on Pupil.equals; the fresh instance is given the old one's
                    // state through updateState and becomes the selection, so later lookups by
                    // reference find it.
                    if (pupil.equals(selectedPupil)) {
                        pupil.updateState(selectedPupil);
                        selectedPupil = pupil;
                        mapController.setSelectedPupil(selectedPupil);
                        if (!hasAddress(selectedPupil)) {
                            requestAddress(selectedPupil);
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges each matching entry of the given list into the held pupils with updateState, requests
     * missing addresses, then redraws the markers.
     */
    @Override
    public void onPupils(List<Pupil> pupils) {
        if (this.pupils != null && pupils != null) {
            boolean isFind;
            for (Pupil pupil : this.pupils) {
                isFind = false;
                // The inner loop stops at the first match, so a duplicate in the incoming list is
                // never merged.
                for (int i = 0; !isFind && i < pupils.size(); i++) {
                    Pupil temp = pupils.get(i);
                    if (pupil.equals(temp)) {
                        isFind = true;
                        pupil.updateState(temp);
                        if (!hasAddress(pupil)) {
                            requestAddress(pupil);
                        }
                        mapController.fillDetail();
                    }
                }
            }
            mapController.updatePupils(this.pupils);
            // The first merge after onStart performs the deferred focus, with isClick false so
            // that an unlocated pupil passes the focus on.
            if (pendingInitialLoad) {
                pendingInitialLoad = false;
                locatePupil(false);
            }
        }
    }

    /**
     * The selection and the strip highlight change only when the map is not animating; otherwise
     * the call is dropped entirely.
     */
    @Override
    public void onPupilSelected(Pupil pupil, boolean isClick) {
        // While an animation runs a tap is ignored, including the automatic walk started from
        // locatePupil.
        if (!mapController.isAnimating()) {
            Log.d("LocationMonitor", "选中一个被监护人 pupil = " + pupil);
            selectedPupil = pupil;
            mapController.setSelectedPupil(selectedPupil);

            int index = pupils.indexOf(selectedPupil);
            Log.d("LocationMonitor",
                    "on pupil select rbPupils.size = " + pupilItemViews.size());
            for (int i = 0; i < pupilItemViews.size(); i++) {
                ((RadioButton) pupilItemViews.get(i).findViewById(R.id.rbPhoto))
                        .setSelected(i == index);
            }
            locatePupil(isClick);

            // Only a null address triggers this; duplicates with the request made in locatePupil
            // are filtered by pendingRequests.
            if (selectedPupil.getAddr() == null) {
                requestAddress(selectedPupil);
            }
        }
    }

    /**
     * Requests an address only for a pupil with non-zero coordinates and no request already
     * pending; containsValue compares with Pupil.equals.
     */
    private void requestAddress(final Pupil requestPupil) {
        // 防止重复请求
        if (!pendingRequests.containsValue(requestPupil)
                && requestPupil.getLocX() != 0 && requestPupil.getLocY() != 0) {
            // The callback is its own map key, so each handler removes exactly its own entry.
            ICallBack iCallBack = new ICallBack() {

                @Override
                public void onError(String instruction) {
                    pendingRequests.remove(this);
                }

                @Override
                public void onComplete(String instruction,
                        Object componentInfo) {
                    // 取出该请求对应的被监护人
                    Pupil requestPupil = pendingRequests.remove(this);

                    // The JSON must hold an "address" key; if it is missing, json.get throws and
                    // the catch only prints the trace.
                    try {
                        JSONObject json = new JSONObject(instruction);
                        if (requestPupil != null) {

                            // A blank address is logged and the pupil keeps its previous address.
                            String addr = (String) json.get("address");
                            if (addr == null || "".equals(addr.trim())) {
                                Log.d("LocationMonitor", "empty address for pupil = "
                                        + requestPupil);
                            } else {
                                requestPupil.setAddr(addr);
                                // The focus is redrawn only when the answered pupil is still the
                                // selected instance, compared by reference.
                                if (requestPupil == selectedPupil) {
                                    mapController.refreshFocus();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    pendingRequests.remove(this);

                }
            };

            // The entry is added before the request is sent, so a callback that completes
            // immediately can still find it.
            pendingRequests.put(iCallBack, requestPupil);
            searchApi.reverseGeoCode(
                    requestPupil.getLocX(), requestPupil.getLocY(), iCallBack);
        }
    }

    /**
     * Does nothing when no pupil is selected; otherwise it opens the personal info page for the
     * selected pupil's id.
     */
    @Override
    public void onDetailClick() {
        if (selectedPupil != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pupilId", selectedPupil.getId());
            MonitorEntity.navigateTo(MonitorEntity.comId,
                    PersonalInfoPage.class.getName(), null, bundle);
        }
    }
}
