package com.baidu.mapframework.component.comcore.message;

import com.baidu.mapframework.component.comcore.manager.Session;

/**
 * 组件对异步请求的响应
 */
public interface ComResponse {

    Session getSession();

    ComResponseEntity getResponseEntity();
}
