/*
 * Content of a bank-identify reply: an in_map string plus card details. toString prints "NULL" for
 * a missing card_info instead of throwing.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class BankContent implements Serializable{
    
    private static final long serialVersionUID = -7545526443863870738L;
    public String in_map;
    public BankCardInfo card_info;
    @Override
    public String toString() {
        return "BankContent[in_map:" + in_map + "#card_info:" + (card_info == null? "NULL":card_info.toString()) + "]";
    }
    
}
