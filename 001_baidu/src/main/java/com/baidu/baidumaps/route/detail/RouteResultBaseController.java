/*
 * Keeps one static string for the page a route result was reached from, so every instance and
 * subclass reads and writes the same value.
 */
package com.baidu.baidumaps.route.detail;

import com.baidu.mapframework.app.mvc.BaseController;

public class RouteResultBaseController extends BaseController {
    /**
     * 公交、驾车、步行等搜索后，到结果页来源
     */
    private static String fromPage = null;

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(final String fromPageParam) {
        fromPage = fromPageParam;
    }
}
