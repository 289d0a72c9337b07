/*
 * Reads the isSupportPupil boolean from the component's resources, so the switch comes from
 * resource values rather than code.
 */
package com.baidu.components.monitor.util;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;

/**
 * 是否支持学生功能
 * 
 */
public class PupilSupport {
	
	/**
	 * 判断是否支持学生功能
	 * @return 结果：true支持，false不支持
	 */
	public static boolean isPupilSupported() {
		return APIProxy.res().getResources().getBoolean(R.bool.isSupportPupil);
	}
}
