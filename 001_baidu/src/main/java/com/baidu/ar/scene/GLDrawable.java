/*
 * Contract for objects that render themselves into an OpenGL ES context.
 */
package com.baidu.ar.scene;

import javax.microedition.khronos.opengles.GL10;

public interface GLDrawable {
	public void draw(GL10 gl);
}
