package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.Car;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the render JSON of one planned car route: a "dataset" of path lines, one for the whole
 * route (ENTIRE) or one a step (SEGMENT), each joined to the line before it. Every line carries
 * the route id, whether the route is focused and whether traffic (ITS) is drawn on it.
 */
public class CarRouteProvider implements RenderProvider {
    private Car mRoute;
    private final int mRouteId;
    private boolean mFocus;
    private boolean mITS;
    private ProviderUtils.RouteState mRouteState = ProviderUtils.RouteState.ENTIRE;

    public CarRouteProvider(Car route, int routeId) {
        mRoute = route;
        mRouteId = routeId;
    }

    public void updateRoute(Car route) {
        mRoute = route;
    }

    public void openITS() {
        mITS = true;
    }

    public void setFocus() {
        mFocus = true;
    }

    public void cleanFocus() {
        mFocus = false;
    }

    public void setRouteState(ProviderUtils.RouteState routeState) {
        mRouteState = routeState;
    }

    @Override
    public String getRenderData() {
        List<List<Integer>> lines = new ArrayList<List<Integer>>();
        List<Integer> last = null;
        for (int r = 0; r < mRoute.getRoutesCount(); r++) {
            Car.Routes routes = mRoute.getRoutes(r);
            for (int l = 0; l < routes.getLegsCount(); l++) {
                for (Car.Routes.Legs.Steps step : routes.getLegs(l).getStepsList()) {
                    List<Integer> line = ProviderUtils.connectPath(last, step.getSpathList());
                    if (mRouteState == ProviderUtils.RouteState.SEGMENT || lines.isEmpty()) {
                        lines.add(line);
                    } else {
                        lines.get(0).addAll(line);
                    }
                    last = step.getSpathList();
                }
            }
        }
        JSONArray dataset = new JSONArray();
        try {
            for (int i = 0; i < lines.size(); i++) {
                JSONObject path = new JSONObject();
                path.put("ty", 2);
                path.put("in", i);
                path.put("routeid", mRouteId);
                path.put("focus", mFocus ? 1 : 0);
                path.put("its", mITS ? 1 : 0);
                path.put("path", new JSONObject(ProviderUtils.pathToJson(lines.get(i))));
                dataset.put(path);
            }
            return new JSONObject().put("dataset", dataset).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
