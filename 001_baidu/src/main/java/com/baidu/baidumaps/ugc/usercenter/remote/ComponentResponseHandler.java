/*
 * Turns async HTTP JSON callbacks into ComponentListener calls. A successful body is parsed with
 * PicUploadParser and is reported as success only when parsing gives a key whose typeId is 0.
 * Nothing is reported when no listener was given.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapKey;
import com.baidu.baidumaps.ugc.usercenter.parser.PicUploadParser;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentResponseHandler extends JsonHttpResponseHandler {

    private ComponentListener listener = null;

    public ComponentResponseHandler(ComponentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        if (listener != null) {
            ThemeMapKey key = null;
            try {
                PicUploadParser parser = new PicUploadParser();
                key = parser.parseJson(response);
            } catch (JSONException e) {
                // key is still null here because parsing threw before returning.
                listener.onFailure(key);
                return;
            }
            // A null parse result or any non-zero typeId is reported as failure, with that key
            // passed along so the listener can inspect it.
            if (key != null && key.typeId == 0) {
                listener.onSuccess(key);
            } else {
                listener.onFailure(key);
            }
        }
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        super.onFailure(e, errorResponse);
        if (listener != null) {
            // Transport and HTTP errors always report failure with a null key.
            listener.onFailure(null);
        }
    }
}
