package com.baidu.navisdk.comapi.routeplan;

/**
 * Told of the route planning BNRoutePlaner runs; set with setRouteResultObserver.
 */
public interface IRouteResultObserver {

    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail();

    void onRoutePlanCanceled();

    void onRoutePlanYawingSuccess();

    void onRoutePlanYawingFail();
}
