/*
 * Turns a Unix time in seconds into "yyyy-MM-dd HH:mm" text in the default time zone, using one
 * shared formatter.
 */
package com.baidu.components.monitor.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间日期格式化工具类
 */
public class DateFormatter {
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public static String formatTime(int time) {
		// Widened first: 1,700,000,000 seconds times 1000 overflows int but fits in long.
		long timestampMillis = ((long) time) * 1000;
		return dateFormat.format(new Date(timestampMillis));

		
	}
	
}
