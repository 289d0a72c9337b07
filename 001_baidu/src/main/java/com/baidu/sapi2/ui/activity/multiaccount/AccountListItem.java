package com.baidu.sapi2.ui.activity.multiaccount;

import com.baidu.sapi2.SapiAccount;

/**
 * A row of the account list: the account, whether its unbind button is hidden and whether it is
 * the signed-in account.
 */
final class AccountListItem {
    private final SapiAccount account;
    private boolean hidden;
    private boolean curAccount;

    AccountListItem(SapiAccount account, boolean hidden, boolean curAccount) {
        this.account = account;
        this.hidden = hidden;
        this.curAccount = curAccount;
    }

    SapiAccount getAccount() {
        return account;
    }

    boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    boolean isCurAccount() {
        return curAccount;
    }

    void setCurAccount(boolean curAccount) {
        this.curAccount = curAccount;
    }
}
