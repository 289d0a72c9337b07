package com.baidu.mapframework.component.comcore.manager;

/**
 * 用于标识一个com的entity状态
 *
 * 未创建
 * 成功
 * 创建中(正在读取本地zip文件等)
 *
 */
public enum ComCreateStatus {
    // 未创建
    NO_EXISTS,
    // 已创建成功
    SUCCESS,
    // 创建中
    CREATING
}
