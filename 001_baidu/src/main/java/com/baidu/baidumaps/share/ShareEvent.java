/*
 * Immutable pair of a share id and a result code; ShareManager posts code 1 when its dialog is
 * cancelled.
 */
package com.baidu.baidumaps.share;

/**
 * Share Event
 *
 */
public class ShareEvent {
    private long id;

    private int code;

    public ShareEvent(long id, int code) {
        this.id = id;
        this.code = code;
    }

    public long getId() {
        return id;
    }

    public int getCode() {
        return code;
    }
}
