package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * One location sharing event in the user's event list. state and statusText are filled in by the
 * controller from the local session; the rest comes from the server. Events sort newest first.
 */
public class EventInfo implements BaseObject, Comparable<EventInfo> {
    public String aid;
    public String theme;
    public int status;
    public String destLoc;
    public String destDesc;
    public String hint;
    public int partNum;
    /**
     * Start and end of the event, in seconds.
     */
    public int tsStart;
    public int tsEnd;
    /**
     * 0 while the event has unread news.
     */
    public int readFlag;
    public ShareInfo ancestor;
    /**
     * 0 not started, 1 sharing, 2 ended.
     */
    public int state;
    public String statusText;

    @Override
    public int compareTo(EventInfo other) {
        return Integer.compare(other.tsStart, tsStart);
    }
}
