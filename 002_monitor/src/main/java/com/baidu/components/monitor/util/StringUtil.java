/*
 * Reports true for null, empty or whitespace-only strings, via trim.
 */
package com.baidu.components.monitor.util;

public class StringUtil {
	
	public static boolean isBlank(String s) {
		if (s == null || s.trim().equals("")) {
			return true;
		}
		return false;
	}
}
