/*
 * Wraps JNILocation around one stored handle id; create should run first, since release and
 * coordinateEncrypt pass whatever id is held, which is 0 before create.
 */
package com.baidu.platform.comjni.base.location;

import android.os.Bundle;

public class LocationWrapper {

	/**
	 *  句柄id
	 */
	private int locationId = 0;
	private JNILocation jniLocation = null;

	public LocationWrapper() {
		jniLocation = new JNILocation();
	}

	public int create() {
		// A second create overwrites the stored id.
		locationId = jniLocation.Create();
		return locationId;
	}

	public int release() {
		return jniLocation.Release(locationId);
	}
	
	public boolean coordinateEncrypt(float x, float y,
			Bundle kvExtData, String coord_type) {
		return this.jniLocation.CoordinateEncryptEx(this.locationId,
				x, y, kvExtData, coord_type);
	}
}
