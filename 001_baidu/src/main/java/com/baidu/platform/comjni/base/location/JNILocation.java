/*
 * Declares native calls for a location handle: Create returns the id that Release and
 * CoordinateEncryptEx take.
 */
package com.baidu.platform.comjni.base.location;

import android.os.Bundle;

public class JNILocation {

	/**
	 * 创建新的Location句柄
	 * @return
	 */
	public native int Create();

	/**
	 * 释放一个Location句柄
	 * @param id
	 * @return
	 */
	public native int Release(int id);
	
	public native boolean CoordinateEncryptEx(int id, float x, float y,
			Bundle kvExtData, String string);
}
