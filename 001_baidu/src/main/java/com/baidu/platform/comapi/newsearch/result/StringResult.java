/*
 * Holds a string payload with the request id and result type it belongs to. All three are set once
 * in the constructor, and the getters return them as given, null included.
 */
package com.baidu.platform.comapi.newsearch.result;

public class StringResult implements ResultPayload<String> {


    /**
     * 请求id
     */
    private int requestId;

    /**
     * 结果类型
     */
    private int resultType;

    /**
     * 结果内容
     */
    private String result;

    public StringResult(int requestId, int resultType, String result) {
        this.requestId = requestId;
        this.resultType = resultType;
        this.result = result;
    }

    @Override
    public int getResultType() {
        return resultType;
    }

    public String getResult() {
        return result;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }
}
