package com.baidu.mapframework.component.comcore.message;

/**
 * 请求方式
 */
public enum ComRequestMethod {
    QUERY(ComRequest.METHOD_QUERY),
    DISPATCH(ComRequest.METHOD_DISPATCH),
    INVOKE(ComRequest.METHOD_INVOKE);

    private final String method;

    ComRequestMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
