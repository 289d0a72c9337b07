/*
 * Failure result holding a reason string and a timeout flag; the one-argument constructor sets
 * timeout to false.
 */
package com.baidu.baidumaps.common.events;

public class FailureReasonEvent extends FailureResult {

    private String reason;
    private boolean timeout;

    public FailureReasonEvent(String reason) {
        this(reason, false);
    }

    public FailureReasonEvent(String reason, boolean timeout) {
        this.reason = reason;
        this.timeout = timeout;
    }
}
