/*
 * Shows one bus line on the map with a bottom panel for either the whole line or one chosen
 * station. onViewCreated takes its state from the BusDetailViewModel when the user navigates back,
 * or from the launch Bundle plus the cached bus detail search result on a fresh entry.
 * updateHeader then fills the title and panel, and either selectStation or controller.showBusLine
 * sends the data to the map. Tapping a bus stop marker switches the panel to that station. Buttons
 * open line detail, nearby, route search, or a POI detail search whose result comes back through
 * update() and opens the station detail page.
 */
package com.baidu.baidumaps.poi.page;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadMapView;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.model.BusDetailViewModel;
import com.baidu.baidumaps.poi.search.BusLineMapController;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.widget.RoundCornerTextView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.search.BusDetailResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusLineMapPage extends BasePage implements Binder, Observer {
    /**
     * Replaced by a new instance in onConfigurationChanged, so any reference to it held elsewhere
     * can point at a view that has been removed.
     */
    DefaultMapLayout mapLayout = null;
    /**
     * Created with the page object rather than the view, so its values outlive onDestroyView and
     * are read again when the user navigates back.
     */
    BusDetailViewModel viewModel = new BusDetailViewModel();
    /**
     * Kept in a field so the same listener can be attached to the DefaultMapLayout that
     * onConfigurationChanged rebuilds.
     */
    StreetRoadMapView mapViewListener = null;
    BusLineMapController controller = null;
    private View rootView;
    /**
     * poiName and poiUid are set by updateStation; poiX and poiY are set by openNearby, openRoute
     * and handleBusStopClick. openBusStationDetail sends whatever values they hold at that moment.
     */
    private String poiName;
    private int poiX;
    private int poiY;
    private String poiUid;
    private int cityId;
    private Animation slideAnimation;
    /**
     * True shows the whole line panel; false shows the panel for the station at stationIndex.
     */
    private Boolean fromBusLine;
    private int stationIndex;
    private TextView fromStationView;
    private TextView toStationView;
    private String searchKey;
    private MyLocationBar myLocationBar = null;
    FrameLayout bottomLayout ;
    LinearLayout busLineDetailLayout;
    LinearLayout busStationDetailLayout;
    RelativeLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is built once per page instance, before any view exists, and is reused
        // each time the view is recreated.
        controller = new BusLineMapController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the onEventMainThread handlers only run
        // while rootView is set.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.page_bus_map, null);

        bottomLayout = (FrameLayout) rootView.findViewById(R.id.bus_map_bottom);
        busLineDetailLayout = (LinearLayout) bottomLayout.findViewById(R.id.bus_line_detail);
        busStationDetailLayout = (LinearLayout) bottomLayout.findViewById(R.id.bus_station_detail);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.bus_map_title);
        // The title bar ignores taps; the back icon inside it is made clickable on its own just
        // below.
        titleLayout.setClickable(false);

        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.bus_map_defaultlayout);
        mapLayout.resetLocationMode();
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.bus_map_title);
        ((ImageView) relativeLayout.findViewById(R.id.iv_searchbox_search_back)).setClickable(true);
        // Hides the phone button, street icon and place row, which this page does not use.
        rootView.findViewById(R.id.btn_poidetail_phone).setVisibility(View.GONE);
        rootView.findViewById(R.id.icon_street).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_poidetail_place_layout).setVisibility(View.GONE);
        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);
        fromStationView = (TextView) rootView.findViewById(R.id.fromstation);
        toStationView = (TextView) rootView.findViewById(R.id.tostation);

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Looks up the line overlay on the shared map view and, if there is one, posts an event
        // asking for it to be hidden once this page detaches.
        BusLineOverlay busLineOverlay = (BusLineOverlay) MapViewFactory.getInstance().getMapView().getOverlay(BusLineOverlay.class);
        if (busLineOverlay != null) {
            HideOverlayEvent event = new HideOverlayEvent(busLineOverlay);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyLocationBar.postPendingEvent();
        // Click wiring must happen after the view exists; it routes clicks on the ids in the
        // @Binding on onViewsClick to that method.
        new ActionBinding(this, view).startBinding();
        playSlideAnimation();
        if (mapLayout != null) {
            mapLayout.setClearButtonVisible(true);
            mapViewListener = new MapEventListener();
            mapLayout.setMapViewListener(mapViewListener);
        }

        // When navigating back, a city id of 0 means readArguments never stored a state, so the
        // page closes instead of drawing nothing.
        if (isNavigateBack()) {
            if (viewModel.getCityId() == 0) {
                getTask().goBack();
                return;
            } else {
                cityId = viewModel.getCityId();
                fromBusLine = viewModel.isFromBusLine();
                stationIndex = viewModel.getStationIndex();
                searchKey = viewModel.getSearchKey();
            }
        } else {
            // A fresh entry needs arguments; without them there is no line to show, so the page
            // goes back.
            Bundle arguments = getArguments();
            if (arguments != null) {
                readArguments(arguments);
            } else {
                getTask().goBack();
                return;
            }
        }

        // updateHeader reads the line info from the view model, so it relies on readArguments or
        // an earlier visit having stored one.
        updateHeader();
        // The same cached result is read here as a JSON string for the controller, while
        // readArguments reads it as a BusDetailResult object.
        String strJson = (String) SearchResolver.getInstance().querySearchResult(12, 0);
        // Station mode marks and centres one stop; line mode hands the whole line to the
        // controller.
        if (!fromBusLine) {
            selectStation(stationIndex, strJson);
        } else {
            BusDetailResult.OneLineInfo oneLineInfo = viewModel.getOneLineInfo();
            controller.showBusLine(oneLineInfo, strJson);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clears the line the controller drew, together with the view, so a recreated view starts
        // from an empty map state.
        controller.clearBusLine();
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means search results reach update()
        // only while the page is in the foreground.
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void onPause() {
        SearchResolver.getInstance().unRegSearchModel(this);
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // The resolver passes an Integer result code. The progress dialog is closed for every
        // code, so a cancelled or failed search never leaves it on screen.
        int result = (Integer) data;
        MProgressDialog.dismiss();

        switch (result) {
            case 0: {
                // Code 0 shows the resolver's error text. Code 6 is the result of the POI detail
                // search started by the show-map button. Other codes only close the dialog.
                int errInfo = SearchResolver.getInstance().getSearchResultError();
                String string = SearchResolver.getInstance().getSearchErrorInfo(errInfo);
                MToast.show(getActivity(), string);
                break;
            }
            case 6: {
                openBusStationDetail();
                break;
            }
        }
    }

    /**
     * A location point replaces the normal bottom bar with the location bar.
     */
    public void onEventMainThread(PointItem pointItem) {
        if (myLocationBar != null) {
            myLocationBar.initialize(getActivity(), pointItem);
            myLocationBar.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the PointItem handler: it releases and hides the location bar and shows the normal
     * bar again. onBackPressed also calls it directly.
     */
    public void onEventMainThread(LocationPlaceholder event) {
        if (myLocationBar != null) {
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each launch value into both the field and the view model, so that navigating back can
     * restore it without the Bundle.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            fromBusLine = bundle.getBoolean("FromBusline");
            viewModel.setFromBusLine(fromBusLine);
            cityId = bundle.getInt("CityId");
            viewModel.setCityId(cityId);
            searchKey = bundle.getString("SearchKey");
            viewModel.setSearchKey(searchKey);

            // The station index is read only in station mode. In line mode the previous value is
            // kept, which is 0 on a fresh page.
            if (!fromBusLine) {
                stationIndex = bundle.getInt("poiindex");
                viewModel.setStationIndex(stationIndex);
            }
        }

        BusDetailResult busDetailResult = (BusDetailResult) SearchResolver.getInstance()
                .querySearchResult(12, 1);
        if (busDetailResult != null) {
            // Only the first line in the result is used.
            BusDetailResult.OneLineInfo oneLineInfo = busDetailResult.getDetails(0);
            viewModel.setOneLineInfo(oneLineInfo);
        }
    }

    @Override
    public void onBinded() {

    }

    /**
     * The page opts out of custom transitions, so the zero-filled four-entry array below is not
     * used as animation resources.
     */
    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[4];
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // If the location bar is attached, back closes it and consumes the press; otherwise false
        // lets the default back handling run.
        if (myLocationBar != null && myLocationBar.isAttached()) {
            onEventMainThread(new LocationPlaceholder());
            result = true;
        }
        return result;
    }

    // Slides the bottom panels in only when the global page animations are turned off.
    private void playSlideAnimation() {
        if (GlobalConfig.getInstance().isAnimationEnabled()) {
            return;
        } else {
            if (slideAnimation == null) {
                // Moves from one full height of its own below its place up to its place over 300
                // ms. It is built once and shared by both panels.
                slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                slideAnimation.setDuration(300);
            }
            busStationDetailLayout.startAnimation(slideAnimation);
            busLineDetailLayout.startAnimation(slideAnimation);
        }
    }

    /**
     * Fills the search box, line name and end stations, then shows the panel that matches
     * fromBusLine.
     */
    private void updateHeader() {

        BusDetailResult.OneLineInfo oneLineInfo = viewModel.getOneLineInfo();

        TextView result_et = (TextView) rootView.findViewById(R.id.edittext_searchbox_search_input);
        if (searchKey != null) {
            result_et.setText(searchKey);
        } else {
            // Fallback text shown when the page was opened without a search key.
            result_et.setText("搜索");
        }
        TextView busLineNumTextView = (TextView) rootView.findViewById(R.id.tv_busline_name);
        busLineNumTextView.setText(oneLineInfo.name);
        fromStationView.setText(oneLineInfo.getStations(0).name);
        // The end labels use the first and last stations; for a line with 12 stations that means
        // indices 0 and 11.
        toStationView.setText(oneLineInfo.getStations(oneLineInfo.getStations().size() - 1).name);

        if (fromBusLine) {
            showBusLineDetail();
        } else {
            showStationDetail(stationIndex);
        }
    }

    /**
     * Both btn_busline_detail and LinearLayout01 open the line detail page; each other id has its
     * own action.
     */
    @Binding({
            @Id(R.id.btn_busline_detail),
            @Id(R.id.btn_poidetail_nav),
            @Id(R.id.iv_searchbox_search_back),
            @Id(R.id.rl_search),
            @Id(R.id.LinearLayout01),
            @Id(R.id.btn_poidetail_nearby),
            @Id(R.id.btn_poidetail_showmap)
    })
    private void onViewsClick(View v) {
        switch (v.getId()) {
            case R.id.btn_busline_detail:
                openPoiLineDetail();
                break;
            case R.id.LinearLayout01:
                openPoiLineDetail();
                break;
            case R.id.iv_searchbox_search_back:
                goBack();
                break;
            case R.id.rl_search:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName());
                break;
            case R.id.btn_poidetail_showmap:
                // Cancelling the dialog cancels the pending request. A successful result comes
                // back through update() with code 6.
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
                    }
                });
                // poiUid is the uid of the station last passed to updateStation.
                SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(poiUid, null));
                break;
            case R.id.btn_poidetail_nearby:
                openNearby();
                break;
            case R.id.btn_poidetail_nav:
                openRoute();
                break;
        }
    }

    /**
     * Called from update() after the detail search; passes the station's uid, name, coordinates,
     * city and search key, and marks the detail page as opened from the map.
     */
    private void openBusStationDetail() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromMap", true);
        bundle.putString("uid", poiUid);
        bundle.putString("poi_name", poiName);
        bundle.putString("SearchKey", searchKey);
        bundle.putInt("poiX", poiX);
        bundle.putInt("poiY", poiY);
        bundle.putInt("CityId", cityId);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BusStationDetailPage.class.getName(), bundle);
    }

    /**
     * Opens the detail page for the whole line, passing the search key and city so it can find the
     * same search.
     */
    private void openPoiLineDetail() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromMap", true);
        bundle.putString("SearchKey", searchKey);
        bundle.putInt("CityId", cityId);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiLineDetailPage.class.getName(), bundle);
    }

    private void openNearby() {
        BusDetailResult.OneLineInfo oneLineInfo = viewModel.getOneLineInfo();
        // Reads the coordinates again from the station at the view model's index, which also
        // overwrites poiX and poiY for later use.
        poiX = oneLineInfo.getStations(viewModel.getStationIndex()).pt.x;
        poiY = oneLineInfo.getStations(viewModel.getStationIndex()).pt.y;

        Bundle bundle = new Bundle();
        bundle.putString("NearByName", poiName);
        bundle.putInt("CenterPtX", poiX);
        bundle.putInt("CenterPtY", poiY);
        bundle.putString("wherefrom", "poipoint");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(), bundle);

    }

    /**
     * Builds route search arguments towards the selected station using the same coordinate lookup
     * as openNearby.
     */
    private void openRoute() {

        BusDetailResult.OneLineInfo oneLineInfo = viewModel.getOneLineInfo();
        poiX = oneLineInfo.getStations(viewModel.getStationIndex()).pt.x;
        poiY = oneLineInfo.getStations(viewModel.getStationIndex()).pt.y;

        Bundle args = PoiDetailHelper.buildRouteBundle(1, getActivity(), poiName, poiX, poiY,
                cityId);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteSearchPage.class.getName(), args);
    }

    /**
     * Writes the station name and rebuilds the subway badge row. Index must be valid for the
     * line's station list.
     */
    private void showStationDetail(int index) {
        busStationDetailLayout.setVisibility(View.VISIBLE);
        busLineDetailLayout.setVisibility(View.GONE);
        TextView poiDetailItemTitle = (TextView) busStationDetailLayout.findViewById(R.id.tv_poidetail_itemtitle);

        LinearLayout subwayLayoutView = (LinearLayout) busStationDetailLayout.findViewById(R.id.subwaylist);
        // Badges from a previously selected station are removed before new ones are added.
        subwayLayoutView.removeAllViews();

        if (poiDetailItemTitle != null) {
            BusDetailResult.OneLineInfo oneLineInfo = viewModel.getOneLineInfo();
            BusDetailResult.OneLineInfo.Station station = oneLineInfo.getStations(index);
            if (station != null) {
                poiDetailItemTitle.setText(station.name);
                if (station.subwaysInfo != null) {
                    ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo> subwayInfos = station.subwaysInfo;
                    // Each named entry adds a one-space TextView as a gap and then a rounded
                    // badge. The row is hidden only while no badge has been added. For entries
                    // [null, named], the row is first hidden and then shown.
                    for (int num = 0; num < subwayInfos.size(); num++) {
                        BusDetailResult.OneLineInfo.Station.SubwayInfo subwayInfo = subwayInfos.get(num);
                        if (subwayInfo != null) {
                            String subwayName = subwayInfo.name;
                            String backgroundColor = subwayInfo.backgroundColor;
                            if (!TextUtils.isEmpty(subwayName)) {
                                TextView textView = new TextView(MapSdk.getContext());
                                textView.setText(" ");
                                subwayLayoutView.addView(textView);
                                RoundCornerTextView subwayView = new RoundCornerTextView(MapSdk.getContext(), "");
                                subwayView.setText(Html.fromHtml(subwayName));
                                if (!TextUtils.isEmpty(backgroundColor)) {
                                    // The fill color is set only when the entry has a color
                                    // string; otherwise the badge keeps its default fill.
                                    subwayView.setFillColor(StringFormatUtils.getRGB(backgroundColor));
                                }
                                subwayView.setPadding(15, 5, 15, 5);
                                subwayLayoutView.addView(subwayView);
                                subwayLayoutView.setVisibility(View.VISIBLE);

                            } else if (subwayLayoutView.getChildCount() == 0) {
                                subwayLayoutView.setVisibility(View.GONE);
                            }
                        } else if (subwayLayoutView.getChildCount() == 0) {
                            subwayLayoutView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    subwayLayoutView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Line mode: only the line panel is shown; its text was already set by updateHeader.
     */
    private void showBusLineDetail() {
        busStationDetailLayout.setVisibility(View.GONE);
        busLineDetailLayout.setVisibility(View.VISIBLE);
    }

    private void selectStation(int index, String strJson) {
        // The index is stored before drawing, so openNearby and openRoute later use this station.
        viewModel.setStationIndex(index);
        BusDetailResult.OneLineInfo oneLineInfo = viewModel.getOneLineInfo();
        if (oneLineInfo != null) {
            Point stPt = oneLineInfo.getStations(index).pt;
            updateStation(oneLineInfo, index, stPt, strJson);
        }
    }

    private void updateStation(BusDetailResult.OneLineInfo oneLineInfo, int index, Point stPt, String strJson) {
        // Places the marker at the given point before looking up the station, so the marker
        // appears even if the station lookup returns null.
        controller.showMarker(stPt, getResources().getDrawable(R.drawable.nav_turn_via_1_s));

        BusDetailResult.OneLineInfo.Station station = oneLineInfo.getStations(index);
        if (station != null) {
            // Remembers the station's name and uid for the show-map, nearby and route actions.
            poiName = station.name;
            poiUid = station.uid;
            controller.showStation(oneLineInfo.getStations(index), strJson);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Replaces the map layout with a new one in the same parent, placed between the title bar
        // and the bottom panel, and attaches the same listener again.
        if (mapLayout != null) {
            RelativeLayout parent = (RelativeLayout) mapLayout.getParent();
            parent.removeView(mapLayout);
            mapLayout = new DefaultMapLayout(getActivity());
            mapLayout.setActivity(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.ABOVE, R.id.bus_map_bottom);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.bus_map_title);
            parent.addView(mapLayout, layoutParams);
            mapLayout.setClearButtonVisible(true);
            mapLayout.setMapViewListener(mapViewListener);
        }
    }

    private class MapEventListener extends StreetRoadMapView {
        @Override
        public void onPoiMarkerClick(MapObj mapObj) {
            // Markers of type 23 are handled here as stops on the current line; any other marker
            // gets the default handling.
            if (mapObj.nType == 23) {
                handleBusStopClick(mapObj);
            } else {
                super.onPoiMarkerClick(mapObj);
            }
        }

        /**
         * Moves the page to the tapped stop. Only the view model's flag is set to station mode;
         * the page's fromBusLine field keeps its value.
         */
        private void handleBusStopClick(MapObj mapObj) {
            Point stPt = new Point();
            stPt.x = mapObj.geoPt.x;
            stPt.y = mapObj.geoPt.y;
            poiX = mapObj.geoPt.x;
            poiY = mapObj.geoPt.y;

            viewModel.setFromBusLine(false);
            // The marker's nIndex is used directly as the station index within the current line.
            viewModel.setStationIndex(mapObj.nIndex);

            String strJson = (String) SearchResolver.getInstance().querySearchResult(12, 0);
            BusDetailResult.OneLineInfo oneLineInfo = viewModel.getOneLineInfo();
            if (oneLineInfo != null) {
                updateStation(oneLineInfo, mapObj.nIndex, stPt, strJson);
                // Runs only when a line is loaded; otherwise the tap updates the coordinates and
                // the view model but nothing on screen.
                showStationDetail(mapObj.nIndex);
            }

        }

        /**
         * Empty overrides, so taps on indoor street POIs and route objects do nothing on this
         * page.
         */
        @Override
        public void onClickedStreetIndoorPoi(MapObj obj) {
        }

        @Override
        public void onClickedRouteObj(List<MapObj> obj) {
        }
    }
}
