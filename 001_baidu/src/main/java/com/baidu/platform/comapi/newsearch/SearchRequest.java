/*
 * Carries the parameters for one search, plus the request id and searcher that get attached when
 * it is submitted.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.params.UrlSource;

public final class SearchRequest {
    private UrlSource searchParams;
    private int requestId;
    private Searcher2 searcher;

    public SearchRequest(UrlSource searchParams) {
        // Parameters are required and stay fixed for the request's life.
        if (searchParams == null) {
            throw new NullPointerException("SearchParams is null!");
        }
        this.searchParams = searchParams;
    }

    public UrlSource getSearchParams() {
        return searchParams;
    }

    public boolean hasSearcher() {
        return searcher != null;
    }

    /**
     * Set by the searcher after submission; it reads 0 until then.
     */
    void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Rejects a second binding, so each request object can be searched only once.
     */
    void bindSearcher(Searcher2 searcher) {
        if (hasSearcher()) {
            throw new IllegalStateException("SearchRequest 只能使用一次");
        }
        this.searcher = searcher;
    }
}
