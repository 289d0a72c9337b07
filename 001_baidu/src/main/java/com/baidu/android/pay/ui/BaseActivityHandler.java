/*
 * Turns request-result messages into feedback on the owning activity: msg.what picks the reaction,
 * and msg.obj supplies the server error text when it is a String. Most branches store text in the
 * activity's mDialogMsg before asking GlobalUtil for a numbered dialog; the others show a toast.
 * Subclasses pass it the codes they do not handle themselves, and unknown codes are ignored.
 */
package com.baidu.android.pay.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * Handle the request callback and show result info. This handler which roots
 * from Handler class handle message generally and send the result to Activity
 * to show.
 * 
 */
public class BaseActivityHandler extends Handler {

    final BaseActivity activity;

    /**
     * Create a handler with activity.
     */
    protected BaseActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 解析msg，获取服务器返回的错误信息
        String errMessage = "";
        // A null or non-String payload leaves errMessage empty; the server-error and -57349
        // branches then fall back to a resource string.
        if (null != msg.obj) {
            if (msg.obj instanceof String) {
                errMessage = (String) msg.obj;
            }
        }
        int code = msg.what;
        switch (code) {
        case 4:
            // Code 4 hands arg1 to showToast and ignores the payload.
            activity.showToast(msg.arg1);
            break;
        case Constants.MSG_NO_NETWORK: {
            GlobalUtil.safeShowDialog(activity, 11, "");

        }
            break;
        case Constants.MSG_SERVER_ERROR:
            String strMsg = "";
            if (TextUtils.isEmpty(errMessage)) {
                strMsg = activity.getString(ResourceUtil.getStringId(activity, "ebpay_req_fail"));
            } else {
                strMsg = errMessage;
            }
            // Stored before safeShowDialog is called. For example, an empty payload puts the
            // ebpay_req_fail string here.
            activity.mDialogMsg = strMsg;
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;

        // -57353 and MSG_RESOLVE_ERROR show the same resolve error text in dialog 12.
        case -57353: {
            activity.mDialogMsg = activity.getString(ResourceUtil.getStringId(activity, "ebpay_resolve_error"));
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;
        }

        case Constants.MSG_NOT_LOGIN:
            activity.mDialogMsg = activity.getString(ResourceUtil.getStringId(activity, "ebpay_not_login"));
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;

        case -57349:
            // Same fallback as the server-error branch, but it uses ebpay_error_exit and dialog 7.
            activity.mDialogMsg = TextUtils.isEmpty(errMessage) ? activity.getString(ResourceUtil.getStringId(activity, "ebpay_error_exit")) :  errMessage;
            GlobalUtil.safeShowDialog(activity, 7, "");
            break;

        case Constants.MSG_RESOLVE_ERROR: {
            activity.mDialogMsg = activity.getString(ResourceUtil.getStringId(activity, "ebpay_resolve_error"));
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;
        }
        
        case Constants.MSG_NET_ERROR: {
            // An empty or non-String payload still reaches showToast as an empty string.
            activity.showToast(errMessage);
            break;
        }
        default:
            break;
        }
    }
}
