package com.baidu.qproxy;

/**
 * Stands in for the vendor's network-proxy SDK: the proxy never runs, so the light mode never
 * changes and the listener is never called.
 */
public class LightProxy {

    public void start() {
    }

    public void setLightEnableListener(LightEnableListener listener) {
    }
}
