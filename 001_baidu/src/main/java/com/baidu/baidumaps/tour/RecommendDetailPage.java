/*
 * Shows one recommended feature as a list laid over the shared map view, with its POIs drawn on
 * the part of the map left visible above the list. initViews hides the map's existing overlays,
 * turns off map clicks and 3D gestures, and gives the list a transparent spacer header and an info
 * header; initPresenter creates the RecommendDetailRequest unless one is kept for back navigation.
 * onResume shows a result the presenter already holds or starts a request, and onDataLoaded does
 * the same once data arrives. renderPois, gated by dataReady, fills the POI overlay and zooms to
 * the POIs; onDetach restores the overlays.
 */
package com.baidu.baidumaps.tour;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.MapOverlayState;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.tour.adapter.RecommendDetailAdapter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Overlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RecommendDetailPage extends BaseGPSOffPage {

    private View rootView;
    private ListView listView;
    /**
     * Outlives the view: onDestroy drops it only when exitRequested is set, so initPresenter can
     * reuse it after back navigation.
     */
    private RecommendDetailRequest presenter;
    private RecommendDetailAdapter adapter;

    private TextView titleText;

    private TextView nameText;
    private TextView summaryText;

    private MapGLSurfaceView mapView;
    private MapController mapController;

    /**
     * Screen width in pixels, refreshed in refreshHeader and used with placeholderHeight when
     * fitting the POI bounds.
     */
    private int screenWidth;
    /**
     * Written by computeMapOffset after onResume and zero before the first run; both renderPois
     * and the scroll listener add it to the map's vertical offset.
     */
    private int mapOffset;
    /**
     * True only once result data has been applied to the header and adapter; renderPois does
     * nothing while it is false.
     */
    private boolean dataReady;

    private View titleBar;

    private View spacerView;
    private View headerView;

    /**
     * Converts 143 dp to pixels with rounding: at density 2.0, 143 * 2 + 0.5 = 286.5, cast to 286.
     * Being static, it is computed once, when the class loads.
     */
    private static final int placeholderHeight = (int) (143 * SysOSAPIv2.getInstance().getDensity() + 0.5);

    private String searchKey;
    /**
     * Set by the title-bar back button and the back key; onDestroy clears the presenter and the
     * POI overlay only when it is true.
     */
    private boolean exitRequested = false;
    /**
     * Created in initViews, where it saves and hides the map's overlays, and used by onDetach to
     * restore them.
     */
    private MapOverlayState mapHelper = null;

    /**
     * Static, so it is shared by every instance and survives this page; it is replaced only when a
     * new presenter is made and page arguments exist.
     */
    public static Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_tour_recommend, container, false);
        // Reset on every view creation, so an earlier exit request does not carry over.
        exitRequested = false;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart; the request itself is sent from onResume.
        presenter.start();
    }

    private void initPresenter() {
        // A fresh visit always gets a new presenter; only back navigation onto a page whose
        // presenter was kept reuses it.
        if (!isNavigateBack()) {
            presenter = null;
        }
        if (presenter == null) {
            presenter = new RecommendDetailRequest(this);
            presenter.init();
            presenter.setListener(dataListener);
            if (this.getPageArguments() != null) {
                // Arguments are captured only with a new presenter; a reused one keeps whatever
                // the static field already holds.
                arguments = this.getPageArguments();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void refreshHeader() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        String category = presenter.getCategory();
        String featureTitle = presenter.getTitle();
        // The category wins over the title; when both are empty, searchKey becomes null and the
        // title text is cleared.
        if (!TextUtils.isEmpty(category)) {
            searchKey = category;
        } else if (!TextUtils.isEmpty(featureTitle)) {
            searchKey = featureTitle;
        } else {
            searchKey = null;
        }

        titleText.setText(searchKey);

        nameText.setText(null);
        summaryText.setText(null);
        // initViews usually creates the adapter already; this only covers the case where none
        // exists yet.
        if (adapter == null) {
            adapter = new RecommendDetailAdapter(getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes saveAndHideOverlays from initViews, which must have run first to set mapHelper.
        mapHelper.restoreOverlays();
        // 3D gestures, turned off in initViews, go back to the global setting before the
        // controller reference is dropped.
        boolean is3d = GlobalConfig.getInstance().isOpen3D();
        if (mapController != null) {
            mapController.set3DGestureEnable(is3d);
            mapController = null;
        }
    }

    @Override
    public void onDestroy() {

        presenter.release();
        // The adapter is emptied on every destroy; a reused presenter's result is appended again
        // in onResume.
        adapter.clearItems();
        // The POI overlay is cleared only on a deliberate exit; otherwise it stays on the map for
        // a return visit.
        if (exitRequested) {
            presenter = null;
            PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
            if (poiOverlay != null) {
                poiOverlay.clear();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        MapStatus mapStatus = mapView.getMapStatus();
        // The map's vertical offset goes back to zero so the shared map is not left shifted while
        // this page is paused.
        mapStatus.yOffset = 0;
        mapView.setMapStatus(mapStatus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any popup left on the shared map before this page draws its own data.
        clearPopup();
        dataReady = false;

        renderPois();

        presenter.resume();
        refreshHeader();
        // A presenter kept from back navigation may already hold a result; it is shown at once
        // with no new request.
        if (presenter.getDetailResult() != null) {

            RecommendDetailResult recommendDetailJson = presenter.getDetailResult();

            adapter.appendDetail(recommendDetailJson);

            headerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.placehoder).setVisibility(View.VISIBLE);

            // Any exception from the nested result, such as a null description, is swallowed; the
            // header keeps whatever text was set before it.
            try {
                nameText.setText(recommendDetailJson.result.list.title);
                String desc = recommendDetailJson.result.list.description.trim();
                if (!TextUtils.isEmpty(desc)) {
                    summaryText.setText("推荐理由：" + desc);
                } else {
                    summaryText.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            // Set before renderPois so the call below actually draws the POIs.
            dataReady = true;

            renderPois();
        } else {
            // The progress dialog appears only when startRequest returns true, and either listener
            // callback dismisses it.
            boolean startSearch = presenter.startRequest();

            if (startSearch) {
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
            }
        }

        // The Thread is only posted as a Runnable, never started, so computeMapOffset runs later
        // on the UI thread, after onResume returns.
        titleBar.post(new Thread() {
            @Override
            public void run() {
                super.run();
                computeMapOffset();
            }
        });
    }

    private DataLoader.OnDataListener dataListener = new DataLoader.OnDataListener() {

        @Override
        public void onDataLoaded() {
            MProgressDialog.dismiss();
            // Data may arrive after the page has gone; a finishing activity or a missing adapter
            // or presenter stops it before any view is touched.
            if (getActivity().isFinishing() || adapter == null || presenter == null) {
                return;
            }

            RecommendDetailResult recommendDetailJson = presenter.getDetailResult();

            adapter.appendDetail(recommendDetailJson);


            headerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.placehoder).setVisibility(View.VISIBLE);
            try {
                nameText.setText(recommendDetailJson.result.list.title);
                String desc = recommendDetailJson.result.list.description.trim();
                if (!TextUtils.isEmpty(desc)) {
                    summaryText.setText("推荐理由：" + desc);
                } else {
                    summaryText.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }
            // Marks the data as applied so renderPois may draw.
            dataReady = true;

            renderPois();
        }

        @Override
        public void onDataError(int errorType) {
            // Unlike the feature list page, an error here only shows a toast; the activity stays
            // open.
            MProgressDialog.dismiss();
            if (!getActivity().isFinishing()) {
                Toast.makeText(getActivity(), R.string.load_err, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initViews() {

        titleBar = rootView.findViewById(R.id.title_bar);
        titleText = (TextView) titleBar.findViewById(R.id.title);
        // INVISIBLE, not GONE, so the hidden button still takes up its space in the title bar.
        titleBar.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
        titleBar.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getTask().goBack();
                exitRequested = true;
            }
        });

        headerView = View.inflate(getActivity(), R.layout.fragment_tour_recommend_header, null);

        nameText = (TextView) headerView.findViewById(R.id.title);
        summaryText = (TextView) headerView.findViewById(R.id.summary);


        listView = (ListView) rootView.findViewById(R.id.list);
        // The factory hands out a shared map view; clicks and 3D gestures are turned off while
        // this page shows it, and onDetach sets only 3D back.
        mapView = MapViewFactory.getInstance().getMapView();
        mapView.setLongClickable(false);
        mapController = mapView.getController();
        mapController.setMapClickEnable(false);
        mapController.set3DGestureEnable(false);

        mapHelper = new MapOverlayState(mapView);
        mapHelper.saveAndHideOverlays();

        // The spacer is added before the info header, so it is list position 0 and the header is
        // position 1.
        addSpacerHeader();

        // The header and placeholder stay hidden until result data arrives, when onResume or
        // onDataLoaded shows them.
        headerView.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.placehoder).setVisibility(View.INVISIBLE);

        listView.addHeaderView(headerView);

        if (adapter == null) {
            adapter = new RecommendDetailAdapter(getActivity());
        }

        listView.setAdapter(adapter);

        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The two header rows have id -1 from ListView's header wrapper, so only data rows
                // pass; their adapter id is used as the POI index.
                if (id >= 0) {
                    openPoiDetail((int) id);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back key to the default handling; the flag only marks the
        // exit for onDestroy.
        exitRequested = true;
        return false;
    }

    // Empty header above the list that leaves the map visible; tapping it opens the full map
    private void addSpacerHeader() {
        spacerView = new View(getActivity());
        // Its height equals placeholderHeight, the same height renderPois fits the POI bounds
        // into.
        spacerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                placeholderHeight));
        spacerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMiniMap();
            }
        });
        listView.addHeaderView(spacerView);

    }

    private void renderPois() {
        if (!dataReady) {
            return;
        }
        // The result params are read as a JSON string; drawing needs a non-empty "pois" array in
        // them.
        String jsonStr = presenter.getResultParams().toString();
        PoiResult poiResult = presenter.getPoiResult();
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONArray pois = null;
            JSONObject obj = null;
            try {
                obj = new JSONObject(jsonStr);
                pois = obj.optJSONArray("pois");
            } catch (JSONException e) {

            }

            // Unparseable JSON leaves obj null; that, or a missing or empty "pois" array, shows a
            // toast and leaves the map unchanged.
            if (obj == null || pois == null || pois.length() == 0) {
                MToast.show(getActivity(), "未搜索到结果");
                return;
            }
            // Stores the result's class name and then the result itself in the shared
            // SearchResolver store before the overlay is drawn.
            SearchResolver.getInstance().insertSearchResultByType(1,
                    poiResult.getClass().getCanonicalName(), 0);
            SearchResolver.getInstance().insertSearchResultByType(1, poiResult, 1);

            PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
            if (poiOverlay != null) {
                // Old POIs are cleared before the new JSON is set, then the overlay is shown and
                // redrawn.
                poiOverlay.clear();
                poiOverlay.setData(jsonStr);
                poiOverlay.SetOverlayShow(true);
                poiOverlay.UpdateOverlay();
            }

            MapStatus st = mapView.getMapStatus();
            float level = st.level;

            MapBound bound = SearchUtil.getPoiResultBound(poiResult, false);

            if (bound != null) {
                // The zoom level is chosen so the bound fits a screenWidth by placeholderHeight
                // area, and the center is the bound's midpoint: corners at x 100 and 300 give a
                // center x of 200.
                st.level = mapView.getZoomToBound(bound, screenWidth, placeholderHeight);
                st.centerPtX = (bound.leftBottomPt.x + bound.rightTopPt.x) / 2;
                st.centerPtY = (bound.leftBottomPt.y + bound.rightTopPt.y) / 2;

            }
            // Shifting by the offset moves the fitted POIs into the map strip left visible above
            // the list.
            st.yOffset = getMapOffset();
            mapView.setMapStatus(st);
        }
    }

    // Vertical map offset that centers the POIs in the area left visible above the list
    private void computeMapOffset() {
        // Uses integer division: a 1600 px map, a 100 px title bar and a 286 px placeholder give
        // (1600 - 200 - 286) / 2 = 557.
        int headerHeight = titleBar.getHeight();
        int height = mapView.getHeight();
        mapOffset = (height - headerHeight * 2 - placeholderHeight) / 2;
    }

    private int getMapOffset() {
        return mapOffset;
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Runs only while the spacer is the first visible row; its top goes negative as the
            // list scrolls up, so with offset 557 and top -50 the map gets yOffset 607 and moves
            // with the list.
            if ((firstVisibleItem == 0) && mapView != null) {
                View child = view.getChildAt(0);
                if (child != null) {
                    int offsetY = child.getTop();
                    MapStatus mapStatus = mapView.getMapStatus();
                    mapStatus.yOffset = getMapOffset() - offsetY;

                    mapView.setMapStatus(mapStatus);
                }
            }
        }
    };

    private void openPoiDetail(int index) {

        PoiResult poiResult = presenter.getPoiResult();
        // Returns without navigating when there is no result or the index lies beyond the POI
        // contents.
        if (poiResult == null) {
            return;
        }
        if (poiResult.getContentsCount() <= index) {
            return;
        }

        PoiResult.Contents poi = poiResult.getContents(index);
        Bundle bundle = new Bundle();

        bundle.putInt("poiindex", index);
        bundle.putBoolean("ispoilist", false);

        // The ext block is optional; without it the place name and type keys are left unset.
        if (poi.hasExt()) {
            PoiResult.Contents.Ext ext = poi.getExt();
            String srcName = ext.getSrcName();
            bundle.putString("placename", srcName);
            bundle.putString("PlaceType", srcName);
        }

        // The geo string becomes a point whose x and y are sent twice, under the CenterPt keys and
        // the poi keys.
        Point pt = AppTools.getGeoPointFromString(poi.getGeo());
        bundle.putString("SearchKey", searchKey);

        bundle.putInt("CenterPtX", pt.x);
        bundle.putInt("CenterPtY", pt.y);
        bundle.putInt("SearchType", 11);

        if (poiResult.hasOption()) {
            PoiResult.Option option = poiResult.getOption();
            bundle.putString("strategy", "" + option.getRpStrategy());
            bundle.putString("qid", option.getQid());
        }

        bundle.putBoolean("fromsearch", false);
        bundle.putString("SearchFrom", "lyzs");
        bundle.putInt("AccFlag", 0);

        RecommendDetailResult.Poi poiAdapterData = null;
        // The adapter row at the same index supplies rating, price, image and comment count; the
        // cast expects that row to be a RecommendDetailResult.Poi.
        if (adapter.getItems().size() > index) {
            poiAdapterData = (RecommendDetailResult.Poi) adapter.getItems().get(index);
        }

        if (poiAdapterData != null) {
            // The rating is formatted with %s, so 4.5 gives "4.5"; a NaN rating formats as "NaN"
            // and is left out.
            if (!String.format("%s", poiAdapterData.extInfo.detailInfo.overallRating).equals("NaN")) {
                bundle.putString("placerate",
                        String.format("%s", poiAdapterData.extInfo.detailInfo.overallRating));
            }
            // The price is sent only when it is positive.
            if (poiAdapterData.extInfo.detailInfo.price > 0) {
                bundle.putString("price", String.format("%s", poiAdapterData.extInfo.detailInfo.price));

            }
            bundle.putString("ImageUrl", poiAdapterData.extInfo.detailInfo.image);

            // The comment count is parsed from text; a null or non-numeric value throws, and the
            // catch leaves the key unset.
            try {
                bundle.putInt("CommentNum", Integer.valueOf((poiAdapterData.extInfo.detailInfo.commentNum)));
            } catch (Exception e) {
            }

        }

        bundle.putString("uid", poi.getUid());
        bundle.putInt("poitype", poi.getPoiType());
        // Phone, name and address are sent only when they are non-empty.
        if (!TextUtils.isEmpty(poi.getTel())) {
            bundle.putString("tel", poi.getTel());
        }

        if (!TextUtils.isEmpty(poi.getName())) {
            bundle.putString("poi_name", poi.getName());
        }
        if (!TextUtils.isEmpty(poi.getAddr())) {
            bundle.putString("poi_addr", poi.getAddr());
        }

        bundle.putInt("poiX", pt.x);
        bundle.putInt("poiY", pt.y);

        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiPlaceDetailPage.class.getName(),
                bundle);
    }

    private void openMiniMap() {

        PoiResult poiResult = presenter.getPoiResult();
        // The bound can be null, and then no center is put in the bundle below.
        MapBound bound = SearchUtil.getPoiResultBound(poiResult, false);

        Bundle bundle = new Bundle();
        bundle.putBoolean("fromsearch", true);
        bundle.putBoolean("fromtravel", true);
        bundle.putBoolean("ispoilist", true);
        bundle.putInt("SearchType", 11);
        bundle.putString("SearchKey", searchKey);
        bundle.putBoolean("SaveState", true);
        bundle.putBoolean("accFlag", false);

        if (bound != null) {
            // The center is the bound's midpoint, truncated by integer division.
            bundle.putInt("CenterPtX", (bound.leftBottomPt.x + bound.rightTopPt.x) / 2);
            bundle.putInt("CenterPtY", (bound.leftBottomPt.y + bound.rightTopPt.y) / 2);
        }

        bundle.putBoolean("is_from_mini_map", true);
        bundle.putString("mini_map_title", searchKey);
        bundle.putInt("poiindex", 0);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(),
                bundle);
    }

    private void clearPopup() {
        // onDetach nulls the controller, so after detach this returns without touching the map.
        if (mapController == null) {
            return;
        }
        Overlay popup = mapView.getPopupOverlay();

        if (popup != null) {
            int popLayerId = popup.mLayerID;
            // A layer id of 0 is skipped; any other popup layer is cleared and hidden on the base
            // map.
            if (popLayerId != 0 && mapController.getBaseMap() != null) {
                mapController.getBaseMap().ClearLayer(popLayerId);
                mapController.getBaseMap().ShowLayers(popLayerId, false);
            }
        }

    }

}
