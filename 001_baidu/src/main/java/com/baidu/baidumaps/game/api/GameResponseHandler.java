/*
 * Bridges one asynchronous HTTP call to a GameCallback. It reads err_no and uid from the JSON
 * reply, stores a non-empty uid in GameAccount, and reports either a parsed result or an error.
 * The finished flag, set on the success and failure paths, lets onFinish send a FAILED error when
 * neither of them ran.
 */
package com.baidu.baidumaps.game.api;

import android.text.TextUtils;

import com.baidu.baidumaps.game.GameAccount;
import com.baidu.baidumaps.game.api.GameErrors.GameCallback;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GameResponseHandler extends JsonHttpResponseHandler {
    private GameCallback callback;
    private int reqWhat;
    private RequestTag extra;
    /**
     * Set by onSuccess and onFailure; read by onFinish to tell whether the caller has already
     * heard an outcome.
     */
    private boolean finished = false;

    public GameResponseHandler(int reqWhat, GameCallback callback, RequestTag extra) {
        this.reqWhat = reqWhat;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        super.onSuccess(statusCode, response);

        finished = true;
        saveUid(parseUid(response));
        if (callback != null) {
            int errno = parseErrNo(response);
            // A reply with HTTP success still counts as an error unless err_no is 0. A reply
            // without err_no gets -1, which equals FAILED.
            if (errno == 0) {
                deliverResult(response);
            } else {
                callback.onError(errno, GameErrors.getErrorMessage(errno), extra);
            }
        }
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        super.onFailure(e, errorResponse);

        finished = true;
        if (callback != null) {
            // Unlike in onSuccess, the uid is saved here only when a callback is present.
            saveUid(parseUid(errorResponse));
            int errno = parseErrNo(errorResponse);
            callback.onError(errno, GameErrors.getErrorMessage(errno), extra);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();

        // Fires only if neither onSuccess nor onFailure ran for this request, so the caller still
        // hears one error.
        if (!finished && callback != null) {
            callback.onError(GameErrors.FAILED, GameErrors.getErrorMessage(GameErrors.FAILED), extra);
        }
    }

    /**
     * Runs only after err_no was 0. A null parser, from an unknown code or a failed parse, is
     * reported as FAILED with a data-error message instead of the mapped one.
     */
    private void deliverResult(JSONObject response) {
        ResponseParser parser = GameHttpClient.parseResponse(reqWhat, response);
        if (parser != null) {
            callback.onSuccess(parser, extra);
        } else {
            callback.onError(GameErrors.FAILED, "数据错误", extra);
        }
    }

    /**
     * Returns -1 when the reply is null, lacks err_no, or holds a value there that getInt rejects.
     */
    private int parseErrNo(JSONObject response) {
        int errNo = -1;
        if (response != null) {
            try {
                if (response.has("err_no")) {
                    errNo = response.getInt("err_no");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return errNo;
    }

    /**
     * getString throws when uid is absent, so a missing uid gives null after the stack trace is
     * printed.
     */
    private String parseUid(JSONObject response) {
        String uid = null;
        if (response != null) {
            try {
                uid = response.getString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return uid;
    }

    private void saveUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            GameAccount.setUid(uid);
        }
    }
}
