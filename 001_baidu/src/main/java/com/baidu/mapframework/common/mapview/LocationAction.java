/*
 * Drives the locate button, a ViewSwitcher between an icon and a progress spinner that shows the
 * position mode stored in the shared MapViewConfig. A tap cycles the mode from NORMAL to FOLLOWING
 * to COMPASS and back to FOLLOWING. With no valid location, a tap enters LOCATING and starts a
 * 15-second timeout on a main-thread Handler. Events from other components cancel that timeout,
 * set the mode directly or refresh the button, and a map touch drops the mode back to NORMAL. Each
 * mode change is followed by changeButtonUI to keep the button in step.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.baidu.baidumaps.mylocation.event.MapTouchEvent;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.PositionStatusEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.common.sensor.OrientationSensorHolder;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import de.greenrobot.event.EventBus;

public class LocationAction implements Binder, Stateful {

    /**
     * Message code for the location timeout. The removals elsewhere use the literal 1, which
     * equals this value.
     */
    private static final int LOCATION_FAIL = 1;

    private ViewSwitcher mLocationSwitcher;
    private ImageView mLocationIconView;
    private ProgressBar mLocationProgressbar;

    private MapViewConfig mMapViewConfig;
    private Context mContext;

    public LocationAction(View parent) {
        mContext = MapSdk.getContext();
        mLocationSwitcher = (ViewSwitcher) parent.findViewById(com.baidu.BaiduMap.customGear.R.id.location);
        mLocationIconView = (ImageView) parent.findViewById(com.baidu.BaiduMap.customGear.R.id.location_icon);
        mLocationProgressbar = (ProgressBar) parent.findViewById(com.baidu.BaiduMap.customGear.R.id.location_progress);
        mMapViewConfig = MapViewConfig.getInstance();
        // Brings the button in line with whatever mode MapViewConfig already holds when this
        // object is built.
        changeButtonUI();
    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Binding(value = {@Id(com.baidu.BaiduMap.customGear.R.id.location)})
    private void onLocationClick(View view) {
        //统计
        ControlLogStatistics.getInstance().addLog("BaseMapPG.locationButton");

        // Taps are ignored while already locating, so the pending timeout is not rescheduled.
        if (mMapViewConfig.getPositionStatus() == PositionStatus.LOCATING) {
            return;
        }

        if (LocationManager.getInstance().isLocationValid()) {

            // A valid location makes any timeout left by an earlier failed tap pointless, so it is
            // cancelled.
            locationErrorHandler.removeMessages(1);
            String title = "";
            GeoPoint geoPt;
            LocData locData = LocationManager.getInstance().getCurLocation(null);

            //根据当前状态设置下次进入的状态
            switch (mMapViewConfig.getPositionStatus()) {
                case NORMAL:
                    //暂存下次进入状态
                    mMapViewConfig.setPositionStatus(PositionStatus.FOLLOWING);
                    EventBus.getDefault().post(new CurrentMapStatusEvent(PositionStatus.NORMAL));
                    // Accuracy is truncated to whole meters and, when above 10, rounded down to a
                    // multiple of ten. For example, 37.8 becomes 37 and then 30, while 8 and 10
                    // stay as they are.
                    int radius = (int) locData.accuracy;
                    if (radius > 10) {
                        radius = (radius / 10) * 10;
                    }
                    String strRadius = String.format("精确到%d米", radius);
                    title = "我的位置（" + strRadius + "）";
                    // Latitude and longitude are cast to int, which drops any fractional part,
                    // before the point is built.
                    geoPt = new GeoPoint((int) locData.latitude, (int) locData.longitude);
                    //发送我的位置绘点事件
                    EventBus.getDefault().post(new PointItem(title, geoPt));
                    break;
                case FOLLOWING:
                    //暂存下次进入状态
                    mMapViewConfig.setPositionStatus(PositionStatus.COMPASS);
                    EventBus.getDefault().post(new CurrentMapStatusEvent(PositionStatus.FOLLOWING));
                    break;
                case COMPASS:
                    //暂存下次进入状态
                    mMapViewConfig.setPositionStatus(PositionStatus.FOLLOWING);
                    EventBus.getDefault().post(new CurrentMapStatusEvent(PositionStatus.COMPASS));
                    break;
                default:
                    break;
            }
            changeButtonUI();
        } else {
            // There is no valid fix yet, so the spinner shows while waiting. A GetLocatedEvent
            // cancels the timeout; otherwise the handler reverts to NORMAL after 15000 ms.
            mMapViewConfig.setPositionStatus(PositionStatus.LOCATING);
            changeButtonUI();

            MToast.show(mContext, R.string.nsdk_string_rg_guidance_in_process);
            locationErrorHandler.sendEmptyMessageDelayed(LOCATION_FAIL, 15000);
        }
    }

    @Override
    public void onBinded() {

    }

    public void changeButtonUI() {

        // LOCATING maps to the spinner, and each of the other three modes maps to the icon with
        // its own drawable. Any other value leaves the views as they are.
        switch (mMapViewConfig.getPositionStatus()) {
            case LOCATING:
                showProgressbar();
                break;
            case NORMAL:
                showIconView();
                mLocationIconView.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.main_icon_location);
                break;
            case FOLLOWING:
                showIconView();
                mLocationIconView.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.main_icon_follow);
                break;
            case COMPASS:
                showIconView();
                mLocationIconView.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.main_icon_compass);
                break;
            default:
                break;
        }

        updateRotationSensorAccuracy();
    }

    private void updateRotationSensorAccuracy() {
        // Runs only on API level 9 or newer, and starts a new thread on every button refresh.
        if (Build.VERSION.SDK_INT >= 9) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OrientationSensorHolder sensorManager = OrientationSensorHolder.getInstance();
                    sensorManager.updateSensorAccuracy();
                }
            }).start();
        }
    }

    private void showIconView() {
        // The switcher has two children, so the icon being "next" means the spinner is showing.
        // Switching only in that case keeps repeated calls from flipping the view back.
        if (mLocationSwitcher.getNextView() == mLocationIconView) {
            mLocationSwitcher.showNext();
        }
    }

    private void showProgressbar() {
        if (mLocationSwitcher.getNextView() == mLocationProgressbar) {
            mLocationSwitcher.showNext();
        }
    }

    public void onEventMainThread(ToOtherPageEvent event) {
        // Sensor accuracy is refreshed on a page change only while in compass mode.
        if (mMapViewConfig.getPositionStatus() == PositionStatus.COMPASS) {
            updateRotationSensorAccuracy();
        }
    }

    public void onEventMainThread(ChangeButtonUIEvent event) {
        changeButtonUI();
    }

    /**
     * GetLocatedAction posts this for every located event, so a fix that arrives in time stops the
     * failure toast.
     */
    public void onEventMainThread(GetLocatedEvent event) {
        locationErrorHandler.removeMessages(1);
    }

    public void onEventMainThread(PositionStatusEvent event) {
        PositionStatus positionStatus = event.getPositionStatus();
        // A null status is ignored, leaving the mode and the button untouched.
        if (positionStatus != null) {
            mMapViewConfig.setPositionStatus(positionStatus);
            changeButtonUI();
        }
    }

    public void onEventMainThread(MotionEvent event) {
        PositionStatus currentPositionStatus = mMapViewConfig.getPositionStatus();
        // A touch leaves FOLLOWING or COMPASS unless MyLocationBar reports an active gesture.
        // LOCATING and NORMAL are not affected.
        if ((currentPositionStatus == PositionStatus.COMPASS || currentPositionStatus == PositionStatus.FOLLOWING)
                && !MyLocationBar.isGestureActive()) {
            //改变下次进入状态
            mMapViewConfig.setPositionStatus(PositionStatus.NORMAL);
            EventBus.getDefault().post(new CurrentMapStatusEvent(PositionStatus.NORMAL));
            changeButtonUI();
        }
    }

    public void onEventMainThread(MapTouchEvent event) {
        // Unwraps the map touch so it gets the same handling as a raw MotionEvent.
        onEventMainThread(event.motionEvent);
    }

    /**
     * Bound to the main looper, so the timeout runs on the UI thread and can update the views
     * directly.
     */
    private Handler locationErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCATION_FAIL:
                    // The timeout was reached without a fix, so failure is reported and the mode
                    // returns to NORMAL, which swaps the spinner back to the icon.
                    MToast.show(mContext, R.string.nsdk_string_rg_exit_check);
                    mMapViewConfig.setPositionStatus(PositionStatus.NORMAL);
                    changeButtonUI();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
}
