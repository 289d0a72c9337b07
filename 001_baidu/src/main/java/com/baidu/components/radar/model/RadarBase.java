package com.baidu.components.radar.model;

/**
 * 雷达列表项的基类
 */
public class RadarBase {
}
