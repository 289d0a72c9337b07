/*
 * Signals a rejected street command; the message constructor also logs a fixed tag rather than the
 * message, and the no-argument one logs nothing.
 */
package com.baidu.components.street.command;

import com.baidu.components.street.core.LogUtil2;
import com.baidu.mapframework.exception.BaseException;

public class CommandException extends BaseException {

    public CommandException() {
        super();
    }

    public CommandException(String detailMessage) {
        super(detailMessage);
        LogUtil2.error("SSCommandException:");
    }
}
