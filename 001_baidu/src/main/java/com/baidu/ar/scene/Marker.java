/*
 * Scene object that runs its attached components each update. Without a graphics component it
 * draws nothing and only projects its world position into window coordinates in screenPosition;
 * with one, it delegates drawing to it.
 */
package com.baidu.ar.scene;

import android.opengl.GLU;

import com.baidu.ar.component.Component;
import com.baidu.ar.gl.GraphicsComponent;
import com.baidu.ar.system.BaseArSystem;
import com.baidu.ar.util.ObjectArray;
import com.baidu.ar.util.Vec3;

import javax.microedition.khronos.opengles.GL10;

public class Marker extends SceneObject {

	GraphicsComponent graphicsComponent;
	ObjectArray<Component> components = new ObjectArray<Component>();
	public Vec3 position = new Vec3();
	public Vec3 screenPosition = new Vec3();
	public double distance = 0;
	public double scale = 0.0f;

	@Override
	public boolean update(float dt) {
		for (int i = 0, length = components.size; i < length; i++)
			if (components.get(i) != null)
				components.get(i).update(dt, this);
		return true;
	}

	public void addComponent(Component c) {
		if (c instanceof GraphicsComponent)
			setGraphicsComponent((GraphicsComponent) c);

		// A graphics component becomes the drawer and also joins the list; null and components
		// already present by identity are skipped.
		if (c != null && components.indexOf(c) == -1)
			components.add(c);
	}

	public void setGraphicsComponent(GraphicsComponent gc) {
		graphicsComponent = gc;
		gc.setParent(this);
	}

	@Override
	public void draw(GL10 gl) {
		if (graphicsComponent == null) {
			// project to screen space
			float[] win = new float[3];
			float objX = position.x;
			float objY = position.y;
			float objZ = position.z;

			GLU.gluProject(objX, objY, objZ, BaseArSystem.matrixBufferA, 0,
					BaseArSystem.matrixBufferB, 0, BaseArSystem.viewport, 0,
					win, 0);
			screenPosition.x = win[0];
			// gluProject measures y up from the viewport bottom; subtracting it from the viewport
			// height measures it down from the top, as screen coordinates do.
			screenPosition.y = BaseArSystem.viewport[3] - win[1]; // flip
																	// y-coords
			screenPosition.z = win[2];
		} else {
			// reset the draw colour
			gl.glColor4f(1, 1, 1, 1);
			graphicsComponent.draw(gl);
		}
	}
}
