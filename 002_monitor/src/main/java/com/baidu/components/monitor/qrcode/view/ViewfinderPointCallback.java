/*
 * Adapts zxing's result point callback so that each possible result point reported during decoding
 * is handed to the given ViewfinderView for storage.
 */
package com.baidu.components.monitor.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 
 * Forwards found result points to the view finder.
 * 
 */
public final class ViewfinderPointCallback implements ResultPointCallback {

	private final ViewfinderView view;
	
	public ViewfinderPointCallback(final ViewfinderView view) {
		this.view = view;
	}
	
	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		view.addResultPoint(point);
	}
}
