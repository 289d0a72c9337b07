package com.baidu.walknavi.comapi.routeguide;

/**
 * Values of the guidance messages.
 */
public class RouteGuideParams {

    /**
     * What a guidance update does to the simple guide panel.
     */
    public static class GuideInfoUpdateType {
        public static final int NE_GUIDEMAP_UPDATE_TYPE_INVALID = 0;
        public static final int NE_GUIDEMAP_UPDATE_TYPE_SHOW = 1;
        public static final int NE_GUIDEMAP_UPDATE_TYPE_UPDATE = 2;
        public static final int NE_GUIDEMAP_UPDATE_TYPE_HIDE = 3;
    }
}
