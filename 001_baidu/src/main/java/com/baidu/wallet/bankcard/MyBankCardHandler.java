package com.baidu.wallet.bankcard;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.IWalletListener;

/**
 * Shows what BankCardLoader brought. An expired login is handed to the host and the list shows
 * logged out.
 */
class MyBankCardHandler extends Handler {
    final MyBankCardActivity activity;

    MyBankCardHandler(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        activity.bankContentLayout.setVisibility(View.VISIBLE);
        switch (msg.what) {
        case Constants.MSG_SUCCESS:
            CashdeskResponse response = (CashdeskResponse) msg.getData().getSerializable(Constants.EXTRA_PAY_RESULT);
            activity.payContent = response.content;
            if (activity.payContent != null && activity.payContent.pay != null) {
                activity.cacheUserInfo();
            }
            activity.bankCardLayout.setData(true, activity.payContent, activity);
            break;
        case Constants.MSG_NOT_LOGIN:
            BaiduWallet.getInstance().handlerWalletError(IWalletListener.WALLET_ERROR_UNLOGIN);
            activity.bankCardLayout.setData(false, null, activity);
            activity.loginButton.setVisibility(View.VISIBLE);
            activity.loginButton.setOnClickListener(new LoginClickListener(activity));
            break;
        case Constants.MSG_NO_NETWORK:
            GlobalUtil.safeShowDialog(activity, 11, "");
            break;
        default:
            GlobalUtil.toast(activity, msg.obj instanceof String && ((String) msg.obj).length() > 0
                    ? (String) msg.obj : ResourceUtil.getString(activity, "ebpay_req_fail"));
            break;
        }
    }
}
