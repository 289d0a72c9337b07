package com.baidu.platform.comapi.newsearch.result;

/**
 * 结果的基本信息
 */
public interface ResultInfo {

    /**
     * 获取结果的类型
     *
     * @return 结果的类型
     */
    int getResultType();

    /**
     * 获取请求的id
     *
     * @return 请求的id
     */
    int getRequestId();
}
