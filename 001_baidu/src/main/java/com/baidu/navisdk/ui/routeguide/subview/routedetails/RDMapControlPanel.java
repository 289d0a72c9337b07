/*
 * Drives the map control panel of the route-details screen: scale bar, zoom and full-view buttons,
 * the return-to-car button, the ITS toggle and a transient map-network icon. User taps and
 * gestures change the location mode kept in MainMapModel. The chosen mode moves the map through
 * BNMapController, and the location button icon is redrawn from that mode. Sensor events update
 * the car heading and the location overlay. onResume and onPause must be paired, since they attach
 * and detach the map observer that shows the network icon.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.SensorAlgoFilter;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comjni.map.basemap.LocationCallback;

/**
 *	路线详情的地图控制面板。
 */
public class RDMapControlPanel implements View.OnClickListener {

    public interface IItsClickListener {
    	void onClickIts();
    }
	
    private Context mContext = null; 
    private View mRootView = null;

	private RDScaleLevelView mScaleLevelView;
    private ImageButton mLocationBtn;
    private ProgressBar mLocProgressBar;
    private RDZoomButtonView mZoomButtonView;
    private ImageButton mITSButtonView;
    private ImageView mMapNetStatusIcon;
	
    private IItsClickListener mItsClickListener;
	
    /**
     * Timeout runnable for a pending location fix. It is created once, then reposted to mHandler
     * each time a fix is requested.
     */
    private Thread mWaitingLocTimer = null;
    private Handler mHandler = new Handler();
    private SensorAlgoFilter mSensorFilter = new SensorAlgoFilter();
    
    
    /**
     * All views are looked up inside the map_control_panel view of the given container. The
     * network icon starts invisible and only the map observer shows it.
     */
    public RDMapControlPanel(Context context, View container, boolean isSimpleMode) {
    	mContext = context;
    	mRootView = container.findViewById(R.id.map_control_panel);
        // 缩放尺
    	mScaleLevelView = new RDScaleLevelView();
    	mScaleLevelView.initView(mContext, mRootView);
    	// 返回车位置按钮
        mLocationBtn = (ImageButton) mRootView.findViewById(R.id.location_btn);
        mLocationBtn.setOnClickListener(this);
        mLocProgressBar = (ProgressBar) mRootView.findViewById(R.id.locProgress);
        // 放大，缩小，全览按钮
        mZoomButtonView = new RDZoomButtonView();
        mZoomButtonView.initView(mContext, mRootView, isSimpleMode);
        // ITS按钮
        mITSButtonView = (ImageButton) mRootView.findViewById(R.id.btn_its_switch);
        mITSButtonView.setOnClickListener(this);
        // 地图网络状态
        mMapNetStatusIcon = (ImageView) mRootView.findViewById(R.id.btn_map_net_status);
        mMapNetStatusIcon.setVisibility(View.INVISIBLE);
        // 初始化指南针位置
        updateCompassLocation(mContext);
    }

    public View getView() {
    	return mRootView;
    }
    
    public void updateView () {
        updateScale();
        updateZoomButton();
        // 刷新图层 10
        BNMapController.getInstance().updateLayer(10);
        BNMapController.getInstance().UpdataBaseLayers();
    }
    
    public void updateFullViewState(boolean isFullView){
    	LogUtil.e("jzc", "onZoomFullViewBtnClick FullView=" + isFullView);
    	mZoomButtonView.updateFullViewState(isFullView);
    }
    
    public boolean isFullView () {
    	return mZoomButtonView.isFullView();
    }
    
    public void show () {
    	mScaleLevelView.show();
        mLocationBtn.setVisibility(View.VISIBLE);
    	mZoomButtonView.show();
    	mITSButtonView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Unlike show, hide also hides the network icon. show never reveals it; only the map observer
     * does.
     */
    public void hide () {
    	mScaleLevelView.hide();
        mLocationBtn.setVisibility(View.INVISIBLE);
    	mZoomButtonView.hide();
        mITSButtonView.setVisibility(View.INVISIBLE);
        mMapNetStatusIcon.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Picks a scale-bar distance for the current zoom level and its length in pixels. While the
     * bar would be wider than half the screen and the level is within 3..20, the level is stepped
     * up and the distance is recomputed. The loop stops once the bar fits or the level leaves that
     * range.
     */
    private void updateScale() {
    	
		int scrWidht = BNMapController.getInstance().getScreenWidth();
		int level = BNMapController.getInstance().getZoomLevel();
		double u = BNMapController.getInstance().getZoomUnitsInMeter();
		int dis = MapController.getScaleDis(level);
		LogUtil.e("Meter", "room updateScale dis=" + dis + " level=" + level + " u=" + u);
		// sub is the bar length in pixels: the distance divided by metres per pixel, rounded up.
		// For example, 500 m at 2 m per pixel gives 250 px.
		int sub = (int) Math.ceil(dis / u);
		while (sub > (scrWidht / 2)) {
			if (level >= 3 && level <= 20) {
				level++;
				dis = MapController.getScaleDis(level);
				sub = (int) Math.ceil(dis / u);
			} else {
				break;
			}
		}

		String text;
		if (dis >= 1000) {
			// Integer division drops the remainder, so 2500 m is shown as 2 kilometres.
			text = (dis / 1000) + JarUtils.getResources().getString(R.string.nsdk_string_rg_kilometer);
		} else {
			text = dis + JarUtils.getResources().getString(R.string.nsdk_string_rg_meter);
		}
		mScaleLevelView.updateScaleView(text, sub);
    }
    
    public void setZoomBtnMode(boolean isTwoButtonMode) {
        mZoomButtonView.setTwoBtnMode(isTwoButtonMode);
    }
    
    /**
     * 更新放大比例尺按钮显示状态
     */
    private void updateZoomButton() {
    	int level = BNMapController.getInstance().getZoomLevel();
    	LogUtil.e("Map", "updateZoomButton. level = " + level);
        // Levels at or below 3 and at or above 20 are the two ends where one zoom button is
        // switched differently. Every level in between passes true for both buttons.
        if (level <= 3) {
        	mZoomButtonView.updateZoomBtn(true, false);
        } else if (level >= 20) {
        	mZoomButtonView.updateZoomBtn(false, true);
        } else {
        	mZoomButtonView.updateZoomBtn(true, true);
        }    	
    }
    
    private void handleLocationBtnClick() {
        BNStatisticsManager.onEvent(mContext, "10052", "10052");
        // 更改定位模式
        changeLocationMode(-1);
        updateFullViewState(false);
    }

    public void setZoomBtnClickListener (RDZoomButtonView.OnZoomBtnClickListener zoom) {
        mZoomButtonView.setZoomBtnClickListener(zoom);
    }

	public void setItsClickListener(IItsClickListener listener) {
		mItsClickListener = listener;
	}

    /**
     * The listener runs before the icon refresh, so any change it makes to mIsItsOpen shows up in
     * the button at once.
     */
    public void notifyItsClicked() {
    	if (null != mItsClickListener) {
    		mItsClickListener.onClickIts();
    		updateItsBtn();
    	}
    }

    private static final int AUTO_HIDE_MAP_NETWORK = 1;
    /**
     * A static nested class holding an explicit panel reference. Each message is forwarded to the
     * panel's handleMessage.
     */
    private static class MapNetworkHandler extends Handler {
        private RDMapControlPanel mPanel;
        private MapNetworkHandler(RDMapControlPanel panel) {
            this.mPanel = panel;
        }
        @Override
        public void handleMessage(Message msg) {
            mPanel.handleMessage(msg);
            super.handleMessage(msg);
        }
    }

    private MapNetworkHandler mMapNetworkHandler = new MapNetworkHandler(this);

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case AUTO_HIDE_MAP_NETWORK: {
                mMapNetStatusIcon.setVisibility(View.INVISIBLE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs when the 15-second location wait ends. It hides the progress bar, shows a failure or
     * network-error toast for the listed location type codes, and falls back to mode 0.
     */
    private void updateLocationTip() {
        mLocProgressBar.setVisibility(View.GONE);
        int type = BNGeoLocateManager.getInstance().getCurLocation().type;
        switch (type) {
        case 62:
        case 162:
        case 163:
        case 164:
        case 165:
        case 166:
        case 167:
        	TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
        	        R.string.nsdk_string_cruise_locate_failed));
            break;
        case 63:
        { // 网络无法访问时提示
        	TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
        	        R.string.nsdk_string_cruise_locate_network_error));
        }
            break;
        default:
            break;
        }
        MainMapModel.getInstance().setLocMode(0);
        updateLocationBtn();
    }

    public void handleScrollGesture() {
        resetLocMode();
        updateFullViewState(false);
    }
    
    public void handleSingleTouchGesture() {
        resetLocMode();
        updateFullViewState(false);
    }
    
    /**
     * The requested mode is recorded in mFirstAutoLocMode even when it equals the current mode and
     * nothing else happens. With a valid fix, any pending timeout is cancelled before the map
     * moves.
     */
    private void changeLocationMode(int mode) {
    	MainMapModel.getInstance().mFirstAutoLocMode = mode;
        if (mode == MainMapModel.getInstance().getCurLocMode()) {
            return;
        }
        if (BNGeoLocateManager.getInstance().isLocationValid()) {
            if (mWaitingLocTimer != null) {
                mHandler.removeCallbacks(mWaitingLocTimer);
            }
            int lastMode = MainMapModel.getInstance().getCurLocMode();
            int locMode = MainMapModel.getInstance().setLocMode(mode);
            updateLocationBtn();
            LocData locData = BNGeoLocateManager.getInstance().getCurLocation();
            // Branches use the mode returned by setLocMode, which can differ from the requested
            // one.
            if (locMode == 1) {
                // 使用定位获得MapStatus，移动地图至当前位置
                // 使用地理坐标转换为墨卡托坐标
                final MapStatus st = BNMapController.getInstance().getMapStatus();
                Bundle bundle = CoordinateTransformUtil.LL2MC(locData.longitude, locData.latitude);
                st._CenterPtX = bundle.getInt("MCx");
                st._CenterPtY = bundle.getInt("MCy");
                // 缩放级别至少为14
                if (st._Level < 14) {
                    st._Level = 14;
                }
                // 如果切换前是3D模式，则俯仰角和旋转角都要重置
                if (lastMode == 2) {
                    st._Overlooking = 0;
                    st._Rotation = 0;
                }
                new Thread(getClass().getSimpleName()) {
                    public void run() {
                        BNMapController.getInstance().animateTo(st, 300);
                        super.run();
                    }
                }.run();

                if (mLocProgressBar.getVisibility() == View.VISIBLE) {
                    // 正在定位
                    mLocProgressBar.setVisibility(View.GONE);
                }
            } else if (locMode == 2) {
                // 使用定位获得MapStatus，移动地图至当前位置
                final MapStatus st = BNMapController.getInstance().getMapStatus();
                // 使用地理坐标转换为墨卡托坐标
                Bundle bundle = CoordinateTransformUtil.LL2MC(locData.longitude, locData.latitude);
                st._CenterPtX = bundle.getInt("MCx");
                st._CenterPtY = bundle.getInt("MCy");
                // Mode 2 tilts the map by -45 and rotates it by the GPS heading when speed exceeds
                // 10. Otherwise it uses the last sensor angle stored by handleSensorChanged.
                st._Overlooking = -45;
                if (locData.speed > 10) {
                    st._Rotation = (int) locData.direction;
                } else {
                    st._Rotation = (int) MainMapModel.getInstance().mAngleX;
                }
                BNMapController.getInstance().animateTo(st, 300);
            }
        } else {
            MainMapModel.getInstance().setLocMode(0);
            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_cruise_locate_begin));
            mLocationBtn.setImageDrawable(null);
            // 提示正在定位
            mLocProgressBar.setVisibility(View.VISIBLE);
            if (mWaitingLocTimer == null) {
                mWaitingLocTimer = new Thread(getClass().getSimpleName()) {
                    public void run() {
                        updateLocationTip();
                    };

                };
            }
            // Removing before posting restarts the 15-second countdown on repeated taps, so at
            // most one timeout stays pending.
            mHandler.removeCallbacks(mWaitingLocTimer);
            mHandler.postDelayed(mWaitingLocTimer, 15000L); // 15秒倒计时
        }
    }
    
    public void resetLocMode() {
    	// While the spinner is visible a fix is still pending, so the mode is left for
    	// updateLocationTip to reset when the timeout fires.
    	if (mLocProgressBar == null || mLocProgressBar.getVisibility() == View.VISIBLE) {
    		// 当前正在重新定位
    		return;
    	}
        // 需要恢复定位模式为普通模式
        MainMapModel.getInstance().setLocMode(0);
        updateLocationBtn();
    }
    
    /**
     * Only orientation-sensor events are used, and only while the location is valid.
     */
    public void handleSensorChanged(SensorEvent event) {

        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        MainMapModel.getInstance().haveSensor = true;
        if (BNGeoLocateManager.getInstance().isLocationValid()) {
            // 更新车标
            LocData locData = BNGeoLocateManager.getInstance().getCurLocation();
            if (locData != null) {
            	int iAngleX;
            	// Above speed 10 the GPS direction is the heading and mAngleX is not updated.
            	// Otherwise the filtered sensor X value is offset by 90 degrees per screen
            	// rotation step; for example, 30 with rotation 1 gives 120.
            	if (locData.speed > 10) {
            		iAngleX = (int) locData.direction;
            	} else {
	                iAngleX = (int) mSensorFilter.execute(event.values[SensorManager.DATA_X]);
	                  iAngleX += 90 * MainMapModel.getInstance().mScreenRotation;
	                  MainMapModel.getInstance().mAngleX = iAngleX;
            	}
                MainMapModel.getInstance().mAngleY = event.values[SensorManager.DATA_Y];
                MainMapModel.getInstance().mAngleZ = event.values[SensorManager.DATA_Z];

                // -1024 marks "no angle yet". After the first reading, changes under 5 degrees are
                // ignored: from 100, a new 103 is skipped and 106 redraws.
                if (MainMapModel.getInstance().mLastAngle == -1024
                        || Math.abs(MainMapModel.getInstance().mLastAngle - iAngleX) >= 5) {
                    MainMapModel.getInstance().mLastAngle = iAngleX;
                    if (2 == MainMapModel.getInstance().getCurLocMode()) {
                        final MapStatus st = BNMapController.getInstance().getMapStatus();
                        // 使用地理坐标转换为墨卡托坐标
                        Bundle bundle = CoordinateTransformUtil.LL2MC(locData.longitude, locData.latitude);
                        st._CenterPtX = bundle.getInt("MCx");
                        st._CenterPtY = bundle.getInt("MCy");
                        st._Overlooking = -45;
                        st._Rotation = iAngleX;
                        // In mode 2 the map follows the heading at once through setMapStatus,
                        // without animation.
                        BNMapController.getInstance().setMapStatus(st);
                    }

                    // The heading is written into the shared LocData before the overlay is rebuilt
                    // from it.
                    locData.direction = iAngleX;
                    updateLocOverlay(locData, true);

                }
            }
        }
    }

    
    /**
     * The overlay JSON is built with a flag for mode 2 and handed to LocationCallback. Layer 14 is
     * redrawn only when reDraw is true.
     */
    private void updateLocOverlay(LocData locData, boolean reDraw) {
        String jsonData = locData.toLocationOverlayJsonString(
                MainMapModel.getInstance().getCurLocMode() == 2);
        LocationCallback.setData(jsonData);
        if (reDraw) {
            // 刷新图层 14
            BNMapController.getInstance().updateLayer(14);
        }
    }
    
    /**
     * 地图控制面板的按钮点击事件
     */
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.location_btn) {
    		handleLocationBtnClick();
    	}
    	else if (id == R.id.btn_its_switch) {
    		notifyItsClicked();
    	}
    }
    
    /**
     * 更新指南针位置
     */
    public void updateCompassLocation(Context ctx) {
        // The compass sits 30 dp from the screen's right edge and 126 dp from the top. The size
        // comes from mContext, not the ctx argument.
        BNMapController.getInstance().resetCompassPosition(ScreenUtil.getWidth(mContext) - ScreenUtil.dip2px(mContext, 30), ScreenUtil.dip2px(mContext, 126), -1);
    }
    
    /**
     * Static, so every panel instance shares it. onResume reloads it from the NAVI_ITS_ON_OFF
     * preference, defaulting to false.
     */
    public static boolean mIsItsOpen = false;
    
    public void onResume() {
        mIsItsOpen = PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF",false);
        updateItsBtn();
        BNMapController.getInstance().addObserver(mBNMapObserver);
    }
    
    public void onPause() {
        BNMapController.getInstance().deleteObserver(mBNMapObserver);
    }
    
    /**
     * The location button icon is chosen from the current mode 0, 1 or 2. For any other mode the
     * icon is left unchanged.
     */
    private void updateLocationBtn() {
    	int mode = MainMapModel.getInstance().getCurLocMode();
    	switch (mode) {
    	case 0:
    		mLocationBtn.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_ic_locate_car_point")));
    		break;
    	case 1:
    		mLocationBtn.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_ic_locate_car")));
    		break;
    	case 2:
    		mLocationBtn.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_ic_mapview_car_3d")));
    		break;
    	}
    }

    public void setItsBtnVisiable(boolean visiable) {
    	if (mITSButtonView != null) {
    		mITSButtonView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    	}
    }
    
    private void updateItsBtn() {
    	if (mIsItsOpen) {
    		mITSButtonView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_ic_map_its_on")));
    	} else {
    		mITSButtonView.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_ic_map_its_off")));
    	}
    }
    
    private BNMapObserver mBNMapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject o, int event, int msg, Object arg) {
            // Only event 1 with message 258 is handled, and only when the network is available.
            if (1 == event) {
                switch (msg) {
                    case 258:
                        // 提示正在联网,并防止一直显示图标，5秒自动隐藏
                        if (mContext != null && NetworkUtils.isNetworkAvailable(mContext)) {
                            mMapNetStatusIcon.setVisibility(View.VISIBLE);
                            // The pending hide is cleared before a new one is posted, so repeated
                            // events keep the icon visible until 5 s after the last one.
                            mMapNetworkHandler.removeMessages(AUTO_HIDE_MAP_NETWORK);
                            mMapNetworkHandler.sendEmptyMessageDelayed(AUTO_HIDE_MAP_NETWORK, 5 * 1000);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void onUpdateStyle(boolean isDay) {
        LogUtil.e("StyleDebug", "MapControlPanel dayStyle = " + isDay);
        // Returns early if any control view is missing, so a partly built panel is left untouched.
        if (mZoomButtonView == null || mLocationBtn == null || mITSButtonView == null || mMapNetStatusIcon == null) {
            return;
        }
        mZoomButtonView.onUpdateStyle(isDay);

        mLocationBtn.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_bg_prj_card_selector")));
        // The icons of the location and ITS buttons are fetched again through BNStyleManager after
        // their backgrounds change.
        updateLocationBtn();

        mITSButtonView.setBackgroundDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_bg_prj_card_selector")));
        updateItsBtn();

        mMapNetStatusIcon.setImageDrawable(JarUtils.getResources().getDrawable(BNStyleManager.getDrawableResId(mContext, "nsdk_drawable_common_ic_map_networking")));

        mScaleLevelView.onUpdateStyle(isDay);
    }
}
