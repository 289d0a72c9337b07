/*
 * Shows a MapLayerLayout created anew in each onCreateView, and subscribes to the default EventBus
 * for as long as that view exists, unsubscribing in onDestroyView.
 */
package com.baidu.mapframework.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.common.events.EmptyStub;
import com.baidu.mapframework.common.mapview.MapLayerLayout;

import de.greenrobot.event.EventBus;

public class MapLayerWindowFragment extends Fragment {

	private MapLayerLayout layerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layerLayout = new MapLayerLayout(getActivity());
		EventBus.getDefault().register(this);
		return layerLayout;
	}

	/**
	 * EventBus calls this on the main thread for each posted EmptyStub, and it switches the layout
	 * to 2D mode.
	 */
	public void onEventMainThread(EmptyStub emptyStub) {
		if(layerLayout != null) {
			layerLayout.set2DMode();
		}
	}
	
	public void refreshLayers(){
		if(layerLayout != null) {
			layerLayout.refreshLayerList();
		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
