/*
 * Turns a parsed result that holds no usable data into an error. SearchResultDispatcher calls
 * checkResult after parsing, and any ErrorResult thrown here becomes an ErrorCodeResult carrying
 * its code.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.newsearch.response.ErrorResult;
import com.baidu.platform.comapi.newsearch.result.ListResult;
import com.baidu.platform.comapi.newsearch.result.MessageResult;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.google.protobuf.micro.MessageMicro;

class SearchResultChecker {
    /**
     * Null results, and result types other than MessageResult and ListResult such as JSON string
     * results, pass unchecked. In a ListResult each message is checked, and the first failure ends
     * the loop.
     */
    public static void checkResult(ResultInfo result) throws ErrorResult {
        if (result == null) {
        } else if (result instanceof MessageResult) {
            checkMessage(((MessageResult) result).getMessage());
        } else if (result instanceof ListResult) {
            for (MessageMicro m : ((ListResult) result).getResults()) {
                checkMessage(m);
            }
        }
    }

    private static void checkMessage(MessageMicro m) throws ErrorResult {
        if (m == null) {
            return;
        }
        // Matches by simple class name, so only messages whose class is named PoiResult are
        // checked and every other message passes.
        String className = m.getClass().getSimpleName();
        if ("PoiResult".equals(className)) {
            checkPoiResult((PoiResult) m);
        }
    }

    /**
     * A POI result is accepted if it has a search-entry count, suggested queries or contents, or
     * if its option flags an address. For example, a result with no psrs, zero suggestions, zero
     * contents and no option throws code 11.
     */
    private static void checkPoiResult(PoiResult poiResult) throws ErrorResult {

        // 结果数据
        boolean poiResultSucc = false;
        boolean opAddr = false;

        if (poiResult.hasPsrs() && poiResult.getPsrs().getSENum() > 0) {
            poiResultSucc = true;
        }
        // 服务端返回了query推荐
        if (poiResult.getSuggestQueryCount() > 0) {
            poiResultSucc = true;
        }
        // 服务端返回了有效poi
        if (poiResult.getContentsCount() > 0) {
            poiResultSucc = true;
        }

        if (poiResult.hasOption() && poiResult.getOption().getOpAddr()) {
            opAddr = true;
        }

        // 没有任何结果时抛出异常
        if (!poiResultSucc && !opAddr) {
            throw new ErrorResult(11);
        }
    }
}
