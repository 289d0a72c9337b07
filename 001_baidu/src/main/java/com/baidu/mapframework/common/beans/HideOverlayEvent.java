package com.baidu.mapframework.common.beans;

import com.baidu.platform.comapi.map.InnerOverlay;

import java.util.Arrays;
import java.util.List;

/**
 * 要求隐藏并清空这些图层
 */
public class HideOverlayEvent {
    private final List<InnerOverlay> innerOverlays;

    public HideOverlayEvent(InnerOverlay... overlays) {
        innerOverlays = Arrays.asList(overlays);
    }

    public List<InnerOverlay> getInnerOverlays() {
        return innerOverlays;
    }
}
