package com.baidu.platform.comapi.newsearch.result;

/**
 * 带有数据载体的结果，如字符串、PB对象
 */
public interface ResultPayload<T> extends ResultInfo {
}
