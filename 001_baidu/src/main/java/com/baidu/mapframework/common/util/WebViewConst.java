/*
 * Shared string keys for passing web view settings (URL, title, client and content type, promotion
 * and back-handling flags, bottom display) between components, plus two fixed page addresses.
 */
package com.baidu.mapframework.common.util;

public class WebViewConst {

    /**
     * Sender and receiver must use the same string, so changing a value breaks any side still
     * using the old one.
     */
    public static final String WEBVIEW_CLIENT_TYPE_KEY = "webview_client_type";
    public static final String WEBVIEW_IS_FROM_PROMOTE = "webview_from_promote";
    public static final String WEBVIEW_APPLY_WEBBACK = "webview_apply_webback";
    public static final String WEBSHELL_IS_BOTTOM_DISPLAY = "webshell_is_bottom_display";

    public static final String WEBVIEW_URL_KEY = "webview_url";
    public static final String WEBVIEW_TITLE_KEY = "webview_title";
    public static final String WEBVIEW_CONTENT_TYPE_KEY = "webview_content_type";
    public static final String NEW_WINDOW_CLIENT_TYPE = "new_window_client_type";
    public static final String STREET_SCAPE_TYPE = "street_scape_type";
    public static final String HAPPINESS_URL = "http://map.example/zt/happy/mobile";
    public static final String RECOMMEND_URL = "http://cp.mcp.example/wap/applist/applists.php?api_key=YOUR_API_KEY";
}
