/*
 * Shared constants for the component framework: the main component id, category names, the
 * dispatch target key, key names used by the open API, and the drawable id of the taxi shortcut.
 */
package com.baidu.mapframework.component;

import com.baidu.BaiduMap.customGear.R;

public class ComConstant {
    public static final boolean PERFORMANCE_LOG_ON = false;

    public static final String TAG_PERFORMANCE_LOG = "ComPerformance";

    public static final String COM_ID_MAIN = "com.component.android.main";

    public static final String COM_CATEGORY_MAIN_MAP = "mainmap";

    public static final String COM_CATEGORY_MONITOR = "monitor";

    public static final String COM_CATEGORY_TAXI = "taxi";

    public static final String COM_DISPATCH_TARGET = "target";

    public static final class OPEN_API{
        /**
         * Unlike the outer constants, these nested fields are not final and can be reassigned at
         * run time.
         */
        public static String COM_NAME = "comName";
        public static String COM_VERSION = "comVersion";
        public static String COM_PARAM = "comParam";
    }

    public static final class RESOURCES{
        public static int TAXI_SHORTCUT_RESOURCE_ID = R.drawable.taxi_icon_shortcut;
    }
}
