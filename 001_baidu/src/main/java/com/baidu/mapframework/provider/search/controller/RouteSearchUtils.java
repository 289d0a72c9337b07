/*
 * Converts a PlanNodeInfo into the RoutePlanNode2 used by the route search wrappers, copying
 * point, keyword, uid and city id whatever the node type is.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;
import com.baidu.platform.comapi.search.PlanNodeInfo;

class RouteSearchUtils {
    static RoutePlanNode2 createRouteNodeInfo(PlanNodeInfo nodeInfo) {
        RoutePlanNode2 routeNode = new RoutePlanNode2();
        routeNode.setLocation(nodeInfo.pt);
        routeNode.setKeyword(nodeInfo.keyword);
        routeNode.setUid(nodeInfo.uid);
        routeNode.setCity(nodeInfo.cityID);
        RoutePlanNodeType type = RoutePlanNodeType.KEYWORD;
        // Type 0 maps to UID and 1 maps to LOCATION; any other value, such as 2 or -1, keeps the
        // KEYWORD default set above.
        switch (nodeInfo.type) {
            case 0:
                type = RoutePlanNodeType.UID;
                break;
            case 1:
                type = RoutePlanNodeType.LOCATION;
                break;
            default:
                break;
        }
        routeNode.setType(type);
        return routeNode;
    }
}
