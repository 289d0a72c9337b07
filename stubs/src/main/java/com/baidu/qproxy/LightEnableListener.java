package com.baidu.qproxy;

/**
 * Stands in for the vendor's network-proxy SDK: told when the light (proxy) mode changes.
 */
public interface LightEnableListener {

    void onLightEnableChanged(boolean enabled);
}
