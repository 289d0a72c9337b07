/*
 * Static helpers for route search screens: they turn search data into list rows, fill in start and
 * end nodes, and format display text. Address candidates from an AddrListResult, and the bus
 * result held by the RouteSearchModel singleton, become lists of HashMaps for list adapters, keyed
 * by "ItemImage", "ItemTitle", "ItemText", "ItemInstrution" and similar. Location, map state, city
 * events and preferences are read through their singletons on each call, and the only state kept
 * here is the static near-distance threshold. The bus helpers need RouteSearchModel's busResult to
 * be set first. The apply and set methods change the RouteSearchParam they are given and return
 * that same object.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.events.CityEvent;
import com.baidu.baidumaps.component.ComponentDispatch;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static, so callers use it without creating an instance.
 */
public class RouteUtils {

    /**
     * 获取当前位置
     */
    public static Point getCurrentPoint() {
        // Starts at (0, 0) so that, without a valid fix, callers get a point that isValidPoint
        // rejects. Otherwise x takes the longitude and y the latitude, each cast to int, which
        // drops any fraction: 12958000.7 becomes 12958000.
        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        return loc;

    }

    /**
     * 构造城市选择listitem
     *
     * @param nodetype 请求类型 0 起点请求 其他 终点请求
     */

    public static ArrayList<HashMap<String, Object>> buildCityListItems(
            int nodetype, AddrListResult result) {
        // Builds one row per candidate city for a city picker, drawn from the start cities when
        // nodetype is 0 and from the end cities for any other value. A city named "A" with num 12
        // gets the title "A(12)" and a blank text. An empty city list gives an empty result;
        // result and the chosen list must be non-null.
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        ArrayList<AddrListResult.Citys> cityList;

        if (nodetype == 0)
            cityList = result.mStartCitys;
        else
            cityList = result.mEndCitys;

        for (int i = 0; i < cityList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The same drawable fills both the item image and the default button slot.
            map.put("ItemImage", R.drawable.icon_favorite_select);
            map.put("ItemTitle", cityList.get(i).name
                    + String.format("(%d)", cityList.get(i).num));
            map.put("ItemText", "");
            map.put("BtnDefault", R.drawable.icon_favorite_select);
            listItem.add(map);

        }
        return listItem;
    }

    /**
     * 构造终点选择listitem
     */

    public static ArrayList<HashMap<String, Object>> buildEndPointItems(
            AddrListResult result) {
        // Produces one row per end-point candidate in list order, with the candidate name as title
        // and its address after the "地址:" prefix as text; an empty mEndPoints gives an empty list.
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < result.mEndPoints.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.icon_favorite_select);
            map.put("ItemTitle", result.mEndPoints.get(i).name);
            map.put("ItemText", "地址:" + result.mEndPoints.get(i).addr);
            map.put("BtnDefault", R.drawable.icon_favorite_select);
            listItem.add(map);

        }
        return listItem;
    }

    /**
     * Mirrors buildEndPointItems over mStartPoints, so row i matches start candidate i and its
     * position can be passed back as the index to applyStartPoint.
     */
    public static ArrayList<HashMap<String, Object>> buildStartPointItems(
            AddrListResult result) {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < result.mStartPoints.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.icon_favorite_select);
            map.put("ItemTitle", result.mStartPoints.get(i).name);
            map.put("ItemText", "地址:" + result.mStartPoints.get(i).addr);
            map.put("BtnDefault", R.drawable.icon_favorite_select);
            listItem.add(map);
        }
        return listItem;
    }

    /**
     * 获取地图中心城市
     */
    public static int getMapCenterCityId() {
        // Reads the city id under the map centre from the shared MapInfo, which can differ from
        // the located city returned by getCurrentCityId.
        MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
        return mapInfoProvider.getMapCenterCity();
    }

    /**
     * 获取当前城市
     */
    public static int getCurrentCityId() {
        // Prefers the city code from the sticky CityEvent last posted on the default EventBus. It
        // falls back to the last located city code in GlobalConfig only when no such event exists.
        // The initial 0 is overwritten on both paths.
        int mlocCityId = 0;
        CityEvent cityInfo = (CityEvent) EventBus.getDefault().getStickyEvent(
                CityEvent.class);
        if (cityInfo != null) {
            mlocCityId = cityInfo.getCityCode();
        } else {
            mlocCityId = GlobalConfig.getInstance().getLastLocationCityCode();
        }
        return mlocCityId;
    }

    /**
     * 获取当前的地图等级
     */
    public static int getMapLevel() {
        MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
        // The cast to int drops any fractional part of the level.
        return (int) mapInfoProvider.getMapLevel();
    }

    /**
     * 获取地图可视范围
     */
    public static MapBound getMapBound() {
        // Returns the visible map area as MapInfo reports it at the moment of the call.
        MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
        return mapInfoProvider.getMapBound();
    }

    /**
     * Both coordinates must be strictly positive, so null, the (0, 0) left when there is no fix,
     * and a point like (0, 5) all count as invalid. The apply methods use this test to decide
     * whether a candidate's coordinates replace the node's.
     */
    public static boolean isValidPoint(Point point) {
        if (point != null && point.x > 0 && point.y > 0) {
            return true;
        }
        return false;
    }

    /**
     * Appends one row list per bus route to listItems. For each route only the first leg is read,
     * and within it only the first Step of each Steps group. The start name from the bus option is
     * inserted at position 0 and the end name appended last. Routes that are null or have no legs
     * add no list, so listItems may gain fewer entries than the result has routes.
     */
    public static void collectBusStepItems(ArrayList<ArrayList<HashMap<String, Object>>> listItems) {
        // 创建icon索引表
        Map<Integer, Integer> icons = new HashMap<Integer, Integer>();
        // Icon table keyed by step type, following the type codes in the comments below: 1 and 2
        // for train and plane, 3 to 5 for bus, drive and walk.
        icons.put(1, R.drawable.route_options_train_pressed);
        icons.put(2, R.drawable.route_options_aircraft_pressed);
        icons.put(3, R.drawable.icon_route_sectional_bus);
        icons.put(4, R.drawable.icon_route_sectional_drive);
        icons.put(5, R.drawable.icon_route_sectional_walk);

        // 获取公交结果
        Bus bus = RouteSearchModel.getInstance().busResult;
        if (bus != null) {
            // 获取线路列表
            List<Bus.Routes> routesList = bus.getRoutesList();
            if (routesList != null) {
                for (int i = 0; i < routesList.size(); i++) {
                    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
                    Bus.Routes routes = routesList.get(i);
                    if (routes != null) {
                        Bus.Routes.Legs legs = null;
                        if (routes.getLegsCount() > 0) {
                            legs = routes.getLegs(0);
                        }
                        if (legs != null) {
                            // 获取sections列表
                            List<Bus.Routes.Legs.Steps> steps = legs.getStepsList();
                            if (steps != null) {
                                for (int j = 0; j < steps.size(); j++) {
                                    // A Steps group that holds no Step yields null here and is
                                    // skipped.
                                    Bus.Routes.Legs.Steps.Step step = steps.get(j).getStepCount() > 0 ? steps
                                            .get(j).getStep(0) : null;
                                    if (step != null) {
                                        int type = step.getType();
                                        // 公交 type:3 驾车 type:4 步行 type:5
                                        if (type >= 3 && type <= 5) {
                                            // for 循环 构造子item
                                            List<Bus.Routes.Legs.Steps.Step.LowerSteps> lowerSteps = step
                                                    .getLowerStepsList();
                                            if (lowerSteps != null) {
                                                for (int k = 0; k < lowerSteps.size(); k++) {
                                                    // Only the first LowerStep of each LowerSteps entry
                                                    // is read.
                                                    Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerStep = lowerSteps
                                                            .get(k).getLowerStep(0);
                                                    // Lower steps without any path points get no row.
                                                    if (lowerStep.getSpathCount() >= 1) {
                                                        if (type == 4) {
                                                            HashMap<String, Object> item = new HashMap<String, Object>();
                                                            item.put("ItemImage",
                                                                    icons.get(type));
                                                            item.put(
                                                                    "ItemInstrution",
                                                                    lowerStep
                                                                            .getInstructions());
                                                            listItem.add(item);
                                                        } else if (type == 3 && lowerStep.getDictInstruction() != null) {
                                                            // A lower step of type 3 shows its start and end
                                                            // text joined by " 到 ", and type 5 shows the walk
                                                            // text. Any other lower type leaves the row with an
                                                            // icon only and no instruction.
                                                            HashMap<String, Object> item = new HashMap<String, Object>();
                                                            item.put("ItemImage",
                                                                    icons.get(lowerStep
                                                                            .getType()));
                                                            // 如果是步行需要显示步行的距离
                                                            if (lowerStep
                                                                    .getType() == 3) {
                                                                item.put(
                                                                        "ItemInstrution",
                                                                        lowerStep
                                                                                .getDictInstruction()
                                                                                .getStartText()
                                                                                + " 到 "
                                                                                + lowerStep
                                                                                .getDictInstruction()
                                                                                .getEndText());
                                                            } else if (lowerStep
                                                                    .getType() == 5) {
                                                                item.put(
                                                                        "ItemInstrution",
                                                                        lowerStep
                                                                                .getDictInstruction()
                                                                                .getWalkText());
                                                            }
                                                            listItem.add(item);
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (type >= 1 && type <= 2) {
                                            // 火车 type:1 飞机 type:2
                                            HashMap<String, Object> item = new HashMap<String, Object>();
                                            // Train and plane steps add one row each from the
                                            // step's own instruction and have no sub-rows.
                                            item.put("ItemImage",
                                                    icons.get(step.getType()));
                                            item.put("ItemInstrution",
                                                    step.getInstructions());
                                            listItem.add(item);
                                        }
                                    }
                                }
                                // 添加起点
                                HashMap<String, Object> start = new HashMap<String, Object>();
                                // The start and end rows are made after the step loop, so the
                                // start row is inserted with add(0, ...) to sit ahead of the step
                                // rows. Without a bus option, both get an empty instruction.
                                start.put("ItemImage",
                                        R.drawable.nav_route_result_start_point);
                                start.put(
                                        "ItemInstrution",
                                        (bus.getOption() != null) ? bus
                                                .getOption().getStart().getWd()
                                                : "");
                                listItem.add(0, start);
                                // 添加终点
                                HashMap<String, Object> end = new HashMap<String, Object>();
                                end.put("ItemImage",
                                        R.drawable.nav_route_result_end_point);
                                end.put(
                                        "ItemInstrution",
                                        (bus.getOption() != null) ? bus
                                                .getOption().getEnd().getWd()
                                                : "");
                                listItem.add(end);
                                // The finished row list is appended only when the first leg had a
                                // steps list.
                                listItems.add(listItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends to paths the polylines of the route at busIndex, walking the same first-leg,
     * first-Step structure as collectBusStepItems. Each train or plane step adds one ComplexPt
     * from its whole path, and bus, drive or walk steps add one per lower step that has path
     * points. A busIndex at or beyond the route count adds nothing; paths must be non-null and is
     * not cleared first.
     */
    public static void collectBusPaths(ArrayList<ComplexPt> paths, int busIndex) {
        // 获取公交结果
        Bus bus = RouteSearchModel.getInstance().busResult;
        if (bus != null) {
            Bus.Routes routes = null;
            if (bus.getRoutesCount() > busIndex) {
                routes = bus.getRoutes(busIndex);
            }
            if (routes != null) {
                Bus.Routes.Legs legs = null;
                if (routes.getLegsCount() > 0) {
                    legs = routes.getLegs(0);
                }
                if (legs != null) {
                    // 获取sections列表
                    List<Bus.Routes.Legs.Steps> steps = legs.getStepsList();
                    if (steps != null) {
                        for (int j = 0; j < steps.size(); j++) {
                            Bus.Routes.Legs.Steps.Step step = steps.get(j).getStepCount() > 0 ? steps.get(j)
                                    .getStep(0) : null;
                            if (step != null) {
                                int type = step.getType();
                                // 公交 type:3 驾车 type:4 步行 type:5
                                if (type >= 3 && type <= 5) {
                                    // for 循环 收集子步骤路径
                                    List<Bus.Routes.Legs.Steps.Step.LowerSteps> lowerSteps = step
                                            .getLowerStepsList();
                                    if (lowerSteps != null) {
                                        for (int k = 0; k < lowerSteps.size(); k++) {
                                            Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerStep = lowerSteps
                                                    .get(k).getLowerStep(0);
                                            // Any lower step with path points adds a path here,
                                            // including those under type-5 steps and type-3 lower
                                            // steps without a dict instruction, which
                                            // collectBusStepItems gives no row, so paths and rows
                                            // do not pair one to one.
                                            if (lowerStep.getSpathCount() != 0) {
                                                paths.add(ComplexPt
                                                        .createComplexPt(lowerStep
                                                                .getSpathList()));
                                            }

                                        }
                                    }
                                } else if (type >= 1 && type <= 2) {
                                    // A train or plane step adds a path even when its path list is
                                    // empty.
                                    paths.add(ComplexPt.createComplexPt(step
                                            .getSpathList()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成搜索结果摘要
     *
     * @param result   结果类型
     * @param strategy 策略
     * @param index    方案索引
     */
    public static ArrayList<HashMap<String, Object>> buildRouteGroupItems(
            int result, int strategy, int index) {
        // Returns a one-element list whose single map is the summary header: title,
        // "全程约<time>/<distance>" text, optional taxi fare and distance. For a result type other
        // than 18 or 9, or when no route or steps are found, the map stays empty but is still
        // added.
        ArrayList<HashMap<String, Object>> groupListItems = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> groupItem = new HashMap<String, Object>();

        String title = getRouteTitle(result, strategy);
        switch (result) {
            case 18: {

                // Inside case 18 this test always holds, so the fixed driving title always
                // replaces the preference text that getRouteTitle returned.
                if (result == 18) {
                    title = "驾车方案";
                }
                // 驾车
                Car.Routes route = RouteResultUtils.getCarRoute(index);
                if (route != null) {
                    groupItem.put("ItemTitle", Html.fromHtml(title.toString()));
                    groupItem
                            .put("ItemTime",
                                    String.format(
                                            "全程约%s/%s",
                                            StringFormatUtils
                                                    .formatTimeString(RouteResultUtils
                                                            .getRouteDuration(
                                                                    RouteResultUtils
                                                                            .getSearchCars(),
                                                                    index)),
                                            StringFormatUtils
                                                    .formatDistanceString(RouteResultUtils
                                                            .getRouteDistance(
                                                                    RouteResultUtils
                                                                            .getSearchCars(),
                                                                    index))));
                    // 打车价格
                    String taxiTotalPrice = RouteResultUtils.getTaxiPrice(index);
                    // The fare suffix is added only when a price string exists, so "25" becomes
                    // "，打车25元"; otherwise ItemTaxi is absent from the map.
                    if (!TextUtils.isEmpty(taxiTotalPrice)) {
                        groupItem.put("ItemTaxi", String.format("，打车%s元",
                                taxiTotalPrice));
                    }

                    groupItem
                            .put("ItemDistance",
                                    StringFormatUtils
                                            .formatDistanceString(RouteResultUtils
                                                    .getRouteDistance(
                                                            RouteResultUtils
                                                                    .getSearchCars(),
                                                            index)));
                }
            }
            break;
            case 9: {
                // 步行
                WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
                // Only element 0 of the steps list is used, so the summary reflects the first walk
                // steps entry.
                if (WalkPlanUtils.getSteps(walkPlan) != null) {
                    WalkPlan.Routes.Legs.Steps steps = (WalkPlan.Routes.Legs.Steps) WalkPlanUtils
                            .getSteps(walkPlan).get(0);
                    if (steps != null) {
                        groupItem.put("ItemTitle", Html.fromHtml(title.toString()));
                        groupItem
                                .put("ItemTime",
                                        String.format(
                                                "全程约%s/%s",
                                                StringFormatUtils
                                                        .formatTimeString(steps
                                                                .getDuration()),
                                                StringFormatUtils
                                                        .formatDistanceString(steps.getDistance())));

                        int price = WalkPlanUtils.getTaxiPrice(walkPlan);
                        // The walking fare appears only when a positive price is known and the
                        // distance does not exceed 100000, in the units that steps reports.
                        if (price > 0 && steps.getDistance() <= 100000) {
                            groupItem.put("ItemTaxi", String.format("，打车%s元",
                                    price));
                        }

                        groupItem.put("ItemDistance", StringFormatUtils
                                .formatDistanceString(steps.getDistance()));
                    }
                }
            }
            break;
            default:
                break;
        }
        groupListItems.add(groupItem);
        return groupListItems;
    }

    /**
     * 生成摘要Head title
     *
     * @param result              搜索结果类型
     * @param CarRoutePlantrategy 驾车策略
     * @return 组装标题
     */
    public static String getRouteTitle(int result,
                                       int CarRoutePlantrategy) {
        // Case 18 returns the driving preference text at once, case 9 yields the fixed walking
        // title, and any other result type gives an empty string.
        String title = "";
        switch (result) {
            case 18: {
                // 驾车
                return RouteResultUtils.getPreferenceText();
            }
            case 9: {
                // 步行
                title = "步行方案";
            }
            break;
            default:
                break;
        }
        return title;
    }


    /**
     * 跳转打车页，传递起终点数据
     */
    public static void launchTaxiPage(int resultType) {
        // Clears all route overlays, then dispatches the taxi component with the start and end of
        // the current search. Each end is added only when its node exists and passes isValidPoint.
        // The y coordinate goes under the latitude key and x under the longitude key, with the
        // node keyword as text. If neither end qualifies, an empty bundle is still dispatched.
        RouteOverlayManager.getInstance().clearAllOverlays();
        Bundle bundle = new Bundle();

        RouteSearchParam mRouteSearchParam = RouteSearchModel.getInstance().getRouteSearchParam();

        // 起点 taxi参数只需纬度 经度
        if (mRouteSearchParam != null && mRouteSearchParam.mStartNode != null
                && RouteUtils.isValidPoint(mRouteSearchParam.mStartNode.pt)) {
            //纬度
            bundle.putDouble("taxi_from_where_loc_lat",
                    mRouteSearchParam.mStartNode.pt.y);
            //经度
            bundle.putDouble("taxi_from_where_loc_lng",
                    mRouteSearchParam.mStartNode.pt.x);
            //keyword
            bundle.putString("taxi_from_where_text",
                    mRouteSearchParam.mStartNode.keyword);
        }
        // 终点 taxi参数只需纬度 经度
        if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null
                && RouteUtils.isValidPoint(mRouteSearchParam.mEndNode.pt)) {
            //纬度
            bundle.putDouble("taxi_go_where_loc_lat",
                    mRouteSearchParam.mEndNode.pt.y);
            //经度
            bundle.putDouble("taxi_go_where_loc_lng",
                    mRouteSearchParam.mEndNode.pt.x);

            bundle.putString("taxi_go_where_text",
                    mRouteSearchParam.mEndNode.keyword);
        }

        ComponentDispatch.dispatchTaxi(bundle);
    }

    /**
     * Packs the input-page request: handle_type "input_param", the end being edited as
     * input_start_end, and the whole search param as a Parcelable under "param".
     */
    public static Bundle buildInputBundle(int inputType, String currentInput,
                                          RouteSearchParam mRouteSearchParam) {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("handle_type", "input_param");
        bundle.putInt("input_start_end", inputType);
        bundle.putParcelable("param", mRouteSearchParam);
        return bundle;
    }

    /**
     * Returns null when the param or its start node is missing, so callers must handle null as
     * well as an empty keyword.
     */
    public static String getStartKeyword(RouteSearchParam mRouteSearchParam) {
        if (mRouteSearchParam != null && mRouteSearchParam.mStartNode != null) {
            return mRouteSearchParam.mStartNode.keyword;
        }
        return null;
    }

    /**
     * Same null rules as getStartKeyword, read from the end node.
     */
    public static String getEndKeyword(RouteSearchParam mRouteSearchParam) {
        if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
            return mRouteSearchParam.mEndNode.keyword;
        }
        return null;
    }


    /**
     * Returns the start node's uid, or null when the param or start node is missing;
     * applyStartPoint sets this uid from the chosen candidate.
     */
    public static String getStartUid(RouteSearchParam mRouteSearchParam) {
        if (mRouteSearchParam != null && mRouteSearchParam.mStartNode != null) {
            return mRouteSearchParam.mStartNode.uid;
        }
        return null;
    }

    /**
     * End-node counterpart of getStartUid, with the same null rules.
     */
    public static String getEndUid(RouteSearchParam mRouteSearchParam) {
        if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
            return mRouteSearchParam.mEndNode.uid;
        }
        return null;
    }

    /**
     * Null-aware comparison through TextUtils.equals: two nulls match, and null never matches a
     * non-null string.
     */
    public static boolean isSameText(String myLocationStr, String input) {
        return TextUtils.equals(input, myLocationStr);
    }

    /**
     * Same check that getCurrentPoint and the set-to-location methods make before reading
     * coordinates.
     */
    public static boolean isLocationValid() {
        return LocationManager.getInstance().isLocationValid();
    }

    /**
     * Makes the start node the current location, changing the given param in place and returning
     * it. The node becomes type 1 with the caller's label as keyword; without a fix its point is
     * (0, 0), which isValidPoint rejects. The node's cityID is set to the current city on every
     * call, but mStartCityId is overwritten only when below 1, so a city chosen earlier is kept.
     * The param and its start node must be non-null.
     */
    public static RouteSearchParam setStartToMyLocation(
            String myLocationStr, RouteSearchParam mRouteSearchParam) {
        mRouteSearchParam.mStartNode.type = 1;

        if (LocationManager.getInstance().isLocationValid()) {
            mRouteSearchParam.mStartNode.pt = new Point((int) LocationManager
                    .getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            mRouteSearchParam.mStartNode.pt = new Point(0, 0);
        }
        mRouteSearchParam.mStartNode.keyword = myLocationStr;
        mRouteSearchParam.mStartNode.cityID = String
                .valueOf(getCurrentCityId());
        if (mRouteSearchParam.mStartCityId < 1) {
            mRouteSearchParam.mStartCityId = getCurrentCityId();
        }
        return mRouteSearchParam;
    }

    /**
     * End-node twin of setStartToMyLocation with the same rules: type 1, the location point or (0,
     * 0), and mEndCityId replaced only when below 1.
     */
    public static RouteSearchParam setEndToMyLocation(
            String myLocationStr, RouteSearchParam mRouteSearchParam) {
        mRouteSearchParam.mEndNode.type = 1;

        if (LocationManager.getInstance().isLocationValid()) {
            mRouteSearchParam.mEndNode.pt = new Point((int) LocationManager
                    .getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            mRouteSearchParam.mEndNode.pt = new Point(0, 0);
        }
        mRouteSearchParam.mEndNode.keyword = myLocationStr;
        mRouteSearchParam.mEndNode.cityID = String.valueOf(getCurrentCityId());
        if (mRouteSearchParam.mEndCityId < 1) {
            mRouteSearchParam.mEndCityId = getCurrentCityId();
        }
        return mRouteSearchParam;
    }

    /**
     * Applies the start candidate at index. Returns null when result or its start list is missing
     * or index is past the end; otherwise returns the same param, changed in place. A non-empty
     * name sets keyword, type 2 and uid. A valid point then overrides these with the point, type 1
     * and the caller's typed text as keyword. A candidate named "A" at (12, 34) with startinput
     * "a" ends as type 1, keyword "a".
     */
    public static RouteSearchParam applyStartPoint(RouteSearchParam mRouteSearchParam,
                                                   AddrListResult result, int index, String startinput) {
        // 如果没有起点数据，返回null
        if (result == null || result.mStartPoints == null || index >= result.mStartPoints
                .size()) {
            return null;
        } else {
            AddrListResult.Points startNode = result.mStartPoints.get(index);
            if (startNode != null && !TextUtils.isEmpty(startNode.name)) {
                mRouteSearchParam.mStartNode.keyword = startNode.name;
                mRouteSearchParam.mStartNode.type = 2;
                mRouteSearchParam.mStartNode.uid = startNode.uid;
            }
            // Because this runs after the name check, a candidate with both a name and a valid
            // point ends as type 1 with coordinates.
            if (startNode != null && RouteUtils.isValidPoint(startNode.pt)) {
                mRouteSearchParam.mStartNode.pt = startNode.pt;
                mRouteSearchParam.mStartNode.type = 1;
                mRouteSearchParam.mStartNode.keyword = startinput;
                mRouteSearchParam.mStartNode.uid = startNode.uid;
            }
            // The start city comes from the result only when it carries a positive code; otherwise
            // the param's city is left alone.
            if (result.mStCityCode > 0) {
                mRouteSearchParam.mStartCityId = result.mStCityCode;
            }
            return mRouteSearchParam;
        }
    }

    /**
     * End-side version of applyStartPoint that also returns null for a null param. When the end
     * node is null, the node fields are skipped, but a positive mEnCityCode is still applied and
     * the param returned. mEndPoints must be non-null, since its size is read directly.
     */
    public static RouteSearchParam applyEndPoint(RouteSearchParam mRouteSearchParam,
                                                 AddrListResult result, int index, String endinput) {
        if (mRouteSearchParam == null || result == null || index >= result.mEndPoints.size()) {
            return null;
        } else {
            AddrListResult.Points endNode = result.mEndPoints.get(index);
            if (mRouteSearchParam.mEndNode != null) {
                if (endNode != null && !TextUtils.isEmpty(endNode.name)) {
                    mRouteSearchParam.mEndNode.keyword = endNode.name;
                    mRouteSearchParam.mEndNode.type = 2;
                    mRouteSearchParam.mEndNode.uid = endNode.uid;
                }
                if (endNode != null && RouteUtils.isValidPoint(endNode.pt)) {
                    mRouteSearchParam.mEndNode.pt = endNode.pt;
                    mRouteSearchParam.mEndNode.type = 1;
                    mRouteSearchParam.mEndNode.keyword = endinput;
                    mRouteSearchParam.mEndNode.uid = endNode.uid;
                }
            }
            if (result.mEnCityCode > 0) {
                mRouteSearchParam.mEndCityId = result.mEnCityCode;
            }
            return mRouteSearchParam;
        }
    }

    /**
     * Applies the first start candidate: a name gives type 2 with that name, and a valid point
     * then switches to type 1 with startInput as keyword. Unlike applyStartPoint it copies no uid
     * and no city code. Returns null for a null param or result; mStartPoints must hold at least
     * one entry.
     */
    public static RouteSearchParam applyFirstStartPoint(RouteSearchParam mRouteSearchParam,
                                                        AddrListResult result, String startInput) {
        if (mRouteSearchParam == null || result == null) {
            return null;
        } else {
            if (mRouteSearchParam.mStartNode != null) {
                if (!TextUtils.isEmpty(result.mStartPoints.get(0).name)) {
                    mRouteSearchParam.mStartNode.keyword = result.mStartPoints
                            .get(0).name;
                    mRouteSearchParam.mStartNode.type = 2;
                }

                if (RouteUtils.isValidPoint(result.mStartPoints.get(0).pt)) {
                    mRouteSearchParam.mStartNode.pt = (result.mStartPoints.get(0).pt);
                    mRouteSearchParam.mStartNode.type = 1;
                    mRouteSearchParam.mStartNode.keyword = startInput;
                }
            }
            return mRouteSearchParam;
        }
    }

    /**
     * End-side counterpart of applyFirstStartPoint without null checks, so the param, its end
     * node, result and a non-empty mEndPoints are all required. The same order applies: a valid
     * point wins over the name, with endInput as keyword.
     */
    public static RouteSearchParam applyFirstEndPoint(RouteSearchParam mRouteSearchParam,
                                                      AddrListResult result, String endInput) {

        if (!TextUtils.isEmpty(result.mEndPoints.get(0).name)) {
            mRouteSearchParam.mEndNode.keyword = result.mEndPoints.get(0).name;
            mRouteSearchParam.mEndNode.type = 2;
        }

        if (RouteUtils.isValidPoint(result.mEndPoints.get(0).pt)) {
            mRouteSearchParam.mEndNode.pt = (result.mEndPoints.get(0).pt);
            mRouteSearchParam.mEndNode.type = 1;
            mRouteSearchParam.mEndNode.keyword = endInput;
        }
        return mRouteSearchParam;
    }

    /**
     * Decodes percent escapes as UTF-8, so "a%20b" and "a+b" both give "a b". Null or empty input
     * comes back unchanged, and if UTF-8 were reported unsupported, the input would be returned as
     * given.
     */
    public static String decodeUrl(String aStr) {
        if (!TextUtils.isEmpty(aStr)) {
            try {
                aStr = URLDecoder.decode(aStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return aStr;
    }

    /**
     * 根据表示天数的数字获取相应的中文字符串
     */
    public static String getDateFlagText(int count) {
        // Maps a day offset to its label: 0 is the same day, 1 the next day, 2 to 5 the third to
        // sixth day, and 6 or any other value, including negatives, the generic later-days label.
        String dateFlag;
        switch (count) {
            case 0:
                dateFlag = "当天";
                break;
            case 1:
                dateFlag = "次日";
                break;
            case 2:
                dateFlag = "第三天";
                break;
            case 3:
                dateFlag = "第四天";
                break;
            case 4:
                dateFlag = "第五天";
                break;
            case 5:
                dateFlag = "第六天";
                break;
            case 6:
                dateFlag = "数日后";
                break;
            default:
                dateFlag = "数日后";
        }
        return dateFlag;
    }

    /**
     * 处理公交出发时间文本
     *
     * @param timeStr 实例"2:10:25"
     */
    public static String formatTimeText(String timeStr) {
        // Moves a leading day digit to the end as a label, only when the part before the first
        // colon has three characters. "110:25" becomes "10:25(次日)", while "2:10:25" comes back
        // unchanged. A non-digit first character is appended as it is, so "x10:25" gives "10:25x".
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }

        String dateFlag;
        String tmpStr[] = timeStr.split(":");
        if (tmpStr != null && tmpStr.length > 0
                && !TextUtils.isEmpty(tmpStr[0])) {

            // 首段为三位时，首位表示跨天数
            if (tmpStr[0].length() == 3) {
                dateFlag = timeStr.substring(0, 1);
                if (TextUtils.isDigitsOnly(dateFlag)) {
                    int dateFlagInt = Integer.parseInt(dateFlag);

                    dateFlag = "(" + getDateFlagText(dateFlagInt) + ")";

                }
                timeStr = timeStr.substring(1, timeStr.length()) + dateFlag;
            }
        }
        return timeStr;
    }

    /**
     * 获取公交结果的城市类型(cty)
     */
    public static int getBusCtype() {
        // Reads the city type cty from the current bus result's option; returns 0 when there is no
        // bus result, no option or no cty.
        int type = 0;
        Bus bus = RouteSearchModel.getInstance().busResult;
        if (bus != null && bus.hasOption()) {
            Bus.Option option = bus.getOption();
            if (option != null && option.hasCty()) {
                type = option.getCty();
            }
        }
        return type;
    }

    /**
     * Opens the dialer with the number filled in; ACTION_DIAL does not place the call. Null or
     * blank input shows the format toast. So does a number that fails
     * PhoneNumberUtils.isGlobalPhoneNumber after parentheses are removed and it is trimmed;
     * "(12)345" is checked as "12345".
     */
    public static void dialPhone(Context context, String phone) {
        if (phone == null || phone.trim().length() < 1) {
            MToast.show(context, "电话格式不对");
            return ;
        }
        String phoneNumber = phone.replace("(", "");
        phoneNumber = phoneNumber.replace(")", "");
        phoneNumber = phoneNumber.trim();
        if(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
            Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            context.startActivity(myIntentDial);
        }else{
            MToast.show(context, "电话格式不对");
        }
    }


    /**
     * 获取路况html
     */
    public static String getTrafficConditionHtml(int condition) {
        // Turns a traffic condition code into coloured HTML: 1 to 10 gives "畅通", 11 to 20 "缓行", 21
        // to 30 "拥堵". Zero, negatives and values above 30 return null, so callers must check
        // before rendering.
        String tc = null;
        if (condition > 0 && condition <= 10) {
            tc = wrapColorFont("#68c397", "畅通");
        } else if (condition > 10 && condition <= 20) {
            tc = wrapColorFont("#fbba4a", "缓行");
        } else if (condition > 20 && condition <= 30) {
            tc = wrapColorFont("#ec8971", "拥堵");
        }
        return tc;
    }

    /**
     * Builds a font tag with the colour unquoted, so ("#68c397", "畅通") gives "<font color =
     * #68c397>畅通</font>"; content is inserted without escaping.
     */
    public static String wrapColorFont(String color, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color = "+color+">").append(content).append("</font>");
        return builder.toString();
    }

    /**
     * 获取公司快捷方式item
     */
    public static HashMap<String, Object> getCompanyShortcutItem() {
        // Builds the company shortcut row from saved preferences, or returns null when no company
        // address is stored. The title is the company label resource, a space and the address,
        // which getAddrFromItemTitle later splits on spaces. The stored geo string passes through
        // under "geo", and "type" is "hasaddr".
        Preferences preferences = Preferences.build(MapSdk
                .getContext());
        String companyAddr = "";
        String companyGeo = "";
        HashMap<String, Object> companyItem = new HashMap<String, Object>();
        companyAddr = preferences.getString(
                "shortcut_company_address", companyAddr);
        companyGeo = preferences.getString("shortcut_company_geo",
                companyGeo);
        if (TextUtils.isEmpty(companyAddr)) {
            companyItem = null;
        } else {
            companyItem.put("type", "hasaddr");
            companyItem.put("ItemTitle", MapSdk
                    .getContext()
                    .getString(R.string.company_des)
                    + " " + companyAddr);
            companyItem.put("ItemText", "");
            companyItem.put("geo", companyGeo);
        }
        return companyItem;
    }

    /**
     * 获取家快捷方式item
     */
    public static HashMap<String, Object> getHomeShortcutItem() {
        // Home counterpart of getCompanyShortcutItem, using the home address and geo keys and the
        // home label; returns null when no home address is saved.
        Preferences preferences = Preferences.build(MapSdk
                .getContext());
        String homeAddr = "";
        String homeGeo = "";
        HashMap<String, Object> homeItem = new HashMap<String, Object>();
        homeAddr = preferences.getString("shortcut_home_address",
                homeAddr);
        homeGeo = preferences.getString("shortcut_home_geo", homeGeo);
        if (TextUtils.isEmpty(homeAddr)) {
            homeItem = null;
        } else {
            homeItem.put("type", "hasaddr");
            homeItem
                    .put("ItemTitle",
                            MapSdk.getContext()
                                    .getString(R.string.home_des)
                                    + " " + homeAddr);
            homeItem.put("ItemText", "");
            homeItem.put("geo", homeGeo);
        }
        return homeItem;
    }

    /**
     * Sizes the layout to the sum of its children's natural heights. Each child's params are
     * replaced with wrap-content LinearLayout params, and measure(0, 0) asks for its unconstrained
     * size; children of 40 and 60 pixels give 100. A null view is ignored, and with no children
     * the height stays as it was. The view must already have layout params.
     */
    public static void adjustLinearLayoutHeight(LinearLayout view) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();

        int totalHeight = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            View item = view.getChildAt(i);
            if (item != null) {
                item.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }

            // The height is reassigned on each pass, so after the loop it holds the total of all
            // children.
            params.height = totalHeight;
            view.setLayoutParams(params);
        }
    }

    /**
     * Truncates the distance from AppTools.getDistanceByMc to int and compares it with
     * nearDistanceLimit. The comparison is strict, so a distance of exactly 50 is not nearby.
     */
    public static boolean isNearby(Point ptA, Point ptB) {
        int startEndDistance = (int) AppTools.getDistanceByMc(ptA, ptB);

        if (startEndDistance < nearDistanceLimit) {
            return true;
        }

        return false;
    }

    /**
     * Applies the same strict threshold to a distance the caller has already computed: 49 is
     * short, 50 is not.
     */
    public static boolean isShortDistance(int dis) {
        if (dis < nearDistanceLimit) {
            return true;
        }
        return false;
    }

    /**
     * Uses its own threshold of 30 instead of nearDistanceLimit. The truncated distance must be
     * strictly greater, so 30 itself is not far apart.
     */
    public static boolean isFarApart(Point ptA, Point ptB) {
        if (((int) AppTools.getDistanceByMc(ptA, ptB) > 30))
            return true;
        else
            return false;
    }

    /**
     * Shared threshold for isNearby and isShortDistance; it is static and not final, so any change
     * affects both.
     */
    private static int nearDistanceLimit = 50;

    /**
     * Like wrapColorFont but with an inline font-size style, so ("#fff", "x", "12px") gives <font
     * style="font-size:12px" color = #fff>x</font>.
     */
    public static String wrapSizedColorFont(String color, String content, String size) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font style=\"font-size:" + size + "\" color = " + color + ">").append(content).append("</font>");
        return builder.toString();
    }

    /**
     * Returns the word after the first space of an item's title, matching the label-and-address
     * titles from the shortcut builders, so "Home Street" gives "Street". A title without a space,
     * or a null item, gives an empty string. When the address itself holds spaces, only its first
     * word is returned.
     */
    public static String getAddrFromItemTitle(HashMap<String, Object> item) {
        String addr = "";
        String title = "";
        if (item != null) {
            title = ((String) item.get("ItemTitle")).trim();
        }
        if (title != null) {
            String split[] = title.split(" ");
            if (split != null && split.length > 1) {
                addr = split[1];
            }

        }
        return addr;
    }

    /**
     * 获取指定类型提醒时间在当天的毫秒数
     *
     * @param type 提醒类型
     * @return 失败时返回-1
     */
    public static long getTimeInMillisByType(String type) {
        // Turns the stored reminder time for type, read as "hours:minutes", into epoch
        // milliseconds for that time today, with seconds set to 0; "7:30" gives today at 07:30:00.
        // Any failure, such as no stored time, a missing minute part or non-numeric text, lands in
        // the catch and yields -1. Milliseconds keep the current value from Calendar.getInstance.
        long timeInMillis = -1;
        try {
            String time = RoutePreferences.getInstance()
                    .getTrafficRemindTime(type);
            String[] times = null;
            if (!StringUtils.isEmpty(time)) {
                times = time.split(":");
            }

            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(times[1]));
            c.set(Calendar.SECOND, 0);
            timeInMillis = c.getTimeInMillis();
        } catch (Exception e) {
            timeInMillis = -1;
        }
        return timeInMillis;
    }

    /**
     * Calendar numbers SUNDAY as 1 and SATURDAY as 7, so exactly those two days count as the
     * weekend, judged in the default time zone.
     */
    public static boolean isWeekend() {
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        switch (week) {
            case 1:
            case 7:
                return true;
            default:
                return false;
        }
    }
}
