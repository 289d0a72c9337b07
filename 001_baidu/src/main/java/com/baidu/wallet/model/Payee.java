/*
 * A transfer recipient made up of the name, id_tpl, bank code and name, card number,
 * display_letter and is_hot, all held as strings. The no-argument constructor leaves every field
 * null. The seven-argument constructor assigns its parameters to fields in declaration order, so
 * callers must pass them in that order.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class Payee  implements Serializable {
    private static final long serialVersionUID = 1L;
    public String recv_name;
    public String id_tpl;
    public String recv_bank_code;
    public String recv_bank_name;
    public String recv_card_num;
    public String display_letter;
    public String is_hot;
    
    public Payee() {
    }
    
    public Payee (String recv_name, String id_tpl, String recv_bank_code, 
            String recv_bank_name, String recv_card_num, String display_letter, String is_hot) {
        this.recv_name = recv_name;
        this.id_tpl = id_tpl;
        this.recv_bank_code = recv_bank_code;
        this.recv_bank_name = recv_bank_name;
        this.recv_card_num = recv_card_num;
        this.display_letter = display_letter;
        this.is_hot = is_hot;
    }
}
