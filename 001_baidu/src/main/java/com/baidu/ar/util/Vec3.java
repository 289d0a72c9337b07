/*
 * Mutable float triple with bitwise value equality, plus in-place interpolation of positions and
 * of angles in degrees.
 */
package com.baidu.ar.util;

public class Vec3 {
	public float x;

	public float y;

	public float z = 0.0f;

	public Vec3() {
	}

	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3(Vec3 vec3) {
		this.x = vec3.x;
		this.y = vec3.y;
		this.z = vec3.z;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Hashing and equality both compare raw float bits, so NaN equals NaN while 0.0 and -0.0
		// differ, and the two stay consistent.
		result = 31 * result + Float.floatToIntBits(this.x);
		result = 31 * result + Float.floatToIntBits(this.y);
		result = 31 * result + Float.floatToIntBits(this.z);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;

		if (this == obj) {
			return result;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Vec3 other = (Vec3) obj;
		if (Float.floatToIntBits(this.x) != Float.floatToIntBits(other.x)) {
			return false;
		}
		if (Float.floatToIntBits(this.y) != Float.floatToIntBits(other.y)) {
			return false;
		}
		if (Float.floatToIntBits(this.z) != Float.floatToIntBits(other.z)) {
			return false;
		}
		return result;
	}

	public Vec3 copy() {
		return new Vec3(this.x, this.y, this.z);
	}

	public void set(Vec3 vec3) {
		this.x = vec3.x;
		this.y = vec3.y;
		this.z = vec3.z;
	}

	public void setZero() {
		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
	}

	@Override
	public String toString() {
		return "Vec: (" + this.x + ", " + this.y + ", " + this.z + ")";
	}

	public static void lerp(Vec3 curr, Vec3 target, float alpha) {
		// Alpha is capped at 1 but not below 0, so 1 snaps curr to target; moving x from 0 toward
		// 10 with alpha 0.25 gives 2.5.
		if (alpha > 1.0f) {
			alpha = 1.0f;
		}
		curr.x += alpha * (target.x - curr.x);
		curr.y += alpha * (target.y - curr.y);
		curr.z += alpha * (target.z - curr.z);
	}

	// interpolates angles in degrees along the shorter way and wraps them into [0, 360)
	public static void lerpAngles(Vec3 curr, float tx, float ty, float tz, float alpha) {
		if (alpha > 1.0f) {
			alpha = 1.0f;
		}
		float delta = tx - curr.x;
		// With curr.x at 350 and tx at 10, delta is -340, so the second branch adds alpha times
		// 20; alpha 0.5 reaches 360, which wraps to 0.
		if (delta > 180.0f)
			curr.x -= alpha * (360.0f - delta);
		else if (delta < -180.0f)
			curr.x += alpha * (360.0f + delta);
		else if (!((delta > -1.0E-4F) && (delta < 1.0E-4F))) {
			curr.x += alpha * delta;
		}
		// Each wrap adds or subtracts one full turn only, so the result lands in [0, 360) only if
		// it was within one turn of that range.
		if (curr.x < 0.0f) {
			curr.x += 360.0f;
		}
		if (curr.x >= 360.0f) {
			curr.x -= 360.0f;
		}

		delta = ty - curr.y;
		if (delta > 180.0f)
			curr.y -= alpha * (360.0f - delta);
		else if (delta < -180.0f)
			curr.y += alpha * (360.0f + delta);
		else if (!((delta > -1.0E-4F) && (delta < 1.0E-4F))) {
			curr.y += alpha * delta;
		}
		if (curr.y < 0.0f) {
			curr.y += 360.0f;
		}
		if (curr.y >= 360.0f) {
			curr.y -= 360.0f;
		}

		delta = tz - curr.z;
		if (delta > 180.0f)
			curr.z -= alpha * (360.0f - delta);
		else if (delta < -180.0f)
			curr.z += alpha * (360.0f + delta);
		else if (!((delta > -1.0E-4F) && (delta < 1.0E-4F))) {
			curr.z += alpha * delta;
		}
		if (curr.z < 0.0f) {
			curr.z += 360.0f;
		}
		if (curr.z >= 360.0f)
			curr.z -= 360.0f;
	}
}
