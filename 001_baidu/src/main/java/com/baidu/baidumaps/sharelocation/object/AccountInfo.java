/*
 * Holds account fields read once from a Bundle at construction. There are no setters, so
 * afterwards only the nickname getter and the single-line toString expose them.
 */
package com.baidu.baidumaps.sharelocation.object;

import android.os.Bundle;

/**
 * 帐号信息。
 */
public class AccountInfo {
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 百度帐号登陆标识。
     */
    private String bduss;

    /**
     * 用户坐标
     */
    private String loc;
    /**
     * 用户手机号
     */
    private String phoneNum;
    /**
     * 用户昵称
     */
    private String nick;

    /**
     * Copies five string keys out of the Bundle, and a key that is absent yields null for its
     * field. A null Bundle throws NullPointerException. The keys are lower-case, e.g. the phone
     * number comes from "phonenum".
     */
    public AccountInfo(Bundle account) {
        deviceId = account.getString("deviceid");
        bduss = account.getString("bduss");
        loc = account.getString("loc");
        phoneNum = account.getString("phonenum");
        nick = account.getString("nick");
    }

    public String getNick() {
        return nick;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb
                .append(" deviceid:")
                .append(deviceId)
                .append(" bduss:")
                .append(bduss)
                .append(" loc:")
                .append(loc)
                .append(" phonenum:")
                .append(phoneNum)
                .append(" nick:")
                .append(nick);

        return sb.toString();
    }
}
