/*
 * Cancels an earlier search by passing its request id to the default Searcher2.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;

public class CancelSearchWrapper extends SearchWrapper {
    private int requestId;

    /**
     * Leaves requestId at 0, so executeSearch cancels id 0.
     */
    @Deprecated
    public CancelSearchWrapper () {
    }

    public CancelSearchWrapper(int requestId) {
        this.requestId = requestId;
    }

    @Override
    int executeSearch() {
        Searcher2 searcher2 = SearcherFactory.getDefault();
        searcher2.cancel(requestId);
        // Returns a fixed 1, not a request id.
        return 1;
    }
}
