/*
 * Collects common-place entries; addResult appends them in call order, and getResults returns the
 * internal list itself, so changes made by callers change this object.
 */
package com.baidu.baidumaps.personalcenter.commonplace.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

/**
 *
 * Desc: 常用地点 数据结构
 */
public class CommonPlaceResults implements BaseObject {

    private ArrayList<CommonPlaceSearchResult> results = new ArrayList<CommonPlaceSearchResult>();

    public void addResult(CommonPlaceSearchResult result) {
        results.add(result);
    }

    public ArrayList<CommonPlaceSearchResult> getResults() {
        return results;
    }
}
