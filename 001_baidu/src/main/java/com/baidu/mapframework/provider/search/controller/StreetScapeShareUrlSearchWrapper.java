/*
 * Builds and submits a street-view share URL request and returns its request id. It picks one of
 * two parameter types depending on whether an iid was supplied.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.components.street.share.IidShareParams;
import com.baidu.components.street.share.ShareParams;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.UrlSource;

/**
 * Street shareUrl 检索，获取街景ShareUrl地址
 */

public class StreetScapeShareUrlSearchWrapper extends SearchWrapper {

    private String mPanoId;
    private String mPid;
    private String mIid;
    private String mPanotype;
    private int mHeading;
    private int mPitch;

    /**
     * Leaves mIid null, so executeSearch uses ShareParams.
     */
    public StreetScapeShareUrlSearchWrapper(String panoId, String pid, String panotype,
                                            int heading, int pitch) {
        mPanoId = panoId;
        mPid = pid;
        mPanotype = panotype;
        mHeading = heading;
        mPitch = pitch;
    }

    public StreetScapeShareUrlSearchWrapper(String panoId, String pid, String iid, String panotype,
                                            int heading, int pitch) {
        mPanoId = panoId;
        mPid = pid;
        mIid = iid;
        mPanotype = panotype;
        mHeading = heading;
        mPitch = pitch;
    }

    @Override
    int executeSearch() {
        UrlSource shareParams;
        // A null iid selects ShareParams, whether it comes from the five-argument constructor or
        // is passed to the six-argument one, and any non-null value selects IidShareParams. The
        // two classes take the same fields in different orders, so the argument order in each call
        // must match its class.
        if (mIid == null) {
            shareParams = new ShareParams(mPanoId, mPanotype, mPid, mHeading, mPitch);
        } else {
            shareParams = new IidShareParams(mPanoId, mIid, mPid, mPanotype, mHeading, mPitch);
        }
        SearchRequest request = new SearchRequest(shareParams);
        Searcher2 searcher = SearcherFactory.getDefault();
        searcher.search(request);

        return request.getRequestId();
    }
}
