package com.baidu.platform.comapi.newsearch.params;

/**
 * Url构建的数据源
 */
public interface UrlSource {

    /**
     * 获取构建的url
     *
     * @return 构建的url
     */
    String getUrl();
}
