/*
 * Keeps one controller that draws route results from RouteSearchModel on the shared map view and
 * moves the camera to a whole route or to one segment of it. Bus and walk plans are drawn through
 * a single RouteOverlay fed with result JSON. Car plans are drawn per route through the view's
 * ITSRouteOverlay list, using render data from a MultiCarRouteProvider filled with Cars taken from
 * the result cache. A routePlan code picks the data source: 9 walk, 10 bus, 18 car, 19 bus paths
 * by type. Segment stepping works on the segmentIndex and segmentInfoList fields, so a show or
 * select call must first store the segment list and index. Overlay references are looked up lazily
 * and cached in fields.
 */
package com.baidu.baidumaps.route.util;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.BusStationLabelOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.RouteLabelOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.provider.MultiCarRouteProvider;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线路Overlay管理类
 */
public class RouteOverlayManager {

    /**
     * Null until showCarRouteOverlays copies the view's list; ensureCurrentOverlay checks for
     * that.
     */
    private List<ITSRouteOverlay> itsRouteOverlays;

    // 主结果index
    private int busIndex = 0;
    private MapGLSurfaceView mapView = null;
    /**
     * Last bus result read from RouteSearchModel; computeMapStatus reloads it when null, and
     * moveToSegment and getBusStatus read it for plan steps.
     */
    private Bus bus;
    /**
     * Looked up from the map view on first need, then reused by label and clear methods.
     */
    private RouteLabelOverlay routeLabelOverlay;
    // 路段信息
    private ArrayList<HashMap<String, Object>> segmentInfoList = null;
    // 当前显示路段
    private int segmentIndex = -1;

    /**
     * An Android Handler binds to the Looper of the creating thread, so getInstance must first run
     * on a thread with a Looper, and delayed label focus runs on that thread.
     */
    private Handler handler = new Handler();

    private RouteOverlay routeOverlay = null;

    /**
     * Holds the latest Cars, the focused route and section state; getRenderData(i) gives the data
     * for overlay i.
     */
    private MultiCarRouteProvider routeProvider;

    // 当前聚焦路线所在layerId
    private int layerId = 0;
    // 当前设置Overlay
    private ITSRouteOverlay currentItsOverlay = null;

    /**
     * Fallback size, kept when the platform reports 10 pixels or less.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;
    /**
     * Subtracted from screen height in computeMapStatus so a fitted route stays clear of bars
     * above and below the map; zero until set.
     */
    private int topAndBottomHeight;

    private final int defaultZoomLevel = 12;
    private final int maxZoomLevel = 18;

    public int getTopAndBottomHeight() {
        return topAndBottomHeight;
    }

    public void setTopAndBottomHeight(int topAndBottomHeight) {
        this.topAndBottomHeight = topAndBottomHeight;
    }

    private RouteOverlayManager() {
        initScreenAndProvider();
    }

    private void initScreenAndProvider() {
        mapView = MapViewFactory.getInstance().getMapView();
        segmentInfoList = new ArrayList<HashMap<String, Object>>();

        // A reported width or height of 10 or less is treated as unknown, and the defaults above
        // are kept.
        if (SysOSAPIv2.getInstance().getScreenWidth() > 10) {
            screenWidth = SysOSAPIv2.getInstance().getScreenWidth();
        }
        if (SysOSAPIv2.getInstance().getScreenHeight() > 10) {
            screenHeight = SysOSAPIv2.getInstance().getScreenHeight();
        }

        routeProvider = new MultiCarRouteProvider(null);
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    /**
     * Only stores the index; the map moves on the next moveToSegment, via prevSegment, nextSegment
     * or reshowSegment.
     */
    public void setSegmentIndex(int index) {
        this.segmentIndex = index;
    }

    private static class SingletonHolder {
        private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();
    }

    public static RouteOverlayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 展示公交地图Overlay
     *
     * @return 0：正常展示，-1：无公交结果，其他：直接返回当前Index信息
     */
    public int showBusRoute(int busIndex, int segmentIndex,
            List<HashMap<String, Object>> segmentInfo, boolean isNeedOverview) {
        // busIndex is stored before the JSON check, so later segment moves use it even when this
        // call returns early.
        this.busIndex = busIndex;

        // A null segment list keeps the previously stored list rather than clearing it.
        if (segmentInfo != null) {
            segmentInfoList.clear();
            segmentInfoList.addAll(segmentInfo);
        }

        String jsonData = RouteSearchModel.getInstance().busJson;
        if (jsonData != null && !jsonData.equals("")) {
            bus = RouteSearchModel.getInstance().busResult;
            if (bus == null) {
                return -1;
            }
            loadBusRouteData(jsonData, this.busIndex);
            // 全览时聚焦整条线路，否则移动至指定路段
            if (isNeedOverview) {
                // Code 10 fits the whole plan at busIndex; the camera animates over 700 ms.
                mapView.animateTo(computeMapStatus(10, this.busIndex), 700);
            } else {
                this.segmentIndex = segmentIndex;
                moveToSegment(10);
            }
        } else {
            // With no bus JSON nothing is drawn and the current segmentIndex is returned, which
            // may be -1 or a stored index.
            return this.segmentIndex;
        }
        return 0;
    }

    /**
     * 展示公交站图层站名信息
     */
    public void showBusStationLabels(int busIndex) {
        bus = RouteSearchModel.getInstance().busResult;
        if (bus == null) {
            return;
        }
        // An empty JSON result leaves the station label overlay untouched.
        String jsonData = BusRouteDataHelper.getInstance().buildDataArrayJson(
                bus.getRoutesList(), busIndex);
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        BusStationLabelOverlay busStationOverlay = (BusStationLabelOverlay) mapView
                .getOverlay(BusStationLabelOverlay.class);
        if (busStationOverlay != null) {
            busStationOverlay.setData(jsonData);
            busStationOverlay.SetOverlayShow(true);
            busStationOverlay.UpdateOverlay();
        }
    }

    /**
     * 聚焦至公交全览线路
     *
     */
    public void focusBusRoute(int routeIndex) {
        bus = RouteSearchModel.getInstance().busResult;
        if (bus == null) {
            return;
        }
        loadBusRouteData(bus.getClass().getCanonicalName(), routeIndex);
        // Code 19 fits the bounds from RouteBoundsUtils.getBusRouteBoundByType for routeIndex.
        mapView.animateTo(computeMapStatus(19, routeIndex), 700);
    }

    /**
     * 聚焦至对应索引的公交线路段
     *
     */
    public void showBusSegment(int routeIndex, int segmentIndex,
            List<HashMap<String, Object>> segmentInfo) {
        // busIndex is updated even if no bus result exists and the method returns.
        busIndex = routeIndex;
        bus = RouteSearchModel.getInstance().busResult;
        if (bus == null) {
            return;
        }

        loadBusRouteData(bus.getClass().getCanonicalName(), busIndex);

        if (segmentInfo != null) {
            segmentInfoList.clear();
            segmentInfoList.addAll(segmentInfo);
        }
        // Set after the segment list is copied so moveToSegment compares the index with the new
        // list size.
        this.segmentIndex = segmentIndex;
        moveToSegment(19);
    }

    /**
     * 切换选择其他结果
     *
     */
    public void selectRoute(int pos, int resultType) {
        // Stored first because computeMapStatus code 18 reads the car focus back from
        // RouteSearchModel when fitting the camera.
        RouteSearchModel.getInstance().setCarFocus(pos);

        clearRouteOverlay();

        showCarRouteOverlays(pos);

        // This passes bus index -1, so only codes 9 and 18 give a fitted status; codes 10 and 19
        // make computeMapStatus return null.
        MapStatus mapStatus = getRouteStatus(resultType);

        mapView.animateTo(mapStatus, 700);
    }

    /**
     * 切换选择路线索引
     *
     */
    public void selectSegment(int pos, int segmentIndex,
            List<HashMap<String, Object>> segmentInfo, int resultType) {
        if (segmentInfo != null) {
            segmentInfoList.clear();
            segmentInfoList.addAll(segmentInfo);
        }
        // The car route is redrawn with its section highlight before the camera moves to the
        // chosen segment.
        selectCarRoute(pos);

        this.segmentIndex = segmentIndex;
        moveToSegment(resultType);
    }

    /**
     * 清除路线Overlay
     */
    private void clearRouteOverlay() {
        // Clears only the bus and walk RouteOverlay; the car ITSRouteOverlays are left as they
        // are.
        if (routeOverlay == null) {
            routeOverlay = (RouteOverlay) mapView
                    .getOverlay(RouteOverlay.class);
        }
        if (routeOverlay != null) {
            routeOverlay.clear();
            routeOverlay.SetOverlayShow(false);
            routeOverlay.UpdateOverlay();
        }
    }

    /**
     * 显示label信息
     *
     */
    public int refreshRouteLabels(int pos) {
        List<Car> carList = RouteSearchModel.getInstance().carList;
        // Labels are shown only when there is more than one car route to tell apart; the return
        // value is always 0.
        if (carList.size() > 1) {
            showRouteLabels(pos);
        }
        return 0;
    }

    /**
     * 显示Label信息
     */
    public void showRouteLabels(int pos) {
        // The summary text from RouteSearchModel is the label JSON; the label at pos is focused
        // 600 ms later.
        String labelJsonData = RouteSearchModel.getInstance().summaryText;

        if (routeLabelOverlay == null) {
            routeLabelOverlay = (RouteLabelOverlay) mapView
                    .getOverlay(RouteLabelOverlay.class);
        }
        if (routeLabelOverlay != null) {
            routeLabelOverlay.setData(labelJsonData);
            routeLabelOverlay.SetOverlayShow(true);
            routeLabelOverlay.UpdateOverlay();
            focusLabel(pos, true, true);
        }
    }

    /**
     * 聚焦label
     *
     * @param pos       索引
     * @param isFocus   是否聚焦
     * @param isDelayed 是否延时聚焦
     */
    public void focusLabel(final int pos, final boolean isFocus,
            boolean isDelayed) {

        // Focus runs after 600 ms when isDelayed is true, otherwise on the handler's next turn;
        // the run fetches the overlay again if none is cached.
        long delayedTime = 0;
        if (isDelayed) {
            delayedTime = 600;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (routeLabelOverlay == null) {
                    routeLabelOverlay = (RouteLabelOverlay) mapView.getOverlay(RouteLabelOverlay.class);
                }
                routeLabelOverlay.setFocus(pos, isFocus);
            }
        }, delayedTime);
    }

    /**
     * 显示步行地图Overlay
     *
     * @return 0 显示成功 -1 不需要显示
     */
    public int showCarRoute(int segmentIndex,
            List<HashMap<String, Object>> segmentInfo, boolean isNeedOverview) {
        // Returns -1 without drawing when there is no walk JSON or no walk plan; 0 after drawing.
        int result = -1;
        if (segmentInfo != null) {
            segmentInfoList.clear();
            segmentInfoList.addAll(segmentInfo);
        }

        String jsonData = RouteSearchModel.getInstance().walkJson;

        if (jsonData == null || jsonData.equals("")) {
            return result;
        }

        if (WalkPlanUtils.queryWalkPlan() == null) {
            return result;
        }

        result = 0;

        // The walk JSON goes through loadBusRouteData with index 0, which clears all overlays
        // first.
        loadRouteData(jsonData);
        if (isNeedOverview) {
            // Code 9 fits the camera to the walk plan bounds.
            mapView.animateTo(getRouteStatus(9), 700);
        } else {
            this.segmentIndex = segmentIndex;
            moveToSegment(9);
        }
        return result;
    }

    private MapStatus getRouteStatus(int routePlan) {
        return computeMapStatus(routePlan, -1);
    }

    /**
     * Starts from the current map status and replaces center and level with a fit of the plan's
     * bounds. Codes 10 and 19 return null for a negative index. Any other code keeps the new empty
     * MapBound. If RouteBoundsUtils returns null, the current status is returned unchanged.
     */
    private MapStatus computeMapStatus(int routePlan, int mBusIndex) {
        MapBound bound = new MapBound();
        MapStatus mapSt = mapView.getMapStatus();

        float level = mapSt.level;
        switch (routePlan) {
            case 9:
                WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
                bound = RouteBoundsUtils.getWalkRouteBound(walkPlan);
                break;
            case 10:
                if (mBusIndex < 0) {
                    return null;
                }
                if (null == bus) {
                    bus = RouteSearchModel.getInstance().busResult;
                }
                bound = RouteBoundsUtils.getBusRouteBound(bus, mBusIndex);
                break;
            case 18:
                int carIndex = RouteSearchModel.getInstance().getCarFocus();
                bound = RouteBoundsUtils.getCarRouteBound(carIndex);
                break;
            case 19:
                if (mBusIndex < 0) {
                    return null;
                }
                if (null == bus) {
                    bus = RouteSearchModel.getInstance().busResult;
                }
                bound = RouteBoundsUtils.getBusRouteBoundByType(bus, mBusIndex);
                break;

        }

        if (bound != null) {
            // The route is fitted into the visible height; with an 800 px screen and 200 px of
            // bars the fit uses 480 by 600.
            level = mapView.getZoomToBound(bound, screenWidth,
                    screenHeight - getTopAndBottomHeight());

            // Centers on the midpoint of the bounds; x from 100 to 300 gives a center of 200.
            mapSt.centerPtX = (bound.leftBottomPt.x + bound.rightTopPt.x) / 2;
            mapSt.centerPtY = (bound.leftBottomPt.y + bound.rightTopPt.y) / 2;

            // Zooms out 0.4 for a margin unless the fit is already 3 or lower; 15.2 becomes 14.8.
            if (level > 3.0F) {
                level -= 0.4;
            }
            mapSt.level = level;
        }
        return mapSt;
    }

    /**
     * 加载plan数据
     */
    private void loadRouteData(String jsonData) {
        loadBusRouteData(jsonData, 0);
    }

    /**
     * 显示多线路Overlay
     */
    private void showCarRouteOverlays(int pos) {

        // The overlay list is re-read from the map view each time, and the provider is refilled
        // from the result cache, so both match the current car result.
        itsRouteOverlays = mapView.getITSRouteOverlays();

        routeProvider.updateRoutes(getCarsFromCache());
        // 聚焦指定路线
        routeProvider.setFocus(pos);
        // 关闭路段凸显
        routeProvider.disableSection();

        // Only an in-range pos becomes the current overlay and has its layer switched; otherwise
        // the old currentItsOverlay stays.
        if (itsRouteOverlays.size() > pos) {
            switchLayer(itsRouteOverlays.get(pos));
            currentItsOverlay = itsRouteOverlays.get(pos);
        }

        // Every overlay i is redrawn with provider data i, so all routes show, and only pos is
        // focused.
        for (int i = 0; i < itsRouteOverlays.size(); i++) {
            ITSRouteOverlay itsOverlay = itsRouteOverlays.get(i);
            itsOverlay.setData(routeProvider.getRenderData(i));
            itsOverlay.SetOverlayShow(true);
            itsOverlay.UpdateOverlay();
        }
    }

    /**
     * 重建currentOverLay
     *
     */
    private void ensureCurrentOverlay(int position) {
        // Fills currentItsOverlay only when it is null, so an overlay already chosen by
        // showCarRouteOverlays is kept even for another position.
        if (null == currentItsOverlay && itsRouteOverlays != null
                && itsRouteOverlays.size() > position) {
            currentItsOverlay = itsRouteOverlays.get(position);
        }
    }

    /**
     * 从内存中获取Cars
     */
    private Cars getCarsFromCache() {
        Cars carsEntity = null;

        // The cache is keyed by the car JSON string; null is returned when no entry is held.
        ResultCache.Item item = ResultCache.getInstance().get(
                RouteSearchModel.getInstance().carJson);

        if (item != null) {
            carsEntity = (Cars) item.messageLite;
        }
        return carsEntity;
    }

    /**
     * 切换Overlay图层
     *
     */
    private void switchLayer(ITSRouteOverlay itsOverlay) {
        // On the first call layerId is 0, so no switch happens and the overlay's layer is only
        // recorded. Later calls switch the new overlay to the recorded layer, then record its
        // mLayerID.
        if (layerId > 0) {
            itsOverlay.switchLayer(layerId);
        }
        layerId = itsOverlay.mLayerID;
    }

    /**
     * 设置聚焦至索引对应路线
     *
     */
    public void selectCarRoute(int pos) {
        // Unlike showCarRouteOverlays this enables the section highlight for pos and redraws only
        // the current overlay.
        routeProvider.updateRoutes(getCarsFromCache());
        // 设置当前选中路线段
        routeProvider.enableSection(pos);
        // 聚焦指定路线
        routeProvider.setFocus(pos);

        ensureCurrentOverlay(pos);

        if (currentItsOverlay != null) {
            currentItsOverlay.setData(routeProvider.getRenderData(pos));
            currentItsOverlay.SetOverlayShow(true);
            currentItsOverlay.UpdateOverlay();
        }
    }

    /**
     * 重新渲染路线数据
     *
     */
    public void refreshRoute(int position) {
        ensureCurrentOverlay(position);

        // The route is redrawn only when the cached traffic digest at position still matches the
        // provider's traffic id.
        if (currentItsOverlay != null && isTrafficValid(position)) {
            routeProvider.updateRoutes(getCarsFromCache());
            routeProvider.setFocus(position);
            routeProvider.enableSection(position);
            currentItsOverlay.setData(routeProvider.getRenderData(position));
            currentItsOverlay.SetOverlayShow(true);
            currentItsOverlay.UpdateOverlay();
        }
    }

    /**
     * 聚焦指定索引，并加粗显示路线覆盖物
     *
     */
    public void focusCarSegment(int position) {
        // Requires that the overlay exists for position and that its traffic data is still
        // current; then it redraws only that overlay, with sections off.
        if (itsRouteOverlays.size() > position && isTrafficValid(position)) {
            routeProvider.updateRoutes(getCarsFromCache());
            routeProvider.setFocus(position);
            // 关闭路段凸显
            routeProvider.disableSection();
            ITSRouteOverlay overlay = itsRouteOverlays.get(position);
            overlay.setData(routeProvider.getRenderData(position));
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

    /**
     * 验证路线是否有效
     *
     */
    private boolean isTrafficValid(int position) {
        // Returns false when no Cars are cached, they have no content, or position is out of
        // range. Otherwise it compares that traffic entry's digest with the provider's id;
        // TextUtils.equals counts two nulls as equal.
        boolean isValidOverlay = false;

        Cars carsEntity = getCarsFromCache();

        if (carsEntity != null && carsEntity.hasContent()) {
            if (carsEntity.getContent().getTrafficsCount() > position) {
                String newDigest = carsEntity.getContent().getTraffics(position)
                        .getDigest();

                isValidOverlay = TextUtils.equals(newDigest,
                        routeProvider.getTrafficId(position));
            }
        }
        return isValidOverlay;
    }

    /**
     * 展示路线JSON数据
     *
     * @param jsonData  路线数据
     * @param mBusIndex 索引值
     */
    private void loadBusRouteData(String jsonData, int mBusIndex) {
        // A null JSON string does nothing. Any other string clears every route, car, label and
        // station overlay before drawing it.
        if (jsonData != null) {
            if (routeOverlay == null) {
                routeOverlay = (RouteOverlay) mapView
                        .getOverlay(RouteOverlay.class);
            }
            clearAllOverlays();
            // A negative index skips setting the bus route index; the data is still drawn.
            if (mBusIndex >= 0 && routeOverlay != null) {
                routeOverlay.setBusRouteIndex(mBusIndex);
            }
            if (routeOverlay != null) {
                routeOverlay.setData(jsonData);
                routeOverlay.SetOverlayShow(true);
                routeOverlay.UpdateOverlay();
            }
        }
    }

    /**
     * 清除所有Overlay
     *
     */
    public void clearAllOverlays() {
        if (routeOverlay == null) {
            routeOverlay = (RouteOverlay) mapView
                    .getOverlay(RouteOverlay.class);
        }

        // Reads the view's list into a local, so the itsRouteOverlays field is not changed here.
        List<ITSRouteOverlay> itsRouteOverlays = mapView.getITSRouteOverlays();
        if (itsRouteOverlays != null && itsRouteOverlays.size() != 0) {
            for (int i = 0; i < itsRouteOverlays.size(); i++) {
                ITSRouteOverlay itsOverlay = itsRouteOverlays.get(i);
                if (itsOverlay != null) {
                    itsOverlay.clear();
                    itsOverlay.SetOverlayShow(false);
                    itsOverlay.UpdateOverlay();
                    // Data is dropped after hiding, so a later setData fully replaces it.
                    itsOverlay.setData(null);
                }
            }
        }

        if (routeOverlay != null) {
            routeOverlay.clear();
            routeOverlay.SetOverlayShow(false);
            routeOverlay.UpdateOverlay();
        }

        if (routeLabelOverlay == null) {
            routeLabelOverlay = (RouteLabelOverlay) mapView
                    .getOverlay(RouteLabelOverlay.class);
        }
        if (routeLabelOverlay != null) {
            routeLabelOverlay.clear();
            routeLabelOverlay.SetOverlayShow(false);
            routeLabelOverlay.UpdateOverlay();
        }

        BusStationLabelOverlay busStationOverlay = (BusStationLabelOverlay) mapView
                .getOverlay(BusStationLabelOverlay.class);
        if (busStationOverlay != null) {
            busStationOverlay.clear();
            busStationOverlay.SetOverlayShow(false);
            busStationOverlay.UpdateOverlay();
        }
    }

    /**
     * 上一路段
     *
     */
    public void prevSegment(int routePlan) {
        // Overlay segments are addressed one lower than segmentIndex, matching the segmentIndex -
        // 1 step lookups in moveToSegment, where segment 0 is the start point.
        segmentIndex--;
        int index = moveToSegment(routePlan);

        setSegmentFocus(routePlan, segmentIndex - 1, true);
        // The model is updated only when the move returned an index inside the list. Stepping back
        // from 0 gives -1: the field holds -1, moveToSegment returns -1, and the model keeps its
        // old value.
        if (index >= 0 && index < segmentInfoList.size()) {
            RouteSearchModel.getInstance().setSegmentIndex(segmentIndex);
        }
    }

    /**
     * 聚焦下一路段线路
     *
     */
    public void nextSegment(int routePlan) {
        segmentIndex++;
        int index = moveToSegment(routePlan);

        // With 5 segments, stepping from 4 to 5 draws segment 5 but returns 5, which is not below
        // 5, so the model is not updated.
        setSegmentFocus(routePlan, segmentIndex - 1, true);

        if (index >= 0 && index < segmentInfoList.size()) {
            RouteSearchModel.getInstance().setSegmentIndex(segmentIndex);
        }
    }

    /**
     * 重聚焦至当前路段
     *
     */
    public void reshowSegment(int routePlan) {
        int index = moveToSegment(routePlan);
        setSegmentFocus(routePlan, segmentIndex - 1, true);

        if (index >= 0 && index < segmentInfoList.size()) {
            RouteSearchModel.getInstance().setSegmentIndex(segmentIndex);
        }
    }

    /**
     * 移动当前位置至路段
     *
     */
    private int moveToSegment(int routePlan) {
        // Returns -2 when there is no map view, and a negative segmentIndex unchanged, without
        // moving the camera.
        if (mapView == null) {
            return -2;
        }
        if (segmentIndex < 0) {
            return segmentIndex;
        }

        MapBound bound = new MapBound();
        MapStatus mapSt = mapView.getMapStatus();
        // Used when no segment path is found: 12 minus 0.4 is 11.6, stored as 11.
        float level = 12;

        // The first and last segments stand for the start and end points. The camera centers on
        // that point at level 18 instead of fitting a path.
        if (segmentIndex == 0 || segmentIndex == segmentInfoList.size() - 1) {
            if (routePlan == 10 || routePlan == 19) {
                mapSt = getBusStatus();
            } else {
                mapSt = getWalkStatus();
            }
            mapView.animateTo(mapSt, 700);
            return segmentIndex;
        }

        ComplexPt cpt = null;
        List<Bus.Routes.Legs.Steps> footStpes;
        Bus.Routes busRoute;
        switch (routePlan) {
            case 9: // 最后一个元素为终点，所以减1 ,end step - 1 start
                WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
                if (WalkPlanUtils.getSteps(walkPlan) != null) {
                    List<WalkPlan.Routes.Legs.Steps> stepsList = WalkPlanUtils
                            .getSteps(walkPlan);
                    // Step segmentIndex - 1 is used, so indices from 1 to the step count are
                    // valid.
                    if (segmentIndex >= 1 && segmentIndex <= stepsList.size()) {
                        cpt = ComplexPt.createComplexPt(stepsList.get(
                                segmentIndex - 1).getSpathList());
                    }
                }
                break;
            case 18: // 最后一个元素0为终点，所以减1 ,end step - 1 start
                // Only the first leg of the focused car route is used.
                if (RouteBoundsUtils.isCarRouteValid(RouteSearchModel
                        .getInstance().getCarFocus())) {
                    Car.Routes route = RouteResultUtils.getCarRoute(RouteSearchModel
                            .getInstance().getCarFocus());

                    if (route != null) {
                        List<Car.Routes.Legs.Steps> routeSteps = route
                                .getLegs(0).getStepsList();
                        if (routeSteps != null) {
                            if (segmentIndex >= 1 && segmentIndex <= routeSteps.size()) {
                                cpt = ComplexPt.createComplexPt(routeSteps.get(
                                        segmentIndex - 1).getSpathList());
                            }
                        }
                    }
                }
                break;
            case 10:
                // Returns -2 when there is no bus result or busIndex is past the routes.
                if (bus == null || bus.getRoutesCount() == 0
                        || busIndex >= bus.getRoutesList().size()) {
                    return -2;
                }
                busRoute = bus.getRoutesList().get(busIndex);
                if (busRoute != null) {
                    // A bus step's path comes from its first sub-step; steps without sub-steps
                    // give no path.
                    footStpes = (busRoute.getLegs(0)).getStepsList();
                    if (segmentIndex >= 0 && segmentIndex <= footStpes.size()
                            && footStpes.get(segmentIndex - 1).getStepCount() > 0) {
                        cpt = ComplexPt.createComplexPt(footStpes.get(
                                segmentIndex - 1).getStep(0).getSpathList());
                    }
                }
                break;
            case 19:
                if (bus == null) {
                    return -2;
                }

                Bus.Routes routes = null;
                if (bus.getRoutesCount() > busIndex) {
                    routes = bus.getRoutes(busIndex);
                }

                if (routes != null) {
                    // Plan 19 takes precomputed paths from RouteSearchModel; the bus route only
                    // has to exist at busIndex.
                    List<ComplexPt> paths = RouteSearchModel.getInstance()
                            .getPaths();
                    if (paths != null && segmentIndex >= 1
                            && segmentIndex <= paths.size()) {
                        cpt = paths.get(segmentIndex - 1);
                    }
                }
                break;
        }

        if (segmentIndex == 0 || segmentIndex == segmentInfoList.size() - 1) {
            level = 18;
        } else {
            if (cpt != null) {

                // Walk coordinates are divided by 100000 before conversion, so 12345600 becomes
                // 123.456; other plans use the path bounds as given.
                if (routePlan == 9) {
                    // 步行路段坐标需转换为gcj02
                    Point ll = LocationMgr.getInstance()
                            .Coordinate_encryptEx(
                                    cpt.mLL.x / 100000.0F,
                                    cpt.mLL.y / 100000.0F,
                                    "gcj02");
                    Point ru = LocationMgr.getInstance()
                            .Coordinate_encryptEx(
                                    cpt.mRu.x / 100000.0F,
                                    cpt.mRu.y / 100000.0F,
                                    "gcj02");
                    bound.leftBottomPt.x = ll.x;
                    bound.leftBottomPt.y = ll.y;
                    bound.rightTopPt.x = ru.x;
                    bound.rightTopPt.y = ru.y;
                } else {
                    bound.leftBottomPt.x = cpt.mLL.x;
                    bound.leftBottomPt.y = cpt.mLL.y;
                    bound.rightTopPt.x = cpt.mRu.x;
                    bound.rightTopPt.y = cpt.mRu.y;
                }
            }
            if (bound != null) {
                if (cpt != null) {
                    // Unlike computeMapStatus, this fit uses the full screen height without
                    // subtracting topAndBottomHeight.
                    level = mapView.getZoomToBound(bound, screenWidth,
                            screenHeight);

                    mapSt.centerPtX = (bound.leftBottomPt.x + bound.rightTopPt.x) / 2;
                    mapSt.centerPtY = (bound.leftBottomPt.y + bound.rightTopPt.y) / 2;
                }
            }
            if (level > 3.0F) {
                level -= 0.4;
            }
        }

        // The level is truncated to a whole number: a fit of 15.7 becomes 15.3 after the margin
        // and is stored as 15.
        mapSt.level = (int) level;

        mapView.animateTo(mapSt, 700);
        return segmentIndex;
    }

    /**
     * 获取起终点路段状态
     *
     */
    private MapStatus getWalkStatus() {
        // Centers on the start node for segment 0 and on the end node otherwise, if that point is
        // valid; level is 18 either way. With search params present it also animates, and
        // moveToSegment then animates the returned status again.
        MapStatus mapSt = mapView.getMapStatus();
        RouteSearchParam mRouteSearchParam = RouteSearchModel.getInstance()
                .getRouteSearchParam();
        if (mRouteSearchParam != null) {
            if (segmentIndex == 0) {
                if (mRouteSearchParam.mStartNode != null
                        && RouteUtils
                        .isValidPoint(mRouteSearchParam.mStartNode.pt)) {
                    mapSt.centerPtX = mRouteSearchParam.mStartNode.pt.x;
                    mapSt.centerPtY = mRouteSearchParam.mStartNode.pt.y;
                }
            } else {
                if (mRouteSearchParam.mEndNode != null
                        && RouteUtils.isValidPoint(mRouteSearchParam.mEndNode.pt)) {
                    mapSt.centerPtX = mRouteSearchParam.mEndNode.pt.x;
                    mapSt.centerPtY = mRouteSearchParam.mEndNode.pt.y;
                }
            }
            mapSt.level = 18;
            mapView.animateTo(mapSt, 700);
        }
        mapSt.level = 18;
        return mapSt;
    }

    /**
     * 获取公交路段状态
     *
     */
    private MapStatus getBusStatus() {
        // For segment 0 this centers on the start location of the first sub-step of the first
        // step. Otherwise it centers on the end location of the first sub-step of the last step,
        // both of the first leg. It uses busIndex and the bus field, and sets level 18.
        MapStatus mapSt = mapView.getMapStatus();
        Bus.Routes routes = null;
        if (bus.getRoutesCount() > busIndex) {
            routes = bus.getRoutes(busIndex);
        }
        List<Bus.Routes.Legs.Steps> stepList;
        if (segmentIndex == 0) {
            if (routes != null && routes.getLegsCount() > 0) {
                Bus.Routes.Legs leg = routes.getLegsList().get(0);
                if (leg != null && leg.getStepsCount() > 0) {
                    stepList = leg.getStepsList();
                    if (stepList != null && stepList.size() > 0) {
                        if (stepList.get(0).getStepCount() > 0) {
                            Bus.Routes.Legs.Steps.Step step = stepList.get(0)
                                    .getStep(0);
                            mapSt.centerPtX = PBConvertUtil
                                    .decryptPointFromArray(step
                                            .getSstartLocationList()).x;
                            mapSt.centerPtY = PBConvertUtil
                                    .decryptPointFromArray(step
                                            .getSstartLocationList()).y;
                        }
                    }
                }
            }
        } else {
            if (routes != null && routes.getLegsCount() > 0) {
                Bus.Routes.Legs leg = routes.getLegsList().get(0);
                if (leg != null && leg.getStepsCount() > 0) {
                    stepList = leg.getStepsList();
                    if (stepList != null && stepList.size() > 0) {
                        if (stepList.get(stepList.size() - 1) != null
                                && stepList.get(stepList.size() - 1).getStepCount() > 0) {
                            Bus.Routes.Legs.Steps.Step step = stepList.get(
                                    stepList.size() - 1).getStep(0);
                            mapSt.centerPtX = PBConvertUtil
                                    .decryptPointFromArray(step
                                            .getSendLocationList()).x;
                            mapSt.centerPtY = PBConvertUtil
                                    .decryptPointFromArray(step
                                            .getSendLocationList()).y;
                        }
                    }
                }
            }
        }
        mapSt.level = 18;
        return mapSt;
    }

    /**
     * 设置路段加粗显示
     *
     */
    public void setSegmentFocus(int routePlan, int segmentIndex, boolean focus) {
        List<ITSRouteOverlay> itsOverlays = mapView.getITSRouteOverlays();
        RouteOverlay rOverlay = (RouteOverlay) mapView
                .getOverlay(RouteOverlay.class);

        // For car plans only the overlay whose index equals the car focus in RouteSearchModel gets
        // the segment focus; other plans focus on the RouteOverlay.
        if (18 == routePlan) {
            if (itsOverlays != null) {
                for (int i = 0; i < itsOverlays.size(); i++) {
                    ITSRouteOverlay itsOverlay = itsOverlays.get(i);

                    if (RouteSearchModel.getInstance().getCarFocus() == i) {
                        itsOverlay.setFocus(segmentIndex, focus);
                    }
                }
            }
        } else if (rOverlay != null) {
            rOverlay.setFocus(segmentIndex, focus);
        }
    }

    /**
     * Applies the same one-lower offset as prevSegment and nextSegment to the stored segmentIndex.
     */
    public void setFocusOnCurrentSegment(int routePlan, boolean focus) {
        setSegmentFocus(routePlan, segmentIndex - 1, focus);
    }
}
