/*
 * Contract for submitting and cancelling search requests and for registering the listeners that
 * receive their results.
 */
package com.baidu.platform.comapi.newsearch;

public interface Searcher2 {
    void search(SearchRequest searchParams);

    void cancel(int reqId);

    void addListener(SearchListener listener);

    void removeListener(SearchListener listener);

}
