package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Told of the navigation map's events (type 1, event 258: map data is being fetched online).
 */
public interface BNMapObserver extends BNObserver {
}
