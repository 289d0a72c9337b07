package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

/**
 * The last results of the place searcher: places, input suggestions and the place at a point.
 */
public class PoiSearchModel extends BaseModel {

    private ArrayList<SearchPoi> mPoiList = new ArrayList<SearchPoi>();
    private ArrayList<String> mSugList = new ArrayList<String>();
    private SearchPoi mAntiGeoPoi;

    @Override
    public void OnCommand() {
    }

    @Override
    public void Release() {
    }

    @Override
    public void DumpMemory() {
    }

    /**
     * Copies the list, as the searcher reuses its own.
     */
    public void setPoiList(ArrayList<SearchPoi> poiList) {
        mPoiList = new ArrayList<SearchPoi>(poiList);
    }

    public void setSugList(ArrayList<String> sugList) {
        mSugList = new ArrayList<String>(sugList);
    }

    public void setAntiGeoPoi(SearchPoi poi) {
        mAntiGeoPoi = poi;
    }
}
