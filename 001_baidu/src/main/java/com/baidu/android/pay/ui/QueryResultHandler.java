/*
 * Handles pay-result query replies for BasePayActivity. A MSG_SUCCESS reply whose trans_state is
 * "0" stores the notify value, cancels payTimer and calls onPaySuccess, then returns at once.
 * Every other path ends with a timeout check: when timeoutMillis is 0, it swaps dialog 1 for
 * dialog 22.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.model.QueryTransResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;

@SuppressLint("HandlerLeak")
class QueryResultHandler extends BaseActivityHandler {

	final BasePayActivity activity;

	QueryResultHandler(BasePayActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.isCancelled = false;
		String tip = "";
		if (msg.obj != null && msg.obj instanceof String) {
			tip = (String) msg.obj;
		}
		LogUtil.logd("what=" + msg.what + "#arg1=" + msg.arg1 + "#arg2" + msg.arg2 + "#tip=" + tip);
		
		switch (msg.what) {
		case Constants.MSG_NET_ERROR:
			LogUtil.errord("网络连接异常");
			break;
		case -57360:
			LogUtil.errord("服务端没查询到结果");
			break;
		case Constants.MSG_NO_NETWORK:
			LogUtil.errord("没有网络了");
			break;
		case Constants.MSG_SUCCESS: {
			Bundle bd = msg.getData();
			if (null != bd) {
				QueryTransResponse ur = (QueryTransResponse) bd.getSerializable("extra_pay_result");
				if (null != ur && null != ur.content && null != ur.content.trans_state) {
					if ("0".equals(ur.content.trans_state)) {
						LogUtil.logd("######. query ok = " + System.currentTimeMillis());
						activity.payStateContent.notify = ur.content.notify;
						// 取消定时器
						if(activity.payTimer != null) {
							activity.payTimer.cancel();
						}
						activity.onPaySuccess();
						return;
					}

				}
			}
			// A success reply with any other trans_state, or with no usable result, is not final
			// and falls through to the timeout check.
			break;
		}
		default:
			// Default replies fail the payment only when arg2 is positive and payTimer exists;
			// otherwise they are ignored and polling goes on. An empty tip falls back to the
			// pay-fail string.
			if (msg.arg2 > 0 && this.activity.payTimer != null) {
				activity.payTimer.cancel();
				LogUtil.errord("showFailPay");
				if (TextUtils.isEmpty(tip)) {
					tip = activity.getString(ResourceUtil.getStringId(activity, "ebpay_pay_fail"));
				}
				activity.onPayFail(tip, String.valueOf(msg.arg2));
			}
			break;
		}

		LogUtil.logd("mTimeAmount====" + activity.timeoutMillis);
		if (activity.timeoutMillis == 0) {
			GlobalUtil.safeDismissDialog(activity, 1);
			GlobalUtil.safeShowDialog(activity, 22, "");
		}
	}
}
