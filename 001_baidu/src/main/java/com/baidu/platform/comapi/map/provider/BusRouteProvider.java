package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.Bus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the render JSON of one bus route of a bus result: a "dataset" with a line a step (walks
 * and rides, each joined to the line before it), then the start, a stop where each ride begins
 * (named by its vehicle) and the end.
 */
public class BusRouteProvider implements RenderProvider {
    private final Bus mBus;
    private final int mRouteIndex;

    public BusRouteProvider(Bus bus, int routeIndex) {
        mBus = bus;
        mRouteIndex = routeIndex;
    }

    /**
     * An index with no route gives "".
     */
    @Override
    public String getRenderData() {
        if (mRouteIndex < 0 || mRouteIndex >= mBus.getRoutesCount()) {
            return "";
        }
        JSONArray paths = new JSONArray();
        JSONArray stops = new JSONArray();
        try {
            List<Integer> last = null;
            for (Bus.Routes.Legs leg : mBus.getRoutes(mRouteIndex).getLegsList()) {
                for (Bus.Routes.Legs.Steps steps : leg.getStepsList()) {
                    if (steps.getStepCount() == 0) {
                        continue;
                    }
                    Bus.Routes.Legs.Steps.Step step = steps.getStep(0);
                    paths.put(node(2, paths.length(), ProviderUtils.connectPath(last, step.getSpathList()))
                            .put("stype", step.getType()));
                    last = step.getSpathList();
                    if (step.hasVehicle() && step.getSstartLocationList().size() == 2) {
                        stops.put(node(8, stops.length(), step.getSstartLocationList())
                                .put("tx", step.getVehicle().getName()));
                    }
                }
            }
            JSONArray dataset = new JSONArray();
            for (int i = 0; i < paths.length(); i++) {
                dataset.put(paths.get(i));
            }
            if (mBus.hasOption() && mBus.getOption().hasStart()) {
                dataset.put(node(1, 0, mBus.getOption().getStart().getSptList())
                        .put("ud", mBus.getOption().getStart().getUid()));
            }
            for (int i = 0; i < stops.length(); i++) {
                dataset.put(stops.get(i));
            }
            if (mBus.hasOption() && mBus.getOption().hasEnd()) {
                dataset.put(node(3, 0, mBus.getOption().getEnd().getSptList())
                        .put("ud", mBus.getOption().getEnd().getUid()));
            }
            return new JSONObject().put("dataset", dataset).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject node(int type, int index, List<Integer> path) throws JSONException {
        return new JSONObject().put("ty", type).put("in", index)
                .put("path", new JSONObject(ProviderUtils.pathToJson(path)));
    }
}
