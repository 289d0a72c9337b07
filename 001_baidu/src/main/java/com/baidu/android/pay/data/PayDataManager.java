package com.baidu.android.pay.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.model.UserModel;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.task.PayRequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pay screens share: the order, the user, the merchant and the cards, and the bind
 * screens open at the moment.
 */
public class PayDataManager {

    private static PayDataManager instance;

    private PayInfo payInfo;
    private UserModel userInfo;
    private CashdeskResponse.SP spInfo;
    private DirectPayPay bindCards;
    private final List<Activity> registered = new ArrayList<Activity>();

    public static synchronized PayDataManager getInstance() {
        if (instance == null) {
            instance = new PayDataManager();
        }
        return instance;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo info) {
        payInfo = info;
    }

    public UserModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserModel user) {
        userInfo = user;
    }

    public CashdeskResponse.SP getSpInfo() {
        return spInfo;
    }

    public void setSpInfo(CashdeskResponse.SP sp) {
        spInfo = sp;
    }

    public DirectPayPay getBindCards() {
        return bindCards;
    }

    public void setBindCards(DirectPayPay pay) {
        bindCards = pay;
    }

    /**
     * The bound cards; an empty array when none are known.
     */
    public BondCard[] getBondCards() {
        if (bindCards == null || bindCards.easypay == null || bindCards.easypay.bind_card_arr == null) {
            return new BondCard[0];
        }
        return bindCards.easypay.bind_card_arr;
    }

    /**
     * A transfer is paid with a debit card only.
     */
    public BondCard[] getTransferCards() {
        List<BondCard> cards = new ArrayList<BondCard>();
        for (BondCard card : getBondCards()) {
            if (card.card_type == 2) {
                cards.add(card);
            }
        }
        return cards.toArray(new BondCard[cards.size()]);
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public boolean hasPwd() {
        return userInfo != null && userInfo.hasMobilePwd();
    }

    public boolean hasBindInfo() {
        return userInfo != null && userInfo.has_bind_info == 1;
    }

    public boolean hasDialogBtns() {
        return spInfo != null && spInfo.dialog_btns != null && spInfo.dialog_btns.length > 0;
    }

    public String getTrueName() {
        return userInfo == null ? null : userInfo.true_name;
    }

    public String getCertificateCode() {
        return userInfo == null ? null : userInfo.certificate_code;
    }

    /**
     * The holder name that new cards are bound under.
     */
    public String getCardName() {
        return getTrueName();
    }

    public void register(Activity activity) {
        registered.add(activity);
    }

    public void unregister(Activity activity) {
        registered.remove(activity);
    }

    /**
     * Forgets the payment's data and closes the bind screens still open.
     */
    public void reset() {
        payInfo = null;
        userInfo = null;
        spInfo = null;
        bindCards = null;
        for (Activity activity : new ArrayList<Activity>(registered)) {
            activity.finish();
        }
        registered.clear();
    }

    /**
     * Asks the server for the user's info again and keeps it when it comes; handler gets the
     * request's message either way. user is the info held so far.
     */
    public void updateUserInfo(Context context, UserModel user, final Handler handler) {
        userInfo = user;
        new PayRequestTask(context, WalletRequests.createUserInfoRequest(), CashdeskResponse.class,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == Constants.MSG_SUCCESS) {
                            CashdeskResponse response = (CashdeskResponse) msg.getData()
                                    .getSerializable(Constants.EXTRA_PAY_RESULT);
                            if (response.content != null) {
                                userInfo = response.content.user;
                                bindCards = response.content.pay;
                            }
                        }
                        handler.sendMessage(Message.obtain(msg));
                    }
                }).start();
    }
}
