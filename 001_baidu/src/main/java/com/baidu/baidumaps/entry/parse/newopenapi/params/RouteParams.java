/*
 * Builds a RouteSearchParam from a route URL. The mode becomes a route type. The region parameters
 * set the current, start and end city names. Origin and destination each fill a node with either
 * coordinates or a keyword. Empty city names are then filled from the last located city code, and
 * resolveCityName finally picks the current city.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;

public class RouteParams extends ApiParams {
    private RouteSearchParam routeParam;
    private int routeType;

    public RouteParams(String aUrl) {
        super(aUrl);
        routeParam = new RouteSearchParam();
        // The codes are: transit 1, driving 0, navigation -1, walking 2, and -2 for anything else.
        routeType = parseRouteType(params.get("mode"));
        routeParam.mMapLevel = zoom;
        routeParam.mCurrentCityName =
                OpenApiUtils.defaultIfEmpty(params.get("region"), "");
        // The start and end cities fall back to region, which may itself still be empty at this
        // point.
        routeParam.mStartCityName = OpenApiUtils.defaultIfEmpty(params.get("origin_region"),
                routeParam.mCurrentCityName);
        routeParam.mEndCityName = OpenApiUtils.defaultIfEmpty(params.get("destination_region"),
                routeParam.mCurrentCityName);

        // 公交：关键字后追加城市名
        if (routeType == 1) {
            String extraKeyword = routeParam.mStartCityName;
            fillNode(routeParam.mStartNode, params.get("origin"),
                    "起点");
            // Only keyword nodes get the city appended, with no separator. For example, origin
            // Station with origin_region CityA gives the keyword StationCityA.
            if (routeParam.mStartNode.type == 2 && !TextUtils.isEmpty(routeParam.mStartNode.keyword)) {
                routeParam.mStartNode.keyword = routeParam.mStartNode.keyword + extraKeyword;
            }
            extraKeyword = routeParam.mEndCityName;
            fillNode(routeParam.mEndNode, params.get("destination"),
                    "终点");
            if (routeParam.mEndNode.type == 2 && !TextUtils.isEmpty(routeParam.mEndNode.keyword)) {
                routeParam.mEndNode.keyword = routeParam.mEndNode.keyword + extraKeyword;
            }
        } else {
            fillNode(routeParam.mStartNode, params.get("origin"), "起点");
            fillNode(routeParam.mEndNode, params.get("destination"), "终点");
        }

        // These fallbacks run after the nodes are filled, so the transit keywords above use the
        // city names as they were before this step.
        if (TextUtils.isEmpty(routeParam.mCurrentCityName)) {
            routeParam.mCurrentCityName =
                    String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
        }
        if (TextUtils.isEmpty(routeParam.mStartCityName)) {
            routeParam.mStartCityName = routeParam.mCurrentCityName;
        }
        if (TextUtils.isEmpty(routeParam.mEndCityName)) {
            routeParam.mEndCityName = routeParam.mCurrentCityName;
        }
        resolveCityName();
    }

    /**
     * A valid latlng point makes a type 1 node with the given name, or the default keyword when
     * there is none. Otherwise the whole raw string, even null, becomes a type 2 keyword node.
     */
    private void fillNode(RouteNode2 aNode, String aStr, String aDefaultKeyword) {
        OpenApiUtils.CompositePoint compositePoint =
                OpenApiUtils.parseCompositePoint(aStr, coordType, "latlng", "name");
        if (OpenApiUtils.isValidPoint(compositePoint.point)) {
            aNode.keyword = OpenApiUtils.defaultIfEmpty(compositePoint.name, aDefaultKeyword);
            aNode.pt = compositePoint.point;
            aNode.type = 1;
        } else {
            aNode.keyword = aStr;
            aNode.type = 2;
        }
    }

    private int parseRouteType(String aType) {
        return "transit".equals(aType) ? 1 :
               "driving".equals(aType) ? 0 :
               "navigation".equals(aType) ? -1 :
               "walking".equals(aType) ? 2 :
               -2; //  routeType无效
    }


    private void resolveCityName() {
        // Either condition makes the destination city the current one; for example, start CityA
        // and end CityB give current CityB.
        if (TextUtils.equals(routeParam.mStartCityName, routeParam.mEndCityName) || !TextUtils.isEmpty(routeParam.mEndCityName)) {   //  起点城市和终点城市一致，或者终点城市不为空时，以终点城市为准
            routeParam.mCurrentCityName = routeParam.mEndCityName;
        }
    }

    public RouteSearchParam getRouteParam() {
        return routeParam;
    }

    public int getRouteType() {
        return routeType;
    }
}
