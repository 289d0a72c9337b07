/*
 * Connects a MapGLSurfaceView to a WalkNaviMapController and forwards map and gesture events to
 * observers through notifyObservers inherited from BNLogicController. Each notification carries a
 * source (1 for map events, 2 for gesture events), a numeric code and an optional MotionEvent.
 * initMapView must run first: it creates the controller, swaps the view's own MapViewListener for
 * NavMapViewListener and installs a touch listener that feeds both a GestureDetector and the
 * controller. Until then the wrappers below do nothing or return fixed defaults. destory puts the
 * saved listener back, removes the touch listener and drops the singleton.
 */
package com.baidu.walknavi.comapi.mapcontrol;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewListener;
import com.baidu.walknavi.BNaviModuleManager;
import com.baidu.walknavi.comapi.base.BNLogicController;
import com.baidu.walknavi.util.common.CoordinateTransformUtil;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.walknavi.util.common.PreferenceHelper;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;
import com.baidu.wnplatform.comapi.map.WalkMapViewListener;
import com.baidu.wnplatform.comapi.map.WalkNaviMapController;

import java.util.List;

/**
 * 地图控制类，设置地图状态、比例尺及图层等
 */
public class BNMapController extends BNLogicController {
    private static final String TAG = BNMapController.class.getSimpleName();
    /**
     * Created only in initMapView; every wrapper below checks it for null, so calls made before
     * initialisation do nothing or return defaults instead of throwing.
     */
    private WalkNaviMapController mWalkNaviMapController;
    /**
     * 单例对象
     */
    private static volatile BNMapController me = null;

    /**
     * 地图view对象
     */
    private MapGLSurfaceView mWalkNaviMapView;

    /**
     * 地图对象监听
     */
    MapViewListener mBMapListener = null;

    /**
     * 地图图层模式
     */
    private int mLayerMode;

    /**
     * 获取地图实例
     */
    public static BNMapController getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // other threads, and the second check inside the lock stops two threads from each creating
        // one.
        if (me == null) {
            synchronized (BNMapController.class) {
                if (me == null) {
                    me = new BNMapController();
                }
            }
        }
        return me;
    }

    /**
     * 销毁地图实例
     */
    public static void destory() {
        if (me != null) {
            synchronized (BNMapController.class) {
                if (me != null) {
                    me.dispose();
                }
            }
        }
        me = null;
    }

    /**
     * Does nothing if initMapView never ran, because the view reference is still null.
     */
    private void dispose() {
        if (mWalkNaviMapView != null) {
            // Puts back the listener captured in initMapView, undoing the replacement with
            // NavMapViewListener, so the view no longer reports events to this controller.
            mWalkNaviMapView.getController().setMapViewListener(mBMapListener);
            // Must run before the view reference is cleared, since dettachMapTouchListener only
            // unhooks the listener while mWalkNaviMapView is non-null.
            dettachMapTouchListener();
            mWalkNaviMapView = null;
        }
    }

    /**
     * 初始化地图View，创建地图控制对象mWalkNaviMapController
     */
    public MapGLSurfaceView initMapView(Context context, MapGLSurfaceView mapView, Bundle mapParams) {
        //将地图大小参数传进入使用
        Bundle bundle = new Bundle();
        // Screen width and height from mapParams become the "right" and "bottom" bounds given to
        // the controller; Bundle.getInt returns 0 for a key that is missing.
        bundle.putInt("right", mapParams.getInt(BNMapConfigParams.KEY_SCREEN_WIDTH));
        bundle.putInt("bottom", mapParams.getInt(BNMapConfigParams.KEY_SCREEN_HEIGHT));
        // WalkNavMapViewListener receives the walk-navigation callbacks from this new controller,
        // while NavMapViewListener below receives the view's generic callbacks.
        mWalkNaviMapController = new WalkNaviMapController(context, mapView, new WalkNavMapViewListener(), bundle);
        // The view must be stored before the next steps: its listener is read from it, and
        // attachMapTouchListener only installs the touch handler when this field is set.
        mWalkNaviMapView = mapView;
        //获取listener接口
        mBMapListener = mWalkNaviMapView.getMapViewListener();
        //将内置listener替换成自己的listener
        mWalkNaviMapView.getController().setMapViewListener(new NavMapViewListener());
        //设置地图触摸监听
        attachMapTouchListener();
        return mWalkNaviMapView;
    }

    public WalkNaviMapController getNaviController() {
        return mWalkNaviMapController;
    }

    /**
     * Keys callers put into the mapParams bundle passed to initMapView.
     */
    public class BNMapConfigParams {
        public static final String KEY_SCREEN_WIDTH = "screen_width";
        public static final String KEY_SCREEN_HEIGHT = "screen_height";
    }

    /**
     * 地图监听
     * 地图的动画结束等监听，
     * 自己实现MapViewListener的接口
     */
    public class NavMapViewListener implements MapViewListener {
        /**
         * Only onMapAnimationFinish does anything; the other callbacks are empty, so those click
         * events are dropped while this listener is installed.
         */
        @Override
        public void onClickedItem(int type, com.baidu.platform.comapi.basestruct.GeoPoint geoPoint, int param) {

        }

        @Override
        public void onClickedMapObj(List<MapObj> list) {

        }

        @Override
        public void onClickedPoiObj(List<MapObj> list) {

        }

        @Override
        public void onClickedRouteObj(List<MapObj> list) {

        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> list) {

        }

        @Override
        public void onMapAnimationFinish() {
            // Sends source 1 code 257, redraws layer 1 and the base layers, then sends source 2
            // code 520, the same code onDoubleFingerZoom sends. Observers therefore see the first
            // event before the layers are redrawn.
            LogUtil.e("Map", "onMapAnimationFinish");
            getInstance().notifyMapObservers(1, 257, null);
            if (mWalkNaviMapController != null) {
                mWalkNaviMapController.updateLayer(1);
                mWalkNaviMapController.UpdataBaseLayers();
            }
            getInstance().notifyMapObservers(2, 520, null);
        }

        @Override
        public void onClickStreetArrow(MapObj streetObj) {

        }

        @Override
        public void onClickedPopup(int index) {

        }

        @Override
        public void onClickedStreetPopup(String uid) {

        }

        @Override
        public void onClickedBackground(int type, int params) {

        }

        @Override
        public void onClickedItsMapObj(List<ItsMapObj> list) {

        }
        @Override
        public void onClickedStreetIndoorPoi(MapObj streetIndoorPoi) {

        }

        @Override
        public void onClickedIndoorMapObj(List<MapObj> list) {

        }
    }

    /**
     * 步行导航地图事件监听
     */
    public class WalkNavMapViewListener implements WalkMapViewListener {

        /**
         * Each callback turns one controller event into a single observer notification with a null
         * parameter.
         */
        @Override
        public void onClickedBaseLayer() {
            LogUtil.e("Map", "onClickedBaseLayer");
            getInstance().notifyMapObservers(1, 261, null);
        }

        @Override
        public void onMapObviousMove() {
            LogUtil.e("Map", "onMapObviousMove");
            getInstance().notifyMapObservers(2, 519, null);
        }

        @Override
        public void onMapNetworkingChanged(boolean haveNetWork) {
            LogUtil.e("Map", "onMapNetworkingChanged");
            // Only a restored connection is reported; losing the network sends nothing.
            if (haveNetWork)
                getInstance().notifyMapObservers(1, 258, null);
        }

        // 地图空白处点击事件
        @Override
        public void onClickedBackground(int x, int y) {
            getInstance().notifyMapObservers(1, 272, null);
        }

        @Override
        public void onClickedCompassLayer() {
            LogUtil.e("Map", "onClickedCompassLayer");
            getInstance().notifyMapObservers(1, 262, null);
        }

        @Override
        public void onDoubleFingerZoom() {
            //双指轻缩放
            getInstance().notifyMapObservers(2, 520, null);
        }

        @Override
        public void onDoubleFingerRotate() {
            //双指轻旋转
            getInstance().notifyMapObservers(2, 521, null);
        }

    }

    /**
     * 地图的手势监听
     */
    private class OnMapGestureListener implements GestureDetector.OnDoubleTapListener
            , GestureDetector.OnGestureListener {

        /**
         * Passes the double tap to the controller and reports source 2 code 513 only when a
         * controller exists. Returning true tells the detector the tap was handled.
         */
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            LogUtil.e("Map", "onClickedPOIBkgLayer");
            if (mWalkNaviMapController != null) {
                mWalkNaviMapController.handleDoubleTouch(motionEvent);
                getInstance().notifyMapObservers(2, 513, null);
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            LogUtil.e("Map", "onDoubleTapEvent");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            LogUtil.e("Map", "onSingleTapConfirmed");
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            LogUtil.e("Map", "onDown");
            // Every touch-down is reported as code 515. The boolean returned by these callbacks is
            // not read by OnMapTouchListener.
            getInstance().notifyMapObservers(2, 515, null);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.e("Map", "onFling");
            if (mWalkNaviMapController != null) {
                // Code 516 is sent before the controller handles the fling, and the method returns
                // the controller's result.
                getInstance().notifyMapObservers(2, 516, null);
                return mWalkNaviMapController.handleFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            LogUtil.e("Map", "onLongPress");
            // Long press and the unhandled single tap are the only notifications that pass the
            // MotionEvent as param; the others pass null.
            getInstance().notifyMapObservers(2, 517, motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.e("Map", "onScroll");
            getInstance().notifyMapObservers(2, 518, null);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            LogUtil.e("Map", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            LogUtil.e("Map", "onSingleTapUp");
            // Code 514 is sent only when the controller exists and handleTouchSingleClick returns
            // false, so a tap the controller handles itself raises no event.
            if (mWalkNaviMapController != null && !mWalkNaviMapController.handleTouchSingleClick(motionEvent)) {
                LogUtil.e("Map", "onSingleTapConfirmed");
                getInstance().notifyMapObservers(2, 514, motionEvent);
            }
            return false;
        }
    }

    //--------------------------------------------地图触摸监听--------------------------------------------

    /**
     * 地图手势回调
     * 监听地图手势操作
     */
    private class OnMapTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes first to the gesture detector and then to the controller. Returning
            // true consumes all touches on the view, including those neither of them handled.
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }

            if (mWalkNaviMapController != null) {
                mWalkNaviMapController.handleTouchEvent(event);
            }
            return true;
        }
    }


    private OnMapTouchListener mMapOntouchListener = null;
    /**
     * Created once per instance; its listener reads mWalkNaviMapController when each event
     * arrives, so it works with whatever controller initMapView set later.
     */
    private GestureDetector mGestureDetector = new GestureDetector(new OnMapGestureListener());

    /**
     * 设置地图手势触摸监听
     */
    public void attachMapTouchListener() {
        // The listener object is reused across repeated attach calls. Calling this before
        // initMapView creates the listener but installs nothing, because there is no view yet.
        if (mMapOntouchListener == null) {
            mMapOntouchListener = new OnMapTouchListener();
        }

        if (mWalkNaviMapView != null) {
            mWalkNaviMapView.setOnTouchListener(mMapOntouchListener);
        }
    }

    /**
     * 取消地图手势触摸监听
     */
    public void dettachMapTouchListener() {
        if (mWalkNaviMapView != null) {
            mWalkNaviMapView.setOnTouchListener(null);
        }
        // Clearing the field means the next attachMapTouchListener call builds a new listener.
        mMapOntouchListener = null;
    }


    /**
     * Public entry point that the inner listener classes use through getInstance() to reach the
     * inherited notifyObservers.
     */
    public void notifyMapObservers(int eventSource, int what, Object param) {
        notifyObservers(eventSource, what, param);
    }

    /**
     * 设置地图状态
     */
    public void setMapStatus(MapStatus mapStatus) {
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.setMapStatus(mapStatus);
        }
    }

    /**
     * 获取地图状态
     */
    public MapStatus getMapStatus() {
        // Returns null before initialisation; setLevel, setOffset and initMapStatus read the
        // status from here.
        return mWalkNaviMapController != null ? mWalkNaviMapController.getMapStatus() : null;
    }

    /**
     * 更新地图图层
     */
    public boolean updateLayer(int layer) {
        // true only means the call reached a controller, not that the layer actually changed.
        boolean isSucess = false;
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.updateLayer(layer);
            isSucess = true;
        }
        return isSucess;
    }

    public boolean UpdataBaseLayers() {
        boolean isSucess = false;
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.UpdataBaseLayers();
            isSucess = true;
        }
        return isSucess;
    }

    /**
     * 获取地图比例尺
     */
    public int getZoomLevel() {
        // Defaults used before initialisation: zoom level 18, 1 meter per unit, and a screen size
        // of 0 by 0.
        return mWalkNaviMapController != null ? mWalkNaviMapController.getZoomLevel() : 18;
    }

    /**
     * 获取当前比例尺下的单位距离(米)
     */
    public double getZoomUnitsInMeter() {
        return mWalkNaviMapController != null ? mWalkNaviMapController.getZoomUnitsInMeter() : 1;
    }

    /**
     * 获取屏幕宽
     */
    public int getScreenWidth() {
        return mWalkNaviMapController != null ? mWalkNaviMapController.getScreenWidth() : 0;
    }

    /**
     * 获取屏幕高
     */
    public int getScreenHeight() {
        return mWalkNaviMapController != null ? mWalkNaviMapController.getScreenHeight() : 0;
    }

    /**
     * 动画设置地图状态
     */
    public void animateTo(MapStatus mapStatus, int animationTime) {
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.setMapStatusWithAnimation(mapStatus, animationTime);
        }
    }

    /**
     * 设置地图比例尺级别
     */
    public void setLevel(float level) {

        // Read-modify-write: it fetches the whole current status, changes only the level and
        // writes it back. Before initialisation the status is null and nothing happens.
        MapStatus mapStatus = getMapStatus();
        if (null != mapStatus) {
            mapStatus.level = level;
            setMapStatus(mapStatus);
        }
    }

    /**
     * 设置地图偏移
     */
    public void setOffset(int x, int y) {
        // Same read-modify-write as setLevel; for example setOffset(0, 200) keeps center, level
        // and rotation and only replaces both offsets.
        MapStatus mapStatus = getMapStatus();
        if (null != mapStatus) {
            mapStatus.xOffset = x;
            mapStatus.yOffset = y;
            setMapStatus(mapStatus);
        }
    }

    /**
     * 恢复地图
     */
    public void onResume() {
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.onResume();
        }
    }

    /**
     * 暂停地图
     */
    public void onPause() {
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.onPause();
        }
    }

    /**
     * 获取地图图层模式
     */
    public int getLayerMode() {
        // Returns the last mode setLayerMode stored; a call made while the controller is null is
        // ignored and does not change it.
        return mLayerMode;
    }

    /**
     * 导航图层模式
     */
    public void setLayerMode(int layerMode) {
        if (mWalkNaviMapController == null) {
            return;
        }
        mLayerMode = layerMode;
        // Modes 0 and 2 hide layers 0 to 3. Mode 1 shows each of them and refreshes it right away.
        // Any other value is stored but changes no layer.
        switch (layerMode) {
            case 0:
                mWalkNaviMapController.showLayer(0, false);
                mWalkNaviMapController.showLayer(1, false);
                mWalkNaviMapController.showLayer(2, false);
                mWalkNaviMapController.showLayer(3, false);
                break;
            case 1:
                mWalkNaviMapController.showLayer(0, true);
                mWalkNaviMapController.updateLayer(0);

                mWalkNaviMapController.showLayer(1, true);
                mWalkNaviMapController.updateLayer(1);

                mWalkNaviMapController.showLayer(2, true);
                mWalkNaviMapController.updateLayer(2);

                mWalkNaviMapController.showLayer(3, true);
                mWalkNaviMapController.updateLayer(3);
                break;
            case 2:
                mWalkNaviMapController.showLayer(0, false);
                mWalkNaviMapController.showLayer(1, false);
                mWalkNaviMapController.showLayer(2, false);
                mWalkNaviMapController.showLayer(3, false);
                break;
            default:
                break;
        }
    }

    /**
     * 地图初始化状态
     */
    public void initMapStatus(GeoPoint loc) {
        // Goes through the singleton rather than this, and returns early with a log if initMapView
        // has not created a controller yet.
        if (getInstance().getNaviController() == null) {
            // 初始化失败
            LogUtil.e("Map", "initMapStatus failed");
            return;
        }
        MapStatus mapStatus = getInstance().getMapStatus();

        // Clears rotation and tilt so the map starts flat, facing its default direction.
        mapStatus.rotation = 0;
        mapStatus.overlooking = 0;
        //获取上次地图级别
        int lastMapLevel = 19;
        if (lastMapLevel > 14) {
            mapStatus.level = lastMapLevel;
        } else {
            mapStatus.level = 14.0F;
        }

        // 中心点坐标
        int x;
        int y;

        // Chooses the center in order: a valid loc, then the last longitude and latitude saved in
        // preferences, then a fixed default center shown at level 4.
        if (loc != null && loc.isValid()) {
            x = loc.getLongitudeE6();
            y = loc.getLatitudeE6();
        } else {
            // 数据不合法，判断是否有上次位置
            PreferenceHelper helper = PreferenceHelper.getInstance(BNaviModuleManager.getContext());
            x = helper.getInt("walk_sp_last_longitude", Integer.MIN_VALUE);
            y = helper.getInt("walk_sp_last_latitude", Integer.MIN_VALUE);
            // Integer.MIN_VALUE is the getInt default, so it stands for a key that was never
            // saved; the fixed default is used only when both keys are missing.
            if (y == Integer.MIN_VALUE && x == Integer.MIN_VALUE) {
                // 无上次位置，使用默认中心点和级别
                x = 10856000;
                y = 3945000;
                mapStatus.level = 4;
            }
        }

        // LL2MC returns a Bundle, and its "MCx" and "MCy" ints become the center point in map
        // coordinates.
        Bundle bundle = CoordinateTransformUtil.LL2MC(x / 100000.0, y / 100000.0);
        mapStatus.centerPtX = bundle.getInt("MCx");
        mapStatus.centerPtY = bundle.getInt("MCy");

        // 设置地图状态
        getInstance().setMapStatus(mapStatus);
    }

    /**
     * 是否支持地图俯视
     */
    public void enableTouchEventLookover(boolean flag) {
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.enableTouchEventLookover(flag);
        }
    }

    /**
     * 是否支持地图旋转
     */
    public void enableTouchRotation(boolean flag) {
        if (mWalkNaviMapController != null) {
            mWalkNaviMapController.enableRotation(flag);
        }
    }

    /**
     * 控制不同地图图层现实和隐藏
     *
     * @param layer 传入图层层唯一标示,显示或隐藏该图层。
     * @param isShow 标示是否显示该图层。
     * @return boolean 操作结果。
     */
    public boolean showLayer(int layer, boolean isShow) {
        boolean isSucess = false;
        if (mWalkNaviMapController != null) {
            // Returns whatever the controller reports, or false before initialisation.
            isSucess = mWalkNaviMapController.showLayer(layer, isShow);
        }
        return isSucess;
    }

    /**
     * 显示或隐藏卫星图
     */
    public void showSatelliteMap(boolean show, boolean traffic) {
        if (null != mWalkNaviMapController) {
            mWalkNaviMapController.showSatelliteMap(show, traffic);
        }
    }
}
