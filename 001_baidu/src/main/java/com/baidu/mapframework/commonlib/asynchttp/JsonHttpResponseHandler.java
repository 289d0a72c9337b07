package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 应答为 JSON 的请求。成功而应答不是 JSON 对象时，按失败交给 onFailure(Throwable, String)；
 * 失败而应答是 JSON 时，交给对应的 onFailure。
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onSuccess(int statusCode, JSONObject response) {
        onSuccess(response);
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onSuccess(statusCode, response);
    }

    public void onFailure(Throwable e, JSONObject errorResponse) {
    }

    public void onFailure(Throwable e, JSONArray errorResponse) {
    }

    @Override
    protected void handleSuccessMessage(int statusCode, Header[] headers, String content) {
        try {
            Object json = content == null ? null : parse(content);
            if (json instanceof JSONObject) {
                onSuccess(statusCode, headers, (JSONObject) json);
                return;
            }
            onFailure(new JSONException("Unexpected response type"), content);
        } catch (JSONException e) {
            onFailure(e, content);
        }
    }

    @Override
    protected void handleFailureMessage(Throwable error, String content) {
        Object json = null;
        try {
            json = content == null ? null : parse(content);
        } catch (JSONException e) {
            // not JSON: reported as text below
        }
        if (json instanceof JSONObject) {
            onFailure(error, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onFailure(error, (JSONArray) json);
        } else {
            onFailure(error, content);
        }
    }

    private static Object parse(String content) throws JSONException {
        return new JSONTokener(content.trim()).nextValue();
    }
}
