/*
 * Card issuer details inside a bank-identify reply. bank_code and bank_name start as empty
 * strings, not null. toString prints neither logo field.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class BankCardInfo implements Serializable{
    private static final long serialVersionUID = 5022052921836636396L;
    public String bank_code = "";
    public String bank_name = "";
    public String small_logourl;
    public String big_logourl;
    public String cardtype;
    @Override
    public String toString() {
        return "BankCardInfo[bank_name:" + bank_name
                + "#bank_code:" + bank_code
                + "#cardtype:" + cardtype + "]";
    } 
}
