package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.model.DirectPayPostInfo;
import com.baidu.android.pay.model.FastPayResponse;
import com.baidu.android.pay.task.PayRequestTask;
import com.baidu.android.pay.util.PasswordUtil;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay requests of the cash desk: with a newly bound card, with a bound card whose missing
 * items are sent, or with a bound card and the pay password. The answer is a FastPayResponse.
 */
public class PayController {

    private final Context context;

    public PayController(Context context) {
        this.context = context;
    }

    /**
     * Pays with a new debit card.
     */
    public void requestPay(String price, String cardNo, String certNo, String name, String phone,
            String smsVCode, String dialogBtns, String newPwd, String newPwdFirst, String channelNo,
            DirectPayPostInfo postInfo, Handler handler) {
        List params = cardParams(price, cardNo, name, certNo, phone, smsVCode, dialogBtns, channelNo, postInfo);
        addNewPwd(params, newPwd, newPwdFirst);
        send(params, handler);
    }

    /**
     * Pays with a new credit card.
     */
    public void requestPay(String price, String cardNo, String validDate, String cvv2, String phone,
            String dialogBtns, String name, String certNo, String smsVCode, String newPwd, String newPwdFirst,
            String channelNo, DirectPayPostInfo postInfo, Handler handler) {
        List params = cardParams(price, cardNo, name, certNo, phone, smsVCode, dialogBtns, channelNo, postInfo);
        addCredit(params, validDate, cvv2);
        addNewPwd(params, newPwd, newPwdFirst);
        send(params, handler);
    }

    /**
     * Pays with a bound debit card, sending the items it lacked; the need flags say which.
     */
    public void requestBondCardPay(String price, String cardNo, String certNo, String name, String phone,
            String smsVCode, String dialogBtns, String newPwd, String newPwdFirst, String channelNo,
            String needTrueName, String needCertType, String needIdentityCode, String needPhoneNum,
            DirectPayPostInfo postInfo, Handler handler) {
        List params = cardParams(price, cardNo, name, certNo, phone, smsVCode, dialogBtns, channelNo, postInfo);
        addNeeds(params, needTrueName, needCertType, needIdentityCode, needPhoneNum);
        addNewPwd(params, newPwd, newPwdFirst);
        send(params, handler);
    }

    /**
     * Pays with a bound credit card, sending the items it lacked; the need flags say which.
     */
    public void requestBondCardPay(String price, String cardNo, String validDate, String cvv2, String phone,
            String dialogBtns, String name, String certNo, String smsVCode, String newPwd, String newPwdFirst,
            String channelNo, String needTrueName, String needCertType, String needIdentityCode,
            String needPhoneNum, String needCvv2, String needValidDate, DirectPayPostInfo postInfo,
            Handler handler) {
        List params = cardParams(price, cardNo, name, certNo, phone, smsVCode, dialogBtns, channelNo, postInfo);
        addCredit(params, validDate, cvv2);
        addNeeds(params, needTrueName, needCertType, needIdentityCode, needPhoneNum);
        params.add(new BasicNameValuePair("need_cvv2", needCvv2));
        params.add(new BasicNameValuePair("need_valid_date", needValidDate));
        addNewPwd(params, newPwd, newPwdFirst);
        send(params, handler);
    }

    /**
     * Pays with a bound card and the pay password; smsCode and smsSerial are empty when the card
     * needs no SMS.
     */
    public void pay(String price, String cardNo, String cardType, String phone, String trueName, String pwd,
            String smsCode, String smsSerial, String bankCode, DirectPayPostInfo postInfo, Handler handler) {
        List params = cardParams(price, cardNo, trueName, null, phone, smsCode, null, smsSerial, postInfo);
        params.add(new BasicNameValuePair("card_type", cardType));
        params.add(new BasicNameValuePair("bank_code", bankCode));
        String seed = PasswordUtil.getSeed();
        params.add(new BasicNameValuePair("mobile_pwd", PasswordUtil.handlePwd(pwd, seed)));
        params.add(new BasicNameValuePair("seed", SafePay.getInstance().encrypt(seed)));
        params.add(new BasicNameValuePair("key", SafePay.getInstance().getpw()));
        send(params, handler);
    }

    private static List cardParams(String price, String cardNo, String name, String certNo, String phone,
            String smsVCode, String dialogBtns, String channelNo, DirectPayPostInfo postInfo) {
        List params = new ArrayList();
        if (postInfo != null) {
            params.add(new BasicNameValuePair("order_no", postInfo.order_no));
            params.add(new BasicNameValuePair("sp_no", postInfo.sp_no));
        }
        params.add(new BasicNameValuePair("total_amount", price));
        params.add(new BasicNameValuePair("card_no", WalletRequests.encryptFieldIfSensitive("card_no", cardNo)));
        params.add(new BasicNameValuePair("true_name", name));
        if (certNo != null) {
            params.add(new BasicNameValuePair("identity_type", "1"));
            params.add(new BasicNameValuePair("identity_code",
                    WalletRequests.encryptFieldIfSensitive("identity_code", certNo)));
        }
        params.add(new BasicNameValuePair("phone_number", WalletRequests.encryptFieldIfSensitive("phone_number", phone)));
        params.add(new BasicNameValuePair("vcode", smsVCode));
        if (dialogBtns != null) {
            params.add(new BasicNameValuePair("dialog_btns", dialogBtns));
        }
        params.add(new BasicNameValuePair("channel_no", channelNo));
        return params;
    }

    private static void addCredit(List params, String validDate, String cvv2) {
        params.add(new BasicNameValuePair("valid_date", WalletRequests.encryptFieldIfSensitive("valid_date", validDate)));
        params.add(new BasicNameValuePair("cvv2", WalletRequests.encryptFieldIfSensitive("cvv2", cvv2)));
    }

    private static void addNeeds(List params, String needTrueName, String needCertType, String needIdentityCode,
            String needPhoneNum) {
        params.add(new BasicNameValuePair("need_true_name", needTrueName));
        params.add(new BasicNameValuePair("need_identity_type", needCertType));
        params.add(new BasicNameValuePair("need_identity_code", needIdentityCode));
        params.add(new BasicNameValuePair("need_phone_num", needPhoneNum));
    }

    /**
     * A password set while paying goes as in binding (WalletRequests.createCardBindRequest): only
     * when both entries are given, its stored form encrypted and its seeded hash as confirmation.
     */
    private static void addNewPwd(List params, String newPwd, String newPwdFirst) {
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newPwdFirst)) {
            String seed = PasswordUtil.getSeed();
            params.add(new BasicNameValuePair("mobile_pass",
                    SafePay.getInstance().encrypt(PasswordUtil.handlePwdSimple(newPwd))));
            params.add(new BasicNameValuePair("mobile_pass_confirm", PasswordUtil.handlePwd(newPwd, seed)));
            params.add(new BasicNameValuePair("seed", SafePay.getInstance().encrypt(seed)));
        }
    }

    private void send(List params, Handler handler) {
        new PayRequestTask(context, WalletRequests.createCashdeskPayRequest(params), FastPayResponse.class,
                handler).start();
    }
}
