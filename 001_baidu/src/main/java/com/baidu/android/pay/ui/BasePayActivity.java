/*
 * Payment-screen base that follows a pay request through to its result. handlePayAccept reads the
 * server response from a message, starts a PayTimeoutTimer for the returned order and bank
 * numbers, and leaves loading dialog 1 open while it runs. onPaySuccess and onPayFail close that
 * dialog, record statistics and open PayResultActivity with payStateContent and a status of 0 or
 * 6. payStateContent survives recreation through the saved-state bundle, and the timer is
 * cancelled on success and in onDestroy.
 */
package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import com.baidu.android.pay.model.FastPayResponse;
import com.baidu.android.pay.model.FastPayResult;
import com.baidu.android.pay.model.PayStateContent;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.task.PayRequestTask;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.ConfirmDialog;

/**
 * 支付页面基类
 *
 */
public abstract class BasePayActivity extends BaseActivity {


	/**
	 * One key serves for saved state, the launch intent and the bundle passed to the result
	 * screen.
	 */
	public static final String PAY_RESULT_CONTENT = "pay_result_content";

	/** 载体 */
	protected PayStateContent payStateContent;

	PayRequestTask payTask;

	/** 异步结果处理 */
	QueryResultHandler resultHandler;

	/** 超时时间 */
	long timeoutMillis = 0;

	/** 超时时定时任务 */
	CountDownTimer payTimer;

	/** 是否一键支付 */
	protected boolean isOneKeyPay = false;

	boolean isCancelled = false;
	/** 支付结果信息 */
	private Bundle extras;

	@Override
	protected boolean initData(Bundle savedInstanceState) {
		// The superclass result is not used; this override always returns true, so the screen is
		// always built.
		super.initData(savedInstanceState);
		if (savedInstanceState != null) {
			payStateContent = (PayStateContent) savedInstanceState.getSerializable(PAY_RESULT_CONTENT);
		} else {
			// On a fresh start the content comes from the launching intent and may be null.
			payStateContent = (PayStateContent) getIntent().getSerializableExtra(PAY_RESULT_CONTENT);
		}
		return true;
	}

	/**
	 * 处理支付请求结果
	 *
	 * @param msg
	 */
	protected void handlePayAccept(Message msg) {
		if (isOneKeyPay) {
			PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_PAY_ACCEPT_SUCCESS, mSpNo);
		} else {
			PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_PAY_ACCEPT_SUCCESS, mSpNo);
		}
		if (msg != null) {
			extras = msg.getData();
			if (extras != null) {
				FastPayResponse response = null;
				// Any missing link (message, bundle, response or content) falls through to closing
				// the loading dialog.
				response = (FastPayResponse) extras.getSerializable("extra_pay_result");
				if (response != null) {
					payStateContent = new PayStateContent();
					// Keeps the order number held by this activity, not the one in the server
					// response.
					payStateContent.order_no = mOrderNo;// 保存原始订单号
					if (resultHandler == null) {
						resultHandler = new QueryResultHandler(BasePayActivity.this);
					}
					FastPayResult content = response.content;
					if (content != null) {

						// This local shadows the field: the timer gets the server's order number,
						// while payStateContent keeps the original.
						String mOrderNo = content.order_no;

						String bankNo = content.bank_no;

						// 默认超时20秒，每3秒触发一次
						long timeout = timeoutMillis > 0 ? timeoutMillis : 20000;
						// With no timeoutMillis set the timer runs for 20000 ms with a 3000 ms
						// interval, so it ticks about every three seconds for twenty seconds.
						payTimer = new PayTimeoutTimer(BasePayActivity.this, timeout, 3000, mOrderNo, bankNo);
						// Returning here keeps loading dialog 1 up until the timer's outcome
						// closes it.
						payTimer.start();
						// 不在这里设定支付结束时间，而是在拿到定时器中最终的状态后才为其设定结束时间
						return;
					}
				}
			}
		}

		// 如果返回结果为空
		GlobalUtil.safeDismissDialog(this, 1);
	}

	/** 支付成功 */
	void onPaySuccess() {
		PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_PAY, mSpNo);
		LogUtil.mark();
		GlobalUtil.safeDismissDialog(this, 1);
		if (isOneKeyPay) {
			PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_PAY_SUCCESS, mSpNo);
		} else {
			PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_PAY_SUCCESS, mSpNo);
		}

		// Reuses the bundle taken from the accept message when present, so its entries travel to
		// the result screen as well.
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putSerializable(PAY_RESULT_CONTENT, payStateContent);
		extras.putInt("pay_result_status", 0);
		// Status 0 tells the result screen the payment succeeded.
		startActivityForResultWithExtras(extras, PayResultActivity.class, 0);

		if (payTimer != null) {
			// The timer is stopped after the result screen is started, so no further polling
			// happens.
			payTimer.cancel();
		}
	}

	/**
	 * 支付失败
	 *
	 * @param errorStr 错误提示
	 */
	void onPayFail(String errorStr, String spNo) {
		PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_PAY, mSpNo);
		GlobalUtil.safeDismissDialog(this, 1);
		if (isOneKeyPay) {
			PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_PAY_FAIL, spNo);
		} else {
			PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_PAY_FAIL, spNo);
		}
		LogUtil.logd(errorStr);
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putSerializable(PAY_RESULT_CONTENT, payStateContent);
		// Status 6 marks failure, and the error text is passed under "pay_result_error".
		extras.putInt("pay_result_status", 6);
		extras.putString("pay_result_error", errorStr);
		startActivityForResultWithExtras(extras, PayResultActivity.class, 0);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Id 22 is not among onCreateDialog's listed ids, so it is created as a ConfirmDialog and
		// the cast holds.
		case 22:
			((ConfirmDialog) dialog).setMessage(ResourceUtil.getString(this, "ebpay_accept"));
			((ConfirmDialog) dialog).setCanceledOnTouchOutside(false);
			((ConfirmDialog) dialog).setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"),
					new AcceptConfirmListener(this));
			((ConfirmDialog) dialog).hideNegativeButton();
			break;

		default:
			break;
		}
		// Called for every id; for 22 the base class's default case hands it to the framework's
		// default preparation.
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-null content is saved, so after recreation initData reads it back as null
		// when there was none.
		if (payStateContent != null) {
			outState.putSerializable(PAY_RESULT_CONTENT, payStateContent);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if (payTimer != null) {
			// Cancelled before super.onDestroy so the timer does not fire on a destroyed activity.
			payTimer.cancel();
		}
		super.onDestroy();
	}
}
