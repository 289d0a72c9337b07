package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A place found by the search engine.
 */
public class SearchPoi {
    public String mName;
    public GeoPoint mGuidePoint;

    public SearchPoi() {
    }

    public SearchPoi(SearchPoi other) {
        mName = other.mName;
        mGuidePoint = other.mGuidePoint;
    }
}
