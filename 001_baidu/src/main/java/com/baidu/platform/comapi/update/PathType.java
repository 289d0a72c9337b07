package com.baidu.platform.comapi.update;

/**
 * 缓存目录位置, 可以是：
 * <li>{@link #PATHA}， 位于地图输出目录下一级目录 OUA
 * <li>{@link #PATHB}，位于地图输出目录下一级目录 OUB
 * <li>{@link #ASSETS},apk内置资源，而非下载模板包
 */
public enum PathType {
    /** 不同缓存目录 */
    PATHA, PATHB,
    /** apk中内置资源 */
    ASSETS;
}
