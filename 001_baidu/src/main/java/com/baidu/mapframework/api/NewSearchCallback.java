/*
 * Turns a raw search ResultInfo into a SearchResponce and hands it to one of two abstract hooks
 * that subclasses implement, onSuccessResponce or onErrorResponce. handleResult is the entry
 * point: it tries the error, JSON string, protobuf message and protobuf list handlers in that
 * order, and the first whose instanceof check matches builds the response. Every path ends in
 * onResponce, which picks the hook by isSuccess, so only error-code results, null input and
 * unrecognised types reach onErrorResponce. onComplete and onCancel from ICallBack do nothing
 * here.
 */
package com.baidu.mapframework.api;

import com.baidu.platform.comapi.newsearch.result.ErrorCodeResult;
import com.baidu.platform.comapi.newsearch.result.ListResult;
import com.baidu.platform.comapi.newsearch.result.MessageResult;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.newsearch.result.StringResult;

/**
 * 搜索回调函数
 *
 */
public abstract class NewSearchCallback implements ICallBack {

    @Override
    public void onComplete(String result, Object extra) {
    }

    /**
     * Package-private, so only code in this package can feed results in; a null result becomes an
     * error whose code, request id and type are all 0, with the message "no responce".
     */
    void handleResult(ResultInfo result) {
        if (result == null) {
            this.onError("no responce");
            return;
        }

        // The && chain stops at the first handler returning true, so each call produces exactly
        // one response; if none match, the request id and type are kept but the code is 0.
        if (!handleErrorResult(result) && !handleJsonResult(result) && !handleProtobufResult(result)
                && !handleProtobufListResult(result)) {
            this.onError(0, result.getRequestId(), result.getResultType(), "unknown result type");
        }
    }

    private boolean handleErrorResult(ResultInfo result) {
        if (result instanceof ErrorCodeResult) {
            ErrorCodeResult searchError = (ErrorCodeResult) result;
            // The numeric code is kept in errorCode and is also translated into a message by
            // getErrorInfo.
            this.onError(searchError.getErrorCode(), searchError.getRequestId(), searchError.getResultType(),
                    getErrorInfo(searchError.getErrorCode()));
            return true;
        }
        return false;
    }

    private boolean handleProtobufListResult(Object result) {
        if (result instanceof ListResult) {
            SearchResponce responce = new SearchResponce();
            // resultType records which payload field holds data: messageLights here, messageLight
            // for a single message, json for string results.
            responce.resultType = SearchResponce.PROTOBUF_LIST_RESULT;
            ListResult pbListResult = (ListResult) result;
            responce.searchType = pbListResult.getResultType();
            responce.messageLights = pbListResult.getResults();
            onResponce(responce);
            return true;
        }
        return false;
    }

    private boolean handleProtobufResult(Object result) {
        if (result instanceof MessageResult) {
            SearchResponce responce = new SearchResponce();
            responce.resultType = SearchResponce.PROTOBUF_RESULT;
            MessageResult pbResult = (MessageResult) result;
            responce.searchType = pbResult.getResultType();
            responce.messageLight = pbResult.getMessage();
            onResponce(responce);
            return true;
        }
        return false;
    }

    private boolean handleJsonResult(ResultInfo result) {
        if (result instanceof StringResult) {
            StringResult jsonResult = (StringResult) result;
            SearchResponce responce = new SearchResponce();
            responce.resultType = SearchResponce.JSON_RESULT;
            responce.json = jsonResult.getResult();
            responce.searchType = result.getResultType();
            onResponce(responce);
            return true;
        }
        return false;
    }

    private void onResponce(SearchResponce responce) {
        if (responce.isSuccess()) {
            this.onSuccessResponce(responce);
        } else {
            this.onErrorResponce(responce);
        }
    }

    @Override
    public void onCancel() {
        // Ignore
    }

    @Override
    public void onError(String message) {
        // Public entry for plain error messages; the numeric fields are all set to 0 because no
        // code, id or type is known here.
        onError(0, 0, 0, message);
    }

    private void onError(int errorCode, int requestId, int requestType, String message) {
        SearchResponce responce = new SearchResponce();
        responce.resultType = SearchResponce.ERROR_RESULT;
        responce.errorMessage = message;
        responce.errorCode = errorCode;
        responce.requestId = requestId;
        responce.searchType = requestType;
        onResponce(responce);
    }

    /**
     * Maps known codes to Chinese user messages, several codes sharing one text; any other code
     * gets the generic no-result text with the code in brackets, so 777 becomes "未搜索到结果(777)".
     */
    private String getErrorInfo(int errorCode) {
        String errorInfo;
        switch (errorCode) {
            case 1:
                errorInfo = "用户请求取消";
                break;
            case 8:
                errorInfo = "网络暂时无法连接，请稍后重试";
                break;
            case 13:
                errorInfo = "抱歉,暂不支持跨城市公交查询";
                break;
            case 11:
            case 501:
            case 403:
            case 504:
            case 503:
            case 600:
                errorInfo = "未搜索到结果";
                break;
            case 14:
                errorInfo = "起点终点太近，"
                        + "请参考步行方案";
                break;
            case 102:
            case 1060:
            case 101:
            case -100:
            case -101:
                errorInfo = "网络数据错误";
                break;
            case 404:
                errorInfo = "网络错误404";
                break;
            case 12:
                errorInfo = "不支持公交";
                break;
            case 1061:
                errorInfo = "网络未连接，请检查网络设置后重试";
                break;
            default:
                errorInfo = "未搜索到结果" + "(" + errorCode + ")";
                break;
        }
        return errorInfo;
    }

    public abstract void onSuccessResponce(SearchResponce responce);

    public abstract void onErrorResponce(SearchResponce responce);

}
