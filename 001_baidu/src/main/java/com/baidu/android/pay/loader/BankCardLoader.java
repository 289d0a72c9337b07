package com.baidu.android.pay.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.model.DirectPayContent;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.task.PayRequestTask;

/**
 * Loads the user's info and bound cards. The handler gets a CashdeskResponse under
 * Constants.EXTRA_PAY_RESULT on success, or a failure code.
 */
public class BankCardLoader {

    private final Context context;

    private final Handler handler;

    public BankCardLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Gives what PayDataManager already holds, else asks the server.
     */
    public void load() {
        PayDataManager data = PayDataManager.getInstance();
        if (data.getUserInfo() == null || data.getBindCards() == null) {
            reload();
            return;
        }
        CashdeskResponse response = new CashdeskResponse();
        response.content = new DirectPayContent();
        response.content.user = data.getUserInfo();
        response.content.pay = data.getBindCards();
        response.content.sp = data.getSpInfo();
        Message msg = handler.obtainMessage(Constants.MSG_SUCCESS);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.EXTRA_PAY_RESULT, response);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Asks the server, whatever is held.
     */
    public void reload() {
        new PayRequestTask(context, WalletRequests.createUserInfoRequest(), CashdeskResponse.class, handler)
                .start();
    }
}
