/*
 * Shows a list of scene categories with a hot-word header for one city, and turns taps on either
 * into POI searches run by a PoiSearchModel2. onCreate builds the model, and onViewStateRestored
 * registers it, attaches a fresh PageHandler, copies city, centre, bounds and level from the page
 * arguments, then loads the scenes. The model reports back through messages to the static handler,
 * whose what code picks handleSearchResult, showCityChoiceDialog, loadScenes or a PoiNavigator
 * call. A search outcome goes to a correction dialog, a hotel or scenery component, PoiListPage or
 * PoiDetailMapPage. onDestroyView drops the handler and unregisters the model, and onDestroy
 * dismisses any open dialog.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.search.PoiSearchConfig;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.nearby.adapter.SceneTableAdapter;
import com.baidu.baidumaps.nearby.view.ButtonA;
import com.baidu.baidumaps.nearby.view.NearbyTableHelper;
import com.baidu.baidumaps.poi.search.PoiSearchModel2;
import com.baidu.baidumaps.poi.dispatch.PoiNavigator;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.Task;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.walknavi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Page listing the scene categories and hot words of a city.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiScenesPage extends BaseGPSOffPage {
    /**
     * Static, so one handler is shared by every instance of this page; it is replaced in
     * onViewStateRestored and set to null in onDestroyView, and it holds the page only weakly.
     */
    private static PageHandler handler;
    /**
     * Sent to the next page as SearchFrom in jumpToPoiList and as search_from in
     * dispatchComponentRequest.
     */
    public String searchFrom = "search";
    private View headerView;
    private PoiSearchModel2 poiModel;
    private SceneTableAdapter sceneAdapter;
    private View rootView;
    /**
     * Set from the city_id page argument or from a pick in the city dialog; the hot-word header in
     * loadScenes reads this field rather than the method's parameter.
     */
    private int cityId = 0;
    private Context appContext;
    /**
     * Parallel arrays filled by showCityChoiceDialog, where index i of cityNames labels the code
     * at index i of cityCodes; both are cleared after a pick.
     */
    String[] cityNames = null;
    int[] cityCodes = null;
    /**
     * List scroll state saved just before each search, and applied again by loadScenes only when
     * the page is reached by navigating back.
     */
    private Parcelable savedListState;
    /**
     * Dialog references are kept so an older dialog can be dismissed before a new one replaces it,
     * and so onDestroy can close them.
     */
    private BMAlertDialog cityDialog = null;
    private BMAlertDialog correctionDialog = null;

    /**
     * Handles taps on hot-word buttons: it clears the hot flag of a HotWord stored under the extra
     * tag key, clears a ButtonA offset and redraws it, saves the list state, then searches with
     * the view's plain tag text; results come back through the handler.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null)
                return;
            Object tag = v.getTag(R.id.bnav_rg_text_left);
            if (tag != null && tag instanceof HotWord) {
                ((HotWord) tag).setHot(false);
            }

            if (v instanceof ButtonA) {
                ((ButtonA) v).setOffset(null);
                ((ButtonA) v).invalidate();
            }

            // Saved before the search so that returning from the result page can restore the same
            // scroll position.
            savedListState = getListView().onSaveInstanceState();

            // Set before searchPoi so the model already carries the hot-search flag while it runs
            // the search.
            poiModel.hotSearch = true;
            // 发起搜索请求
            poiModel.searchPoi(v.getTag().toString(), true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity();
        // The model is built once per page instance and survives view re-creation, because
        // onDestroyView only unregisters it.
        if (poiModel == null) {
            poiModel = new PoiSearchModel2(getActivity());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes the next onCreateView inflate a new layout instead of reusing a
        // detached one.
        rootView = null;
        handler = null;
        // Pairs with registerModel in onViewStateRestored; the model object itself is kept for the
        // next view.
        poiModel.unregisterModel();
        HotWordsManager.getInstance().clearCache();
    }

    /**
     * The field is cleared only when the dialog was showing, so callers that replace the dialog
     * also set the field to null themselves.
     */
    private void dismissCorrectionDialog() {
        if (null != correctionDialog && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
            correctionDialog = null;
        }

    }

    private void dismissCityDialog() {
        if (null != cityDialog && cityDialog.isShowing()) {
            cityDialog.dismiss();
            cityDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        dismissCityDialog();
        dismissCorrectionDialog();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the model's own city id with the flag set to true, whereas
        // onViewStateRestored passes false for the id taken from the arguments.
        if (poiModel != null) {
            poiModel.setCityId(poiModel.cityId, true);
        }
    }

    // 重置堆栈
    public void resetHistoryStack() {
        // 确保MapsActivity在栈底
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), PoiScenesPage.class.getName());
        // The record names MapsActivity and this page; jumpToPoiList calls this just before
        // navigating, and jumpToPoiDetail builds the same record inline.
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.setClickable(true);
        // The header is inflated and added on every call, while the root layout is inflated only
        // when none is held.
        if (rootView == null) {
            rootView = inflater.inflate(com.baidu.BaiduMap.customGear.R.layout.fragment_poi_scene, container, false);
        }
        ListView listView = (ListView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.lv_poiscenes_container);
        headerView = inflater.inflate(com.baidu.BaiduMap.customGear.R.layout.fragment_poi_scene_list_inner_padding, listView, false);
        listView.addHeaderView(headerView);
        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // May be null, in which case the model keeps its earlier city, centre and bounds.
        Bundle args = getPageArguments();

        ((TextView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.title)).setText("更 多");

        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_right).setVisibility(View.GONE);

        if (poiModel != null) {
            poiModel.registerModel();
            // A new handler replaces the static one on each restore so model messages reach this
            // page instance.
            handler = new PageHandler(this);
            poiModel.setHandler(handler);
        }

        // A missing city id reads as -1 and skips the whole block; 0 and above are accepted.
        if (args != null && args.getInt("com.baidu.map.city_id", -1) >= 0) {
            cityId = args.getInt("com.baidu.map.city_id");

            // search extra param
            int centerx = args.getInt("CenterPtX");
            int centery = args.getInt("CenterPtY");

            // Both coordinates must be positive to be used; otherwise the current location is
            // used, truncated by the int cast, so 12958000.7 becomes 12958000.
            if (centerx > 0 && centery > 0) {
                if (poiModel != null) {
                    poiModel.centerX = centerx;
                    poiModel.centerY = centery;
                }
            } else {
                if (poiModel != null) {
                    poiModel.centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    poiModel.centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
            }

            if (poiModel != null) {
                // A missing is_from_nearby key reads as false, which later selects isNearbySearch
                // false for the list and detail pages.
                poiModel.areaSearchEnabled = args.getBoolean("is_from_nearby");
                poiModel.setCityId(cityId, false);
                poiModel.setSearchBound((MapBound) args.getSerializable("com.baidu.map.map_bounds"));
                poiModel.setLevel(args.getFloat("com.baidu.map.level"));
            }
        }

        // After the back button is wired, the scenes are loaded with the model's city id, which
        // setCityId above may just have changed.
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Task task = getTask();
                if (task != null) {
                    task.goBack();
                }
            }
        });

        // 载入预置数据
        loadScenes(poiModel.cityId);

    }

    /**
     * Looks the list up on every call and returns null while the page has no view, so callers
     * check for null first.
     */
    public ListView getListView() {
        return getView() != null ? (ListView) getView().findViewById(com.baidu.BaiduMap.customGear.R.id.lv_poiscenes_container) : null;
    }

    /**
     * Builds the scene adapter from the configured scene list for the city id given as a string,
     * fills the hot-word header and sets scene clicks to save state and pass the tag to
     * onSceneClick. It runs at view restore and on message 108 with the city id in arg1.
     */
    private void loadScenes(int cityId) {
        if (getListView() != null) {
            sceneAdapter = new SceneTableAdapter(getActivity(), PoiSearchConfig.getInstance().getSceneList(String.valueOf(cityId)), null, cityId);
            getListView().setAdapter(sceneAdapter);

            NearbyTableHelper.getInstance().showHotWords(headerView.findViewById(com.baidu.BaiduMap.customGear.R.id.hotwords_table), this.cityId, itemClickListener, null, false);
            // Restored after setAdapter so that the list has its rows when the saved position is
            // applied.
            if (savedListState != null && isNavigateBack()) {
                getListView().onRestoreInstanceState(savedListState);
            }

            sceneAdapter.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 保存列表状态
                    savedListState = getListView().onSaveInstanceState();
                    poiModel.onSceneClick(v.getTag().toString(), v);
                }

            });
        }
    }

    /**
     * Builds the choice list from the result's psrs entries when present, else from its suggest
     * queries; tapping an entry runs a new search in the result's current city.
     */
    public void showCorrectionDialog(final PoiResult poiResult) {
        List<String> psrs = new ArrayList<String>();
        if (poiResult.hasPsrs()) {
            psrs = poiResult.getPsrs().getSEResultList();
        } else if (poiResult.getSuggestQueryCount() > 0) {
            for (PoiResult.SuggestQuery psr : poiResult.getSuggestQueryList()) {
                psrs.add(psr.getQuery());
            }
        }

        // An empty list becomes null, so the dialog has no items and the click handler's null
        // check guards the index.
        final String[] msarrPinYin = psrs.isEmpty() ? null : psrs.toArray(new String[psrs.size()]);
        final int cityCode = poiResult.getCurrentCity().getCode();
        // Any earlier dialog is dismissed, so each call builds the dialog from its own suggestions.
        dismissCorrectionDialog();
        correctionDialog = null;
        correctionDialog = new BMAlertDialog.Builder(getActivity()).setTitle(com.baidu.BaiduMap.customGear.R.string.poi_correction_wd_title).setItems(msarrPinYin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each choice is trimmed first, so " ab " becomes "ab" with length 2 and passes,
                // while an all-space entry becomes empty and is rejected with a toast.
                if (msarrPinYin != null && msarrPinYin.length > which) {
                    msarrPinYin[which] = msarrPinYin[which].trim();
                    if (msarrPinYin[which].length() == 0 || msarrPinYin[which].length() > 99) {
                        MProgressDialog.dismiss();
                        MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
                        return;
                    }
                    Point loc = null;
                    // With no valid location the search is sent with a null point instead of a
                    // position.
                    if (LocationManager.getInstance().isLocationValid()) {
                        loc = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    SearchManager.getInstance().oneSearch(new OneSearchWrapper(msarrPinYin[which], String.valueOf(cityCode), 0, null, 0, loc, null));
                }
            }
        }).create();
        correctionDialog.show();
    }

    /**
     * Picks one of three routes: suggestions present with zero contents open the correction
     * dialog, else SearchUtil decides between the list and the detail page. A result with 0
     * contents and 3 suggest queries opens the dialog; a null result does nothing.
     */
    private void handleSearchResult() {
        PoiResult result = poiModel.poiResult;
        if (null != result) {
            if ((result.hasPsrs() || result.getSuggestQueryCount() > 0) && result.getContentsCount() == 0) { // PSRS结果
                showCorrectionDialog(result);
            } else if (SearchUtil.shouldJump2List(result)) { // 列表结果
                jumpToPoiList();
            } else { // Poi详情页
                jumpToPoiDetail(result);
            }
        }
    }

    /**
     * Returns true only when a dialog was shown. Each entry is the name with the count in
     * brackets, so mName "Xi" with mNum 12 gives "Xi(12)".
     */
    private boolean showCityChoiceDialog() {
        boolean res = false;
        CityListResult result = poiModel.cityListResult;
        if (null != result) {
            ArrayList<CityListResult.Citys> arrayCitys = new ArrayList<CityListResult.Citys>();
            arrayCitys = result.getCitys();

            if (arrayCitys != null && arrayCitys.size() > 0) {
                if (arrayCitys.size() > 0) {
                    cityNames = new String[arrayCitys.size()];
                    cityCodes = new int[arrayCitys.size()];
                }
                for (int i = 0; i < arrayCitys.size(); i++) {
                    cityNames[i] = arrayCitys.get(i).mName + "(" + arrayCitys.get(i).mNum + ")";
                    cityCodes[i] = arrayCitys.get(i).mCode;
                }
                dismissCityDialog();
                cityDialog = null;
                cityDialog = new BMAlertDialog.Builder(getActivity()).setTitle("在下列城市找到相关").setItems(cityNames, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The key is read at click time, so it is the model's current scene name,
                        // not the one at dialog creation.
                        String Key = poiModel.sceneName;
                        if (cityNames != null && cityCodes != null) {
                            // Stored so the hot-word header of the next loadScenes uses the chosen
                            // city.
                            cityId = cityCodes[which];
                            searchInCity(Key, cityCodes[which]);
                        }

                        // Cleared after any tap, so a later tap on a stale dialog finds null
                        // arrays and starts no search.
                        cityCodes = null;
                        cityNames = null;
                    }
                }).create();
                cityDialog.show();
                res = true;
            }
        }

        return res;
    }

    private void searchInCity(String strSearchKey, int iCityID) {
        // The progress dialog is given the model's cancel listener, and results of the forced
        // search return through the handler.
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", poiModel.cancelListener);
        poiModel.forceSearch(strSearchKey, iCityID);
    }

    /**
     * Sends scope and hotel results to their components first and falls back to PoiListPage with a
     * bundle of search key, nearby flag, map box, centre and location when dispatch fails or the
     * type differs.
     */
    public void jumpToPoiList() {

        PoiResult result = poiModel.poiResult;
        if (null == result) {
            return;
        }

        Bundle args = new Bundle();

        // 是否是指定类型数据
        String type = null;
        if (poiModel != null && poiModel.poiResult != null && poiModel.poiResult.hasPlaceInfo()) {
            type = poiModel.poiResult.getPlaceInfo().getDDataType();
        }

        if (type != null && type.equals("scope")) {
            // When dispatchSceneryList returns false, execution falls through to the plain list
            // page.
            if (dispatchSceneryList()) {
                return;
            }
        }
        if (type != null && type.equals("hotel")) {
            if (dispatchHotelList()) {
                return;
            }
        }
        args.putString("placename", type);
        args.putInt("PageIndex", 0);
        args.putInt("ResultKey", 1);
        args.putString("SearchFrom", searchFrom);
        if (poiModel != null && poiModel.sceneName != null) {
            args.putString("SearchKey", poiModel.sceneName);
        }

        // 判断是从nearbySearch来的，还是从普通搜索过来的
        if (poiModel.areaSearchEnabled == true) {
            args.putBoolean("isNearbySearch", true);
        } else {
            args.putBoolean("isNearbySearch", false);
        }

        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        int centerX = 0;
        int centerY = 0;
        // The centre stays 0,0 when the location is not valid.
        if (LocationManager.getInstance().isLocationValid()) {
            centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        // One radius drives both the map box below and the SearchRadius value.
        int radius = 5000;
        MapStatus st = mapInfo.getMapStatus();
        if (st != null) {
            // The box is 5000 units on each side of the map centre, with Y subtracted for
            // left-bottom and added for right-top. For example, centre (100000, 200000) gives
            // left-bottom (95000, 195000) and right-top (105000, 205000).
            args.putInt("LeftBottomPtX", (int) st.centerPtX - radius);
            args.putInt("LeftBottomPtY", (int) st.centerPtY - radius);
            args.putInt("RightTopPtX", (int) st.centerPtX + radius);
            args.putInt("RightTopPtY", (int) st.centerPtY + radius);
            args.putInt("MapLevel", (int) st.level);
        }
        args.putString("NearByName", "更多");
        args.putInt("CenterPtX", centerX);
        args.putInt("CenterPtY", centerY);
        args.putInt("SearchRadius", radius);
        // LocX and LocY read the current location without the validity check used for the centre.
        args.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        args.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);

        // The start time is recorded before navigation so the list page's load time can be
        // measured.
        PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());

        // The stack is reset before navigateTo so the new page sits above MapsActivity and this
        // page.
        resetHistoryStack();

        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiListPage.class.getName(), args);

    }

    /**
     * Fills params with the same values as the list bundle, in snake_case keys, plus the
     * serialized result and the model's result object, then dispatches. It returns the dispatch
     * result, and false on a ComException so the caller can fall back to PoiListPage.
     */
    private boolean dispatchComponentRequest(ComBaseParams params, ComRequest request) {
        // 是否是指定类型数据
        String type = null;
        if (poiModel != null && poiModel.poiResult != null && poiModel.poiResult.hasPlaceInfo()) {
            type = poiModel.poiResult.getPlaceInfo().getDDataType();
            // The serialized result is added only when place info exists; otherwise place_name is
            // null and no PbData is sent.
            params.putBaseParameter("PbData", poiModel.poiResult.toByteArray());
        }
        params.putBaseParameter("place_name", type);

        // 判断是从nearbySearch来的，还是从普通搜索过来的
        if (poiModel.areaSearchEnabled == true) {
            params.putBaseParameter("is_nearby_search", true);
        } else {
            params.putBaseParameter("is_nearby_search", false);
        }

        params.putBaseParameter("page_index", 0);
        params.putBaseParameter("result_key", 1);
        params.putBaseParameter("search_from", searchFrom);
        if (poiModel.sceneName != null) {
            params.putBaseParameter("search_key", poiModel.sceneName);
        }

        // A fixed search_type of 11 is sent with every component request.
        params.putBaseParameter("search_type", 11);

        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        int centerX = 0;
        int centerY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        int radius = 5000;
        MapStatus st = mapInfo.getMapStatus();
        if (st != null) {
            // This is the same 5000-unit box as in jumpToPoiList, under snake_case keys. Centre
            // (100000, 200000) gives left_bottom (95000, 195000) and right_top (105000, 205000).
            params.putBaseParameter("left_bottom_pt_x", (int) st.centerPtX - radius);
            params.putBaseParameter("left_bottom_pt_y", (int) st.centerPtY - radius);
            params.putBaseParameter("right_top_pt_x", (int) st.centerPtX + radius);
            params.putBaseParameter("right_top_pt_y", (int) st.centerPtY + radius);
            params.putBaseParameter("map_level", (int) st.level);
        }
        params.putBaseParameter("nearby_name", "更多");
        params.putBaseParameter("center_pt_x", centerX);
        params.putBaseParameter("center_pt_y", centerY);
        params.putBaseParameter("search_radius", radius);
        params.putBaseParameter("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        params.putBaseParameter("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);

        // 添加poi结果列表
        params.putEntityParameter("object_poilist", poiModel.getPoiResult());

        request.setParams(params);
        boolean res = false;
        // A ComException is caught and ignored, leaving res false.
        try {
            res = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return res;
    }

    private boolean dispatchHotelList() {
        // Dispatch target hotel_list; dispatchSceneryList mirrors this with scenery_list.
        ComRequest request = new DefaultComRequestFactory().newComRequest("hotel", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("hotel_list");
        return dispatchComponentRequest(params, request);
    }

    private boolean dispatchSceneryList() {
        ComRequest request = new DefaultComRequestFactory().newComRequest("scenery", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("scenery_list");
        return dispatchComponentRequest(params, request);
    }

    /**
     * Opens the detail page for the first content item; ispoilist is true when there are two or
     * more items, and a null or empty result only shows a toast.
     */
    public void jumpToPoiDetail(PoiResult result) {
        if (null == result || 0 == result.getContentsCount()) {
            MToast.show(getActivity(), "获取详情失败");
            return;
        }

        PoiResult.Contents poi = result.getContents(0);
        int num = result.getContentsCount();
        Bundle args = new Bundle();

        // 说明是点
        args.putInt("poiindex", 0);
        if (num > 1) {
            args.putBoolean("ispoilist", true);
        } else {
            args.putBoolean("ispoilist", false);
        }
        if (poi.hasExt()) {
            args.putString("placename", poi.getExt().getSrcName());
        }

        if (null != poiModel && null != poiModel.sceneName) {
            args.putString("SearchKey", poiModel.sceneName);
        }

        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus st = mapInfo.getMapStatus();
        // The map centre from MapStatus is sent as the centre, with a search radius of 0.
        args.putInt("CenterPtX", (int) st.centerPtX);
        args.putInt("CenterPtY", (int) st.centerPtY);
        args.putInt("SearchRadius", 0);

        int locX = 0;
        int locY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        args.putInt("LocX", locX);
        args.putInt("LocY", locY);
        args.putInt("SearchType", poiModel.searchResultType);
        if (result.hasOption()) {

            PoiResult.Option option = result.getOption();
            args.putString("strategy", option.getRpStrategy() + "");
            args.putString("qid", option.getQid());

        }

        args.putInt("CityId", result.getCurrentCity().getCode());
        args.putString("poi_name", poi.getName());

        // The POI's geo string is parsed into a point whose x and y become poiX and poiY.
        Point geo = AppTools.getGeoPointFromString(poi.getGeo());

        args.putInt("poiX", geo.x);
        args.putInt("poiY", geo.y);
        // 从搜索接口过来
        args.putBoolean("fromsearch", true);
        // 判断是从nearbySearch来的，还是从普通搜索过来的
        if (null != poiModel && poiModel.areaSearchEnabled == true) {
            args.putBoolean("isNearbySearch", true);
        } else {
            args.putBoolean("isNearbySearch", false);
        }
        // The boolean from checkAccFlag is sent as 1 or 0.
        args.putInt("AccFlag", SearchUtil.checkAccFlag(result) ? 1 : 0);
        // 获取评价信息
        if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
            PoiResult.Contents.Ext.DetailInfo detail1 = poi.getExt().getDetailInfo();
            args.putString("placerate", detail1.getOverallRating());
            args.putString("price", detail1.getPrice());
            args.putString("ImageUrl", detail1.getImage());
            try {
                // A count that does not parse, such as an empty string, throws and is skipped,
                // leaving CommentNum out of the bundle.
                args.putInt("CommentNum", Integer.valueOf(detail1.getCommentNum()));
            } catch (Exception e) {

            }
        }
        // 确保MapsActivity在栈底
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), PoiScenesPage.class.getName());
        // The same stack reset as resetHistoryStack, done just before navigating to the detail
        // page.
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), args);
    }

    @Override
    public String getPageLogTag() {
        // Tag used to identify this page in logs.
        return "MoreCatgoriesPG";
    }

    /**
     * Holds the page through a WeakReference so the static handler does not keep a destroyed page
     * alive; messages arriving after the page is collected are dropped.
     */
    static class PageHandler extends Handler {

        WeakReference<PoiScenesPage> pageRef;

        PageHandler(PoiScenesPage myview) {
            pageRef = new WeakReference<PoiScenesPage>(myview);
        }

        @Override
        public void handleMessage(Message msg) {

            PoiScenesPage thisPage = pageRef.get();
            // arg1 is used only by what 108, where it is the city id passed to loadScenes.
            int result = msg.arg1;
            if (thisPage != null) {
                switch (msg.what) {
                    case 101:
                        thisPage.handleSearchResult();
                        break;
                    case 102:
                        thisPage.showCityChoiceDialog();
                        break;
                    case 108:
                        thisPage.loadScenes(result);
                        break;
                    case 112:
                        PoiNavigator.openTaxi(thisPage.appContext);
                        break;
                    case 120:
                        PoiNavigator.openRecommendList(thisPage.appContext);
                        break;
                    case 121:
                        PoiNavigator.openSubway(thisPage.appContext);
                        break;
                    case 122:
                        PoiNavigator.openHotMovie(thisPage.appContext);
                        break;
                    case 123:
                        // A non-String obj gives a null url to openWebPage.
                        String url = msg.obj instanceof String ? (String) msg.obj : null;
                        PoiNavigator.openWebPage(url, null, thisPage.appContext);
                        break;
                    case 124:
                        // 打开外卖BOX
                        PoiNavigator.dispatchTakeout(thisPage.appContext, "search_box");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
