/*
 * Shows one shared-location event on the app's shared map view and keeps the page in step with the
 * event's state. On resume it hides the map's other overlays and records their visibility. It then
 * registers for share-event, search and location callbacks and picks the bottom fragment from the
 * controller's current state; onPause undoes each of these steps. Tapping a share marker fills a
 * bubble and starts a reverse geocode, and the address comes back through update(). Child
 * fragments report back through MessageHandler. Leaving the page goes straight back, or first runs
 * BackTask when hasStateChanged is set.
 */
package com.baidu.baidumaps.sharelocation.page;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.util.ShareUtils;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.controller.ShareNotificationManager;
import com.baidu.baidumaps.sharelocation.event.MessageResult;
import com.baidu.baidumaps.sharelocation.event.ShareEventNotifier;
import com.baidu.baidumaps.sharelocation.object.model.AlertInfo;
import com.baidu.baidumaps.sharelocation.object.model.BasicInfo;
import com.baidu.baidumaps.sharelocation.widget.ChatFragment;
import com.baidu.baidumaps.sharelocation.widget.LocationBubbleView;
import com.baidu.baidumaps.sharelocation.widget.RequestForCreatorFragment;
import com.baidu.baidumaps.sharelocation.widget.RequestForInviteeFragment;
import com.baidu.baidumaps.sharelocation.widget.ShareLocFinishFragment;
import com.baidu.baidumaps.sharelocation.widget.ShareLocListBubbleView;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewListener;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.ShareLocationBubbleOverlay;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 *位置分享地图主页，展示分享位置的各种信息
 */
@RegisterPage(taskName="com.baidu.baidumaps.MapsActivity")
public class SharelocationMapPage extends  ShareLoactionBasePage implements  View.OnClickListener, View.OnTouchListener, LocationChangeListener, TitleBar.TitleBarClickListener, Observer {

	/**
	 * These static flags and compassData hold what the shared map showed before this page took it
	 * over. hideOverlays and updateCompassOverlay fill them on resume, and restoreOverlays reads
	 * them back on pause. Being static, they are shared by every instance of the page.
	 */
	private static boolean poiOverlayWasShown;
	private static boolean poiBkgOverlayWasShown;
	private static boolean routeOverlayWasShown;
	private static boolean itsRouteOverlayWasShown;
	private static boolean favOverlayWasShown;
	private static String compassData;

	/**
	 * mapContainer is null until initViews first runs and again after onDestroyView, which is what
	 * makes initViews redo its one-time setup for a new view.
	 */
	FrameLayout mapContainer = null;
	LinearLayout flowView = null;
	View fragmentLayout = null;


	/**
	 * The map view comes from MapViewFactory and is shared with other pages, so every listener,
	 * overlay and status change made here is undone in onPause or onDestroyView.
	 */
	MapGLSurfaceView mapView = null;
	MapController mapController = null;
	/**
	 * When false, onTouch consumes every touch so the map cannot be moved. setControlsVisible sets
	 * it together with the visibility of the three map buttons.
	 */
	boolean controlsEnabled = true;
	/**
	 * Holds the double-tap zoom setting found on resume so restoreOverlays can put it back; it is
	 * reset to true after restoring.
	 */
	boolean doubleClickZoomSaved = true;

	ShareLocationController shareManager = null;
	TitleBar titleBar = null;
	/**
	 * onTouch feeds map touches to this detector, and OnGestureAdapter forwards fling, double tap
	 * and confirmed single tap to mapController.
	 */
	GestureDetector gestureDetector = new GestureDetector(new OnGestureAdapter());
	MessageHandler messageHandler = new MessageHandler();

	private LocationBubbleView shareBubble = null;
	int selectedIndex;
	boolean isMine = false;
	String shareTargetName;
	String timeText;
	String loadingText;
	String addressText;		
	LocationBubbleView.ShareType shareType;
	/**
	 * Last position reported by onLocationChange. These start at zero, as does lastReportTime, so
	 * the first fix while sharing passes the 540 second check and is reported.
	 */
	double lastLatitude;
	double lastLongitude;
	int shareObjId;

	/**
	 * Satellite mode found on resume, captured in hideOverlays before resetMapState turns
	 * satellite off.
	 */
	private boolean satelliteSaved = true;

	int screenWidth;
	int screenHeight;
	/**
	 * Starts as the screen height and is recomputed by onMapResized. zoomToShareBounds uses it as
	 * the height to fit the shared bounds into.
	 */
	int mapHeight;


	/**
	 * Records which control triggered leaving the page; it only changes which statistics
	 * recordBackStat logs.
	 */
	private enum BackType {
		backPress, titleLeftBtnPress
	}

	/**
	 * True between the reverse geocode started in onPoiClicked and its answer. update() only shows
	 * an address while it is set, and both showSearchAddress and showSearchError clear it.
	 */
	boolean addressPending = false;
	private ProgressBar locProgress = null;




	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The controller is a singleton, so event state set up by other pages is visible here.
		shareManager = ShareLocationController.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		super.onCreateView(inflater, container, bundle);
		View view = inflater.inflate(R.layout.sharelocation_map, null, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without arguments there is no event to show, so the page leaves at once. initViews must
		// run before initShareManager because it is what assigns mapController.
		Bundle bundle = getArguments();
		if(bundle == null){	
			goBack(null);
		}
		else {
			initViews(view);
			initShareManager(bundle, mapController);
			super.onViewCreated(view, savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 对view空间进行加载
	 * @param view 调用这个函数的视图对象
	 */
	private void initViews(View view) {
		flowView = (LinearLayout) view.findViewById(R.id.flowview);		
		// This block runs once per view lifetime, because onDestroyView sets mapContainer back to
		// null.
		if(mapContainer == null) {
			mapContainer = (FrameLayout) view.findViewById(R.id.mapview);
			android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 800);
			if(mapView == null) {
				mapView = MapViewFactory.getInstance().getMapView();	
			}

			titleBar = (TitleBar) view.findViewById(R.id.title_bar);
			titleBar.setRightText("修改");
			titleBar.setTitle("位置共享");
			Button rightbtn = (Button)titleBar.findViewById(R.id.title_btn_right);
			titleBar.setClickListener(this);
			titleBar.setClickListener(this);
		}
		locateButton = (ImageButton) view.findViewById(R.id.locateBtn);
		locateButton.setOnClickListener(this);
		locProgress = (ProgressBar) view.findViewById(R.id.locProgress);
		view.findViewById(R.id.expendBtn).setOnClickListener(this);
		view.findViewById(R.id.viewAllBtn).setOnClickListener(this);

		fragmentLayout = view.findViewById(R.id.fragmentLayout);

		// Screen size in pixels; mapHeight starts equal to the full screen height until the bottom
		// panel resizes the map.
		DisplayMetrics dm = BaiduMapApplication.getInstance().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = mapHeight = dm.heightPixels;
		// mapController must be set here, because onViewCreated passes it to the controller right
		// after this method returns.
		mapController = mapView.getController();

		// 3D gestures follow the user's global 3D setting rather than being forced on or off.
		boolean is3DSet = GlobalConfig.getInstance().isOpen3D();
		mapController.set3DGestureEnable(is3DSet);

		mapController.setMapViewListener(mapViewListener);
		mapView.setOnTouchListener(this);
		mapController.setMapClickEnable(true);
		mapView.setLongClickable(true);


		// The single share bubble is created hidden on top of the map. onPoiClicked fills and
		// positions it, and onMapResized re-adds it after layout changes.
		if(shareBubble == null) {
			shareBubble = new LocationBubbleView(getActivity());
			mapContainer.addView(shareBubble.getView(), shareBubble.getLayoutParams());
			shareBubble.setProjection(mapView.getProjection());
			shareBubble.hide();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Bubbles are hidden because their screen positions were computed for the old screen size.
		DisplayMetrics dm = BaiduMapApplication.getInstance().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		hideBubbles();
		super.onConfigurationChanged(newConfig);
	}


	private void refreshShareState() {
		// Titles the page with the event theme when it is non-empty, or with the creator's nick
		// plus an invitation suffix. An event status of 0 also marks hasStateChanged, so leaving
		// the page goes through BackTask.
		ShareLocationController.EventState eventState = shareManager.getCurrentState();
		if(eventState.info != null){
			if(eventState.info.theme != null && !eventState.info.theme.equals("") ){
				titleBar.setTitle(eventState.info.theme);
			}else{
				titleBar.setTitle(eventState.info.ancestorNick+"发起的邀请");
			}
			if(eventState.info.status == 0){
				hasStateChanged = true;
			}
		}

		// Each state swaps in its own bottom fragment, sliding in from the bottom. The replace
		// only happens when the current fragment has a different type, so repeated refreshes keep
		// the existing fragment and its state.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_bottom, 0);
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentLayout);	                   
		switch(eventState.state) {

		// State 0: map buttons hidden, bubble mode 1. Mode 1 shows the creator request fragment
		// with the edit button, and mode 2 shows the invitee fragment without it.
		case 0:
		{
			setControlsVisible(false);
			shareManager.showBubble(1);
			if(eventState.mode == 1){
				titleBar.setRightVisible(true);
				if(!(fragment instanceof RequestForCreatorFragment)){
					RequestForCreatorFragment requestFrag = new RequestForCreatorFragment();
					requestFrag.setCallbackHandler(messageHandler);
					ft.replace(R.id.fragmentLayout, requestFrag);
				}
			}else if(eventState.mode == 2){
				titleBar.setRightVisible(false);
				if(!(fragment instanceof RequestForInviteeFragment)){
					RequestForInviteeFragment requestFrag = new RequestForInviteeFragment();
					requestFrag.setCallbackHandler(messageHandler);
					ft.replace(R.id.fragmentLayout, requestFrag);
				}
			}
			break;
		}
		// State 1: map buttons and edit button shown, bubble mode 2, chat fragment at the bottom.
		case 1:
		{
			setControlsVisible(true);
			titleBar.setRightVisible(true);
			shareManager.showBubble(2);
			if(!(fragment instanceof ChatFragment)){
				ChatFragment requestFrag = new ChatFragment();
				requestFrag.setCallbackHandler(messageHandler);
				ft.replace(R.id.fragmentLayout, requestFrag);
			}
			break;
		}
		// State 2: the event is over, so controls and edit button are hidden and the finish
		// fragment is shown.
		case 2:
		{
			setControlsVisible(false);
			shareManager.showBubble(3);
			titleBar.setRightVisible(false);
			if(!(fragment instanceof ShareLocFinishFragment)){
				ShareLocFinishFragment finFag = new ShareLocFinishFragment();
				finFag.setHandler(messageHandler);
				ft.replace(R.id.fragmentLayout, finFag);
			}
			break;
		}
		}
		// An empty transaction is skipped. Any exception from commit, such as committing after the
		// activity saved its state, is swallowed, leaving the fragment unchanged.
		try {
			if(!ft.isEmpty()){
				ft.commit(); 
			}
		} catch (Exception e) {
		}
	}
	private boolean setControlsVisible(boolean isable){

		// Returns false without touching controlsEnabled when the view is already gone.
		View view = getView();		
		if (view != null) {
			controlsEnabled = isable;
			if(controlsEnabled){
				view.findViewById(R.id.locateBtn).setVisibility(View.VISIBLE);
				view.findViewById(R.id.expendBtn).setVisibility(View.VISIBLE);
				view.findViewById(R.id.viewAllBtn).setVisibility(View.VISIBLE);

			}else{
				view.findViewById(R.id.locateBtn).setVisibility(View.GONE);
				view.findViewById(R.id.expendBtn).setVisibility(View.GONE);
				view.findViewById(R.id.viewAllBtn).setVisibility(View.GONE);				
			}	
			return true;
		}
		return false;
	}


	/**
	 * shareloc控制器初始化
	 * @param bundle 参数包
	 * @param mapControl 地图控制对象
	 */
	private void initShareManager(Bundle bundle, MapController mapControl) {
		shareManager.init(bundle, mapControl);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are set again because another page may have replaced them on the shared map
		// view. The current double-tap zoom setting is saved before it is forced on.
		if(mapView != null) {
			mapView.getController().setMapViewListener(mapViewListener);			
			mapView.setOnTouchListener(this);
			mapController.setMapClickEnable(true);
			doubleClickZoomSaved = mapController.isDoubleClickZoom();
			mapController.setDoubleClickZoom(true);
			mapView.setLongClickable(true);
		}
		if(mapContainer != null){
			// After 100 ms the flow layer fades out and is set to GONE once the animation ends, so
			// it no longer covers the map.
			mapContainer.postDelayed(new Runnable() {

				@Override
				public void run() {
					Animation flowShowAnim;
					flowShowAnim = AnimationUtils.loadAnimation(BaiduMapApplication.getInstance(), R.anim.map_flowlayer_fade_out);
					flowShowAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							flowView.setVisibility(View.GONE);
						}
					});
					flowView.startAnimation(flowShowAnim);
				}
			}, 100);
		}
		// hideOverlays must run before resetMapState: it saves the satellite setting that
		// resetMapState then turns off.
		hideOverlays();
		resetMapState();
		// Each of these three registrations is paired with an unregistration in onPause.
		SearchResolver.getInstance().regSearchModel(this);
		ShareEventNotifier.getInstance().addObserver(this);
		LocationManager.getInstance().addLocationChangeLister(this);

		// With no event id there is nothing to show, so the user is told the event is not valid
		// and the page leaves.
		if(!shareManager.hasEventId()){
			MToast.show(BaiduMapApplication.getInstance(), "当前不是有效的活动。");
			goBack(null);			
		}else{
			refreshShareState();
		}
		ShareNotificationManager slManager = ShareNotificationManager.getInstance();
		// Share notifications are ignored and cleared while this page is visible; onPause turns
		// updates back on.
		if (slManager != null) {
			slManager.setIgnoreUpdates(true);
			slManager.resetNotifications();
			slManager.cancelNotifications();
		}
	}

	private void resetMapState() {
		// Turns satellite off, animates the tilt back to flat over 300 ms, then moves the compass.
		mapView.setSatellite(false);
		MapStatus mapStatus = mapView.getMapStatus();
		mapStatus.overlooking = 0;
		mapView.animateTo(mapStatus, 300);
		updateCompassOverlay();
	}

	private void updateCompassOverlay() {
		MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
		CompassOverlay compassOverlay = (CompassOverlay) mapView.getOverlay(CompassOverlay.class);
		if(compassOverlay != null) {
			// The compass data is saved before it is replaced so restoreOverlays can put it back.
			// Position is 26 by 80 density-independent units, so density 2.0 gives x 52 and y 160
			// pixels.
			compassData = compassOverlay.getData();
			String sydata = "{\"dataset\":[{\"x\":%d,\"y\":%d,\"hidetime\":1000}]}";
			String strData;
			float dentity = SysOSAPIv2.getInstance().getDensity();
			strData = String.format(sydata, (int)(26.0f*dentity), (int)(80.0f*dentity));
			compassOverlay.setData(strData);
			compassOverlay.UpdateOverlay();
		}
	}

	private void hideOverlays() {
		PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
		PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) mapView.getOverlay(PoiBkgOverlay.class);
		RouteOverlay routeOverlay = (RouteOverlay) mapView.getOverlay(RouteOverlay.class);
		ITSRouteOverlay itsRouteOverlay = (ITSRouteOverlay) mapView.getOverlay(ITSRouteOverlay.class);
		FavoriteOverlay favOverlay = (FavoriteOverlay) mapView.getOverlay(FavoriteOverlay.class);
		ShareLocationBubbleOverlay slOverlay =(ShareLocationBubbleOverlay)mapView.getOverlay(ShareLocationBubbleOverlay.class);

		// A missing overlay is recorded as not shown, so restoreOverlays will not show it later.
		// The share bubble overlay is hidden but its state is not recorded.
		poiOverlayWasShown = (poiOverlay != null) ? poiOverlay.IsOverlayShow() : false;
		poiBkgOverlayWasShown = (poiBkgOverlay != null) ? poiBkgOverlay.IsOverlayShow() : false;
		routeOverlayWasShown = (routeOverlay != null) ? routeOverlay.IsOverlayShow() : false;
		itsRouteOverlayWasShown = (itsRouteOverlay != null) ? itsRouteOverlay.IsOverlayShow() : false;
		favOverlayWasShown = (favOverlay != null) ? favOverlay.IsOverlayShow() : false;

		if( poiOverlay != null)
			poiOverlay.SetOverlayShow(false);
		if( poiBkgOverlay != null)
			poiBkgOverlay.SetOverlayShow(false);
		if( routeOverlay != null)
			routeOverlay.SetOverlayShow(false);
		if( itsRouteOverlay != null)
			itsRouteOverlay.SetOverlayShow(false);
		if( favOverlay != null)
			favOverlay.SetOverlayShow(false);		
		if(slOverlay != null)
			slOverlay.SetOverlayShow(false);

		satelliteSaved = mapView.isSatellite();
	}


	private void restoreOverlays() {
		// Restores double-tap zoom and each overlay's recorded visibility. It keeps the share
		// bubble overlay hidden, closes both bubbles and puts the saved compass data and satellite
		// mode back.
		mapController.setDoubleClickZoom(doubleClickZoomSaved);
		doubleClickZoomSaved = true;

		PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
		if( poiOverlay != null)
			poiOverlay.SetOverlayShow(poiOverlayWasShown);

		PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) mapView.getOverlay(PoiBkgOverlay.class);
		if( poiBkgOverlay != null)
			poiBkgOverlay.SetOverlayShow(poiBkgOverlayWasShown);

		RouteOverlay routeOverlay = (RouteOverlay) mapView.getOverlay(RouteOverlay.class);
		if( routeOverlay != null)
			routeOverlay.SetOverlayShow(routeOverlayWasShown);

		ITSRouteOverlay itsRouteOverlay = (ITSRouteOverlay) mapView.getOverlay(ITSRouteOverlay.class);
		if( itsRouteOverlay != null)
			itsRouteOverlay.SetOverlayShow(itsRouteOverlayWasShown);

		FavoriteOverlay favOverlay = (FavoriteOverlay) mapView.getOverlay(FavoriteOverlay.class);
		if( favOverlay != null)
			favOverlay.SetOverlayShow(favOverlayWasShown);
		
		ShareLocationBubbleOverlay slOverlay =(ShareLocationBubbleOverlay)mapView.getOverlay(ShareLocationBubbleOverlay.class);
		if(slOverlay != null)
			slOverlay.SetOverlayShow(false);
		hideBubbles();

		CompassOverlay compassOverlay = (CompassOverlay) mapView.getOverlay(CompassOverlay.class);
		if(compassOverlay != null) {
			compassOverlay.setData(compassData);
			compassOverlay.UpdateOverlay();
		}

		mapView.setSatellite(satelliteSaved);
	}


	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof ShareEventNotifier) {
			hasStateChanged = true;
			MessageResult msgResult = (MessageResult) arg;
			switch (msgResult.wParam) {
			case 6:	
			{
				AlertInfo event = (AlertInfo)msgResult.result;
				if (shareManager.getEventId().equalsIgnoreCase(event.aid)) {
					shareManager.showBubble(2);
					refreshShareState();
				}		
				break;
			}
			case 4:
			{
				BasicInfo event = (BasicInfo)msgResult.result;
				if (event != null){
					String aid = event.aid;

					if (aid.equalsIgnoreCase(ShareLocationController.getInstance().getEventId())){
						if(event.theme != null && !event.theme.equals("")){
							titleBar.setTitle(event.theme);
						}else{
							titleBar.setTitle(event.ancestorNick+"发起的邀请");	
						}
						shareManager.showBubble(2);
					}
				}
				break;
			}
			}
		}
		if(o instanceof SearchModel) {
			// Search results arrive as an Integer code. 11 delivers the reverse-geocoded address,
			// only while one is pending. 0 reports an error.
			int msgResult = ((Integer)arg).intValue();
			switch(msgResult) {
			case 11:
				if(addressPending) {
					showSearchAddress();
				}
				break;			
			case 0:
				showSearchError(SearchResolver.getInstance().getSearchResultError());
				break;
			default:
				break;
			}
		}
	}




	@Override
	public void onPause() {
		super.onPause();
		// restoreOverlays runs on every pause, so the other pages get the shared map back as they
		// left it.
		restoreOverlays();

		SearchResolver.getInstance().unRegSearchModel(this);
		ShareEventNotifier.getInstance().deleteObserver(this);
		LocationManager.getInstance().removeLocationChangeLister(this);
		ShareNotificationManager.getInstance().setIgnoreUpdates(false);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		// Shows the location overlay again and hides the share bubble overlay. It also clears the
		// yOffset that onMapResized applied, then detaches this page's touch listener from the
		// shared view.
		LocationOverlay locOverlay = (LocationOverlay) mapView.getOverlay(LocationOverlay.class);
		if(locOverlay != null && !locOverlay.IsOverlayShow()) {
			locOverlay.SetOverlayShow(true);
		}

		ShareLocationBubbleOverlay slBubbleOverlay = (ShareLocationBubbleOverlay) mapView.getOverlay(ShareLocationBubbleOverlay.class);

		if(slBubbleOverlay != null && slBubbleOverlay.IsOverlayShow()) {
			slBubbleOverlay.SetOverlayShow(false);			
		}


		MapStatus mapStatus = mapView.getMapStatus();
		mapStatus.yOffset = 0;
		mapView.setMapStatus(mapStatus);		
		mapView.setOnTouchListener(null);

		// Dropping these lets initViews build a fresh container and bubbles for the next view.
		mapContainer = null;
		bubbleView = null;
		shareBubble = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// A pending back task is cancelled so it cannot call goBack after the page is gone.
		cancelBackTask();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed here; handleBack decides how the page is left.
		handleBack(BackType.backPress);
		return true;
	}

	@Override
	protected boolean navigateToMainPage() {		

		// Only when the controller says the event was opened from outside: this page's history
		// record is removed and the share main page opens with fromOutside set. It returns false
		// if the activity is missing or finishing, or for a normal entry.
		if(shareManager.thirdEntry){
			FragmentActivity activity = getActivity();
			if (activity == null || activity.isFinishing()) {
				return false;
			}
			HistoryRecord tempRecord = new HistoryRecord(MapsActivity.class.getName(), SharelocationMapPage.class.getName());
			TaskManagerFactory.getTaskManager().removeStackRecord(tempRecord);
			Bundle bundleMain = new Bundle();
			bundleMain.putBoolean("fromOutside", true);
			TaskManagerFactory.getTaskManager().navigateTo(activity, SharelocationMainPage.class.getName(), bundleMain);
			return true;
		}

		return false;
	}

	/**
	 * Hides the list bubble and the single share bubble if they are showing; both may still be
	 * null.
	 */
	private void hideBubbles() {
		if(bubbleView != null && bubbleView.isShowing()) {
			bubbleView.hide();
		}
		if(shareBubble != null && shareBubble.isVisible()) {			
			shareBubble.hide();
		}
	}

	protected class OnTouchAdapter implements View.OnTouchListener {

		SharelocationMapPage page;

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// ACTION_UP falls through to ACTION_MOVE, so both hide the bubbles. Returning false
			// lets the event continue to other handlers.
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:

			case MotionEvent.ACTION_MOVE:
				page.hideBubbles();
				break;

			}
			return false;
		}

	} 


	/**
	 * Scrolling and tap-up close the bubbles. Fling, double tap and confirmed single tap are
	 * handed to mapController so the map still pans, zooms and reports clicks.
	 */
	protected class OnGestureAdapter implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return mapController.handleFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			hideBubbles();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {		
			hideBubbles();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mapController.handleDoubleTouch(e);
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mapController.handleTouchSingleClick(e);
			return false;
		}
	} // End of class OnGestureAdapter

	MapViewListener mapViewListener = new MapViewListener() {

		@Override
		public void onClickedBackground(int indextype, int action) {

		}

		@Override
		public void onClickedItem(int indextype, GeoPoint pt, int geoType) {

		}

		@Override
		public void onClickedStreetIndoorPoi(MapObj obj) {



		}

		@Override
		public void onClickedStreetPopup(String streetid) {




		}

		@Override
		public void onClickedRouteObj(List<MapObj> arrayList) {


		}

		// Only a list whose first object has type 25 is handled. One object opens the share bubble
		// directly, while several show a list bubble to choose from.
		@Override
		public void onClickedPoiObj(List<MapObj> poiArray) {
			if(poiArray != null) {
				int count = poiArray.size();
				if(count >= 1){
					MapObj obj = poiArray.get(0);
					if(25 == obj.nType){
						if(count == 1)
							onPoiClicked(obj);
						else
							showPoiBubbles(poiArray);					

					}
				}
			}
		}

		@Override
		public void onClickedPopup(int index) {

		}

		@Override
		public void onClickStreetArrow(MapObj mapObj) {

		}

		@Override
		public void onClickedMapObj(List<MapObj> mapObjArray) {
			// A tap on a type 19 object resets tilt and rotation to zero without animation.
			if (mapObjArray != null && mapObjArray.get(0).nType == 19) {
				MapStatus mapstatus = mapController.getMapStatus();
				mapstatus.overlooking = 0;
				mapstatus.rotation = 0;
				mapController.setMapStatus(mapstatus);
			}
		}

		@Override
		public void onClickedItsMapObj(List<ItsMapObj> itsMapObj) {

		}

		@Override
		public void onMapAnimationFinish() {

		}

		@Override
		public void onClickedIndoorMapObj(List<MapObj> arg0) {

		}

		@Override
		public void onClickedRouteLabelObj(List<MapObj> mapObjArray) {
		}
	};

	private ShareLocListBubbleView bubbleView;
	private boolean hasStateChanged = false;
	private ImageButton locateButton;
	/**
	 * Time of the last reported position, in seconds, used by onLocationChange to force a report
	 * after 540 seconds.
	 */
	private int lastReportTime;

	private void showPoiBubbles(List<MapObj> mapObjArray) {

		// The list bubble is created once. When it asks for an offset, the map center is moved by
		// that many pixels. For example, a delta of (0, 50) makes the new center the point 50
		// pixels above the old one, animated over 300 ms.
		if(bubbleView == null){
			bubbleView = new ShareLocListBubbleView(BaiduMapApplication.getInstance(), new ShareLocListBubbleView.OffsetChangeListener() {

				@Override
				public void onOffsetChanged(int deltax, int deltay) {
					Point pt = new Point();
					MapStatus mapStatus = mapView.getMapStatus();
					mapView.getProjection().toPixels(new GeoPoint(mapStatus.centerPtY,
							mapStatus.centerPtX), pt);
					pt.setTo(pt.x - deltax, pt.y - deltay);
					GeoPoint geo = mapView.getProjection().fromPixels(pt.x, pt.y);
					mapStatus.centerPtX = geo.getLongitude();
					mapStatus.centerPtY = geo.getLatitude();
					mapView.animateTo(mapStatus, 300);
				}

			});
			bubbleView.setItemSelectListener(new ShareLocListBubbleView.ItemSelectListener(){

				// Choosing an entry in the list opens the single share bubble for that object.
				@Override
				public void onItemSelected(MapObj info) {
					onPoiClicked(info);
				}

			});

			mapContainer.addView(bubbleView.getBubbleView(), bubbleView.getLayoutParams());
			bubbleView.setProjection(mapView.getProjection());
		}

		bubbleView.setData(mapObjArray);

		MapStatus mapStatus = mapView.getMapStatus();

		// The list bubble is placed at the map's x offset and raised by the title bar height.
		bubbleView.showAt((int)(mapStatus.xOffset), -titleBar.getHeight());
	}

	private void onPoiClicked(MapObj obj) {

		// geoPt holds x as longitude and y as latitude, so they are swapped into the GeoPoint's
		// latitude-first order.
		Point pt = new Point(obj.geoPt.x, obj.geoPt.y);
		GeoPoint geo = new GeoPoint(pt.y, pt.x);
		shareBubble.setGeoPoint(geo);
		selectedIndex = obj.nIndex;
		// The bubble's time text is the elapsed time since obj.sltime, converted from seconds to
		// milliseconds first.
		timeText = ShareUtils.formatElapsedTime(ShareUtils.secondsToMillis(obj.sltime), 
				System.currentTimeMillis());
		loadingText = getString(R.string.regeo_sharelocation_loading);
		shareObjId = obj.slobj;
		// The share type comes from the object's text, whether the event has a destination, and
		// the share object id. It decides the statistic, the name and the distance text below.
		shareType = shareManager.getShareType(obj.strText,shareManager.hasDestination, shareObjId);

		int iconBtn = 0;

		switch(shareType) {

		case SHARE_LOCATION_ME: 
		{
			/** 点击自己位置 */
			StatisticsManager.getInstance().logEvent("shmapd_myic_clk");
			isMine = true;
			shareTargetName = "我";
		}
		break;
		case SHARE_LOCATION_OTHER: 
		{
			/** 点击分享者的位置点 */
			StatisticsManager.getInstance().logEvent("shmapd_firic_clk");
			isMine = false;	
			shareTargetName = shareManager.getUserName(obj.strText);
			addressText = shareManager.getDistanceText(pt, obj.strText, shareType);	
		}
		break;
		case SHARE_DESTINATION_ME: 
		{
			/** 点击自己目的地 */
			StatisticsManager.getInstance().logEvent("shmapd_myic_clk");
			isMine = true;
			shareTargetName = "我" ;
			addressText = shareManager.getDistanceText(pt, obj.strText,shareType);				
		}
		break;
		case SHARE_DESTINATION_OTHER: 
		{
			/** 点击分享者的目的地点 */
			StatisticsManager.getInstance().logEvent("shmapd_desic_clk");
			isMine = false;
			shareTargetName = shareManager.getUserName(obj.strText);
			addressText = shareManager.getDistanceText(pt, obj.strText, shareType);			
		}
		break;
		// A plain destination shows its own text with no time or address, and gets an icon width
		// of 25 scaled by the screen's dpi ratio.
		case SHARE_DESTINATION:
		{
			/** 点击目的地点 */
			StatisticsManager.getInstance().logEvent("shmapd_desic_clk");
			isMine = false;
			shareTargetName = obj.strText;
			addressText = "";
			timeText = "";
			iconBtn = 25;
		}
		}

		int xOffset = 0;
		// The bubble is raised by the title bar height so it lines up with the map area below the
		// bar.
		int yOffset = 0 - titleBar.getHeight();

		shareBubble.updateBubble(selectedIndex, isMine,shareTargetName,timeText, loadingText, addressText,shareType, obj.slvisi,(int)(iconBtn*SysOSAPIv2.getInstance().getDpiRatio()),xOffset,yOffset);

		// The bubble first shows the loading text. The reverse geocode answer reaches update() as
		// search code 11, and showSearchAddress then replaces the text.
		addressPending = true;
		Bundle bundle = new Bundle();
		bundle.putInt("bt",5);
		shareManager.reverseGeocode(geo,bundle);
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With controls disabled every touch is consumed, so the map stays still during waiting
		// and finished states.
		if(!controlsEnabled)
			return true;
		else if (gestureDetector != null)
			return gestureDetector.onTouchEvent(event);
		else
			return false;

	}

	@Override
	public void onLeftClick(View v) {
		handleBack(BackType.titleLeftBtnPress);
	}

	@Override
	public void onRightClick(View v) {
		/** 跳转到活动修改界面 */
		ShareLocationController.EventState eventState = shareManager.getCurrentState();
		// State 2 means the event has ended, so it is refreshed instead of edited, which also
		// hides this button. Otherwise ModifyPage opens with the event id.
		if(eventState.state == 2){
			MToast.show(BaiduMapApplication.getInstance(), "活动已经结束。");
			refreshShareState();
		}else{
			FragmentActivity activity = getActivity();
			if (activity != null) {		
				Bundle bundle = new Bundle();	
				final String strEventId = shareManager.getEventId();
				bundle.putString(ShareLocationConstants.KEY_ACTIVITY_ID,strEventId);		                    
				TaskManagerFactory.getTaskManager().navigateTo(activity,ModifyPage.class.getName(), bundle);
			}			
		}
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentLayout);
		// The statistic category records whether the event was waiting or in progress, judged by
		// whether the chat fragment is showing.
		if(fragment == null || !(fragment instanceof ChatFragment)){
			StatisticsManager.getInstance().logEvent("cat", "等待状态");	
		}
		else{
			StatisticsManager.getInstance().logEvent("cat", "进行中");
		}
		StatisticsManager.getInstance().logEvent("shmapd_act");
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch(resId){
		case R.id.locateBtn: //定位到当前位置
			StatisticsManager.getInstance().logEvent("shmapd_loc");
			locateToMe();
			break;

		case R.id.viewAllBtn:
			StatisticsManager.getInstance().logEvent("sh_all_view");
			zoomToShareBounds();

			break;

		case R.id.expendBtn:
		{
			Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentLayout);
			// The expand button only acts on the chat fragment, toggling its panel between state 2
			// and state 0.
			if(fragment == null || !(fragment instanceof ChatFragment)){

			}else{
				ChatFragment chat = (ChatFragment)fragment;
				int state = chat.getPanelState();

				if(state != 2){
					StatisticsManager.getInstance().logEvent("shmapd_full");
					chat.setPanelState(2);
				}else{

					StatisticsManager.getInstance().logEvent("shmapd_half");
					chat.setPanelState(0);
				}
			}
		}

		break;


		}

		// Every button click also closes any open bubble.
		hideBubbles();
	}

	private void zoomToShareBounds() {
		MapStatus mapStatus = mapView.getMapStatus();
		MapBound bound = shareManager.getMapBound();
		float dentity = SysOSAPIv2.getInstance().getDensity();
		// 100 density-independent units are kept free for the bottom panel; for example, mapHeight
		// 1200 at density 2.0 leaves 1000 pixels. A non-positive result falls back to the full
		// mapHeight.
		int mapShowHeight = mapHeight - (int)(100*dentity);
		if(mapShowHeight <= 0){
			mapShowHeight = mapHeight;
		}
		// Without a bound the current status is set again unchanged. Otherwise the level fits the
		// bound into the screen width less 100 pixels, centered on the bound's midpoint.
		if(bound != null) {
			float newLevel = mapView.getZoomToBound(bound, screenWidth - 100, mapShowHeight);
			mapStatus.level = newLevel;
			mapStatus.centerPtX = (bound.leftBottomPt.x + bound.rightTopPt.x) / 2;
			mapStatus.centerPtY = (bound.leftBottomPt.y + bound.rightTopPt.y) / 2;
		}
		mapView.setMapStatus(mapStatus);

	}

	private void locateToMe() {

		// A visible progress bar means a locate is already in progress, so repeated taps are
		// ignored.
		if (locProgress != null && locProgress.getVisibility() == View.VISIBLE)
			return;

		if (LocationManager.getInstance().isLocationValid()) {
			locateButton.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rp_bg_prj_list_item_selector);

			MapStatus mapStatus = mapView.getMapStatus();

			LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);

			// Zooms in to at least level 14 but never zooms out. The view is centered on the
			// current location with rotation and tilt cleared, animated over 300 ms.
			if (mapStatus.level < 14.0f)
				mapStatus.level = 14.0f;

			mapStatus.centerPtX = (int) loc.longitude;
			mapStatus.centerPtY = (int) loc.latitude;
			mapStatus.rotation = 0;
			mapStatus.overlooking = 0;
			mapView.animateTo(mapStatus, 300);

		} else {
			MToast.show(BaiduMapApplication.getInstance(), "正在获取您的位置");
			locProgress.setVisibility(View.VISIBLE);
			locateButton.setImageDrawable(null);
			showLocateError();
		}
	}

	private void showLocateError() {

		locProgress.setVisibility(View.GONE);
		locateButton.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rp_bg_prj_list_item_selector);

		LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);
		switch (curLoc.type) {
		case 62:
		case 162:
		case 163:
		case 164:
		case 165:
		case 166:
		case 167:
			MToast.show(BaiduMapApplication.getInstance(), getResources().getString(R.string.locate_failed));
			break;
		case 63:
			MToast.show(BaiduMapApplication.getInstance(), getResources().getString(R.string.locate_network_error));
			break;
		default:
			break;
		}
	}

	private void setMapHeight(int height) {
		// Sets the height of the fragment container, not of the map view itself.
		ViewGroup.LayoutParams p = fragmentLayout.getLayoutParams();
		p.height = height;
		fragmentLayout.setLayoutParams(p);
	}
	private void onMapResized(int mapHeight) {
		// Does nothing before initViews or after onDestroyView, when the container or bubble is
		// null.
		if (mapContainer == null || shareBubble == null) {
			return;
		}
		// The parameter shadows the field. With screenHeight 1920, a height of 800 and a 100 pixel
		// title bar, the field becomes 1020 and the map's yOffset becomes 350.
		this.mapHeight = screenHeight - mapHeight - titleBar.getHeight();
		int  mVerticalOffset = (mapHeight - titleBar.getHeight()) / 2;
		MapStatus mapStatus = mapView.getMapStatus();
		mapStatus.yOffset = mVerticalOffset;
		mapView.setMapStatus(mapStatus);		
		mapContainer.removeView(shareBubble.getView());


		// The bubble view is taken off any parent before it is re-added, since adding a view that
		// still has a parent throws an exception.
		View view = shareBubble.getView();
		if(view != null)
		{
			ViewGroup parentViewGroup = (ViewGroup) view.getParent();
			if (parentViewGroup != null)
			{
				parentViewGroup.removeView(view);
			}
		}
		mapContainer.addView(shareBubble.getView(), shareBubble.getLayoutParams());
	}
	private void showSearchAddress() {
		addressPending = false;

		AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);		
		if(addr != null) {
			String currentAddress = addr.address;
			// The address is shown only if the bubble is still open; an empty or null address is
			// shown as an unknown place.
			if(shareBubble.isVisible()) {
				if(currentAddress == null || currentAddress.equals("")){
					currentAddress = "未知地点";
				}
				shareBubble.updateLocation(currentAddress);
			}
		}

	}

	private void showSearchError(int errorCode) {

		// Error 11 means no results, 2 no network connection, and 8 a network that is temporarily
		// unreachable. Other codes show no toast.
		switch(errorCode) {

		case 11:
			MToast.show(BaiduMapApplication.getInstance(), "未搜索到结果");
			break;
		case 2: //无数据::无网络连接
			MToast.show(BaiduMapApplication.getInstance(), "网络未连接，请检查网络设置后重试");
			break;
		case 8:
			MToast.show(BaiduMapApplication.getInstance(), "网络暂时无法连接，请稍后重试");
			break;
		default:
			break;
		}
		// A pending reverse geocode ends here, and the bubble shows the position error text
		// instead of loading forever.
		if(addressPending) {
			addressPending = false;
			String currentAddress = getString(R.string.mypos_error);
			if(shareBubble.isVisible()) {				
				shareBubble.updateLocation(currentAddress);
			}		
		}
	}


	@Override
	public void onLocationChange(LocationManager.LocData location) {
		ShareLocationController.EventState eventState = shareManager.getCurrentState();

		int nowInSec =0;
		// Reports only while the event is in state 1 and the controller is sharing. A report is
		// sent when latitude or longitude moved by more than 1 unit, or 540 seconds passed. For
		// example, with a report at 1000 seconds and no movement, the next one goes out at 1540
		// seconds or later.
		if(eventState.state == 1){
			if(ShareLocationController.getInstance().isSharing()){
				nowInSec = ShareUtils.millisToSeconds(System.currentTimeMillis());		
				int period = 540; 
				if ((Math.abs(lastLatitude - location.latitude) > 1 ) 
						|| (Math.abs(lastLongitude - location.longitude) > 1) 
						|| (nowInSec - lastReportTime >= period)){
					lastLongitude = location.longitude;
					lastLatitude = location.latitude;
					lastReportTime = nowInSec;
					shareManager.updateMyLocation(lastLongitude, lastLatitude, nowInSec);
					shareManager.showBubble(2);
				}
			}
		}

	}

	@Override
	public LocationChangeListener.CoordType onGetCoordType() {
		// Asks for location updates in BD09 coordinates, the same system used for positions on
		// this map.
		return LocationChangeListener.CoordType.CoordType_BD09;
	}

	/**
	 * 返回当前页面的处理函数
	 * @param backType 返回操作类型
	 */
	private void handleBack(BackType backType){
		// With no state change the page leaves at once. Otherwise BackTask first marks the event
		// read on a background thread.
		if(hasStateChanged){

			startBackTask(backType);	
		}else{
			recordBackStat(backType);
			goBack(null);
		}
	}

	/**
	 * 返回操作的统计信息
	 * @param backType 返回操作的类型
	 */
	private void recordBackStat(BackType backType) {
		// A null type counts as the back key. Statistics are logged only when the invitee request
		// fragment is showing.
		if(backType == null){
			backType = BackType.backPress;
		}
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentLayout);
		if(fragment != null && fragment instanceof RequestForInviteeFragment){
			switch(backType) {
			case backPress:
				StatisticsManager.getInstance().logEvent("cat", " back键");
				StatisticsManager.getInstance().logEvent("shmapw_myin_w");	
				break;
			case titleLeftBtnPress:
				StatisticsManager.getInstance().logEvent("cat", " 返回");
				StatisticsManager.getInstance().logEvent("shmapw_myin_w");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * onPreExecute stops location reports and shows a non-cancelable progress dialog if the
	 * activity is still alive. doInBackground marks the current event read and logs statistics.
	 * onPostExecute closes the dialog and leaves; a cancelled task only closes the dialog.
	 */
	private class BackTask extends AsyncTask<BackType,Void,Void> {
		private BackType backType;
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			LocationManager.getInstance().removeLocationChangeLister(SharelocationMapPage.this);
			dismissProgress();

			FragmentActivity activity = getActivity();
			if (activity == null || activity.isFinishing())
				return;
			progressDialog = ProgressDialog.show(
					activity,
					"", 
					activity.getString(R.string.shared_wait_server), true, false);
		}

		@Override
		protected Void doInBackground(BackType... args) {
			if(args.length > 0){
				backType = args[0];
			}
			ShareLocationController.getInstance().markCurrentRead();
			recordBackStat(backType);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onBackFinished(result);

		}


		@Override
		protected void onCancelled() {
			dismissProgress();
		}

		protected void onBackFinished(Void result) {
			dismissProgress();
			goBack(null);
		}

		private void dismissProgress() {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * At most one back task is kept; startBackTask cancels the previous one before starting
	 * another.
	 */
	private BackTask backTask = null;

	/**
	 * 启动一个任务来处理返回操作
	 * @param type 返回操作的类型
	 */
	private void startBackTask(BackType type) {
		cancelBackTask();
		backTask = new BackTask();
		backTask.execute(type);
	}

	/**
	 * 停止处理返回操作的任务
	 */
	private void cancelBackTask() {
		// Only a task that is still pending or running is cancelled; the field is cleared either
		// way.
		if (backTask != null && !backTask.isCancelled() && backTask.getStatus() != AsyncTask.Status.FINISHED)
			backTask.cancel(true);
		backTask = null;
	}

	/**
	 * Receives messages from the child fragments. 6 removes this page's history record, 2
	 * refreshes the state and 3 leaves. 1 resizes in two steps: a positive arg1 sets the container
	 * height first and posts 4 to resize the map on a later loop, otherwise the map is resized
	 * first and 5 posts the height change. Any exception is swallowed.
	 */
	public class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			try{		

				switch(msg.what){

				case 6:
					HistoryRecord tempRecord = new HistoryRecord(MapsActivity.class.getName(), SharelocationMapPage.class.getName());
					TaskManagerFactory.getTaskManager().removeStackRecord(tempRecord);
					break;
				case 2:
					refreshShareState();
					break;
				case 3:
					goBack(null);
					break;
				case 1:{
					Message newmsg = obtainMessage();
					newmsg.arg1 = msg.arg1;
					if(msg.arg1 > 0){
						setMapHeight(msg.arg1);
						newmsg.what = 4;
					}else{

						onMapResized(msg.arg1);
						newmsg.what = 5;
					}
					sendMessage(newmsg);
				}
				break;
				case 4:
					onMapResized(msg.arg1);
					break;
				case 5:
					setMapHeight(msg.arg1);
					break;
				}
			}catch (Exception e){
			}
		}
	}



}
