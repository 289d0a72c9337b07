package com.baidu.components.monitor.qrcode.view;

import com.a.b.o;
import com.a.b.p;

/**
 * 
 * Forwards found result points to the view finder.
 * 
 */
public final class ViewfinderPointCallback implements p {

	private final ViewfinderView view;
	
	public ViewfinderPointCallback(final ViewfinderView view) {
		this.view = view;
	}
	
	/**
	 * Each reported point goes straight to the view's result point set.
	 */
	@Override
	public void a(o point) {
		view.addResultPoint(point);
	}
}
