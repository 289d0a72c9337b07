package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * 组件入口处理框架转来的请求
 */
public interface ComStub {

    Session handleRequest(ComRequest request, ComResponseHandler<?> responseHandler, Session session);

    boolean handleCancelRequest(Session session);

    boolean handleDispatch(ComRequest request);

    Object handleInvoke(ComRequest request);
}
