/*
 * Turns HTTP JSON callbacks into PoiSearchListener calls. A successful response is parsed by
 * PoiResultParser and reported through onDataLoaded only when parsing succeeds with error code 0.
 * Every other outcome, including a transport failure, goes to onDataFailed.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.poi.detail.PoiSearchListener;
import com.baidu.baidumaps.poi.model.RecommandDishCallback;
import com.baidu.baidumaps.poi.parse.PoiResultParser;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Poi搜索接口回调Handler
 */
public class PoiSearchResponseHandler extends JsonHttpResponseHandler {
    private PoiSearchListener listener;

    public PoiSearchResponseHandler(PoiSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        if (listener != null) {
            RecommandDishCallback result = null;
            try {
                result = new PoiResultParser().parseRecommend(response);
            } catch (JSONException e) {
                // result is still null here because the parse threw, so the listener sees the same
                // null argument as on a transport failure.
                listener.onDataFailed(result);
                return;
            }
            if (result != null) {
                if (result.errCode == 0) {
                    listener.onDataLoaded(result);
                } else {
                    // A parsed response with a non-zero error code is passed along, so the
                    // listener can read errCode.
                    listener.onDataFailed(result);
                }
            } else {
                listener.onDataFailed(result);
            }
        }
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        super.onFailure(e, errorResponse);
        if (listener != null) {
            listener.onDataFailed(null);
        }
    }
}
