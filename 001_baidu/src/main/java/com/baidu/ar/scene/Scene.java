/*
 * Ordered set of scene objects, drawn and updated after the camera each frame; add rejects null
 * and objects already present by identity.
 */
package com.baidu.ar.scene;

import com.baidu.ar.gl.GlCamera;
import com.baidu.ar.util.ObjectArray;

import javax.microedition.khronos.opengles.GL10;

public class Scene extends ObjectArray<SceneObject> implements GLDrawable,
		Tickable {
	private GlCamera camera;

	public Scene(GlCamera glCamera) {
		camera = glCamera;
	}

	@Override
	public boolean add(SceneObject x) {
		if (x == null || indexOf(x) != -1) {
			return false;
		}
		return super.add(x);
	}

	public boolean accept(SceneVisitor visitor) {
		return visitor.visitScene(this);
	}

	@Override
	public void draw(GL10 gl) {
		// reset the matrix, then apply the camera
		gl.glLoadIdentity();
		camera.draw(gl);

		for (int i = 0; i < size; i++) {
			if (get(i) != null) {
				get(i).draw(gl);
			}
		}
	}

	@Override
	public boolean update(float dt) {
		// move the camera first
		camera.update(dt);

		// update all objects in the scene
		for (int i = 0; i < size; i++) {
			get(i).update(dt);
		}

		return true;
	}
}
