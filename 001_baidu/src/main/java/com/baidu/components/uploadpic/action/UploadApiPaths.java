package com.baidu.components.uploadpic.action;

/**
 * 上传图片各接口：{页面名, 相对apiBaseUrl的路径}
 */
public class UploadApiPaths {
    public static final String[] cacheApi = {"cache", "v1/Cache/get"};
    public static final String[] commodityQueryApi = {"commodity_query", "v1/Commodity/query"};
    public static final String[] listPageApi = {"list_page", "v1/Picture/list"};
    public static final String[] picStatApi = {"pic_stat", "v1/Stat/pic"};
    public static final String[] reviewApi = {"review", "v1/Review/add"};
    public static final String[] shopApi = {"shop", "v1/Shop/info"};
    public static final String[] shopPageApi = {"shop_page", "v1/Shop/page"};
    public static final String[] uploadConfigApi = {"upload_config", "v1/Upload/config"};
}
