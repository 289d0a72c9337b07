package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComResponseStatus;

/**
 * 0 表示成功
 */
public class ComBaseResponseStatus implements ComResponseStatus {

    private final int code;

    public ComBaseResponseStatus(int code) {
        this.code = code;
    }
}
