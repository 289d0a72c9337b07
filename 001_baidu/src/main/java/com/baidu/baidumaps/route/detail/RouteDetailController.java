/*
 * Route-detail controller that works with the shared RouteSearchModel singleton: it converts
 * stored geo strings to points through a JNI helper, classifies distances and forwards traffic
 * searches to the model. Callers pair registerModelObserver with unregisterModelObserver. While
 * registered, update reparses the model's Mrtl result for key 20, and on success notifies this
 * controller's own observers with that key so they can read getMrtlResult.
 */
package com.baidu.baidumaps.route.detail;

import android.os.Bundle;

import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.JNITools;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RouteUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class RouteDetailController extends BaseController {

    public void registerModelObserver() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    public void unregisterModelObserver() {
        RouteSearchModel.getInstance().unregisterObserver(this);
    }

    /**
     * Returns null when the item is null, has no "geo" entry or holds an empty string; otherwise
     * the string goes to the JNI call in a bundle under "strkey", and the coordinates are read
     * back from "ptx" and "pty" of that same bundle.
     */
    public Point getGeoPoint(HashMap<String, Object> item) {
        Point point = null;
        String GeoInfo = "";
        if (item != null) {
            GeoInfo = (String) item.get("geo");
        }
        if (GeoInfo != null && GeoInfo.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("strkey", GeoInfo);
            JNITools.TransGeoStr2Pt(bundle);
            point = new Point(bundle.getInt("ptx"), bundle.getInt("pty"));
        }
        return point;
    }

    public String getItemText(HashMap<String, Object> item) {
        return RouteUtils.getAddrFromItemTitle(item);
    }

    public boolean isShortDistance(int distance) {
        if (distance <= 1000) {
            return true;
        }
        return false;
    }

    public boolean isLongDistance(int distance) {
        // Integer division truncates, so 300999 gives 300 and is not long, while 301000 gives 301
        // and is.
        if (distance / 1000 > 300) {
            return true;
        }
        return false;
    }

    public boolean searchRouteTraffic(List<Map<String, Object>> trafficPointList) {
        return RouteSearchModel.getInstance().searchRouteTraffic(trafficPointList);

    }

    @Override
    public void update(Observable observable, Object data) {
        Integer resultKey = (Integer) data;
        // Only key 20 is handled; other keys are ignored and this controller's observers are not
        // notified.
        switch (resultKey) {
        case 20:
            if (RouteSearchModel.getInstance().parseMrtlResult(resultKey)) {
                setChanged();
                notifyObservers(resultKey);
            }
            break;
        }
    }

    public Mrtl getMrtlResult() {
        return RouteSearchModel.getInstance().mrtlResult;
    }

}
