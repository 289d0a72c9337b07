/*
 * Models one chat line. Four public constructors all funnel into one private constructor that
 * fixes sender, content, side, time and flags, then turns an integer status code into a
 * ChatStatus. Equality, hashing and natural ordering all rest solely on the time field. Items with
 * equal times therefore count as the same message, and sorting orders them by ascending time.
 */
package com.baidu.baidumaps.sharelocation.object;

import com.baidu.baidumaps.sharelocation.adapter.HighwayIconHelper;

public class ChatItem implements Comparable {

    public final String name;

    public final String cuid;

    public final String content;

    public final boolean left;

    public int time;

    public int key;

    private ChatStatus status;

    private boolean sendToServer;

    private final boolean otherMessage;

    public final int index;

    /**
     * Same as the seven-argument form plus a caller-supplied key. Neither sendToServer nor
     * otherMessage is set.
     */
    public ChatItem(String cuid, String content, String name, boolean left,
                    int time, int status, int index, int key) {
        this(cuid, content, name, left, time, status, false, false, index);
        this.key = key;
    }

    public ChatItem(String cuid, String content, String name, boolean left,
                    int time, int status, int index) {
        this(cuid, content, name, left, time, status, false, false, index);
    }

    /**
     * Builds an item flagged as another party's message: empty name, left false, status 1
     * (CHAT_SUCCESS), otherMessage true and index -1.
     */
    public ChatItem(String cuid, String content, int time) {
        this(cuid, content, "", false, time, 1, false, true, -1);
    }

    /**
     * Builds an item marked for sending: status 2 maps to CHAT_IN_PROGRESS, sendToServer is true,
     * left is false, index is 0, and the given key is stored.
     */
    public ChatItem(String cuid, String content, String name, int time, int key) {
        this(cuid, content, name, (false), time,
                2, true, false, 0);
        this.key = key;
    }

    private ChatItem(String cuid, String content, String name, boolean left,
                     int time, int status, boolean sendToServer, boolean otherMessage, int index) {
        super();
        this.cuid = cuid;
        this.content = content;
        this.name = name;
        this.left = left;
        this.time = time;
        this.sendToServer = sendToServer;
        this.otherMessage = otherMessage;
        this.index = index;
        applyStatusCode(status);
    }

    // 状态码：1 成功，2 发送中，3 失败
    private void applyStatusCode(int statusCode) {
        // A code other than 1, 2 or 3 matches no case, so status stays null until setStatus is
        // called.
        switch (statusCode) {
            case 1:
                status = ChatStatus.CHAT_SUCCESS;
                break;
            case 2:
                status = ChatStatus.CHAT_IN_PROGRESS;
                break;
            case 3:
                status = ChatStatus.CHAT_ERROR;
                break;
        }
    }

    public boolean isSendToServer() {
        return sendToServer;
    }

    public void setSendToServer(boolean sendToServer) {
        this.sendToServer = sendToServer;
    }

    /**
     * Passes index to HighwayIconHelper and returns its result unchanged.
     */
    public int getViewType() {
        return HighwayIconHelper.getHighwayIcon(index);
    }

    public boolean isOtherMessage() {
        return otherMessage;
    }

    public void setStatus(ChatStatus status) {
        this.status = status;
    }

    public ChatStatus getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object != null && object instanceof ChatItem) {
            // Only time is compared, so two items with different content but the same time are
            // equal.
            sameSame = time == ((ChatItem) object).time;
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Uses time alone, matching equals.
        return time;
    }

    /**
     * Returns the difference of the two times. For example, 120 against 100 gives 20, so the later
     * item sorts after the earlier one.
     */
    public int compareTime(ChatItem another) {
        return time - another.time;
    }

    @Override
    public int compareTo(Object chatItem) {
        return compareTime((ChatItem) chatItem);
    }

    public enum ChatStatus {
        CHAT_IN_PROGRESS,
        CHAT_SUCCESS,
        CHAT_ERROR
    }
}
