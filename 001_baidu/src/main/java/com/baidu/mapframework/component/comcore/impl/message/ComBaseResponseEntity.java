package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;

public class ComBaseResponseEntity implements ComResponseEntity {

    private final ResponseEntityType type;
    private Object content;

    public ComBaseResponseEntity(ResponseEntityType type) {
        this.type = type;
    }

    @Override
    public ResponseEntityType getEntityType() {
        return type;
    }

    @Override
    public void setEntityContent(Object content) {
        this.content = content;
    }

    @Override
    public Object getEntityContentObject() {
        return content;
    }
}
