/*
 * Base type for search requests, where executeSearch builds and submits a request and returns its
 * request id.
 */
package com.baidu.mapframework.provider.search.controller;

public abstract class SearchWrapper {

    /**
     * 执行搜索请求
     *
     * @return requestId
     */
    abstract int executeSearch();
    
}
