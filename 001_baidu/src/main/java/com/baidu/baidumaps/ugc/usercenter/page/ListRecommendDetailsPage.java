/*
 * Shows a recommended theme as a list of POIs laid over the shared map view, with the header text
 * coming from the page arguments. loadData either starts a theme search or, when navigating back,
 * reuses details cached in UserCenterDataManager. Search results arrive through update(), which
 * this page receives while registered as an observer of that manager. Result type 30 leads to
 * showThemeMap, which parses the POI JSON into poiResult and the list items. applyPoiOverlay then
 * draws markers and fits the map to them. An empty header view of headerHeight pixels sits at the
 * top of the list. While the list scrolls, its position moves the map's yOffset so the map stays
 * centred in the space below. The map's click, long-click and 3D gesture settings and its overlays
 * are changed while the page is shown. The 3D gesture setting is reset and the overlays restored
 * in onDestroy, and the overlays also in onLeftClick.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.MapOverlayState;
import com.baidu.baidumaps.personalcenter.UserCenterDataManager;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.tour.PoiDataParser;
import com.baidu.baidumaps.ugc.usercenter.adapter.ListRecommendDetailsAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapDetailItem;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapDetails;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.search2.SearchController;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ListRecommendDetailsPage extends BaseGPSOffPage implements TitleBar.TitleBarClickListener {
    private View rootView;
    /**
     * Converts 143 density-independent units to pixels, rounded; at density 2.0 this is 143 * 2 +
     * 0.5 = 286.5, cast to 286.
     */
    private static final int headerHeight = (int) (143 * SysOSAPIv2.getInstance().getDensity() + 0.5);
    MapGLSurfaceView mapView = null;
    MapController mapController = null;
    private ListView listView = null;
    LinearLayout headerLayout;
    private long themeId = 0;
    private String themeTitle = null;
    private String themeDesc = null;
    private String themeCreator = null;
    private int attentionNum = 0;
    public TextView titleView;
    public TextView descView;
    public TextView creatorView;
    public TextView favView;
    private MapOverlayState mapHelper = null;
    String resultJson = null;
    private ListRecommendDetailsAdapter adapter;
    private int screenWidth;
    private int mapOffset;
    private TitleBar titleBar;
    private Button rightButton;

    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openSearch();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments there is no theme to show, so the page leaves at once; the overlay is
        // cleared only if the helper already exists.
        if (bundle == null) {
            if (mapHelper != null) {
                clearPoiOverlay();
            }
            getTask().goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tour_recommend, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        if (mapHelper == null) {
            // The helper saves and hides the map's existing overlays in onResume and restores them
            // in clearPoiOverlay.
            mapHelper = new MapOverlayState(mapView);
        }
        UserCenterDataManager.getInstance().addObserver(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave the id and the count at 0 and the strings null.
            themeId = bundle.getInt("com.baidu.BaiduMap.THEME_MAP_BUNDLE_THEMEID", 0);
            themeTitle = bundle.getString("com.baidu.BaiduMap.THEME_MAP_BUNDLE_TITLE");
            themeDesc = bundle.getString("com.baidu.BaiduMap.THEME_MAP_BUNDLE_DESC");
            themeCreator = bundle.getString("com.baidu.BaiduMap.THEME_MAP_BUNDLE_CREATEBY");
            attentionNum = bundle.getInt("com.baidu.BaiduMap.THEME_MAP_BUNDLE_ATTNUM", 0);

        }

        // Passing true shows the progress dialog, except when returning by back navigation.
        loadData(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        UserCenterDataManager.getInstance().deleteObserver(this);

        // The shared map view is used by other pages, so the vertical offset this page applies is
        // reset on leaving.
        MapStatus st = mapView.getMapStatus();
        st.yOffset = 0f;
        mapView.setMapStatus(st);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.updateShowImage();
        // Overlays are saved and hidden only on a fresh entry, not when returning by back
        // navigation.
        if (!isNavigateBack()) {
            mapHelper.saveAndHideOverlays();
        }
        UserCenterDataManager.getInstance().addObserver(this);

        // POI markers are redrawn on every resume once the list has items.
        if (adapter.getItems() != null) {
            applyPoiOverlay();
        }

        // View.post runs this Runnable on the UI thread after layout, so the title bar and map
        // heights are measured; the Thread object is never started as a thread.
        titleBar.post(new Thread() {

        	@Override
        	public void run() {
        		super.run();
        		computeMapOffset();
        	}
        });
    }

    /**
     * On a fresh entry this always starts a theme search, whose result comes back through
     * update(). On back navigation it shows the cached details, or searches again if there are
     * none.
     */
    public void loadData(boolean forceUpdate) {
        if (forceUpdate && !isNavigateBack()) {
        	MProgressDialog.show(this.getActivity(), null, "正在搜索您所需的信息...");
        }

        if (!isNavigateBack()) {
            SearchController.getInstance().searchByTheme(0, 10, "mapclient", themeId + "", 1);
        } else {
            ThemeMapDetails themeMapDetailsType = UserCenterDataManager
                    .getInstance().getThemeMapDetailsData();
            if (themeMapDetailsType != null) {
                showThemeMap(themeMapDetailsType);
            } else {
                SearchController.getInstance().searchByTheme(0, 10, "mapclient", themeId + "", 1);
            }
        }

    }

    private void initViews() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        initTitleBar();

        headerLayout = (LinearLayout) View.inflate(getActivity(),
                R.layout.list_recommend_details_header, null);
        titleView = (TextView) headerLayout.findViewById(R.id.theme_map_title);
        descView = (TextView) headerLayout
                .findViewById(R.id.theme_map_description);
        creatorView = (TextView) headerLayout
                .findViewById(R.id.theme_map_creator);
        favView = (TextView) headerLayout.findViewById(R.id.thememap_favnum);

        mapView = MapViewFactory.getInstance().getMapView();
        mapView.setLongClickable(false);

        mapController = mapView.getController();
        mapController.setMapClickEnable(false);
        mapController.set3DGestureEnable(false);

        listView = (ListView) rootView.findViewById(R.id.list);

        adapter = new ListRecommendDetailsAdapter(getActivity());

        // An empty header of headerHeight pixels leaves a gap through which the map shows; tapping
        // it opens the map search. The text header added next is marked not selectable.
        View header = new View(getActivity());
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        header.setOnClickListener(headerClickListener);
        listView.addHeaderView(header, null, true);
        listView.addHeaderView(headerLayout, null, false);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Header rows report id -1, so only adapter rows pass; the id is then used as the
                // index into poiResult.
                if (id >= 0) {
                    // 执行poi详情页
                    openPoiDetail((int) id);

                }

            }

        });

        titleView.setText(themeTitle);
        descView.setText(themeDesc);
        creatorView.setText(themeCreator);
        // The favourite count is shown only from 3 upward.
        if (attentionNum >= 3) {
            favView.setVisibility(View.VISIBLE);
            favView.setText(attentionNum + "收藏");
        } else {
            favView.setVisibility(View.GONE);
        }

        // The text header stays hidden until showThemeMap fills it with loaded data.
        headerLayout.setVisibility(View.INVISIBLE);
    }

    private void computeMapOffset() {
    	int titleBarHeight = titleBar.getHeight();
    	
    	int height = this.mapView.getHeight();
    	// Map height minus two title bar heights and the header, halved. With map 1920, title bar
    	// 144 and header 286, this gives (1920 - 288 - 286) / 2 = 673.
    	mapOffset = (height - titleBarHeight * 2 - headerHeight) / 2;
    }
    
    private int getMapOffset() {
        return mapOffset;
    }

    private void initTitleBar() {
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle("榜单推荐详情");
        rightButton = (Button) titleBar.findViewById(R.id.title_btn_right);
        rightButton.setText("地图");
        titleBar.setClickListener(this);
        titleBar.setRightVisible(true);
    }

    @Override
    public void onLeftClick(View v) {
        clearPoiOverlay();
        getTask().goBack();
    }

    @Override
    public void onRightClick(View v) {
        openSearch();
    }

    private void clearPoiOverlay() {
        mapHelper.restoreOverlays();
        // Besides restoring the saved overlays, the POI overlay is emptied and hidden so its
        // markers do not stay on the shared map.
        PoiOverlay poiOverlay = (PoiOverlay) mapView.getOverlay(PoiOverlay.class);
        if (poiOverlay != null) {
            poiOverlay.clear();
            poiOverlay.setData(null);
            poiOverlay.SetOverlayShow(false);
            poiOverlay.UpdateOverlay();
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // keep the map centred below the header while the list scrolls
            if (firstVisibleItem == 0) {
                // Child 0 is the first visible row; its top goes negative as the list scrolls up.
                // With a top of -100 and an offset of 673, yOffset becomes 773. Once that row
                // scrolls off, the last offset is kept.
                View headView = view.getChildAt(firstVisibleItem);
                if (headView != null) {
                    int offsetY = headView.getTop();
                    MapStatus st = mapView.getMapStatus();
                    st.yOffset = getMapOffset() - offsetY;
                    mapView.setMapStatus(st);
                }
            }
        }

    };

    /**
     * Opens the map POI page with the theme title as the search key, starting at the first POI.
     */
    public void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromsearch", true);
        bundle.putBoolean("fromtravel", true);
        bundle.putBoolean("ispoilist", true);
        bundle.putBoolean("is_from_listRecommendDetails", true);
        bundle.putInt("SearchType", 11);
        bundle.putString("SearchKey", themeTitle);
        bundle.putInt("poiindex", 0);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The dialog is dismissed on any notification, whatever its type.
        MProgressDialog.dismiss();
        boolean from = false;

        if (observable instanceof UserCenterDataManager) {
            from = true;
        }

        if (from) { 
            // The data is cast to Integer: 30 means the theme details are ready and 2000 means no
            // result; other codes are ignored.
            Integer personcenterResultType = (Integer) data;

            switch (personcenterResultType) {
                case 30: {

                    UserCenterDataManager personalcenterModle = (UserCenterDataManager) observable;
                    showThemeMap(personalcenterModle.getThemeMapDetailsData());
                }
                break;
                case 2000:
                    // 无结果
                    MToast.show(getActivity(), "未搜索到结果");
                    break;
                default:
                    break;
            }

        }

    }

    private void showThemeMap(ThemeMapDetails themeMapListType) {

        // Only the first detail item is used, so getThemeMapDetails must hold at least one entry.
        ThemeMapDetailItem themeMapDetailsListType = themeMapListType.getThemeMapDetails().get(0);
        // The header text is replaced by the loaded values; the creator line is hidden when the
        // creator is empty.
        titleView.setText(themeMapDetailsListType.title);
        descView.setText(themeMapDetailsListType.description);
        if (TextUtils.isEmpty(themeMapDetailsListType.createBy)) {
            creatorView.setVisibility(View.GONE);
        } else {
            creatorView
                    .setText(themeMapDetailsListType.createBy + "创建");
            creatorView.setVisibility(View.VISIBLE);
        }
        if (themeMapDetailsListType.attentionNum >= 3) {
            favView.setVisibility(View.VISIBLE);
            favView.setText(themeMapDetailsListType.attentionNum + "收藏");
        } else {
            favView.setVisibility(View.GONE);
        }

        // Wraps the pois JSON text in an object for the parser; pois "[...]" becomes
        // {"result_type":11,"pois":[...]}.
        resultJson = "{\"result_type\":11,\"pois\":" + themeMapDetailsListType.pois + "}";
        PoiResult result = null;
        ArrayList<PoiItem> items = null;
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            result = PoiDataParser.parsePoiResult(jsonObject);
            // poiResult is replaced as soon as parsing succeeds; if the JSON fails to parse, the
            // previous result is kept.
            poiResult = result;
            items = PoiDataParser.buildPoiItems(jsonObject, result);

        } catch (JSONException e) {
            // malformed data leaves the list unchanged
        }

        // A null or empty item list leaves the adapter's earlier items in place.
        if (items != null && items.size() > 0) {

            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        headerLayout.setVisibility(View.VISIBLE);
        // The overlay is redrawn from resultJson even if parsing failed.
        applyPoiOverlay();

    }

    private void applyPoiOverlay() {
        // resultJson stays null until showThemeMap has run, so nothing is drawn before data
        // arrives.
        if (resultJson != null && !resultJson.equalsIgnoreCase("")) {

            // Registers with SearchResolver the class name of poiResult and then poiResult itself.
            SearchResolver.getInstance().insertSearchResultByType(
                    1,
                    poiResult.getClass().getCanonicalName(), 0);

            SearchResolver.getInstance().insertSearchResultByType(
                    1,
                    poiResult, 1);

            PoiOverlay poiOverlay = (PoiOverlay) mapView
                    .getOverlay(PoiOverlay.class);

            if (poiOverlay != null) {
                // 显示mark点
                poiOverlay.clear();
                poiOverlay.setData(resultJson);
                poiOverlay.SetOverlayShow(true);
                // mapview刷新overlay
                poiOverlay.UpdateOverlay();
            }
            MapStatus st = mapView.getMapStatus();
            float level = st.level;
            // When a bound exists, the zoom fits it to the screen width and header height, and the
            // centre becomes the bound's midpoint; x from 100 to 300 gives centre 200. Without a
            // bound, the current level and centre are kept.
            MapBound bound = SearchUtil.getPoiResultBound(poiResult, false);
            if (bound != null) {
                float _level = mapView.getZoomToBound(bound, screenWidth, headerHeight);
        
                st.level = _level;
                st.centerPtX = (bound.leftBottomPt.x + bound.rightTopPt.x) / 2;
                st.centerPtY = (bound.leftBottomPt.y + bound.rightTopPt.y) / 2;
            }
            // The offset is applied in both cases so the markers sit in the map area below the
            // header.
            st.yOffset = getMapOffset();
            mapView.setMapStatus(st);
        }
    }

    /**
     * Starts as an empty PoiResult, not null, until a theme result is parsed.
     */
    PoiResult poiResult = new PoiResult();

    private void openPoiDetail(int index) {
        // Indexes at or beyond the number of contents are ignored, so a stale list row opens
        // nothing.
        if (poiResult != null && poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = poiResult.getContents(index);
            // The POI's geo string is turned into a point that is passed both as the POI position
            // and as the map centre.
            Point pt = AppTools.getGeoPointFromString(poi.getGeo());
            Bundle bundle = new Bundle();
            bundle.putString("uid", poi.getUid());
            bundle.putString("poi_name", poi.getName());
            bundle.putString("poi_addr", poi.getAddr());
            bundle.putInt("poitype", poi.getPoiType());
            bundle.putString("tel", poi.getTel());
            bundle.putInt("poiX", pt.x);
            bundle.putInt("poiY", pt.y);
            bundle.putString("SearchKey", themeTitle);
            bundle.putInt("CenterPtX", pt.x);
            bundle.putInt("CenterPtY", pt.y);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiPlaceDetailPage.class.getName(), bundle);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        boolean is3d = GlobalConfig.getInstance().isOpen3D();
        // Restores the 3D gesture setting to the global configuration, since the shared map
        // controller was changed in initViews.
        mapController.set3DGestureEnable(is3d);
        mapController = null;

        // The overlay is cleared before super.onDestroy, while mapHelper and mapView are still
        // set.
        clearPoiOverlay();
        super.onDestroy();
    }
}
