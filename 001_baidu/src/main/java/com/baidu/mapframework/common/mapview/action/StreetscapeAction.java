/*
 * Drives the street-road toggle button on the map and keeps the map's street-road layer in step
 * with it. The button starts hidden and inactive. The host turns it on or off with enableStreetBtn
 * and disableStreetBtn. updateButtonAndRoad then shows the button only when street city data, the
 * panorama switch and the enabled flag all agree, and it reapplies the choice saved in
 * GlobalConfig. Clicks and EventBus events received between onStateCreate and onStateDestroy are
 * ignored while the action is disabled. A street bubble click opens the streetscape page tagged as
 * coming from the map.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.components.street.event.StreetBubbleClickEvent;
import com.baidu.components.street.event.StreetLocationDataEvent;
import com.baidu.components.street.listener.DataEngineListener;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class StreetscapeAction implements Binder, Stateful {
	private ImageButton mMapStreetBtn;
	/**
	 * Gates the click handler and all three event handlers; it changes only through
	 * enableStreetBtn and disableStreetBtn.
	 */
	private boolean mActionEnabled;
	private MapGLSurfaceView mMapView;
	private GlobalConfig mConfig;
	/**
	 * Used as the context for the no-data toast and the network check, so setActivity should be
	 * called before either can happen.
	 */
	private Activity mActivity;
	
	
	/**
	 * Starts hidden, with the layer off and the action disabled, whatever GlobalConfig has saved;
	 * the real state is applied later by updateButtonAndRoad.
	 */
	public StreetscapeAction(View root) {
		mMapStreetBtn = (ImageButton) root.findViewById(R.id.map_street);
		mConfig = GlobalConfig.getInstance();
		mMapView = MapViewFactory.getInstance().getMapView();
		mMapStreetBtn.setVisibility(View.GONE);
		mMapView.setStreetRoad(false);
		mActionEnabled = false;
	}
	
	@Binding(@Id(R.id.map_street))
	private void onStreetClick(View view) {
		// The current state is read from GlobalConfig, not from the map view, so the saved
		// preference decides which way the click toggles.
		if(!mActionEnabled) return;
		if(mConfig.isStreetRoad())
		{
			boolean ret = setStreetRoad(false);
			// Icon and saved preference change only on success, so a failed attempt to turn the
			// layer on leaves the button unselected.
			if(ret)
			{
				mMapStreetBtn.setImageResource(R.drawable.main_map_icon_streetscape);
				mConfig.setStreetRoad(false);
			}
		} else {
			boolean ret = setStreetRoad(true);
			if(ret)
			{
				mMapStreetBtn.setImageResource(R.drawable.main_map_icon_streetscape_selected);
				mConfig.setStreetRoad(true);
			}
		}
	}

	@Override
	public void onBinded() {
		
	}

	@Override
	public void onStateCreate() {
		// A sticky registration also delivers the latest sticky events already posted, so a map
		// animation that finished earlier still triggers a refresh.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStateDestroy() {
	    EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(MapAnimationFinishEvent event) {
		if(!mActionEnabled) return;
		
		updateButtonAndRoad();
	}
	
	public void onEventMainThread(StreetLocationDataEvent event) {
		if(!mActionEnabled) return;
	
		// The toast appears only when the event reports no data; it is centred and shifted 40 px
		// down.
		if(!event.hasData){
			Toast toast =Toast.makeText(mActivity, R.string.main_map_streetscape_location_no_data, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 40);
			toast.show();
		}
	}
	
	public void onEventMainThread(StreetBubbleClickEvent event) {
		if(!mActionEnabled) return;
		
		// The same dataset is turned into a Bundle and into ComBaseParams; either may be null, and
		// only the non-null ones are tagged with from_source before the page opens.
		Bundle bundle = StreetscapeController.getInstance().parseDatasetToBundle(event.data);		
		ComBaseParams params = getComBaseParams(event.data);
		ControlLogStatistics.getInstance().addLog("map_streetscape_street_bubble_click");
		if(bundle != null){
			bundle.putString("from_source", "map");
		}
		if(params != null){
			params.putBaseParameter("from_source", "map");
		}
		StreetscapeController.getInstance().openPage(StreetscapeController.TargetPage.STREETSCAPE_PAGE,bundle,params);
	}

	private ComBaseParams getComBaseParams(String data){
		ComBaseParams comBaseParams = new ComBaseParams();
		
		return StreetscapeController.getInstance().fillDatasetParams(comBaseParams, data);
	}

	public void enableStreetBtn() {
		mActionEnabled = true;
		// Setting the flag first matters: updateButtonAndRoad reads it to decide whether the
		// button is shown.
		updateButtonAndRoad();
	}
	
	public void disableStreetBtn() {
		mActionEnabled = false;
		updateButtonAndRoad();
	}
	
	public boolean isStreetBtnEnabled() {
        return mActionEnabled;
    }

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Switches the map's street road layer on or off.
	 *
	 * @return false if the street road layer could not be turned on
	 */
	public boolean setStreetRoad(boolean isStreet) {
		boolean ret = true;
		boolean isStreetRoad = mMapView.isStreetRoad();
		// Nothing happens and true is returned when the map already has the requested state.
		if (isStreetRoad != isStreet) {
			// Turning the layer off always succeeds; turning it on falls back to normal mode and
			// returns false unless panorama is available, the network is up and street city info
			// exists, checked in that order.
			if (!isStreet) {
				toNormalMode();
			} else if (!StreetscapeController.getInstance()
					.isPanoramaAvailable()) {
				toNormalMode();
				ret = false;
			} else if (!NetworkUtil.isNetworkAvailable(mActivity)) {
				// Only the network failure shows a message (network not connected); the other
				// failures are silent.
				MToast.show(mActivity,
						"网络未连接，请检查网络设置后重试");
				toNormalMode();
				ret = false;
			} else {
				boolean hasCityInfo = MapDataEngine.getInstance()
						.getStreetCityInfo();
				if (hasCityInfo) {
					// Entering street mode also registers the shared DataEngineListener, and
					// toNormalMode removes it again.
					toStreetScapeMode();
				} else {
					toNormalMode();
					ret = false;
				}
			}
		}
		return ret;
	}
	
	private void toNormalMode() {
		MapDataEngine.getInstance().removeDataEngineListener(DataEngineListener.getInstance());
		MapViewFactory.getInstance().getMapView().setStreetRoad(false);
	}

	private void toStreetScapeMode() {
		MapDataEngine.getInstance().registDataEngineListener(DataEngineListener.getInstance());
		MapViewFactory.getInstance().getMapView().setStreetRoad(true);
	}
	
	/**
	 * Shows the street button only when street data is available, the action is enabled
	 * and the cloud switch is on, and syncs the street road layer with it.
	 */
	private void updateButtonAndRoad() {
		boolean hasCityInfo = MapDataEngine.getInstance().getStreetCityInfo();
		boolean isCloudStreetScapeOpen = StreetscapeController.getInstance().isPanoramaAvailable();
		// Example: with city info and the panorama switch on but the action disabled, the button
		// is hidden and the layer is forced off.
		if (hasCityInfo && mActionEnabled && isCloudStreetScapeOpen) {
			mMapStreetBtn.setVisibility(View.VISIBLE);
			boolean isSelect = mConfig.isStreetRoad();
			if (isSelect) {
				mMapStreetBtn.setImageResource(R.drawable.main_map_icon_streetscape_selected);
			} else {
				mMapStreetBtn.setImageResource(R.drawable.main_map_icon_streetscape);
			}
			// The result is ignored here, so the icon follows the saved preference even if street
			// mode cannot actually be entered.
			setStreetRoad(isSelect);
		} else {
			mMapStreetBtn.setVisibility(View.GONE);
			setStreetRoad(false);
		}
	}
	
}
