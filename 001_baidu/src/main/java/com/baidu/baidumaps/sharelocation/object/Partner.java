/*
 * Describes one participant in a location share. It is either assembled through setters or parsed
 * from a service response by parsePartners, which hands each array element to parsePartner. equals
 * and hashCode rest on device id plus user id only, so changes to nickname, location, index or
 * status leave set and map membership unchanged. Serializable lets instances be passed whole.
 */
package com.baidu.baidumaps.sharelocation.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Partner implements Serializable {

    /**
     * String fields start as "" rather than null, so getters return "" when nothing was set.
     */
    private String deviceId = "";
    private String loc = "";
    private String nick = "";

    private String userId = "";
    private String phone = "";
    private int uindex;
    private int status;
    private boolean pending;

    public Partner() {
    }

    public Partner(String deviceid, String loc, String nick, int uindex) {
        this.deviceId = deviceid;
        this.loc = loc;
        this.nick = nick;
        this.uindex = uindex;
    }

    public void setDeviceId(String deviceid) {
        this.deviceId = deviceid;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUindex(int uindex) {
        this.uindex = uindex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String uid) {
        this.userId = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public boolean equals(Object o) {
        // Two partners match when both device id and user id are equal, with null handled on
        // either side. parsePartner never sets user id, so parsed partners keep "" there and
        // compare by device id alone.
        if (this == o) return true;
        if (!(o instanceof Partner)) return false;

        Partner partner = (Partner) o;

        if (deviceId != null ? !deviceId.equals(partner.deviceId) : partner.deviceId != null) return false;
        return !(userId != null ? !userId.equals(partner.userId) : partner.userId != null);
    }

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Partner [deviceid=").append(deviceId).append(", loc=").append(loc).append(", nick=")
                .append(nick).append(", uindex=").append(uindex).append("]");
        return sb.toString();
    }

    /**
     * 解析服务回包中的用户列表
     */
    public static Partner[] parsePartners(JSONObject jsonObject) {
        // A missing or empty "partners" array gives a zero-length array, never null. Elements are
        // parsed in order, so the result length equals the JSON array length.
        JSONArray partnerJsonArray = jsonObject.optJSONArray("partners");
        if (partnerJsonArray == null || partnerJsonArray.length() == 0) {
            return new Partner[0];
        }

        final int len = partnerJsonArray.length();
        ArrayList<Partner> partners = new ArrayList<>(len);

        for (int i = 0; i < len; ++i) {
            // optJSONObject returns null for a non-object element; parsePartner then yields a
            // default Partner instead of skipping it.
            partners.add(parsePartner(partnerJsonArray.optJSONObject(i)));
        }

        return partners.toArray(new Partner[partners.size()]);
    }

    /**
     * @param object 解析一个participant
     */
    public static Partner parsePartner(JSONObject object) {
        // A Partner is always returned: a null object yields one holding only defaults.
        final Partner partner = new Partner();

        if (object != null) {
            String nick = object.optString("nick");
            // optString returns "" for a missing key, so an empty or absent nick, loc or deviceid
            // keeps the "" default.
            if (!TextUtils.isEmpty(nick))
                partner.setNick(nick);

            // 位置
            String loc = object.optString("loc");
            if (!TextUtils.isEmpty(loc))
                partner.setLoc(loc);

            String deviceid = object.optString("deviceid");
            if (!TextUtils.isEmpty(deviceid))
                partner.setDeviceId(deviceid);

            // optInt gives 0 when status or uindex is missing or not numeric. User id, phone and
            // pending are never read from JSON.
            int status = object.optInt("status");
            partner.setStatus(status);

            int uindex = object.optInt("uindex");
            partner.setUindex(uindex);
        }

        return partner;
    }
}
