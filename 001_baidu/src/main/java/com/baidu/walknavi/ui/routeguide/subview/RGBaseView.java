/*
 * Base for route-guide subviews. show() and hide() record a visibility flag and then call the
 * onShow/onHide hooks that subclasses override.
 */
package com.baidu.walknavi.ui.routeguide.subview;

import android.os.Bundle;

public abstract class RGBaseView {

	protected ISubViewListener mSubViewListener;	
	
	private boolean mVisibility;

	
	public abstract void updateData(Bundle msg);
	
	public abstract void destory();

	
	public void show() {
		mVisibility = true;
		onShow();
	}
	public void hide() {
		mVisibility = false;
		onHide();
	}
	public boolean isVisibility() {
		return mVisibility;
	}
	protected void onShow() {}
	protected void onHide() {}
}
