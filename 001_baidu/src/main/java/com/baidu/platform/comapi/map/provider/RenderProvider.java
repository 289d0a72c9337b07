package com.baidu.platform.comapi.map.provider;

/**
 * Gives a route overlay the JSON that the base map draws.
 */
public interface RenderProvider {
    String getRenderData();
}
