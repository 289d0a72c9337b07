package com.baidu.mapframework.component.comcore.message;

/**
 * 组件间传递的消息，携带参数
 */
public interface ComMessage {

    ComParams getParams();

    void setParams(ComParams params);
}
