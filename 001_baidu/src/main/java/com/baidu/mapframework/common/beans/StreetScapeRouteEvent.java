package com.baidu.mapframework.common.beans;

import android.os.Bundle;

/**
 * 步行路线上的街景数据
 */
public class StreetScapeRouteEvent {
    public final Bundle bundle;

    public StreetScapeRouteEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
