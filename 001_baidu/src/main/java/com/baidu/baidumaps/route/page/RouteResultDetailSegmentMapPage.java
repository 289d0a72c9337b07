/*
 * Shows one segment of a route result on a map and lets the user step backward and forward through
 * the segments, keeping the instruction text, type icon, step buttons and street-view entry in
 * line with the controller's current segment index. The controller is rebuilt from the page
 * arguments in onViewStateRestored. If that restore fails on a forward navigation the page leaves
 * at once; otherwise views are bound, the route is drawn and a delayed task focuses the segment
 * 400 ms later. The same refresh sequence runs after step-button taps, route taps on the map and
 * RouteEvent code 1013, received through EventBus, which the page joins in onCreateView and leaves
 * in onDestroyView. A street-view load shows a progress dialog that ends on an immediate fetch
 * success, a RouteInfoEvent, a RouteErrorEvent or a 10-second timeout; when the page was not
 * opened from the map, map taps and map controls are muted until onStop and onDetach put them
 * back.
 */
package com.baidu.baidumaps.route.page;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadMapView;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.route.detail.RouteResultDetailSegmentMapController;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baiduwalknavi.a.WalkNaviRouteController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.beans.PositionStatusEvent;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener so that a single onClick switch handles the two step buttons, the
 * title-bar back button and the street-view entry.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailSegmentMapPage extends BasePage implements
        View.OnClickListener {

    private ImageView preStepButton = null;
    private ImageView nextStepButton = null;
    private TextView routeInfoText = null;
    private DefaultMapLayout mapLayout = null;
    private RouteResultDetailSegmentMapController segmentController = null;
    /**
     * The listener the map layout had before GuardedMapViewListener was installed; onDetach hands
     * it back. recreateMapLayout overwrites it with the new layout's own listener.
     */
    private BaseMapViewListener savedMapListener;
    private ImageView routeTypeIcon = null;
    private RelativeLayout streetscapeLayout;
    /**
     * Kept so that cancelDelayedTask can remove the 400 ms focus task if the view is destroyed
     * before the task runs.
     */
    private DelayedControllerTask delayedTask;
    private View rootView = null;
    private MyLocationBar myLocationBar = null;
    /**
     * Daemon timer created on the first street-view tap; it only runs StreetscapeTimeoutTask.
     * onDestroyView cancels it and sets it to null, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer timer;
    /**
     * The pending street-view timeout, replaced on every street-view tap and cancelled on fetch
     * success, on dialog cancel and on RouteInfoEvent.
     */
    private StreetscapeTimeoutTask streetscapeTimeoutTask;

    /**
     * Runs when the user cancels the street-view progress dialog; cancelling the timeout stops it
     * from later posting RouteErrorEvent and showing the failure toast for a load the user already
     * gave up on.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
            if (streetscapeTimeoutTask != null) {
                streetscapeTimeoutTask.cancel();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(
                R.layout.fragment_busroute_detail_segment_map, container,
                false);
        container.setClickable(false);
        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
        // The registration is undone in onDestroyView; the onEventMainThread methods below then
        // receive route, location-bar and street-view events on the main thread.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLocationBar.postPendingEvent();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The controller lives longer than the view and is only created when missing, so a
        // recreated view reuses the existing instance.
        if (segmentController == null) {
            segmentController = new RouteResultDetailSegmentMapController();
        }

        Bundle bundle = getArguments();

        // The page leaves only when the arguments cannot be restored and the page is not being
        // returned to; on a back navigation it carries on with the controller's existing state
        // even if the restore fails.
        if(!segmentController.restoreState(bundle) && !isNavigateBack()){
            goBack();
        }else {
            initViews();

            doNothing();

            // initViews must run first because it assigns the mapLayout the route is drawn on.
            segmentController.showOnMap(mapLayout, false);
            delayedTask = new DelayedControllerTask();
            // Segment focusing is postponed by 400 ms through DelayedControllerTask;
            // cancelDelayedTask removes it if the view goes away first.
            rootView.postDelayed(delayedTask, 400L);

            // Only for routePlan 18 are the route parameters refreshed here, the same step
            // reloadRouteIfNeeded takes.
            if (segmentController.routePlan == 18) {
                segmentController.updateRouteParam();
            }
            refreshStepButtons();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreateMapLayout();
        applyMapControlVisibility();
    }

    /**
     * 重新创建 mapLayout ， 添加到 parent 中
     */
    private void recreateMapLayout() {
        // Does nothing until initViews has found the layout. The new layout takes the old one's
        // place in the same RelativeLayout parent, fills the space between the top and bottom bars
        // and gets a fresh GuardedMapViewListener. savedMapListener is read from the new layout,
        // so after a rebuild onDetach restores that listener and not the first one.
        if (mapLayout != null) {
            RelativeLayout parent = (RelativeLayout) mapLayout.getParent();
            parent.removeView(mapLayout);
            mapLayout = new DefaultMapLayout(this.getActivity());
            mapLayout.setActivity(this.getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R.id.buslinedetail_map_bottom);
            params.addRule(RelativeLayout.BELOW, R.id.buslinedetail_map_top);
            parent.addView(mapLayout, params);
            savedMapListener = mapLayout.getMapViewListener();
            mapLayout.setClearButtonVisible(false);
            mapLayout.setMapViewListener(new GuardedMapViewListener());
        }
    }

    /**
     * Binds every view of the page and fills it from the controller's current segment. The
     * controller must already be restored, and the refresh methods below depend on the views
     * assigned here.
     */
    private void initViews() {
        mapLayout = (DefaultMapLayout) rootView
                .findViewById(R.id.map_layout);
        // Saves the layout's own listener before replacing it, so that onDetach can give it back.
        savedMapListener = mapLayout.getMapViewListener();
        mapLayout.resetLocationMode();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setMapViewListener(new GuardedMapViewListener());

        // In this page the title-bar view with the speed-set id acts as the back button; onClick
        // handles it.
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set)
                .setOnClickListener(this);

        rootView.findViewById(R.id.tv_topbar_right_map_layout).setVisibility(
                View.INVISIBLE);

        // The layout found in XML is swapped at once for a new DefaultMapLayout, and
        // savedMapListener is overwritten with that new layout's listener.
        recreateMapLayout();
        applyMapControlVisibility();
        TextView title = (TextView) rootView
                .findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        title.setText(segmentController.getTitle());

        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout)
                .setVisibility(View.INVISIBLE);

        preStepButton = (ImageView) rootView
                .findViewById(R.id.btn_buslinedetail_map_pre_step);
        preStepButton.setOnClickListener(this);

        nextStepButton = (ImageView) rootView
                .findViewById(R.id.btn_buslinedetail_map_next_step);
        nextStepButton.setOnClickListener(this);

        streetscapeLayout = (RelativeLayout) rootView.findViewById(R.id.ItemStreetscape_ly);
        streetscapeLayout.setOnClickListener(this);
        // A resource value of zero or below means the segment has no street view, so the entry is
        // removed from the layout. Otherwise it is shown and the FootRouteSegPG show key is
        // logged, whatever pageFromMap is.
        if (segmentController.getStreetScapeRes() <= 0) {
            streetscapeLayout.setVisibility(View.GONE);
        } else {
            ControlLogStatistics.getInstance().addLog("FootRouteSegPG.streeScapeShow");
            streetscapeLayout.setVisibility(View.VISIBLE);
        }
        routeInfoText = (TextView) rootView
                .findViewById(R.id.tv_buslinedetail_map_route_info);
        routeInfoText.setText(segmentController.getInstruction());

        routeTypeIcon = (ImageView) rootView
                .findViewById(R.id.iv_buslinedetail_map_route_type);

        routeTypeIcon.setBackgroundResource(segmentController.getImageRes());

    }

    /**
     * 非地图入口时隐藏地图上的控制按钮
     */
    private void applyMapControlVisibility() {
        // Needs mapLayout to be set; onStop makes the same three views visible again.
        if (!segmentController.pageFromMap && mapLayout != null) {
            View locationView = mapLayout.findViewById(R.id.location);
            locationView.setVisibility(View.INVISIBLE);
            View roadSwView = mapLayout.findViewById(R.id.road_condition);
            roadSwView.setVisibility(View.INVISIBLE);
            View favSwView = mapLayout.findViewById(R.id.rl_layer);
            favSwView.setVisibility(View.INVISIBLE);
        }
    }

    private void doNothing() {

    }

    @Override
    public boolean onBackPressed() {
       boolean ret;
        // While the location bar is showing, back closes it by the same path as a
        // LocationPlaceholder event and consumes the press instead of leaving the page.
        if (myLocationBar != null && myLocationBar.isAttached()) {
            onEventMainThread(new LocationPlaceholder());
            ret = true;
        } else {
            // Otherwise the controller state is set as the backward arguments, so the previous
            // page receives the current segment. For routePlan 9 a log key chosen by pageFromMap
            // is recorded first.
            if (segmentController != null) {
                if (segmentController.routePlan == 9) {
                    if (segmentController.pageFromMap) {
                        ControlLogStatistics.getInstance().addLog("FootRouteSegPG.back");
                    } else {
                        ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.back");
                    }
                }
                Bundle bundle = segmentController.saveState();
                setBackwardArguments(bundle);
            }
            ret = super.onBackPressed();
        }
        return ret;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // Both step buttons move the controller one segment, then refresh the buttons, the
        // instruction and icon, and the street-view entry, and post a NORMAL PositionStatusEvent
        // for other subscribers.
        case R.id.btn_buslinedetail_map_pre_step:

            ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG.routePrevBtn");
            segmentController.previousSegment();
            refreshStepButtons();
            refreshRouteInfo();
            refreshStreetscapeEntry();
            EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
            break;
        case R.id.btn_buslinedetail_map_next_step:
            ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG.routeNextBtn");
            segmentController.nextSegment();
            refreshStepButtons();
            refreshRouteInfo();
            refreshStreetscapeEntry();
            EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
            break;
        // Title-bar back: unlike onBackPressed, this also clears the drawn route before going back
        // with the saved state.
        case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
            if (segmentController != null) {
                if (segmentController.routePlan == 9) {
                    if (segmentController.pageFromMap) {
                        ControlLogStatistics.getInstance().addLog("FootRouteSegPG.back");
                    } else {
                        ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.back");
                    }
                }
                Bundle bundle = segmentController.saveState();
                segmentController.clearRoute();
                getTask().goBack(bundle);
            } else {
                getTask().goBack();
            }
            break;
        case R.id.ItemStreetscape_ly:
            if (segmentController.pageFromMap) {
                ControlLogStatistics.getInstance().addLog("FootRouteSegPG.streeScape");
            } else {
                ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.streeScape");
            }
            // Nothing happens without an attached activity, since both the dialog and street view
            // need one.
            if (getActivity() != null) {
                MProgressDialog
                        .show(getActivity(), null, "正在加载街景", cancelListener);
                if (timer == null) {
                    timer = new Timer(true);
                }
                // Any timeout left from an earlier tap is cancelled before a new one is scheduled,
                // so only the latest 10-second timeout can post RouteErrorEvent.
                if (timer != null && streetscapeTimeoutTask != null) {
                    streetscapeTimeoutTask.cancel();
                }
                streetscapeTimeoutTask = new StreetscapeTimeoutTask();
                timer.schedule(streetscapeTimeoutTask, 10000);
                WalkNaviRouteController
                        .getInstance().setBaseEngine(segmentController.pageFromMap);
                // The fetch uses the segment index minus one, so segment 3 asks for entry 2. At
                // segment 0 the index is -1 and no fetch is made, so the dialog stays up until the
                // timeout posts RouteErrorEvent.
                int index = segmentController.getSegmentIndex() - 1;
                if (index >=0) {
                    boolean success = WalkNaviRouteController
                            .getInstance().fetchRouteInfo(index);
                    // On true the bundle is read straight away, so the timeout and dialog end here
                    // and street view opens directly; on false the page waits for RouteInfoEvent
                    // or RouteErrorEvent.
                    if (success) {
                        if (streetscapeTimeoutTask != null) {
                            streetscapeTimeoutTask.cancel();
                        }
                        MProgressDialog.dismiss();
                        Bundle routeInfoBundle = WalkNaviRouteController
                                .getInstance().getRouteInfoBundle();
                        WalkNaviRouteController.getInstance()
                                .openStreetScape(getActivity(),
                                        routeInfoBundle);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Re-reads the instruction text and type icon for the controller's current segment; called
     * after every index change.
     */
    private void refreshRouteInfo() {
        routeInfoText.setText(segmentController.getInstruction());
        routeTypeIcon.setBackgroundResource(segmentController.getImageRes());
    }

    /**
     * Same show or hide rule as initViews, where zero or below hides the entry, but here the
     * logged key depends on pageFromMap.
     */
    private void refreshStreetscapeEntry() {
        if (segmentController.getStreetScapeRes() <= 0) {
            streetscapeLayout.setVisibility(View.GONE);
        } else {
            if (segmentController.pageFromMap) {
                ControlLogStatistics.getInstance().addLog("FootRouteSegPG.streeScapeShow");
            } else {
                ControlLogStatistics.getInstance().addLog("FootNaviRoutePG.streeScapeShow");
            }
            streetscapeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Previous is disabled at index 0 or below, and next at the last index or beyond: with 5
     * segments, next turns off at index 4. With a single segment, both are disabled.
     */
    private void refreshStepButtons() {
        if (segmentController.getSegmentIndex() <= 0) {
            preStepButton.setEnabled(false);
        } else {
            preStepButton.setEnabled(true);
        }

        if (segmentController.getSegmentIndex() >= segmentController
                .getSegmentTotal() - 1) {
            nextStepButton.setEnabled(false);
        } else {
            nextStepButton.setEnabled(true);
        }
    }

    /**
     * Runs on RouteEvent 1014. Only when RouteResultUtils.hasTraffics is true for the searched car
     * routes and routePlan is 18 does it focus the step given by RouteSearchModel's car focus and
     * refresh the route parameters; the buttons and text are not refreshed here.
     */
    private void reloadRouteIfNeeded() {
        if (RouteResultUtils.hasTraffics(RouteResultUtils.getSearchCars())) {
            if (segmentController.routePlan == 18) {
                segmentController.focusStep(RouteSearchModel.getInstance()
                        .getCarFocus());
                segmentController.updateRouteParam();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerListener in onResume. The drawn route is also cleared whenever the
        // page pauses.
        if (segmentController != null) {
            segmentController.unregisterListener();
            segmentController.clearRoute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on segmentController having been created in onViewStateRestored, which runs
        // before onResume.
        segmentController.registerListener();
    }

    @Override
    public void onDestroyView() {
        // Teardown order: the pending focus task, then the timer with any timeout, then the bus
        // registration, then the route and the rootView reference. cancelDelayedTask must run
        // before releaseViews sets rootView to null.
        super.onDestroyView();
        cancelDelayedTask();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        releaseViews();
    }

    @Override
    public void onStop() {
        // When the page was not opened from the map, the three controls hidden by
        // applyMapControlVisibility are made visible again before the base onStop runs.
        if (!segmentController.pageFromMap && mapLayout != null) {
            View locationView = mapLayout.findViewById(R.id.location);
            locationView.setVisibility(View.VISIBLE);
            View roadSwView = mapLayout.findViewById(R.id.road_condition);
            roadSwView.setVisibility(View.VISIBLE);
            View favSwView = mapLayout.findViewById(R.id.rl_layer);
            favSwView.setVisibility(View.VISIBLE);
            super.onStop();
        } else {
            super.onStop();
        }
    }

    /**
     * Removes the 400 ms focus task if it has not run yet; it does nothing once rootView is gone.
     */
    private void cancelDelayedTask() {
        if (rootView != null) {
            rootView.removeCallbacks(delayedTask);
        }
    }

    @Override
    public void onDetach() {
        if (mapLayout != null) {
            mapLayout.setMapViewListener(savedMapListener);
        }
        super.onDetach();
    }

    public void onEventMainThread(RouteEvent msg) {
        int msgId = msg.code;
        // Code 1013 does the same refresh as a step-button tap, code 1014 goes to
        // reloadRouteIfNeeded, and any other code is ignored.
        switch (msgId) {
        case 1013:
            refreshStepButtons();
            refreshRouteInfo();
            refreshStreetscapeEntry();
            EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
            break;
        case 1014: {
            reloadRouteIfNeeded();
            break;
        }
        }
    }
    public void onEventMainThread(PointItem event) {
        // Shows the location bar for the given point in place of the normal bar; onBackPressed
        // checks isAttached to undo this.
        if (myLocationBar != null) {
            myLocationBar.initialize(getActivity(), event);
            myLocationBar.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(LocationPlaceholder event) {
        // Undoes the PointItem swap by releasing the location bar and showing the normal bar
        // again; onBackPressed also calls this directly.
        if (myLocationBar != null) {
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(
                    View.VISIBLE);
        }
    }
    @Override
    public String getPageLogTag() {
        return "RouteSegmentMapPG";
    }

    /**
     * Runnable posted from onViewStateRestored that asks the controller to focus its current
     * segment once the map has had time to draw.
     */
    private class DelayedControllerTask implements Runnable {

        @Override
        public void run() {
            if (segmentController != null) {
                segmentController.focusSegment();
            }
        }

    }

    /**
     * 释放Page中的View资源
     */
    private void releaseViews() {
        // The route is cleared again here at view destruction; dropping rootView makes
        // cancelDelayedTask do nothing afterwards.
        if (segmentController != null) {
            segmentController.clearRoute();
        }

        rootView = null;
    }

    /**
     * Map listener used while this page is shown. Apart from onClickedRouteObj, each override
     * returns at once when pageFromMap is false and otherwise falls through to StreetRoadMapView,
     * so a page opened from elsewhere ignores these map taps.
     */
    private class GuardedMapViewListener extends StreetRoadMapView {
        @Override
        public void onClickedRouteObj(List<MapObj> routeObjArray) {
            if (!segmentController.pageFromMap) {
                return;
            }

            // Only the first tapped object counts, and only if its routeType is mcar and its
            // status is 2. Its index becomes the current segment, which is highlighted and then
            // refreshed as after a step-button tap; the base class handler is never called.
            if (routeObjArray == null || routeObjArray.size() <= 0) {
                return;
            }
            MapObj routeObj = routeObjArray.get(0);
            if (routeObj == null
                    || !"mcar"
                            .equals(routeObj.routeType)) {
                return;
            }
            if (routeObj.status != 2) {
                return;
            } else {
                segmentController.setSegmentIndex(routeObj.index);
                segmentController.highlightSegment();
                refreshStepButtons();
                refreshRouteInfo();
                refreshStreetscapeEntry();
                EventBus.getDefault().post(new PositionStatusEvent(MapViewConfig.PositionStatus.NORMAL));
            }
        }

        @Override
        protected void onLocationPointClick(MapObj locationPointObj) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onLocationPointClick(locationPointObj);
            }
        }

        @Override
        protected void onFavouritePoiClick(MapObj favouritePoiObj) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onFavouritePoiClick(favouritePoiObj);
            }
        }

        @Override
        protected void onPoiMarkerClick(MapObj poiMarker) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onPoiMarkerClick(poiMarker);
            }
        }

        @Override
        protected void showPoiDetailAt(GeoPoint pt) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.showPoiDetailAt(pt);
            }
        }

        /**
         * 点击无对象事件
         */
        @Override
        public void onClickedBackground(int x, int y) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onClickedBackground(x, y);
            }
        }

        /**
         * 点击了弹出框
         */
        @Override
        public void onClickedPopup(int item) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onClickedPopup(item);
            }
        }

        /**
         * 点击了itemlayer
         */
        @Override
        public void onClickedItem(int index, GeoPoint pt, int layerId) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onClickedItem(index, pt, layerId);
            }
        }

        /**
         * 点击了室内图
         */
        @Override
        public void onClickedIndoorMapObj(List<MapObj> mapObj) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onClickedIndoorMapObj(mapObj);
            }
        }

        /**
         * 点击了交通图
         */
        @Override
        public void onClickedItsMapObj(List<ItsMapObj> itsMapObj) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onClickedItsMapObj(itsMapObj);
            }
        }

        /**
         * 点击了poi
         */
        @Override
        public void onClickedPoiObj(List<MapObj> poiObj) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onClickedPoiObj(poiObj);
            }
        }

        /**
         * 点击了路况label
         */
        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeLabelObj) {
            if (!segmentController.pageFromMap) {
                return;
            } else{
                super.onClickedRouteLabelObj(routeLabelObj);
            }
        }
    }

    public void onEventMainThread(
            com.baidu.baiduwalknavi.b.RouteErrorEvent event) {
        // Marks a street-view load as failed; StreetscapeTimeoutTask posts this event after 10
        // seconds. It is skipped once the page has no activity.
        if (event != null) {
            if (getActivity() != null) {
                MProgressDialog.dismiss();
                MToast.show(getActivity(), "街景加载失败");
            }
        }
    }

    public void onEventMainThread(
            com.baidu.baiduwalknavi.b.RouteInfoEvent event) {
        // Opens street view from the event's bundle; an event without a bundle leaves the dialog
        // and the timeout running.
        if (event != null && event.getBundle() != null) {
            if (getActivity() != null) {
                MProgressDialog.dismiss();
                if (streetscapeTimeoutTask != null) {
                    streetscapeTimeoutTask.cancel();
                }
                WalkNaviRouteController.getInstance()
                        .openStreetScape(getActivity(), event.getBundle());
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts RouteErrorEvent and leaves the UI work to
     * the main-thread handler.
     */
    class StreetscapeTimeoutTask extends TimerTask {

        @Override
        public void run() {
            EventBus.getDefault().post(
                    new com.baidu.baiduwalknavi.b.RouteErrorEvent());
        }
    }
}
