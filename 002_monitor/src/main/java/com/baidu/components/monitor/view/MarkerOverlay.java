/*
 * Reports any tap on one of its items to an optional DetailClickListener, then lets the base
 * ItemizedOverlay handle the tap.
 */
package com.baidu.components.monitor.view;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

public class MarkerOverlay extends ItemizedOverlay {

	private DetailClickListener detailListener;
	
	public MarkerOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
		super(defaultMarker, mapView);
	}

	@Override
	public boolean onTap(int index) {
		
		// Every item index fires the same callback, and the listener is never told which item was
		// tapped.
		if (detailListener != null) {
			detailListener.onDetailClick();
		}
		return super.onTap(index);
	}
	
	public void setOnDetailClickListener(DetailClickListener listener) {
		this.detailListener = listener;
	}
	
	public interface DetailClickListener {
		public void onDetailClick();
	}
}
