package com.baidu.components.uploadpic.api;

/**
 * 一次上传请求的结果：服务端正常应答为SUCCESS（业务错误码另见BaseResult），其他为FAILED
 */
public enum UploadStatus {
    SUCCESS,
    FAILED
}
