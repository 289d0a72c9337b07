/*
 * Handles the card-info lookup result of the first bind step and routes to a matching second step.
 * Every message first dismisses dialog 1. On success it fills the activity's bindFastInfo with the
 * bank info, the card number and the card type. It then puts that object into the intent's extras
 * bundle and starts a credit or non-credit second-step activity. Server error 100010 shows dialog
 * 3 with the server text; other server errors and all remaining codes go to BaseActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.model.GetCardInfoResponse;
import com.baidu.android.pay.util.GlobalUtil;

@SuppressLint("HandlerLeak")
class BindFirstResultHandler extends BaseActivityHandler {

    final BindFirstActivity activity;

    BindFirstResultHandler(BindFirstActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 解析msg，获取服务器返回的错误信息
        String errTxt = "";
        // A null or non-String obj leaves errTxt empty, so dialog 3 would get an empty message.
        if (msg.obj instanceof String) {
            errTxt = (String) msg.obj;
        }
        // 请求结束后关闭对话框
        GlobalUtil.safeDismissDialog(activity, 1);
        switch (msg.what) {
        case Constants.MSG_SUCCESS: {
            // Nothing happens for MSG_SUCCESS unless both the response and its content are present.
            GetCardInfoResponse cardResp = (GetCardInfoResponse) msg.getData().getSerializable("extra_pay_result");
            if (cardResp != null && cardResp.content != null) {
                activity.bindFastInfo.setmBankInfo(cardResp.content);
                // cardType is set only when card_info exists, but mBankInfo and mBankCard are set
                // either way; without card_info no activity starts.
                if (cardResp.content.card_info != null) {
                    activity.cardType = cardResp.content.card_info.card_type;
                }

                activity.bindFastInfo.setmBankCard(activity.accountNo);
                if (cardResp.content.card_info != null) {

                    GetCardInfo.CardInfo cardInfo = cardResp.content.card_info;
                    Bundle bundle = activity.getIntent().getExtras();
                    bundle.putSerializable("deliver_bind_info", activity.bindFastInfo);
                    activity.bindFastInfo.setBankType(cardResp.content.card_info.card_type);
                    // card_type 1 takes a credit path. Any other value opens BindSecondActivity
                    // for result with request code 0.
                    if (cardInfo.card_type == 1) {
                        // The user must have a mobile password, bindFrom must be 2, and the bound
                        // card must carry both a cvv and a date. Only then are those values copied
                        // in, is_bind_from_first set, and BindSecondCredit2Activity started
                        // without a result request.
                        if (activity.mUser != null && activity.mUser.hasMobilePwd() && activity.bindFastInfo.getmBindFrom() == 2
                                && activity.bondCard.hasCvv() && activity.bondCard.hasDate()) {
                            activity.bindFastInfo.setmCvv(activity.bondCard.verify_code);
                            activity.bindFastInfo.setmValidDate(activity.bondCard.valid_date);
                            
                            bundle.putBoolean("is_bind_from_first", true);
                            activity.startActivityWithExtras(bundle, BindSecondCredit2Activity.class);
                        } else {
                            // In every other case the credit card opens BindSecondCreditAcitvity
                            // for result, request code 0, without copying a cvv or date.
                            activity.startActivityForResultWithExtras(bundle, BindSecondCreditAcitvity.class, 0);
                        }
                    } else {
                        activity.startActivityForResultWithExtras(bundle, BindSecondActivity.class, 0);
                    }
                }
            }
        }
            break;
        case Constants.MSG_SERVER_ERROR:
            // Only 100010 shows the server text in dialog 3; other server errors get
            // BaseActivityHandler's dialog 12 handling.
            if (msg.arg2 == 100010) {
                activity.mDialogMsg = errTxt;
                GlobalUtil.safeShowDialog(activity, 3, "");
            } else {
                super.handleMessage(msg);
            }
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
