package com.baidu.android.pay.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String display_name;
    public String true_name;
    public String certificate_code;
    public int has_mobile_pwd;
    /** 1 when the user's name and ID are known, so binding need not ask for them. */
    public int has_bind_info;
    public int is_repaired;

    public boolean hasMobilePwd() {
        return has_mobile_pwd == 1;
    }
}
