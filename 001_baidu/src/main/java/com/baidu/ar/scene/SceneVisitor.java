/*
 * Double-dispatch base: visitScene hands each object to its own accept, then returns onSceneEnd's
 * result. Every default hook returns false, so subclasses override only those they need.
 */
package com.baidu.ar.scene;

import com.baidu.ar.geo.GeoObject;

public abstract class SceneVisitor {
	public boolean visitScene(Scene scene) {
		int length = scene.size;
		for (int i = 0; i < length; ++i) {
			scene.get(i).accept(this);
		}
		return onSceneEnd(scene);
	}

	public boolean onSceneEnd(Scene scene) {
		return false;
	}

	public boolean visitGeo(GeoObject geo) {
		return onGeo(geo);
	}

	public boolean onGeo(GeoObject geo) {
		return false;
	}

	public boolean visitObject(SceneObject obj) {
		return onObject(obj);
	}

	public boolean onObject(SceneObject obj) {
		return false;
	}
}
