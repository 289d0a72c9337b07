package com.baidu.navisdk.model.datastruct;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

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
