/*
 * Hosts the map view that MapViewFactory hands out, places it in a container built in code, and
 * acts on event-bus messages that move the camera, switch traffic, fit a bound or save a
 * screenshot. onViewCreated fetches the view, registers this fragment (sticky) and the
 * OverlayDispatcher on the default EventBus, and posts an init task to the container.
 * onDestroyView undoes each of these steps. A stateful list and a RoamCityDetector follow the
 * view's create and destroy. onResume moves the map view back into this container when it has been
 * detached or placed elsewhere.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.baidumaps.common.events.FileEvent;
import com.baidu.baidumaps.common.events.MapBoundEvent;
import com.baidu.baidumaps.common.events.MapStatusEvent;
import com.baidu.baidumaps.common.events.SuccessEvent;
import com.baidu.baidumaps.common.layer.event.BaseLayerEvent;
import com.baidu.baidumaps.common.layer.event.LayerHideEvent;
import com.baidu.baidumaps.common.layer.event.LayerShowEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.MapViewEvent;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.util.acd.StatefulList;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.engine.AppEngine;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.io.File;

public class BaseMapFragment extends Fragment implements CaptureMapListener {

	private MapGLSurfaceView mapView;
	private MapController mapController;
	private OverlayDispatcher overlayDispatcher;
	private EventBus eventBus = EventBus.getDefault();
	/**
	 * Gets onStateCreate in onCreateView and onStateDestroy in onDestroyView, paired with
	 * stateList.
	 */
	private RoamCityDetector lifecycleListener = new RoamCityDetector();
	private StatefulList stateList;

	{
		// Built for each instance before the constructor body runs; create() and destroy() on it
		// are called from onCreateView and onDestroyView.
		stateList = new StatefulList();
		stateList.add(new LocationCityUpdater()).add(new DiscountHintLoader())
				.add(new PromoteEventForwarder());
	}

	private ViewGroup mapContainer;

	/**
	 * Posted to the container so that it runs from the container's message queue rather than
	 * during onViewCreated. Only when initMapView returns true does it start the socket process
	 * and, one second later on the main thread, post a sticky MapInitEvent, which
	 * OverlayDispatcher answers by running the RunnableQueue; being sticky, the event also reaches
	 * subscribers that register later. The view is resumed in either case.
	 */
	private Runnable mapInitTask = new Runnable() {
		@Override
		public void run() {
			MapGLSurfaceView mapView = MapViewFactory.getInstance()
					.getMapView();
			if (MapViewFactory.getInstance().initMapView(mapView)) {
				String dnsCachePath = SysOSAPIv2.getInstance().getOutputDirPath();
				AppEngine.StartSocketProc(dnsCachePath);
				new Handler(Looper.getMainLooper()).postDelayed(
						() -> EventBus.getDefault().postSticky(new MapInitEvent()), 1000);
			}
			mapView.onResume();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayDispatcher = new OverlayDispatcher();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		stateList.create();
		lifecycleListener.onStateCreate();
		// Vertical root with one child, the map container, whose width fills the parent and whose
		// height wraps its content.
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mapContainer = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.addView(mapContainer, lp);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mapView = MapViewFactory.getInstance().getMapView();
		mapController = mapView.getController();
		mapController.setCaptureMapListener(this);
		// registerSticky delivers any sticky event already posted, such as a pending
		// MapStatusEvent, at once, so mapView must be set before this line.
		eventBus.registerSticky(this);
		mapView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Code 0 is the value the MapViewEvent handler treats as adding the view.
		MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
		overlayDispatcher.register();
		attachMapView();
	}

	private void attachMapView() {
		overlayDispatcher.setMapView(mapView);
		// Removed again in onDestroyView so it cannot run after the container is released.
		mapContainer.post(mapInitTask);
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mapView != null) {
			ViewGroup parent = (ViewGroup) mapView.getParent();
			// The factory view may sit in another container, or in none, when this fragment
			// resumes.
			if (parent == null || !parent.equals(mapContainer)) {
				MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
			}
			mapView.onResume();
		}
		super.onResume();
		// Records when this page finished resuming, under the key "BaseMapPG".
		PerformanceMonitor.getInstance().addEndTime("BaseMapPG",
				System.currentTimeMillis());
	}

	@Override
	public void onDestroyView() {
		stateList.destroy();
		eventBus.unregister(this);
		overlayDispatcher.unregister();
		lifecycleListener.onStateDestroy();
		mapContainer.removeCallbacks(mapInitTask);
		// Code 1 matches the remove case in the MapViewEvent handler; the capture listener set in
		// onViewCreated is cleared right after.
		MapViewFactory.getInstance().relayoutMapView(mapContainer, 1);
		mapController.setCaptureMapListener(null);
		mapContainer = null;
		mapView = null;
		super.onDestroyView();
	}

	public void onEvent(SubscriberExceptionEvent event) {
	}

	public void onEventMainThread(MapViewEvent event) {
		// 0: 添加地图视图，1: 移除地图视图
		switch (event.relayoutMapView) {
		case 0:
			// The container is null after onDestroyView; the check keeps a late event from
			// touching it.
			if (mapContainer != null) {
				mapContainer.addView(mapView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			break;

		case 1:
			if (mapContainer != null) {
				mapContainer.removeView(mapView);
			}
			break;

		default:
			break;
		}
	}

	public void onEventMainThread(MapStatusEvent event) {
		MapStatus mapStatus = event.getMapStatus();
		long duration = event.getDuration();
		if (mapStatus != null) {
			if (duration > 0) {
				mapView.animateTo(mapStatus, (int) duration);
			} else {
				mapView.setMapStatus(mapStatus);
			}
			// Removed after use so the same status is not applied again the next time the fragment
			// registers sticky.
			eventBus.removeStickyEvent(MapStatusEvent.class);
		}
	}

	public void onEventMainThread(BaseLayerEvent e) {
		// Only these two subtypes act; both set traffic on the view and in the shared config, then
		// post a refresh for the traffic button. Other BaseLayerEvent types are ignored.
		if (e instanceof LayerShow) {
			mapView.setTraffic(true);
			MapViewConfig.getInstance().setTraffic(true);
			eventBus.removeStickyEvent(LayerShowEvent.class);
			eventBus.post(new TrafficBtnRefreshEvent());
		} else if (e instanceof LayerHide) {
			mapView.setTraffic(false);
			MapViewConfig.getInstance().setTraffic(false);
			eventBus.removeStickyEvent(LayerHideEvent.class);
			eventBus.post(new TrafficBtnRefreshEvent());
		}
	}

	public void onEventMainThread(MapBoundEvent e) {
		MapBound mapBound = e.getBound();
		MapStatus mapStatus = mapView.getMapStatus();
		// Zoom is set to fit the bound, and the centre is the rounded midpoint: corner x values
		// 100 and 203 give 151.5 + 0.5 = 152 after the int cast. The move animates over 300 ms.
		mapStatus.level = mapView.getZoomToBound(mapBound);
		mapStatus.centerPtX = (int) ((mapBound.leftBottomPt.x + mapBound.rightTopPt.x) / 2.0 + 0.5);
		mapStatus.centerPtY = (int) ((mapBound.leftBottomPt.y + mapBound.rightTopPt.y) / 2.0 + 0.5);

		mapView.animateTo(mapStatus, 300);
	}

	@Override
	public void onGetCaptureMap(boolean flag) {
		// Forwards the capture result flag on the bus as a SuccessEvent.
		eventBus.post(new SuccessEvent(flag));
	}

	public void onEventMainThread(FileEvent e) {
		File file = e.getFile();
		if (file != null) {
			File parent = file.getParentFile();
			// Creates missing parent directories before saveScreenToLocal writes the file; a null
			// file does nothing.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (file != null) {
				mapView.saveScreenToLocal(file.getAbsolutePath());
			}
		}
	}

}
