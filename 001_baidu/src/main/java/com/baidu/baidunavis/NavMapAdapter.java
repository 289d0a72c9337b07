package com.baidu.baidunavis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * The app's side of navigation: starts the engine with the map, turns the map's points and route
 * search into navigation nodes (map points are Mercator, navigation points degrees scaled by
 * 1E5), frees the map while navigation runs, and keeps the app's navigation settings.
 */
public class NavMapAdapter {

    private static final String KEY_LYTTS = "NAVI_LYTTS_CONFIG";

    private static NavMapAdapter sInstance = null;

    public static synchronized NavMapAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NavMapAdapter();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /**
     * Hands the SDK the storage root the app uses.
     */
    public static void importSettingToNaviSDK(Activity activity) {
        SysOSAPI.sdcardPath = SysOSAPIv2.getInstance().getSdcardPath();
    }

    /**
     * Puts the navigation settings back to their defaults.
     */
    public static void resetNavConfig(Context context) {
        BNSettingManager settings = BNSettingManager.getInstance(context);
        settings.setNaviRoutePlanNetMode(1);
        settings.setNaviAlwaysBright(true);
        settings.setNaviDayAndNightMode(1);
        settings.setVoiceMode(0);
        settings.setOverSpeedSpeakEnable(true);
        settings.setOtherCameraSpeakEnable(true);
        settings.setStraightSpeakEnable(true);
        settings.setTrackLocateGuide(false);
    }

    /**
     * Whether speech goes to the installed TTS service instead of the built-in voice.
     */
    public static boolean getLYTTSConfig(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean(KEY_LYTTS, false);
    }

    public static void setLYTTSConfig(Context context, boolean useService) {
        PreferenceHelper.getInstance(context).putBoolean(KEY_LYTTS, useService);
    }

    /**
     * Starts the base engine once the map is ready.
     */
    public void initNaviEngine(Activity activity) {
        BaiduNaviManager.getInstance().initBaseEngine(activity, null);
        NavNetworkListener.getInstance().registNetworkTypeChangeEvent(activity);
    }

    /**
     * Saves the map's cache and sends the map to the background while a navigation page is shown.
     */
    public void purgeMapDataForNavi(Activity activity) {
        MapViewFactory.getInstance().saveMapCache();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void restoreMapData() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Takes newly downloaded offline navigation data into the map.
     */
    public void importMap() {
        BNMapController.getInstance().importMapData();
    }

    /**
     * The start as a navigation point; with useLocation the current GPS fix, when there is one,
     * comes before the given point.
     */
    public GeoPoint getStartGeoPoint(Point point, boolean useLocation) {
        LocData loc = BNSysLocationManager.getInstance().getCurLocation();
        if (useLocation && loc != null) {
            return new GeoPoint((int) (loc.longitude * 1E5), (int) (loc.latitude * 1E5));
        }
        return getEndGeoPoint(point);
    }

    public GeoPoint getEndGeoPoint(Point point) {
        if (point == null) {
            return new GeoPoint();
        }
        Bundle ll = CoordinateTransformUtil.MC2LLE6(point.x, point.y);
        return new GeoPoint(ll.getInt("LLx"), ll.getInt("LLy"));
    }

    public RouteNode getStartRouteNode(GeoPoint point, String name, String uid) {
        RouteNode node = new RouteNode();
        node.mGeoPoint = point;
        node.mName = name;
        node.mUID = uid;
        return node;
    }

    public RouteNode getEndRouteNode(GeoPoint point, String name, String uid) {
        return getStartRouteNode(point, name, uid);
    }

    /**
     * The start of the route on the route result page.
     */
    public RouteNode getStartRouteNode() {
        return toRouteNode(RouteSearchModel.getInstance().getRouteSearchParam().mStartNode);
    }

    public RouteNode getEndRouteNode() {
        return toRouteNode(RouteSearchModel.getInstance().getRouteSearchParam().mEndNode);
    }

    private RouteNode toRouteNode(RouteNode2 node) {
        return getStartRouteNode(getEndGeoPoint(node.pt), node.keyword, node.uid);
    }

    /**
     * The navigation's route plan mode for the car strategy chosen on the route result page:
     * 0 least time gives 1, 1 shortest gives 2, 2 no highway gives 4.
     */
    public int getRoutePlanPolicy() {
        RouteSearchParam param = RouteSearchModel.getInstance().getRouteSearchParam();
        return 1 << param.mCarStrategy;
    }
}
