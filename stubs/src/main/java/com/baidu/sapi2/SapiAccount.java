package com.baidu.sapi2;

/**
 * Stand-in for the sign-in SDK's account record.
 */
public class SapiAccount {
    public String uid;
    public String bduss;
    public String ptoken;
    public String stoken;
    public String displayname;
    public String username;
    /** The phone number that an SMS sign-in signed in, else null */
    public String phone;

    /**
     * Whether the account signed in through another site; the stand-in has none.
     */
    public boolean isSocialAccount() {
        return false;
    }
}
