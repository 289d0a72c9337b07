package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComRequestMethod;

/**
 * 发给某个组件分类的请求
 */
public class ComBaseRequest implements ComRequest {

    private final String category;
    private final ComRequestMethod method;
    private ComParams params;

    public ComBaseRequest(String category, ComRequestMethod method) {
        this.category = category;
        this.method = method;
    }

    @Override
    public String getRequestCategory() {
        return category;
    }

    @Override
    public ComRequestMethod getComRequestMethod() {
        return method;
    }

    @Override
    public ComParams getParams() {
        return params;
    }

    @Override
    public void setParams(ComParams params) {
        this.params = params;
    }
}
