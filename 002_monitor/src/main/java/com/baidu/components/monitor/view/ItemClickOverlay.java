/*
 * Reports each tap on one of the overlay's items to an optional ItemClickListener by item index,
 * then lets the base ItemizedOverlay handle the tap. Taps on a map point go straight to the base
 * class.
 */
package com.baidu.components.monitor.view;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

public class ItemClickOverlay extends ItemizedOverlay {

	private ItemClickListener itemClickListener;
	
	public ItemClickOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
		super(defaultMarker, mapView);
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
		return super.onTap(p, mapView);
	}
	
	@Override
	public boolean onTap(int index) {
		// With no listener set, the tap still reaches the base class.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(index);
		}
		return super.onTap(index);
	}
	
	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public interface ItemClickListener {
		public void onItemClick(int index);
	}
}
