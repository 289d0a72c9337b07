package com.baidu.baidumaps.poi.detail;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * Receives the parsed result of a poi web request; a failure may carry a partial result or null.
 */
public interface PoiSearchListener {

    void onDataLoaded(BaseObject result);

    void onDataFailed(BaseObject result);
}
