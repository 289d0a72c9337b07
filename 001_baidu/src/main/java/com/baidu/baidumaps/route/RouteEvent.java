/*
 * Mutable event object holding an integer code, an optional payload and an optional Bundle of
 * extras, with public code and payload fields.
 */
package com.baidu.baidumaps.route;

import android.os.Bundle;

/**
 * 表示一个路线规划消息事件，该类
 * 作为EventBus消息传递的载体，在路线规划各模块之间传播消息
 */
public class RouteEvent {
    private Bundle extras;
    /** 事件码 **/
    public int code;
    /** 事件负载，不同的事件有不同的负载，可能不携带任何事件负载 **/
    public Object payload;
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
    public Bundle getExtras() {
        return extras;
    }
}
