package com.baidu.components.radar.model;

/**
 * 雷达数据模型的基类
 */
public class BaseModel {
}
