/*
 * Static entry points that open POI-related pages or components from a Context. Most of them build
 * a Bundle and pass it, with a page class name, to the task manager's navigateTo. Taxi and takeout
 * go through the component framework instead. They fall back to a no-service toast when the
 * component's cloud switch is off or its dispatch throws ComException. The recommend pages read
 * the current location and the last located city from shared singletons at call time. The methods
 * share no state and can be called in any order.
 */
package com.baidu.baidumaps.poi.dispatch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.subway.SubwayCityManager;
import com.baidu.baidumaps.component.ComponentDispatch;
import com.baidu.baidumaps.poi.movie.page.HotMoviePage;
import com.baidu.baidumaps.tour.FeatureRecommendPage;
import com.baidu.baidumaps.tour.RecommendDetailPage;
import com.baidu.baidumaps.ugc.usercenter.page.ListRecommendPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;

import java.util.HashMap;

public class PoiNavigator {
    public static void openWebPage(String url, String webPageType, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        // Without a page type, only the URL is passed and no start time is recorded with
        // PerformanceMonitor.
        if (webPageType != null) {
            bundle.putString("WebPagType", webPageType);
            // The start time is keyed by the page type string, so the same type string identifies
            // this page load in the monitor.
            PerformanceMonitor.getInstance()
                    .addStartTime(webPageType, System.currentTimeMillis());
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }

    public static void openFeatureRecommend(Context context) {
        Bundle bundle = new Bundle();
        LocationManager.LocData curLocData = LocationManager.getInstance().getCurLocation(null);
        // Longitude and latitude are cast to int, which drops any fraction; a value of 12958160.7
        // is stored as 12958160.
        bundle.putInt("LocX", (int) curLocData.longitude);
        bundle.putInt("LocY", (int) curLocData.latitude);
        String cityName = GlobalConfig.getInstance().getLastLocationCityName();
        // City id and name are added only when the last located city name is non-empty; otherwise
        // the page receives the location alone.
        if (!cityName.equals("")) {
            bundle.putInt("CityId", GlobalConfig.getInstance().getLastLocationCityCode());
            bundle.putString("CityName", cityName);
        }
        TaskManagerFactory.getTaskManager().navigateTo(context,
                FeatureRecommendPage.class.getName(), bundle);
    }

    /**
     * Unlike openFeatureRecommend, the city id comes from the caller rather than the last located
     * city. The category JSON is passed unparsed under the tour category key.
     */
    public static void openTourDetail(String categoryJson, int cityID, Context context) {
        LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);
        Bundle bundle = new Bundle();
        bundle.putInt("LocX", (int) curLoc.longitude);
        bundle.putInt("LocY", (int) curLoc.latitude);
        bundle.putString(
                "com.baidu.BaiduMap.TOUR_CATEGORY_BUNDLE",
                categoryJson);
        bundle.putInt(
                "CityId", cityID);
        TaskManagerFactory.getTaskManager().navigateTo(context, RecommendDetailPage.class.getName(),
                bundle);
    }


    public static void openTaxi(Context context) {
        // The taxi component's cloud switch decides between dispatching with no extra bundle and
        // showing the no-service toast.
        if (ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi")) {
            ComponentDispatch.dispatchTaxi((Bundle) null);
        } else {
            MToast.show(context,
                    context.getString(R.string.no_service_tip));
        }
    }

    public static void openHotMovie(Context context) {
        TaskManagerFactory.getTaskManager().navigateTo(context, HotMoviePage.class.getName());
    }

    public static void openSubway(Context context) {
        final SubwayCityManager instance = SubwayCityManager.getInstance();
        int enter = 4;
        // The last located city code is read at call time, so the subway view follows the most
        // recent location rather than a city chosen by the caller.
        instance.navigateToSubway(context, enter, GlobalConfig
                .getInstance().getLastLocationCityCode(), 0, 0);
    }

    public static void openRecommendList(Context context) {
        TaskManagerFactory.getTaskManager().navigateTo(context, ListRecommendPage.class.getName());
    }

    public static void dispatchTakeout(Context context, String fromSource) {
        // Builds a DISPATCH request for the takeout component.
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest(
                "takeout", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();

        HashMap<String, String> hashMap = new HashMap<>();
        // The source tag travels inside a map stored under the "ext" parameter, so the receiver
        // reads it under the "entering_from" key.
        hashMap.put("entering_from", fromSource);
        comBaseParams.putExtParameter("ext", hashMap);

        comRequest.setParams(comBaseParams);

        // A ComException shows a no-service toast to the user.
        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            MToast.show(context,
                    context.getString(R.string.no_service_tip));
        }
    }
}
