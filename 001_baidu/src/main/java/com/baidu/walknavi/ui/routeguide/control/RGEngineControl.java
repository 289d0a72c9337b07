package com.baidu.walknavi.ui.routeguide.control;

import com.baidu.walknavi.comapi.routeguide.BNRouteGuider;
import com.baidu.walknavi.model.NaviDataEngine;
import com.baidu.walknavi.model.RoutePlanModel;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

/**
 * What the guidance screens read from the walk engine: where the walker is and the planned
 * route's figures.
 */
public class RGEngineControl {
    private static final RGEngineControl sInstance = new RGEngineControl();

    public static RGEngineControl getInstance() {
        return sInstance;
    }

    /**
     * The walker's position on the route (degrees x 1E5); (0, 0) while the engine has none.
     */
    public GeoPoint getCarGeoPoint() {
        int[] x = {0};
        int[] y = {0};
        BNRouteGuider.getInstance().getCarPoint(x, y);
        return new GeoPoint(x[0], y[0]);
    }

    public int getTotalDistance() {
        return model().getTotalDistance();
    }

    public int getFirstRemainDist() {
        return model().getFirstRemainDist();
    }

    public String getFirstRoadName() {
        return model().getFirstRoadName();
    }

    public int getFirstTurnType() {
        return model().getFirstTurnType();
    }

    private static RoutePlanModel model() {
        return (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
    }
}
