package com.baidu.mapframework.commonlib.jsonparser;

/**
 * BaseParser 解析出的数据对象
 */
public interface BaseObject {
}
