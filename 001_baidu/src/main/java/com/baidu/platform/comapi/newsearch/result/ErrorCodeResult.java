/*
 * Reports a failed request as a ResultInfo. It pairs the request id and result type with an error
 * code, all set once in the constructor and only read afterwards through getters.
 */
package com.baidu.platform.comapi.newsearch.result;

public class ErrorCodeResult implements ResultInfo {
    /**
     * 请求id
     */
    private int requestId;

    /**
     * 结果类型
     */
    private int resultType;

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 构造错误码结果
     *
     * @param requestId  请求id
     * @param resultType 结果类型
     * @param errorCode  错误码
     */
    public ErrorCodeResult(int requestId, int resultType, int errorCode) {
        this.requestId = requestId;
        this.resultType = resultType;
        this.errorCode = errorCode;
    }

    @Override
    public int getResultType() {
        return resultType;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
