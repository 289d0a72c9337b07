package com.baidu.baidumaps.poi.dispatch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;

public class RouteSearchNavigator {

    /**
     * The shared RouteSearchModel singleton parses the JSON into routeSearchParam before
     * navigating. This parse runs even when context is null, so the model is updated without any
     * page being opened.
     */
    public static void openRouteSearch(String routeJsonString, int resultType, Context context) {
        RouteSearchParam routeSearchParam = new RouteSearchParam();
        RouteSearchModel model = RouteSearchModel.getInstance();
        model.parseResult(routeJsonString, resultType, true, routeSearchParam);
        Bundle bundle = new Bundle();
        bundle.putParcelable("param", routeSearchParam);
        bundle.putInt("result_type", resultType);
        if (context != null) {
            TaskManagerFactory.getTaskManager().navigateTo(context, RouteSearchPage.class.getName(), bundle);
        }
    }

}
