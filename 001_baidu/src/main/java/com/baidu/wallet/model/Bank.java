package com.baidu.wallet.model;

import java.io.Serializable;

/**
 * A bank the transfer can go to. display_letter is the first letter of its name's pinyin, "#" for
 * the hot banks listed first.
 */
public class Bank implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bank_code;
    public String display_name;
    public String display_letter;
    public String logo_url;
}
