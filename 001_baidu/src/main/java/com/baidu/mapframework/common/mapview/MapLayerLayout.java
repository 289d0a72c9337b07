/*
 * Builds the map-layer panel. It inflates R.layout.map_layer into itself and finds the satellite,
 * 2D and 3D mode buttons and the layer ListView. A checked event on a mode button logs a
 * statistic, stores the mode in MapViewConfig and updates the map view. On attach it checks the
 * button for the stored mode before it registers itself as listener, so restoring the UI does not
 * re-apply the mode or log a click. On detach it removes those listeners. set2DMode checks the 2D
 * button while the mSet2DMode flag tells the handler to leave the map alone.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.beans.HeatMapLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.FavLayerHideEvent;
import com.baidu.mapframework.common.beans.map.FavLayerShowUpdateEvent;
import com.baidu.mapframework.common.beans.map.HotLayerHideEvent;
import com.baidu.mapframework.common.beans.map.HotLayerShowEvent;
import com.baidu.mapframework.common.beans.map.IndoorLayerHideEvent;
import com.baidu.mapframework.common.beans.map.IndoorLayerShowEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.List;

public class MapLayerLayout extends RelativeLayout
		implements CompoundButton.OnCheckedChangeListener {

	private CompoundButton mSatelliteCompoundButton;
	private CompoundButton m2DCompoundButton;
	private CompoundButton m3DCompoundButton;
	private MapGLSurfaceView mMapView;
	/**
	 * 2d模式是否要设置到内核
	 */
	private boolean mSet2DMode = true;
	private ListView mLayerListView;
	private MapLayerAdapter mAdapter;

	public MapLayerLayout(Context context) {
		this(context, null);
	}

	public MapLayerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapLayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.map_layer, this);
		// The map view is fetched once, when the layout is built, and every mode change below acts
		// on that instance.
		mMapView = MapViewFactory.getInstance().getMapView();
		mSatelliteCompoundButton = (CompoundButton) findViewById(R.id.layer_satellite);
		m2DCompoundButton = (CompoundButton) findViewById(R.id.layer_2d);
		m3DCompoundButton = (CompoundButton) findViewById(R.id.layer_3d);
		mLayerListView = (ListView) findViewById(R.id.lv_layer);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecked events are ignored, so leaving a mode does nothing by itself; only the newly
		// checked button changes the map.
		if (isChecked) {
			// The status is read before the switch but only the 2D and 3D cases change and animate
			// it; satellite mode keeps the current tilt.
			MapStatus mapStatus = mMapView.getMapStatus();
			switch (buttonView.getId()) {
				case R.id.layer_satellite:
					ControlLogStatistics.getInstance().addLog("BaseMapPG.satelliteLayButton");
					MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode.SATELLITE);
					mMapView.setSatellite(true);
					break;
				case R.id.layer_2d:
					// When set2DMode() triggered this event, the map is left alone and the flag is
					// re-armed. set2DMode() also re-arms it after setChecked returns, so it never
					// stays false when no checked event fires.
					if (mSet2DMode) {
						ControlLogStatistics.getInstance().addLog("BaseMapPG.2dLayButton");
						MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
						mMapView.setSatellite(false);
						// An overlooking of 0 flattens the view; animateTo moves the map from its
						// current tilt to that value over 300 ms.
						mapStatus.overlooking = 0;
						mMapView.animateTo(mapStatus, 300);
					} else {
						mSet2DMode = true;
					}
					break;
				case R.id.layer_3d:
					ControlLogStatistics.getInstance().addLog("BaseMapPG.3dLayButton");
					MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._3D);
					mMapView.setSatellite(false);
					// -45 tilts the camera for the 3D view. This is the only place the tilt is set
					// to a non-zero value.
					mapStatus.overlooking = -45;
					mMapView.animateTo(mapStatus, 300);
					break;
			}
		}
	}
	
	/**
	 * 设置2d模式
	 */
	public void set2DMode() {
		// The flag is lowered so the checked event that setChecked raises at once only moves the
		// button and skips logging, storing the mode and animating.
		mSet2DMode = false;
		m2DCompoundButton.setChecked(true);
		mSet2DMode = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A stored mode outside these three cases leaves every button unchecked.
		switch (MapViewConfig.getInstance().getMapMode()) {
		case SATELLITE:
			mSatelliteCompoundButton.setChecked(true);
			break;
		case _2D:
			m2DCompoundButton.setChecked(true);
			break;
		case _3D:
			m3DCompoundButton.setChecked(true);
			break;
		}
		// The list is rebuilt on every attach, so the hot-map row can appear or vanish as the data
		// engine's answer changes.
		refreshLayerList();
		// Listeners are registered only after the restore above, so that setChecked call runs with
		// no listener and touches neither the map nor the statistics.
		mSatelliteCompoundButton.setOnCheckedChangeListener(this);
		m2DCompoundButton.setOnCheckedChangeListener(this);
		m3DCompoundButton.setOnCheckedChangeListener(this);
	}

	public void refreshLayerList() {
		// Without an lv_layer view in the inflated layout, the method does nothing.
		if (mLayerListView != null) {
			List<MapLayerModel> models = new ArrayList<MapLayerModel>();
			final GlobalConfig globalConfig = GlobalConfig.getInstance();
			// The callbacks read GlobalConfig at each call rather than copying its values, so a
			// redraw shows the current on/off state without rebuilding the list.
			MapLayerModel fav = new MapLayerModel(new LayerOnOffInterface() {
				@Override
				public boolean isLayerOnOff() {
					return globalConfig.isFavouriteLayerOn();
				}

				@Override
				public boolean isLayerNewOnOff() {
					return false;
				}
			}, R.drawable.map_layer_fav, getContext().getString(
					R.string.map_layer_fav),
					new FavLayerShowUpdateEvent(), new FavLayerHideEvent(),
					"showFavoriteButton");
			models.add(fav);

			MapLayerModel indoor = new MapLayerModel(new LayerOnOffInterface() {
				@Override
				public boolean isLayerOnOff() {
					return globalConfig.isIndoorLayerOn();
				}

				@Override
				public boolean isLayerNewOnOff() {
					return false;
				}
			}, R.drawable.map_layer_indoor, getContext().getString(
					R.string.map_layer_indoor),
					new IndoorLayerShowEvent(), new IndoorLayerHideEvent(),
					"inDoorButton");
			models.add(indoor);

			// The hot-map row is added only when getHotMapCityInfo returns true. It is the only
			// row built with a button event and with a real "new" flag.
			if (MapDataEngine.getInstance().getHotMapCityInfo()) {
				MapLayerModel hot = new MapLayerModel(new LayerOnOffInterface() {
					@Override
					public boolean isLayerOnOff() {
						return globalConfig.isHotMapLayerOn();
					}

					@Override
					public boolean isLayerNewOnOff() {
						return globalConfig.isHotMapLayerNewOn();
					}
				}, R.drawable.map_layer_hot, getContext().getString(
						R.string.map_layer_hot),
						new HotLayerShowEvent(), new HotLayerHideEvent(), "heatMapButton",
						new HeatMapLayerButtonEvent());
				models.add(hot);
			}

			// A new adapter replaces any previous one, which drops the old models.
			mAdapter = new MapLayerAdapter(models, getContext());
			mLayerListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the listeners keeps the buttons from driving the map while the panel is off
		// screen.
		mSatelliteCompoundButton.setOnCheckedChangeListener(null);
		m2DCompoundButton.setOnCheckedChangeListener(null);
		m3DCompoundButton.setOnCheckedChangeListener(null);
	}
}
