package com.baidu.components.monitor.data.result;

/**
 * 创建地理围栏的返回对象
 */
public class AddGEOFenceResult {
}
