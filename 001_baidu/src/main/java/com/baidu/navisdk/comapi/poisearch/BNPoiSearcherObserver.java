package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Told of BNPoiSearcher's queries. The type is the query kind (1 name, 2 space by key, 3 space by
 * catalog, 4 suggestion, 5 point lookup); the event 257 start, 258 success, 259 failure; the arg
 * one of the classes below.
 */
public interface BNPoiSearcherObserver extends BNObserver {

    class SearchArg {
        /** The key searched, or the catalog id. */
        public Object mKey;
        public int mDistrictId;
        public int mNetMode;
        public ArrayList<SearchPoi> mPoiList;
    }

    class SugArg {
        public String mPrefix;
        public int mNetMode;
        public ArrayList<String> mSugList;
    }

    class AntiGeoArg {
        public GeoPoint mPoint;
        public int mNetMode;
        public SearchPoi mAntiGeoPoi;
    }
}
