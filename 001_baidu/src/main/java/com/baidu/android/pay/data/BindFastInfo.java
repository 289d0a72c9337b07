package com.baidu.android.pay.data;

import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.GetCardInfo;

import java.io.Serializable;

/**
 * What the bind-card steps collect and hand on to each other. mBindFrom tells the flow: 0 pay
 * with a new card, 1 bind only, 2 complete a bound card's info and pay, 3 find the password.
 */
public class BindFastInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mBindFrom;
    private String mBankCard;
    private String mName;
    private String mIdCard;
    private String mPhone;
    private String mCvv;
    private String mValidDate;
    private int bankType;
    private BondCard mHasBindedCard;
    private GetCardInfo mBankInfo;
    private boolean mNeedSms;
    public String mSmsVCode;

    public int getmBindFrom() {
        return mBindFrom;
    }

    public void setmBindFrom(int bindFrom) {
        mBindFrom = bindFrom;
    }

    public String getmBankCard() {
        return mBankCard;
    }

    public void setmBankCard(String bankCard) {
        mBankCard = bankCard;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String name) {
        mName = name;
    }

    public String getmIdCard() {
        return mIdCard;
    }

    public void setmIdCard(String idCard) {
        mIdCard = idCard;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String phone) {
        mPhone = phone;
    }

    public String getmCvv() {
        return mCvv;
    }

    public void setmCvv(String cvv) {
        mCvv = cvv;
    }

    public String getmValidDate() {
        return mValidDate;
    }

    public void setmValidDate(String validDate) {
        mValidDate = validDate;
    }

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int type) {
        bankType = type;
    }

    public BondCard getmHasBindedCard() {
        return mHasBindedCard;
    }

    public void setmHasBindedCard(BondCard card) {
        mHasBindedCard = card;
    }

    public GetCardInfo getmBankInfo() {
        return mBankInfo;
    }

    public void setmBankInfo(GetCardInfo info) {
        mBankInfo = info;
    }

    public boolean isNeedCheckSms() {
        return mNeedSms;
    }

    public void setmNeedSms(boolean needSms) {
        mNeedSms = needSms;
    }

    /**
     * "1" when the card is only bound, not used to pay: bind only, or a first card with no bind
     * info yet.
     */
    public String getWithoutPay() {
        switch (mBindFrom) {
        case 0:
            return PayDataManager.getInstance().hasBindInfo() ? "0" : "1";
        case 1:
            return "1";
        case 3:
            return mHasBindedCard != null ? "0" : "1";
        default:
            return "0";
        }
    }

    /**
     * "1" when completing a bound card's info replaces what is bound.
     */
    public String getBindFlag() {
        return mBindFrom == 2 && PayDataManager.getInstance().hasBindInfo() ? "1" : "0";
    }
}
