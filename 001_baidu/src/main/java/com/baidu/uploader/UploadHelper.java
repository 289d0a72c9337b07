package com.baidu.uploader;

import android.content.Context;

/**
 * 上传页面的上下文，存放在UploadState中供其他组件取用
 */
public class UploadHelper {

    private final Context context;

    public UploadHelper(Context context) {
        this.context = context;
    }
}
