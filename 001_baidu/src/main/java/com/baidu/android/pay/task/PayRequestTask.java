package com.baidu.android.pay.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.cache.NetRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.android.pay.util.NetworkUtil;

import org.json.JSONException;

/**
 * Sends one request to the payment server off the main thread, reads the answer into the given
 * response class and tells the handler with the Constants message codes.
 */
public class PayRequestTask implements Runnable, Constants {

    private final Context context;
    private final NetRequest request;
    private final Class<? extends BaseResponse> responseType;
    private final Handler handler;

    public PayRequestTask(Context context, NetRequest request, Class<? extends BaseResponse> responseType,
            Handler handler) {
        this.context = context;
        this.request = request;
        this.responseType = responseType;
        this.handler = handler;
    }

    public void start() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(MSG_NO_NETWORK);
            return;
        }
        new Thread(this).start();
    }

    @Override
    public void run() {
        handler.sendMessage(toMessage());
    }

    private Message toMessage() {
        Message msg = handler.obtainMessage();
        BaseResponse response;
        try {
            response = JsonUtil.fromJson(request.execute(), responseType);
        } catch (CacheException e) {
            msg.what = MSG_NET_ERROR;
            msg.obj = e.getMessage();
            return msg;
        } catch (JSONException e) {
            response = null;
        } catch (RuntimeException e) {
            response = null;
        }
        if (response == null) {
            msg.what = MSG_RESOLVE_ERROR;
            return msg;
        }
        msg.arg2 = response.ret;
        msg.obj = response.msg;
        switch (response.ret) {
        case RET_OK:
            msg.what = MSG_SUCCESS;
            Bundle data = new Bundle();
            data.putSerializable(EXTRA_PAY_RESULT, response);
            msg.setData(data);
            break;
        case RET_NOT_LOGIN:
            msg.what = MSG_NOT_LOGIN;
            break;
        case RET_PWD_ERROR:
            msg.what = MSG_PWD_ERROR;
            break;
        case RET_CERT_ERROR:
            msg.what = MSG_CERT_ERROR;
            break;
        default:
            msg.what = MSG_SERVER_ERROR;
            break;
        }
        return msg;
    }
}
