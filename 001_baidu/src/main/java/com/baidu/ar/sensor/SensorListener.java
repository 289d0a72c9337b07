/*
 * Callbacks that take location, rotation and heading readings, blend pairs of readings by a
 * factor, and move vectors or angles toward targets by a factor; the update and combine methods
 * return a boolean.
 */
package com.baidu.ar.sensor;

import android.location.Location;

import com.baidu.ar.util.Vec3;

public interface SensorListener {
	public void lerpTo(Vec3 current, Vec3 target, float factor);

	public boolean updateLocation(Location location);

	public boolean updateRotation(float[] values);

	public boolean combineRotation(float[] first, float[] second, float factor);

	public void lerpAngles(Vec3 current, Vec3 target, float factor);

	public boolean updateHeading(float[] values);

	public boolean combineHeading(float[] first, float[] second, float factor);

	public void lerpTowards(Vec3 current, Vec3 target, float factor);
}
