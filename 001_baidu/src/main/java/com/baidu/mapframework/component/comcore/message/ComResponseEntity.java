package com.baidu.mapframework.component.comcore.message;

/**
 * 响应的内容及其类型
 */
public interface ComResponseEntity {

    ResponseEntityType getEntityType();

    void setEntityContent(Object content);

    Object getEntityContentObject();
}
