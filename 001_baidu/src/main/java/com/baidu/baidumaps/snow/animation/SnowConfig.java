/*
 * Holds the lower-case search keywords and the start time that trigger the snow effect.
 */
package com.baidu.baidumaps.snow.animation;

/**
 * Snow 活动特征码配置
 */
public class SnowConfig {
	// 圣诞快乐，从2013-12-25开始启动任务
	public static final String keywords[] = new String[] { "merry christmas", "圣诞节" };
	public static String startDate = "2013-12-25 00:00:00";
}
