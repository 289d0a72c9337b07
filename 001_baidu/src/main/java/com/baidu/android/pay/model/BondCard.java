package com.baidu.android.pay.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A bank card bound to the user. The need_* flags are "1" where the server still wants that item
 * before the card can pay.
 */
public class BondCard implements Serializable {

    private static final long serialVersionUID = 1L;

    public String account_no;
    public String account_bank_code;
    public String bank_name;
    /** 1 credit, 2 debit. */
    public int card_type;
    public String true_name;
    public String certificate_code;
    public String mobile;
    public String valid_date;
    public String verify_code;
    public String need_true_name;
    public String need_identity_type;
    public String need_identity_code;
    public String need_phone_num;
    public String need_cvv2;
    public String need_valid_date;
    /** 1 when paying with this card needs an SMS code. */
    public int pay_need_sms;
    public int unbund_card_enabled;
    public String unbund_card_desc;

    public boolean isCompled() {
        return !"1".equals(need_true_name) && !"1".equals(need_identity_code)
                && !"1".equals(need_phone_num) && !"1".equals(need_cvv2) && !"1".equals(need_valid_date);
    }

    public boolean pay_need_sms_code() {
        return pay_need_sms == 1;
    }

    public String getLast4Num() {
        if (TextUtils.isEmpty(account_no) || account_no.length() < 4) {
            return account_no == null ? "" : account_no;
        }
        return account_no.substring(account_no.length() - 4);
    }

    public boolean hasName() {
        return !TextUtils.isEmpty(true_name);
    }

    public boolean hasId() {
        return !TextUtils.isEmpty(certificate_code);
    }

    public boolean hasCvv() {
        return !TextUtils.isEmpty(verify_code);
    }

    public boolean hasDate() {
        return !TextUtils.isEmpty(valid_date);
    }
}
