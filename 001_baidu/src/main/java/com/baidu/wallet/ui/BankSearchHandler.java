package com.baidu.wallet.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.wallet.model.Bank;
import com.baidu.wallet.model.SupportBankResponse;

import java.util.Collections;

/**
 * Fills the bank list from the supported-banks answer (108): hot banks under "#", then the rest in
 * pinyin order. A failure (109) is toasted; no network (110) offers the settings (dialog 11).
 */
class BankSearchHandler extends Handler {
    final BankSearchActivity activity;

    BankSearchHandler(BankSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        switch (msg.what) {
        case 108:
            SupportBankResponse response = (SupportBankResponse) msg.obj;
            activity.banks.clear();
            if (response != null && response.content != null) {
                if (response.content.bank_hot != null) {
                    for (Bank bank : response.content.bank_hot) {
                        bank.display_letter = "#";
                        activity.banks.add(bank);
                    }
                }
                if (response.content.bank != null) {
                    Collections.addAll(activity.banks, (Object[]) response.content.bank);
                }
            }
            Collections.sort(activity.banks, activity.pinyinComparator);
            activity.bankAdapter.setBanks(activity.banks);
            break;
        case 109:
            activity.showToast((String) msg.obj);
            break;
        case 110:
            GlobalUtil.safeShowDialog(activity, 11, "");
            break;
        default:
            break;
        }
    }
}
