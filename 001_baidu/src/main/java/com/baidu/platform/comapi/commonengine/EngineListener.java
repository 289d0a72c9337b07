package com.baidu.platform.comapi.commonengine;

/**
 * Receives async task results. result is null whenever the code is non-zero.
 */
public interface EngineListener {
	/**
	 * 接口结果
	 * @param result 接口返回结果
	 * @param types 接口类型
	 * @param error 返回码
	 */
	public void onResult(String result, int types, int error);
}
