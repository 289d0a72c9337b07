/*
 * Per-frame update contract taking elapsed time dt and returning a flag.
 */
package com.baidu.ar.scene;

public interface Tickable {
	public boolean update(float dt);
}
