/*
 * Holds a hidden flag set at construction and read through isHidden.
 */
package com.baidu.baidumaps.guide.state;

public class VisibilityState {
	private boolean hidden;

	public VisibilityState(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean isHidden() {
		return this.hidden;
	}
	
}
