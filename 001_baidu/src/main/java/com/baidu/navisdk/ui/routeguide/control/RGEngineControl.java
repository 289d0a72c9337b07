package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * The guidance engine as the guidance page drives it.
 */
public class RGEngineControl {

    private static RGEngineControl sInstance = null;

    private boolean mManualSound = true;

    public static synchronized RGEngineControl getInstance() {
        if (sInstance == null) {
            sInstance = new RGEngineControl();
        }
        return sInstance;
    }

    /**
     * Where the engine has the car; (0, 0) before it knows.
     */
    public GeoPoint getCarGeoPoint() {
        int[] x = {0};
        int[] y = {0};
        BNRouteGuider.getInstance().getCarPoint(x, y);
        return new GeoPoint(x[0], y[0]);
    }

    /**
     * Plans a route from the car back to where this navigation started.
     */
    public boolean calcReturnRoute() {
        ArrayList<RoutePlanNode> nodes = RoutePlanModel.sNavNodeList;
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }
        RoutePlanNode start = nodes.get(0);
        GeoPoint car = getCarGeoPoint();
        if (car.getLongitudeE6() == 0 && car.getLatitudeE6() == 0) {
            return false;
        }
        ArrayList<RoutePlanNode> back = new ArrayList<RoutePlanNode>();
        back.add(new RoutePlanNode(car, 0, null, null, null));
        back.add(new RoutePlanNode(start.mGeoPoint, start.mFrom, start.mName, start.mDescription, start.mUID));
        return BNRoutePlaner.getInstance().setPointsToCalcRoute(back);
    }

    public void setVoiceMode(int voiceMode) {
        BNRouteGuider.getInstance().setVoiceMode(voiceMode);
    }

    /**
     * Guidance may be replayed on demand (tapping the turn information) only in the states that
     * show the car's way ahead.
     */
    public void enableManualSound() {
        mManualSound = true;
    }

    public void disableManuSound() {
        mManualSound = false;
    }
}
