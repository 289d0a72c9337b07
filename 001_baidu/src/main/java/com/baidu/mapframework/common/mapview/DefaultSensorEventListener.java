/*
 * Registers with the shared orientation sensor holder on state create and unregisters on destroy;
 * it has no callbacks of its own here, so that registration is its only effect.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.sensor.OrientationSensorHolder;
import com.baidu.mapframework.util.acd.Stateful;

public class DefaultSensorEventListener implements Stateful {

	private OrientationSensorHolder mBMSensorManager = OrientationSensorHolder.getInstance();
	
	@Override
	public void onStateCreate() {
		mBMSensorManager.registerListener(this);
	}

	@Override
	public void onStateDestroy() {
		mBMSensorManager.unregisterListener(this);
	}

}
