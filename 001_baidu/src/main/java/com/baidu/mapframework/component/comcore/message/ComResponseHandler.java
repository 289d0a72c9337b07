package com.baidu.mapframework.component.comcore.message;

/**
 * 异步请求的响应处理
 */
public interface ComResponseHandler<T> {

    T handleResponse(ComResponse response);
}
