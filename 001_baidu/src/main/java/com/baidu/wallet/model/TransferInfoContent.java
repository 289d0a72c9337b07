/*
 * Body of the transfer setup reply: the user's quota, fee settings, saved payees and quota
 * entries.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class TransferInfoContent implements Serializable{
    private static final long serialVersionUID = 1L;
    public UserQuota user_quota;
    public FeeKind fee;
    public Payee[] payee;
    public QuotaInfo[] quota_info;
}
