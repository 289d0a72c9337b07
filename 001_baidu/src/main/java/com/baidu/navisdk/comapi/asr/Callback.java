/*
 * Generic single-method callback that delivers one result value.
 */
package com.baidu.navisdk.comapi.asr;

public interface Callback<ResultType> {
	public void callback(ResultType data);
}
