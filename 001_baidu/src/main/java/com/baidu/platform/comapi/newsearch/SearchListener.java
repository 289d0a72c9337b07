/*
 * Callback through which a searcher delivers each finished result, data or error code, on the main
 * thread.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.result.ResultInfo;

public interface SearchListener {
    void onGetResult(ResultInfo searchResult);
}
