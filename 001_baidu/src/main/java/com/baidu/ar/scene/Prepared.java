/*
 * Adds a prepare step to the per-frame update contract of Tickable.
 */
package com.baidu.ar.scene;

public interface Prepared extends Tickable {
	public void prepare();
}
