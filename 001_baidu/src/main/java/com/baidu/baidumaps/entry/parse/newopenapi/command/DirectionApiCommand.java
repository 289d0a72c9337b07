/*
 * Turns a route URL into either turn-by-turn navigation or a route-planning page. RouteParams has
 * already parsed the mode into a route type and filled the start and end nodes. isValid checks
 * those nodes according to the type, and execute branches on the same type. Type -1 needs both
 * points. Type -2, an unrecognised mode, is accepted and planned as driving. The other types pass
 * when either end has a usable keyword or point.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.NavigateAction;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.params.RouteParams;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;

public class DirectionApiCommand extends ApiCommand {

    private RouteParams params;

    public DirectionApiCommand(String aUrl) {
        params = new RouteParams(aUrl);
    }

    @Override
    public boolean isValid() {
        boolean success;
        RouteSearchParam routeSearchParam = params.getRouteParam();
        int routeType = params.getRouteType();
        switch (routeType) {
            case -1:    //  导航
                // Navigation needs real coordinates at both ends; keywords alone are not enough.
                success = OpenApiUtils.isValidPoint(routeSearchParam.mStartNode.pt) &&
                          OpenApiUtils.isValidPoint(routeSearchParam.mEndNode.pt);
                break;
            case -2:    //  routeType无效
                success = true;
                break;
            default:
                // Planning passes if one end is usable. For example, origin "Home" with no
                // destination passes, because the null destination keyword fails but the origin
                // keyword succeeds.
                success = isNodeValid(routeSearchParam.mStartNode) || isNodeValid(routeSearchParam.mEndNode);
                break;
        }
        return success;
    }

    @Override
    public void execute(OpenApiController aController) {
        RouteSearchParam routeSearchParam = params.getRouteParam();
        int routeType = params.getRouteType();
        switch (params.getRouteType()) {
            case -1: {
                NavigateAction navigationRedirector = new NavigateAction(aController, EntryUtils.LaunchMode.MAP_MODE);
                navigationRedirector.startNavigation(routeSearchParam.mStartNode.pt, routeSearchParam.mEndNode.pt, routeSearchParam.mStartNode.keyword,
                                                     routeSearchParam.mEndNode.keyword);
                break;
            }
            // There is no break, so after the type is reset this case also runs the planning
            // branch below.
            case -2:
                routeType = 0;  //  routeType无效，回退到开车
            default: {  //  公交、步行、开车（规划）
                Bundle bundle = new Bundle();
                bundle.putParcelable("param", routeSearchParam);
                bundle.putInt("route_type", routeType);
                // Tells the route page that the request came through the open API.
                bundle.putBoolean("open_api_route", true);
                PageNavigateAction pageRedirector = new PageNavigateAction(aController, EntryUtils.LaunchMode.CLEAN_MODE);
                pageRedirector.navigateTo(RouteSearchPage.class, bundle);
                break;
            }
        }
    }

    /**
     * A node with its own keyword is judged by that keyword. A node holding one of the two default
     * keywords, which fillNode gives to named-less coordinates, is judged by its point.
     */
    private boolean isNodeValid(RouteNode2 aNode) {
        return !"起点".equals(aNode.keyword) && !"终点".equals(aNode.keyword) ?
               !TextUtils.isEmpty(aNode.keyword) : OpenApiUtils.isValidPoint(aNode.pt);
    }
}
