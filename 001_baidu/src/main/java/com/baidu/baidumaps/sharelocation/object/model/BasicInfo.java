/*
 * Mutable record of string and int fields; unset ints read 0 and strings null, and toString is its
 * only behaviour.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class BasicInfo implements BaseObject {

    public String aid;
    public String theme;
    public int status;
    public String destLoc;
    public String url;
    public String destDesc;
    public String hint;
    public int partNum;
    public int tsEnd;
    public int tsStart;
    public int readFlag;
    public String ancestorDeviceId;
    public String ancestorLoc;
    public String ancestorNick;
    public int extraInt;

    /**
     * Builds a one-line debug string of the form BasicInfoType [aid=..., theme=..., ...]; printed
     * labels differ from field names (destLoc prints as destloc, partNum as part_num), extraInt is
     * not printed, and null strings print as the word null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BasicInfoType [aid=").append(aid).append(", theme=").append(theme).append(", status=")
                .append(status).append(", destloc=").append(destLoc).append(", url=").append(url)
                .append(", destdesc=").append(destDesc).append(", hint=").append(hint).append(", part_num=")
                .append(partNum).append(", ts_end=").append(tsEnd).append(", ts_start=").append(tsStart)
                .append(", readflag=").append(readFlag).append(", ancestor_deviceid=").append(ancestorDeviceId)
                .append(", ancestor_loc=").append(ancestorLoc).append(", ancestor_nick=").append(ancestorNick)
                .append("]");
        return builder.toString();
    }
}
