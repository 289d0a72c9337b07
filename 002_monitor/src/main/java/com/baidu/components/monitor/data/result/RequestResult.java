/*
 * Carries one interface result: the request id and result type it answers, an error code, and the
 * payload in two forms. The raw string goes in dataStr and an object goes in data. The constructor
 * sets only the three ints, so both payload fields stay null until their setters run. Note that
 * setDataStr writes dataStr, not data.
 */
package com.baidu.components.monitor.data.result;

/**
 * 接口返回的通用对象.包装返回数据.
 */
public class RequestResult {
    private int requestId;
    private int resultType;
    private int errorCode;
    private String dataStr;
    private Object data;

    public RequestResult(int _requestId,int _resultType, int _errorCode) {
        this.requestId = _requestId;
        this.resultType = _resultType;
        this.errorCode = _errorCode;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String data) {
        this.dataStr = data;
    }

    public Object getData(){
        return data;
    }

    public void setData(Object obj){
        this.data = obj;
    }
}
