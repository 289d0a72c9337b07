/*
 * Base for drawable, per-tick objects; accept dispatches to the visitor's object callback.
 */
package com.baidu.ar.scene;

import javax.microedition.khronos.opengles.GL10;

public abstract class SceneObject implements Tickable {
	public abstract void draw(GL10 gl10);

	public boolean accept(SceneVisitor visitor) {
		return visitor.visitObject(this);
	}
}
