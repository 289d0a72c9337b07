/*
 * Carries a route-info Bundle to EventBus subscribers.
 */
package com.baidu.baiduwalknavi.b;

import android.os.Bundle;

public class RouteInfoEvent {
    private Bundle bundle;

    public RouteInfoEvent(Bundle bundle){
        this.bundle = bundle;
    }
    public Bundle getBundle() {
        return bundle;
    }
}
