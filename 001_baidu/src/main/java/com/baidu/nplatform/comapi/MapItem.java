package com.baidu.nplatform.comapi;

/**
 * An item of a navigation-map layer, as the base map finds it under a screen point.
 */
public class MapItem {
}
