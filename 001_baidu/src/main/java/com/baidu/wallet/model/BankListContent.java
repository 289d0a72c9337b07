/*
 * Holds two arrays of Bank entries, one under bank and one under bank_hot.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class BankListContent implements Serializable {
    private static final long serialVersionUID = 2392656310656244225L;
    public Bank[] bank;
    public Bank[] bank_hot;
}
