/*
 * Shows one page of point-of-interest search results as a list, with a filter bar (range,
 * category, sort), paging controls, optional banners and a spelling-correction header. Arguments
 * arrive as a Bundle that onCreateView hands to setSearchBundle, which loads them into the
 * controller's shared PoiSearchState; onViewCreated then builds every view and calls
 * refreshContent, which turns the stored result into PoiItem rows for PoiListAdapter. Filter
 * picks, paging and nearby taps start searches through SearchManager and prepare
 * searchState.savedBundle. The controller calls update() with a result code, and update() applies
 * savedBundle and refreshes the list. onResume registers the controller, a connectivity receiver
 * and EventBus, and onPause undoes all three, so the Observer and EventBus handlers only fire
 * while the page is resumed.
 */
package com.baidu.baidumaps.poi.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.detail.PoiIndexHolder;
import com.baidu.baidumaps.poi.movie.page.HotMoviePage;
import com.baidu.baidumaps.poi.search.PoiSearchController;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.BusinessCircleEvent;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.common.businesscircle.BusinessCircleModel;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.place.HierPlace;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PlaceCfgInterface;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PlaceItem;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.PoilistOrderSelectMenu;
import com.baidu.mapframework.place.widget.PoilistTypeSelectMenu;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 搜索结果列表页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BaseGPSOffPage implements Observer {

    /**
     * Passed to checkFilterOption to say which menu's data to load; filter_none loads nothing and
     * still reports success.
     */
    public enum FilterType {
        filter_none, filter_distance, filter_type, filter_order;
    }

    /**
     * Static, so every instance of the page shares it; showFilterMenu passes it as the initially
     * selected group when it builds the range menu.
     */
    public static int defaultDistanceIndex = 0;

    /**
     * Child selection given to the range menu when the controller reports a distance filter; the
     * type and order values below seed the category and sort menus the same way.
     */
    public static int distanceFilterIndex = 0;
    public static int typeFilterIndex = 0;
    public static int typeSubFilterIndex = 0;
    public static int orderFilterIndex = 0;
    /**
     * Child selection used instead of distanceFilterIndex when there is no distance filter, so no
     * child starts out selected.
     */
    public static int fallbackDistanceIndex = -1;
    static boolean pageFlag = false;

    /**
     * Marker icons handed out in order by buildPoiItems, one per non-bus entry; the ten entries
     * match the ten results per page that refreshContent's page count assumes.
     */
    public static int[] markIconIds = {R.drawable.icon_marka, R.drawable.icon_markb,
            R.drawable.icon_markc, R.drawable.icon_markd, R.drawable.icon_marke, R.drawable.icon_markf,
            R.drawable.icon_markg, R.drawable.icon_markh, R.drawable.icon_marki, R.drawable.icon_markj};

    /**
     * Set to true when the user leaves with the back button or back key; onDestroy then drops the
     * arguments and the cached filter menus instead of keeping them for a return visit.
     */
    private Boolean exiting;
    /**
     * Last argument Bundle taken from getArguments when the search key changed; onDestroy clears
     * it only on exit.
     */
    private Bundle arguments;

    /**
     * 标识子分类是否发生变化
     */
    private boolean subTypeChanged = false;
    /**
     * 标识商圈是否发生变化
     */
    private boolean scopeChanged = false;

    /**
     * 搜索参数，状态等
     */
    private PoiSearchController.PoiSearchState searchState;
    /**
     * The ListView wrapped inside pullRefreshList; all headers and footers are added to it, so
     * adapter positions are offset by its header count.
     */
    private ListView listView = null;
    /**
     * Pull down asks for the previous page and pull up asks for the next; refreshContent sets the
     * allowed mode from the page position.
     */
    private PullToRefreshListView pullRefreshList;
    private ImageButton nextPageButton = null;
    private ImageButton prevPageButton = null;
    private TextView pageText = null;
    /**
     * Text of the footer that offers the entries hidden in accFlag mode; the label includes the
     * total result count.
     */
    private TextView showHiddenText = null;
    private TextView refreshText = null;
    private ImageView refreshCloseButton = null;
    /**
     * Footer holding the previous/next buttons and the page label. Its tag holds Integer 1 while
     * attached to the list and 0 while detached, and refreshContent reads the tag instead of
     * asking the ListView.
     */
    private RelativeLayout pageFooter = null;
    /**
     * Same 0/1 tag scheme as pageFooter; attached only in accFlag mode when some results are
     * hidden.
     */
    private RelativeLayout showHiddenFooter = null;
    /**
     * Header offering a nearby search for pushed discount or group-buy lists. Tag 1 means attached
     * and 0 means detached; hideRefreshHeader sets -1, which neither branch of refreshContent acts
     * on, so a closed header stays closed.
     */
    private RelativeLayout refreshHeader = null;
    /**
     * Header for the activity banner; its tag is a String, "create", "add" or "remove", that
     * updateBanner uses to track whether the banner is showing.
     */
    private LinearLayout bannerHeader = null;
    private LinearLayout bannerContainer = null;
    private AsyncImageView bannerImage = null;
    /**
     * Link of the current activity banner, read by bannerClickListener; an empty link also makes
     * the banner not clickable.
     */
    private String bannerLink = null;

    private LinearLayout movieBannerContainer;
    private LinearLayout movieBanner;

    /**
     * Footer container rebuilt by updateSearchExt on every refresh with one row per suggested
     * related query.
     */
    private LinearLayout searchExtContainer;

    /**
     * Wi-Fi state seen at the last check; the receiver refreshes the list only when the current
     * state differs, so repeated broadcasts with no change cost nothing.
     */
    private boolean wifiConnected = false;
    /**
     * Created once and reused; registered in every onResume and unregistered in every onPause.
     */
    private BroadcastReceiver wifiReceiver;

    private PoiListAdapter adapter;
    private PoiSearchController searchController = new PoiSearchController();

    /**
     * These three listeners are built in initFilterListeners, after the buttons, which is enough
     * because showFilterMenu reads them only when a menu is first built on a click.
     */
    private PoilistTypeSelectMenu.TypeSelMenuOnClickInterface typeMenuListener;
    private PoilistTypeSelectMenu.TypeSelMenuOnClickInterface distanceMenuListener;
    private PoilistOrderSelectMenu.OrderSelMenuOnClickInterface orderMenuListener;

    /**
     * Menu views are inflated lazily and kept after the page view is destroyed, unless the user
     * exits; initFilterContainer puts them back into the new container.
     */
    private View distanceMenuView = null;
    private View typeMenuView = null;
    private View orderMenuView = null;

    /**
     * Visibility flags for the three menus. showFilterMenu keeps at most one of them true, and
     * closeFilterMenus, onBackPressed and the order listener read them.
     */
    private Boolean distanceMenuShown = false;
    private Boolean typeMenuShown = false;
    private Boolean orderMenuShown = false;

    /**
     * 缓存上次搜索关键字，当变化时，刷新列表界面
     */
    private String lastSearchKey = null;

    /**
     * 优惠搜索
     */
    boolean promoSearch = false;

    private FrameLayout filterContainer;
    private LinearLayout filterBar;
    private Button distanceButton;
    private Button typeButton;
    private Button orderButton;
    private TextView titleText;
    private ImageView backButton;
    /**
     * Entry that opens the map view of the results; refreshContent makes it invisible when the
     * adapter counts hotel or bus rows.
     */
    private RelativeLayout mapLayout;

    /**
     * 纠错功能
     */
    private ErrorCorrectionHelper correctionHelper;
    /**
     * Background thread that marks favorite entries; startFavoriteCheck starts a new one only when
     * none is running.
     */
    private Thread dataThread;
    /**
     * Inflated once and returned again by later onCreateView calls until onDestroy clears it.
     */
    private View rootView;

    /**
     * Created while the page object is built, so messages sent from startFavoriteCheck's
     * background thread are handled on the thread that built the page, where views may be touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Scroll-to-top request, posted by onCreateView whenever the page is opened fresh
                // rather than by going back.
                case 15926:
                    // 列表滚动到顶部
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                    break;
                // Redraw request, posted by the favorite check thread when a visible row's
                // favorite flag changed.
                case 31314:
                    // 刷新列表
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attached to the empty areas around and behind each filter menu, so a tap outside the options
     * closes whichever menu is open.
     */
    private View.OnClickListener closeMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeFilterMenus();
        }
    };

    /**
     * Adds the statistics request parameters to the stored banner link, then opens the result in
     * the in-app web page.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(bannerLink)) {
                bannerLink += StatUrlBuilder.buildRequestParams();
                openWebPage(bannerLink);
            }
        }
    };

    /**
     * Decides whether to start a fresh search state. Going back to this page keeps the existing
     * state untouched; a new visit rebuilds it only when the SearchKey argument differs from
     * lastSearchKey, so reopening with the same key keeps the old filters and menus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        exiting = false;

        if (!isNavigateBack()) {
            if (getArguments() != null) {
                arguments = getArguments();
                if (lastSearchKey == null
                        || !lastSearchKey.equals(arguments.getString("SearchKey"))) {

                    // The cached menus were built for the previous search's filters, so they are
                    // dropped and rebuilt lazily for the new one.
                    orderMenuView = null;
                    typeMenuView = null;
                    distanceMenuView = null;

                    lastSearchKey = arguments.getString("SearchKey");

                    // Two fixed promotion keywords switch promoSearch on; onResume then asks the
                    // adapter to refresh its image setting.
                    if ("优惠".equalsIgnoreCase(lastSearchKey)
                            || "团购".equalsIgnoreCase(lastSearchKey)) {
                        promoSearch = true;
                    } else {
                        promoSearch = false;
                    }

                    // A fresh PoiSearchState replaces the controller's state, and this page keeps
                    // a reference to the same object, so changes made by either side are seen by
                    // both.
                    searchController.state = new PoiSearchController.PoiSearchState();
                    searchState = searchController.state;
                    setSearchBundle(arguments);
                }
            }
            // Queued rather than called directly because the list view does not exist yet; the
            // handler runs after the view has been built.
            Message.obtain(uiHandler, 15926).sendToTarget();
        }

        // Reused across view recreation; onDestroy clears it, so the next create inflates a new
        // layout.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.poi_list, null);
        }
        if (rootView == null) {
            goBack(null);
        }
        return rootView;
    }

    // 销毁时，处理
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only on exit are the cached menus and arguments dropped; otherwise the menus survive and
        // the new view re-adds them.
        if (exiting) {
            arguments = null;

            orderMenuView = null;
            typeMenuView = null;
            distanceMenuView = null;
        }
        // Detaches the cached menus from the old container; initFilterContainer adds them to the
        // new container, and ViewGroup.addView throws if a child still has a parent.
        filterContainer.removeView(orderMenuView);
        filterContainer.removeView(typeMenuView);
        filterContainer.removeView(distanceMenuView);
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        refreshContent();
    }

    @Override
    public void onPause() {
        super.onPause();

        searchController.unRegisterView(this);
        searchController.unregisterSearchModel();
        if (wifiReceiver != null) {
            BaiduMapApplication.getInstance().unregisterReceiver(wifiReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (promoSearch) {
            adapter.refreshImageSetting();
        }
        searchController.registerSearchModel();
        searchController.registerView(this);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Stores the current Wi-Fi state before listening, so the first broadcast only triggers a
        // redraw if the state actually changed.
        wifiConnected = NetworkUtil.isWifiConnected(getActivity().getApplicationContext());
        if (wifiReceiver == null) {
            wifiReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (adapter != null) {
                        if (wifiConnected != NetworkUtil.isWifiConnected(getActivity()
                                .getApplicationContext())) {
                            wifiConnected = NetworkUtil.isWifiConnected(getActivity()
                                    .getApplicationContext());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };
        }
        // Listens for an app-defined connectivity action rather than a system one; the receiver is
        // registered with the application context, matching the unregister in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
        BaiduMapApplication.getInstance().registerReceiver(wifiReceiver, filter, null, null);
        // Registration enables the onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        // Asks the controller for the business areas of the result's city. The return value is
        // unused here; the range button is updated when a BusinessCircleEvent for this city
        // arrives.
        if (searchState.poiResult != null && searchState.poiResult.getCurrentCity() != null) {
            searchController.getBusinessCircles(searchState.poiResult.getCurrentCity().getCode());
        }
    }

    @Override
    public String getPageLogTag() {
        return "PoiListPG";
    }

    /**
     * 页面跳转进来的时传入数据的处理， 包括各种变量赋值，和选项默认值的赋值，
     *
     * @param searchBundle
     */
    private void setSearchBundle(Bundle searchBundle) {
        searchController.applyResultBundle(searchBundle);
        restoreSearchIndices();
        restoreFilterIndices(searchBundle);
    }

    /**
     * 刷新搜索结果内容
     */
    private void refreshContent() {
        if (correctionHelper != null) {
            correctionHelper.removeHeader();
        }
        updateBanner();
        updateMovieBanner();
        updateSearchExt();
        if (searchState.poiResult == null) {
            return;
        }

        pullRefreshList.setCurPageText(searchState.pageIndex + 1);

        // The header tag casts throw if a tag was never set; the empty catch skips the header
        // update in that case.
        try {
            if ("push".equals(searchState.searchFrom)
                    && ("discount".equals(searchState.dDataType) || "groupon"
                    .equals(searchState.dDataType))) {
                // Only tag 0 re-adds the header. Tag -1, set when the user closes it, matches
                // neither branch, so a closed header stays hidden on later refreshes.
                if (((Integer) refreshHeader.getTag()).intValue() == 0) {
                    listView.addHeaderView(refreshHeader);
                    refreshHeader.setTag(Integer.valueOf(1));
                }
                refreshText.setText("查看当前位置附近" + searchState.searchKey);
            } else {
                if (1 == ((Integer) refreshHeader.getTag()).intValue()) {
                    listView.removeHeaderView(refreshHeader);
                    refreshHeader.setTag(Integer.valueOf(0));
                }
            }

        } catch (Exception e) {
        }
        // The business type wins over the data type when choosing the place config that drives the
        // filter bar.
        if (!TextUtils.isEmpty(searchState.dBusinessType)) {
            updatePlaceType(searchState.dBusinessType);
        } else {
            updatePlaceType(searchState.dDataType);
        }
        // accFlag mode applies only on the first page: only entries flagged accFlag 1 are listed,
        // and a footer offers the rest.
        if (searchState.pageIndex == 0 && searchState.hasAccFlag) {
            buildPoiItems(true);
            // In accFlag mode the filter bar is hidden whenever filters are enabled.
            if (filterBar.getVisibility() == View.VISIBLE && searchState.filterEnabled) {
                filterBar.setVisibility(View.GONE);
            }

            // The footer appears only when more than one result exists and the adapter shows fewer
            // than the total; for example, 3 flagged rows out of 25 results shows a footer with
            // the count 25.
            if (searchState.totalCount > 1 && searchState.totalCount > adapter.getCount()) {
                if (((Integer) showHiddenFooter.getTag()).intValue() == 0) {
                    listView.addFooterView(showHiddenFooter);
                    showHiddenFooter.setTag(Integer.valueOf(1));
                }
                showHiddenText.setText(getResources().getString(R.string.poi_showhidden,
                        searchState.totalCount));
                pullRefreshList.setMode(StateModeInfo.Mode.DISABLED);
            } else {
                listView.removeFooterView(showHiddenFooter);
                showHiddenFooter.setTag(Integer.valueOf(0));
            }

            // Paging is not offered in accFlag mode; showing the hidden entries through
            // resetPageAndReload switches to the paged branch below.
            if (1 == ((Integer) pageFooter.getTag()).intValue()) {
                listView.removeFooterView(pageFooter);
                pageFooter.setTag(Integer.valueOf(0));
                pullRefreshList.setMode(StateModeInfo.Mode.DISABLED);
            }

            searchState.skipAccFlagCheck = false;
        } else {
            buildPoiItems(false);
            if (1 == ((Integer) showHiddenFooter.getTag()).intValue()) {
                listView.removeFooterView(showHiddenFooter);
                showHiddenFooter.setTag(Integer.valueOf(0));
            }

            if ((0 == ((Integer) pageFooter.getTag()).intValue())) {
                listView.addFooterView(pageFooter);
                pageFooter.setTag(Integer.valueOf(1));
            }

            // Rounds up at ten results per page; for example, 23 results give 2 full pages plus 1,
            // so 3 pages.
            int totalPages = searchState.totalCount / 10;
            if ((searchState.totalCount % 10) > 0) {
                totalPages++;
            }

            // The first, last and middle pages each enable only the directions that exist. With 3
            // pages, page index 2 shows only the previous button and allows only pull down.
            if (searchState.pageIndex == 0) {
                prevPageButton.setVisibility(View.GONE);
                nextPageButton.setVisibility(View.VISIBLE);
                pullRefreshList.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
            } else if (searchState.pageIndex == (totalPages - 1)) {
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.GONE);
                pullRefreshList.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
            } else {
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                pullRefreshList.setMode(StateModeInfo.Mode.BOTH);
            }

            // A single page overrides the first-page case above, hiding the next button and
            // turning pulling off; with 7 results the footer then shows neither button.
            if (searchState.pageIndex == 0 && searchState.totalCount <= 10) {
                nextPageButton.setVisibility(View.GONE);
                pullRefreshList.setMode(StateModeInfo.Mode.DISABLED);
            }

            // The page label appears only while a paging button is visible; otherwise the footer
            // is detached.
            if (nextPageButton.getVisibility() == View.VISIBLE || prevPageButton.getVisibility() == View.VISIBLE) {
                if (0 == ((Integer) pageFooter.getTag()).intValue()) {
                    pageFooter.setTag(1);
                }
                pageText.setText("第" + (searchState.pageIndex + 1) + "页");
            } else {
                if (1 == ((Integer) pageFooter.getTag()).intValue()) {
                    listView.removeFooterView(pageFooter);
                    pageFooter.setTag(0);
                }
            }
        }

        // Hides the map entry as soon as any hotel or bus row is counted; nothing here makes it
        // visible again.
        if (0 != adapter.hotelAndBusCount) {
            mapLayout.setVisibility(View.INVISIBLE);
        }

        // Stores the shown key so onCreateView can tell whether a new search arrived, then starts
        // the favorite scan on the new rows.
        updateSearchTitle();
        syncSearchKey();
        startFavoriteCheck();
        listView.setSelection(0);
    }

    /**
     * Converts the raw result entries into adapter rows. When the flag is true only entries with
     * accFlag 1 are kept; when false every entry is kept. Marker icons are numbered among the kept
     * non-bus rows only.
     */
    private void buildPoiItems(boolean skipAccFlagCheck) {
        List<PoiResult.Contents> pois = searchState.poiResult.getContentsList();
        if (pois != null && pois.size() > 0) {
            int markIconId = 0;
            ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
            for (int i = 0; i < pois.size(); i++) {
                PoiResult.Contents poi = pois.get(i);
                if (!skipAccFlagCheck
                        || (skipAccFlagCheck && poi.getAccFlag() == 1)) {
                    PoiItem item = new PoiItem();
                    item.name = poi.getName();
                    item.uid = poi.getUid();
                    item.addr = poi.getAddr();
                    item.pt = PBConvertUtil.decryptPoint(poi.getGeo());
                    item.telephone = poi.getTel();
                    item.mShowTemplet = poi.getShow();
                    item.recReason = poi.getRecReasonList();

                    if (searchState.poiResult.getCurrentCity() != null) {
                        item.cityId = searchState.poiResult.getCurrentCity().getCode();
                    }

                    item.type = poi.getPoiType();
                    item.placeType = searchState.dDataType;
                    item.searchType = searchState.resultType;
                    item.pageIndex = searchState.pageIndex;
                    item.searchFrom = searchState.searchFrom;
                    item.startTime = poi.getStartTime();
                    item.endTime = poi.getEndTime();
                    item.has_rtbus = poi.getHasRtbus();
                    item.rtbus_update_time = poi.getRtbusUpdateTime();
                    item.tip_rtbus = poi.getTipRtbus();
                    item.poi_type_text = poi.getPoiTypeText();

                    // 公交
                    if (item.type == 2 || item.type == 4) {
                        item.iconId = R.drawable.icon_list_bus;
                    } else {
                        item.iconId = markIconIds[markIconId++];
                    }

                    // For types 1 and 3 the ";" separated address parts are joined again with
                    // repeats next to each other dropped; "A;A;B;A" becomes "A;B;A", since only
                    // the direct neighbour is compared.
                    if ((item.type == 1 || item.type == 3)
                            && poi.getAddr() != null && poi.getAddr().length() != 0) {
                        StringBuffer sb = new StringBuffer(128);
                        String[] addrParts = poi.getAddr().split(";");
                        for (int k = 0; k < addrParts.length; k++) {
                            if (k == 0) {
                                sb.append(addrParts[k]);
                            } else if (!addrParts[k].equals(addrParts[k - 1])) {
                                sb.append(";");
                                sb.append(addrParts[k]);
                            }
                        }
                        item.addr = sb.toString();
                    }

                    // Empty when no distance can be worked out; see distanceToPoi for the rules.
                    item.distance = distanceToPoi(poi);

                    // Rating, price, group-buy and booking details are copied only when the source
                    // name is a place type known to PlaceField, and only when detail info exists;
                    // otherwise item.place stays unset.
                    if (poi.hasExt() && (PlaceField.getInstance().containsPlace(poi.getExt().getSrcName()))) {

                        PoiResult.Contents.Ext ext = poi.getExt();
                        PlaceItem placeItem = new PlaceItem();

                        if (ext.hasDetailInfo()) {
                            placeItem.srcName = ext.getSrcName();

                            PoiResult.Contents.Ext.DetailInfo detailInfo = ext.getDetailInfo();

                            placeItem.rate = detailInfo.getOverallRating();
                            placeItem.commentCount = detailInfo.getCommentNum();
                            placeItem.price = detailInfo.getPrice();
                            placeItem.priceText = detailInfo.getPriceText();
                            placeItem.tag = detailInfo.getTag();
                            placeItem.image = detailInfo.getImage();

                            // The flags and totals are stored as strings because PlaceItem holds
                            // them as text.
                            placeItem.premiumFlag = String.valueOf(detailInfo
                                    .getPremiumFlag());
                            placeItem.grouponFlag = String.valueOf(detailInfo
                                    .getGrouponFlag());
                            placeItem.movieFlag = detailInfo.getMovieFlag();
                            placeItem.showInfo = detailInfo.getShowInfo();
                            placeItem.discountTotal = String.valueOf(detailInfo.getDiscountTotal());
                            if (detailInfo.hasPremiumInfo()) {
                                PoiResult.Contents.Ext.DetailInfo.PremiumInfo premiumInfo = detailInfo
                                        .getPremiumInfo();
                                placeItem.discountContent = premiumInfo.getDiscountContent();
                                placeItem.discountDl = premiumInfo.getDiscountDl();
                                placeItem.discountId = premiumInfo.getDiscountId();
                                placeItem.discountEnName = premiumInfo.getName();
                            }

                            placeItem.grouponTotal = String.valueOf(detailInfo.getGrouponTotal());
                            if (detailInfo.hasGrouponInfo()) {
                                PoiResult.Contents.Ext.DetailInfo.GrouponInfo grouponInfo = detailInfo.getGrouponInfo();
                                placeItem.grouponNum = grouponInfo.getGrouponNum();
                                placeItem.grouponPrice = grouponInfo.getGrouponPrice();
                                placeItem.regularPrice = grouponInfo.getRegularPrice();
                                placeItem.grouponTitle = grouponInfo.getGrouponTitle();
                                placeItem.grouponUrlMobile = grouponInfo.getGrouponUrlMobile();
                                placeItem.mGrouponWebappUrl = grouponInfo.getGrouponWebappUrl();
                                // Reservation support is true only for the exact string "1".
                                placeItem.mGrouponReservation = "1".equals(grouponInfo.getGrouponReservation());
                            }
                            // Copied into a new list, so changes to placeItem's list do not reach
                            // the result object.
                            placeItem.iconFlagArray = new ArrayList<>(detailInfo.getFlagList());

                            // Each original-price detail is put into a map, but only the first one
                            // is kept on the item.
                            if (detailInfo.hasOrilInfo()) {
                                List<Map<String, String>> priceFlagList = new ArrayList<Map<String, String>>();
                                List<PoiResult.Contents.Ext.DetailInfo.OrilInfo.OrilDetail> orilList = poi.getExt().getDetailInfo().getOrilInfo().getOrilDetailList();
                                for (PoiResult.Contents.Ext.DetailInfo.OrilInfo.OrilDetail detail : orilList) {
                                    Map<String, String> flagMap = new HashMap<String, String>();
                                    flagMap.put("oril_price", detail.getOrilPrice());
                                    flagMap.put("oril_type", detail.getOrilType());
                                    priceFlagList.add(flagMap);
                                }
                                if (priceFlagList.size() > 0) {
                                    placeItem.orilPrice = priceFlagList.get(0).get("oril_price");
                                    placeItem.orilType = priceFlagList.get(0).get("oril_type");
                                }
                            }

                            // A booking block is attached only when at least one of phone, web or
                            // other booking info is present.
                            if (detailInfo.hasBookInfo()) {
                                PoiResult.Contents.Ext.DetailInfo.BookInfo bookInfo = detailInfo.getBookInfo();
                                PlaceBookInfo bInfo = new PlaceBookInfo();
                                if (bookInfo.hasTel()) {
                                    PoiResult.Contents.Ext.DetailInfo.BookInfo.Tel tel = bookInfo.getTel();
                                    PlaceBookInfo.Tel_Info tel_Info = bInfo.new Tel_Info();
                                    tel_Info.title = tel.getTitle();
                                    tel_Info.content = tel.getContent();
                                    bInfo.mTelInfo = tel_Info;
                                }
                                if (bookInfo.hasWeb()) {
                                    PoiResult.Contents.Ext.DetailInfo.BookInfo.Web web = bookInfo.getWeb();
                                    PlaceBookInfo.Web_Info web_Info = bInfo.new Web_Info();
                                    web_Info.title = web.getTitle();
                                    web_Info.content = web.getContent();
                                    bInfo.mWebInfo = web_Info;
                                }
                                if (bookInfo.hasComs()) {
                                    PoiResult.Contents.Ext.DetailInfo.BookInfo.Coms coms = bookInfo.getComs();
                                    PlaceBookInfo.Com_Info com_Info = bInfo.new Com_Info();
                                    com_Info.title = coms.getTitle();
                                    com_Info.content = coms.getContent();
                                    com_Info.type = coms.getType();
                                    bInfo.mComInfo = com_Info;
                                }
                                if (bookInfo.hasTel() || bookInfo.hasWeb() || bookInfo.hasComs()) {
                                    placeItem.bookInfo = bInfo;
                                }
                            }

                            placeItem.mMovieFilmCount = detailInfo.getMovieFilmCount();
                            if (detailInfo.hasWapBookable()) {
                                placeItem.isBookable = detailInfo.getWapBookable() != null && detailInfo.getWapBookable().equals("1");
                            }
                            placeItem.mSceneryGrade = detailInfo.getGrade();
                            placeItem.mSceneryDiscount = detailInfo.getDiscount();
                            item.place = placeItem;
                        }

                    }
                    poiItems.add(item);
                }
            }
            // Skipped when there are no entries, so an empty or missing contents list leaves the
            // adapter's previous rows in place.
            adapter.setItems(poiItems);
        }
    }

    /**
     * 关闭内容框
     */
    private void closeFilterMenus() {
        if (distanceMenuShown) {
            distanceMenuView.setVisibility(View.GONE);
            distanceMenuShown = false;
            setButtonState(distanceButton, ButtonState.button_normal);
            setButtonState(typeButton, ButtonState.button_normal);
            setButtonState(orderButton, ButtonState.button_normal);
        } else if (typeMenuShown) {
            typeMenuView.setVisibility(View.GONE);
            typeMenuShown = false;
            setButtonState(typeButton, ButtonState.button_normal);
            setButtonState(distanceButton, ButtonState.button_normal);
            setButtonState(orderButton, ButtonState.button_normal);
        } else if (orderMenuShown) {
            orderMenuView.setVisibility(View.GONE);
            orderMenuShown = false;
            setButtonState(orderButton, ButtonState.button_normal);
            setButtonState(distanceButton, ButtonState.button_normal);
            setButtonState(typeButton, ButtonState.button_normal);
        }
    }

    /**
     * 判断poi是否为收藏夹中poi
     *
     * @param item
     * @return
     */
    private boolean isFavoritePoi(final PoiItem item) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = toFavSyncPoi(item);

        String key = fav.getExistKeyByInfo(favSyncPoi);
        FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
        if (key != null && syncPoi != null && syncPoi.getActionType() == 2) {
            key = null;
        }
        return fav.isExistPoiKey(key);
    }

    /**
     * Stored as each filter button's view tag; the pressed, normal and disabled drawing methods
     * read and update it.
     */
    private enum ButtonState {
        button_init, button_normal, button_pressed, button_disabled,
    }

    /**
     * Only button_init leaves the filter bar background alone; every other state recomputes it,
     * since it depends on whether any button is pressed.
     */
    private void setButtonState(View v, ButtonState state) {
        switch (state) {
            case button_init:
                initButton(v);
                break;
            case button_normal:
                normalButton(v);
                updateFilterBarBackground();
                break;
            case button_pressed:
                pressButton(v);
                updateFilterBarBackground();
                break;
            case button_disabled:
                disableButton(v);
                updateFilterBarBackground();
                break;
        }

    }

    /**
     * 标记按钮为初始状态
     *
     * @param v
     */
    private void initButton(View v) {
        v.setTag(ButtonState.button_init);
    }

    /**
     * A disabled button stays disabled; only initButton or disableButton can change that tag.
     * Otherwise the label is rebuilt from the current filter indices and any exception leaves the
     * old label in place.
     */
    private void normalButton(View v) {
        if (v.getTag() != ButtonState.button_disabled) {
            v.setTag(ButtonState.button_normal);
        } else {
            return;
        }
        v.setBackgroundResource(0);
        String buttonText = "";
        PlaceCfgInterface placeConfig = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey);
        try {
            // With no business area chosen and a distance filter available, the label is the
            // chosen distance name, or the default range word for index 0.
            if (v == distanceButton) {
                boolean isDisFilterEnabled = searchController.hasDistanceFilter();
                if (searchState.scopeOneLevelIndex == 0 && isDisFilterEnabled) {
                    if (searchState.distanceIndex == 0) {
                        buttonText = "范围";
                    } else {
                        buttonText = placeConfig.getDistanceNameList().get(searchState.distanceIndex);
                    }
                } else {
                    // Otherwise the label is the chosen business area name, but only after the
                    // user has picked one (scopeChanged).
                    ArrayList<BusinessCircleModel> business = searchController.getBusinessCircles(searchState.poiResult.getCurrentCity().getCode());
                    if (business != null && scopeChanged) {
                        int indexOne = -1;
                        // When a distance filter exists it takes group 0 of the range menu, so
                        // business areas start at group 1; a selection of group 3 then reads
                        // business.get(2).
                        if (isDisFilterEnabled) {
                            indexOne = searchState.selScopeOneLevelIndex - 1;
                        } else {
                            indexOne = searchState.selScopeOneLevelIndex;
                        }
                        if (indexOne < business.size()) {
                            BusinessCircleModel model = business.get(indexOne);
                            buttonText = model.getCircleNameList().get(searchState.selScopeTwoLevelIndex);
                        }
                    } else {
                        buttonText = "范围";
                    }
                }
                distanceButton.setText(buildButtonText(buttonText, 0xff333333,
                        R.drawable.icon_poilist_down_arrow));
            } else if (v == typeButton) {
                // Category label: the default word at level 0, the first-level keyword when no
                // sub-level is chosen, else the second-level keyword.
                if (searchState.typeOneLevelIndex == 0) {
                    buttonText = "类别";
                } else {
                    if (searchState.typeTwoLevelIndex == 0) {
                        buttonText = placeConfig.getKeywordValueAt(searchState.typeOneLevelIndex);

                    } else {
                        buttonText = placeConfig.getKeywordValueAt(searchState.typeOneLevelIndex,
                                searchState.typeTwoLevelIndex);
                    }
                }

                typeButton.setText(buildButtonText(buttonText, 0xff333333,
                        R.drawable.icon_poilist_down_arrow));
            } else if (v == orderButton) {
                if (searchState.sortIndex == 0) {
                    buttonText = "排序";
                } else {
                    // For result type 11 outside the last located city the global sort names are
                    // used, matching the list that checkFilterOption gives the sort menu.
                    if (searchState.resultType == 11
                            && GlobalConfig.getInstance().getLastLocationCityCode() != searchState.poiResult
                            .getCurrentCity().getCode()) {
                        buttonText = placeConfig.getGloablSortNameList().get(searchState.sortIndex);
                    } else {
                        buttonText = placeConfig.getSortNameList().get(searchState.sortIndex);
                    }
                }
                orderButton.setText(buildButtonText(buttonText, 0xff333333,
                        R.drawable.icon_poilist_down_arrow));
            }
        } catch (Exception e) {
        }
    }

    /**
     * While its menu is open a button shows its fixed default word in the highlight color, not the
     * chosen value.
     */
    private void pressButton(View v) {
        if (v.getTag() != ButtonState.button_disabled) {
            v.setTag(ButtonState.button_pressed);
        } else {
            return;
        }
        v.setBackgroundResource(0);
        if (v == distanceButton) {
            distanceButton.setText(buildButtonText("范围", 0xff3a77e3,
                    R.drawable.icon_poilist_down_arrow_select));
        } else if (v == typeButton) {
            typeButton.setText(buildButtonText("类别", 0xff3a77e3,
                    R.drawable.icon_poilist_down_arrow_select));
        } else if (v == orderButton) {
            orderButton.setText(buildButtonText("排序", 0xff3a77e3,
                    R.drawable.icon_poilist_down_arrow_select));
        }
    }

    /**
     * Unlike the other two, this does not check the current tag, so it can always disable a
     * button; the label uses half-transparent gray and the disabled arrow.
     */
    private void disableButton(View v) {
        v.setTag(ButtonState.button_disabled);
        v.setBackgroundResource(0);
        if (v == distanceButton) {
            distanceButton.setText(buildButtonText("范围", 0x7f333333,
                    R.drawable.icon_poilist_disable_arrow));
        } else if (v == typeButton) {
            typeButton.setText(buildButtonText("类别", 0x7f333333,
                    R.drawable.icon_poilist_disable_arrow));
        } else if (v == orderButton) {
            orderButton.setText(buildButtonText("排序", 0x7f333333,
                    R.drawable.icon_poilist_disable_arrow));
        }
    }

    /**
     * Null-safe, because setButtonState can run before all three buttons are found.
     */
    private boolean noFilterPressed() {
        return !((null != distanceButton && distanceButton.getTag() == ButtonState.button_pressed)
                || (null != typeButton && typeButton.getTag() == ButtonState.button_pressed) || (null != orderButton && orderButton
                .getTag() == ButtonState.button_pressed));
    }

    /**
     * The shadow background is used only when no filter button is pressed.
     */
    private void updateFilterBarBackground() {
        if (noFilterPressed()) {
            filterBar
                    .setBackgroundResource(R.drawable.poi_spinner_bg_shadow_normal);
        } else {
            filterBar
                    .setBackgroundResource(R.drawable.poi_spinner_bg_normal);
        }
    }

    /**
     * Builds "text 1" and swaps the trailing "1" for the arrow icon. For "ABCD" the color covers
     * positions 0 to 4 and the icon replaces position 5. A null text gives just the icon; any
     * failure returns null.
     */
    private SpannableString buildButtonText(String text, int textColor, int iconId) {
        try {
            SpannableString spanText;
            String spanString = "1";
            if (text != null) {
                // 构造文字并设置颜色
                spanString = String.format("%s 1", text);
                spanText = new SpannableString(spanString);
                try {
                    spanText.setSpan(new ForegroundColorSpan(textColor), 0, text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    return null;
                }
            } else {
                spanText = new SpannableString(spanString);
            }

            // 构造图片小箭头
            Drawable drawable = getResources().getDrawable(iconId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spanText.setSpan(imageSpan, spanString.length() - 1, spanString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spanText;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Tells showFilterMenu which of the three menus to toggle.
     */
    private enum DialogType {
        distance_dlg, type_dlg, order_dlg,
    }

    /**
     * 按类别展示内容框
     *
     * @param type
     */
    private void showFilterMenu(DialogType type) {
        LayoutInflater inflater = LayoutInflater.from(MapSdk.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (type == DialogType.distance_dlg) {
            if (distanceMenuShown) {
                if (distanceMenuView != null) {
                    distanceMenuView.setVisibility(View.GONE);
                    distanceMenuShown = false;
                }
            } else {
                if (distanceMenuView == null) {
                    if (checkFilterOption(FilterType.filter_distance)) {
                        distanceMenuView = inflater.inflate(
                                R.layout.poilist_type_select_menu, null);

                        // Both calls give the same group data; only the initially selected child
                        // differs, depending on whether a distance filter exists.
                        if (searchController.hasDistanceFilter()) {
                            ((PoilistTypeSelectMenu) distanceMenuView
                                    .findViewById(R.id.type_select_menu))
                                    .setGroupAndChildData(searchState.businessGroupList,
                                            searchState.businessChildList, distanceMenuListener,
                                            defaultDistanceIndex, distanceFilterIndex);
                        } else {
                            ((PoilistTypeSelectMenu) distanceMenuView
                                    .findViewById(R.id.type_select_menu))
                                    .setGroupAndChildData(searchState.businessGroupList,
                                            searchState.businessChildList, distanceMenuListener,
                                            defaultDistanceIndex, fallbackDistanceIndex);
                        }

                        // The three outside areas close the menu when tapped, through
                        // closeMenuListener.
                        View stuffAtBackView = distanceMenuView
                                .findViewById(R.id.stuff_at_back_left);
                        stuffAtBackView.setOnClickListener(closeMenuListener);

                        stuffAtBackView = distanceMenuView
                                .findViewById(R.id.stuff_at_back_right);
                        stuffAtBackView.setOnClickListener(closeMenuListener);

                        View stuffView = distanceMenuView
                                .findViewById(R.id.type_stuff);
                        stuffView.setOnClickListener(closeMenuListener);

                        distanceMenuView.setLayoutParams(params);
                        filterContainer.addView(distanceMenuView);
                        distanceMenuShown = true;
                    }
                    if (typeMenuView != null) {
                        typeMenuView.setVisibility(View.GONE);
                        typeMenuShown = false;
                    }
                    if (orderMenuView != null) {
                        orderMenuView.setVisibility(View.GONE);
                        orderMenuShown = false;
                    }
                } else {
                    distanceMenuView.setVisibility(View.VISIBLE);
                    distanceMenuShown = true;
                    if (typeMenuView != null) {
                        typeMenuView.setVisibility(View.GONE);
                        typeMenuShown = false;
                    }
                    if (orderMenuView != null) {
                        orderMenuView.setVisibility(View.GONE);
                        orderMenuShown = false;
                    }
                }
            }
        } else if (type == DialogType.type_dlg) {
            if (typeMenuShown) {
                if (typeMenuView != null) {
                    typeMenuView.setVisibility(View.GONE);
                    typeMenuShown = false;
                }
            } else {
                if (typeMenuView == null) {
                    if (checkFilterOption(FilterType.filter_type)) {
                        typeMenuView = inflater.inflate(
                                R.layout.poilist_type_select_menu, null);

                        ((PoilistTypeSelectMenu) typeMenuView
                                .findViewById(R.id.type_select_menu))
                                .setGroupAndChildData(searchState.placeGroupList,
                                        searchState.placeChildList, typeMenuListener,
                                        typeFilterIndex, typeSubFilterIndex);

                        View stuffAtBackView = typeMenuView
                                .findViewById(R.id.stuff_at_back_left);
                        stuffAtBackView.setOnClickListener(closeMenuListener);

                        stuffAtBackView = typeMenuView.findViewById(R.id.stuff_at_back_right);
                        stuffAtBackView.setOnClickListener(closeMenuListener);

                        View stuffView = typeMenuView.findViewById(R.id.type_stuff);
                        stuffView.setOnClickListener(closeMenuListener);

                        typeMenuView.setLayoutParams(params);
                        filterContainer.addView(typeMenuView);
                        typeMenuShown = true;
                    }

                    if (distanceMenuView != null) {
                        distanceMenuView.setVisibility(View.GONE);
                        distanceMenuShown = false;
                    }
                    if (orderMenuView != null) {
                        orderMenuView.setVisibility(View.GONE);
                        orderMenuShown = false;
                    }
                } else {
                    typeMenuView.setVisibility(View.VISIBLE);
                    typeMenuShown = true;

                    if (distanceMenuView != null) {
                        distanceMenuView.setVisibility(View.GONE);
                        distanceMenuShown = false;
                    }
                    if (orderMenuView != null) {
                        orderMenuView.setVisibility(View.GONE);
                        orderMenuShown = false;
                    }
                }
            }
        } else if (type == DialogType.order_dlg) {
            if (orderMenuShown) {
                if (orderMenuView != null) {
                    orderMenuView.setVisibility(View.GONE);
                    orderMenuShown = false;
                }
            } else {
                if (orderMenuView == null) {
                    // checkFilterOption gives the sort names and the selected index to
                    // PoilistOrderSelectMenu.initData before this layout is inflated.
                    if (checkFilterOption(FilterType.filter_order)) {
                        orderMenuView = inflater.inflate(R.layout.poilist_order_select_menu, null);
                        View stuffView = orderMenuView
                                .findViewById(R.id.order_stuff);
                        stuffView.setOnClickListener(closeMenuListener);

                        View stuff_background = orderMenuView.findViewById(R.id.stuff_background);
                        stuff_background.setOnClickListener(closeMenuListener);

                        orderMenuView.setLayoutParams(params);
                        filterContainer.addView(orderMenuView);
                        orderMenuShown = true;
                    }

                    if (distanceMenuView != null) {
                        distanceMenuView.setVisibility(View.GONE);
                        distanceMenuShown = false;
                    }
                    if (typeMenuView != null) {
                        typeMenuView.setVisibility(View.GONE);
                        typeMenuShown = false;
                    }
                } else {
                    orderMenuView.setVisibility(View.VISIBLE);
                    orderMenuShown = true;

                    if (distanceMenuView != null) {
                        distanceMenuView.setVisibility(View.GONE);
                        distanceMenuShown = false;
                    }
                    if (typeMenuView != null) {
                        typeMenuView.setVisibility(View.GONE);
                        typeMenuShown = false;
                    }
                }
            }
        }
    }

    /**
     * 初始化工具栏上的3个button
     */
    private void initFilterButtons() {
        distanceButton = (Button) rootView.findViewById(R.id.spinner_distance);
        if (distanceButton != null) {
            setButtonState(distanceButton, ButtonState.button_init);
            distanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterMenu(DialogType.distance_dlg);
                    if (v.getTag() == ButtonState.button_normal) {
                        setButtonState(v, ButtonState.button_pressed);
                    } else if (v.getTag() == ButtonState.button_pressed) {
                        setButtonState(v, ButtonState.button_normal);
                    }
                    setButtonState(typeButton, ButtonState.button_normal);
                    setButtonState(orderButton, ButtonState.button_normal);
                    StatisticsManager.getInstance().addLog("poiresult_distanct_opt");
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "disfilterBt");
                }
            });
        }

        typeButton = (Button) rootView.findViewById(R.id.spinner_type);
        if (typeButton != null) {
            setButtonState(typeButton, ButtonState.button_init);
            typeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterMenu(DialogType.type_dlg);
                    if (v.getTag() == ButtonState.button_normal) {
                        setButtonState(v, ButtonState.button_pressed);
                    } else if (v.getTag() == ButtonState.button_pressed) {
                        setButtonState(v, ButtonState.button_normal);
                    }
                    setButtonState(distanceButton, ButtonState.button_normal);
                    setButtonState(orderButton, ButtonState.button_normal);
                    StatisticsManager.getInstance().addLog("poiresult_cat_click");
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "catofilterBt");
                }
            });
        }

        orderButton = (Button) rootView.findViewById(R.id.spinner_order);
        if (orderButton != null) {
            setButtonState(orderButton, ButtonState.button_init);
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterMenu(DialogType.order_dlg);
                    if (v.getTag() == ButtonState.button_normal) {
                        setButtonState(v, ButtonState.button_pressed);
                    } else if (v.getTag() == ButtonState.button_pressed) {
                        setButtonState(v, ButtonState.button_normal);
                    }
                    setButtonState(distanceButton, ButtonState.button_normal);
                    setButtonState(typeButton, ButtonState.button_normal);
                    StatisticsManager.getInstance().addLog("poiresult_sort_cilck");
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "sortfilterBt");
                }
            });
        }
    }

    /**
     * 初始化头部
     */
    private void initTopBar() {
        titleText = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        backButton = (ImageView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        mapLayout = (RelativeLayout) rootView.findViewById(R.id.tv_topbar_right_map_layout);
        // Writes the current filter indices into the search bundle before leaving, so
        // restoreFilterIndices can restore them if the same bundle is applied again. The page
        // index and accFlag mode are returned to the previous page.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("PoiListPG.back");
                saveFilterIndices(searchState.searchBundle);
                Bundle bundle = new Bundle();
                if (searchController != null && searchState != null) {
                    bundle.putInt("PageIndex", searchState.pageIndex);
                    if (searchState.hasAccFlag) {
                        bundle.putInt("AccFlag", 1);
                    } else {
                        bundle.putInt("AccFlag", 0);
                    }
                }
                goBack(bundle);
                // Marks the exit so onDestroy also drops the cached menus and arguments.
                exiting = true;
            }
        });

        // Opens the map view of the whole result list with no entry focused.
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
                StatisticsManager.getInstance().addArg("cat", searchState.dDataType);
                StatisticsManager.getInstance().addLog("poiresult_map_click");

            }
        });
    }

    /**
     * 下一页
     */
    public void goNextPage() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.nextPageBt");
        pageSearch(1);
    }

    /**
     * 上一页
     */
    public void goPreviousPage() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.previousPageBt");
        pageSearch(-1);
    }

    /**
     * Builds the list. The footers and headers are added before setAdapter, which older ListView
     * versions require. pageFooter, showHiddenFooter and refreshHeader come from initFooters,
     * which runs first, and their initial tag 1 matches that they are attached here.
     */
    public void initListView() {
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                goPreviousPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                goNextPage();
            }
        });

        listView = pullRefreshList.getRefreshableView();

        initSearchExtContainer();
        listView.addFooterView(pageFooter);
        listView.addFooterView(showHiddenFooter);
        listView.addFooterView(searchExtContainer);

        listView.addHeaderView(refreshHeader);

        adapter = new PoiListAdapter(getActivity());

        initBannerHeader();
        initMovieBanner();
        listView.addHeaderView(bannerHeader);
        listView.addHeaderView(movieBannerContainer);

        // The correction header is added only when the result suggests corrections, after the
        // other headers, so it sits below the banners.
        if (searchState.errorCorrection != null) {
            correctionHelper = new ErrorCorrectionHelper();
            correctionHelper.attachTo(listView);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // offset headerViews
                final int viewPosition = position - listView.getHeaderViewsCount();

                if (searchController != null && searchState != null
                        && searchState.poiResult != null) {
                    StatisticsManager.getInstance().addArg("pltype", searchState.dDataType);
                    StatisticsManager.getInstance().addArg("bstype", TextUtils.isEmpty(searchState.dBusinessType) ? "" : searchState.dBusinessType);
                }
                StatisticsManager.getInstance().addRecord("dfloatl_detail");
                if (viewPosition >= 0) {
                    // Saved so update() can open the bus station or bus line detail for this row
                    // once that search reports back.
                    searchState.resultOffset = viewPosition;

                    if (searchController != null && searchState != null
                            && searchState.poiResult != null
                            && searchState.poiResult.getContentsList() != null
                            && searchState.poiResult.getContentsList().size() > viewPosition) {
                        // Bounds are checked against the full contents list, and shownContents
                        // maps the row index onto the accFlag-filtered rows when that mode is
                        // active.
                        final PoiResult.Contents poi = shownContents(viewPosition);
                        ControlLogStatistics.getInstance().addArg("listitem_index", viewPosition);
                        ControlLogStatistics.getInstance().addArg("uid", poi.getUid());
                        ControlLogStatistics.getInstance().addLog(
                                getPageLogTag() + "." + "poilistCell");
                        // Bus entries start a bus line detail search whose result comes back to
                        // update() as code 12; types 1 and 3 start a detail search that returns as
                        // code 6. Both show a progress dialog that update() dismisses.
                        if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("rtbus_version", 1);
                            // The current position is sent as "longitude,latitude" only when the
                            // location is valid.
                            if (LocationManager.getInstance().isLocationValid()) {
                                bundle.putString("pos", LocationManager.getInstance()
                                        .getCurLocation(null).longitude
                                        + ","
                                        + LocationManager.getInstance().getCurLocation(null).latitude);

                            }
                            SearchManager.getInstance().busLineDetailSearch(
                                    new BusLineDetailSearchWrapper(String.valueOf(searchState.poiResult.getCurrentCity().getCode()),
                                            poi.getUid(), bundle));
                            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                        } else if (poi.getPoiType() == 1 || poi.getPoiType() == 3) {
                            SearchManager.getInstance().poiDetailSearch(
                                    new PoiDetailSearchWrapper(poi.getUid(), null));
                            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                        } else {
                            // Other types open a detail page at once, chosen by data type; an
                            // entry without uid always goes to the normal detail page.
                            if (!TextUtils.isEmpty(poi.getUid())) {
                                if ("discount".equalsIgnoreCase(searchState.dDataType)) {
                                    openDealDetail(viewPosition);
                                } else if ("groupon".equalsIgnoreCase(searchState.dDataType))
                                    openGrouponDetail(viewPosition);
                                else {
                                    openPoiDetail(viewPosition, false, true);
                                }
                            } else {
                                openPoiDetail(viewPosition, false, false);
                            }

                            StatisticsManager.getInstance().addArg("qid", searchController.getQid());
                            StatisticsManager.getInstance().addArg("uid", poi.getUid());
                            StatisticsManager.getInstance().addArg("index", viewPosition);
                            StatisticsManager.getInstance().addArg("cat", searchState.dDataType);
                            // "ph" is 1 only when detail info exists and its image is empty;
                            // entries without detail info log 0.
                            if (poi.hasExt() && poi.getExt().hasDetailInfo() && TextUtils.isEmpty(poi.getExt().getDetailInfo().getImage())) {
                                StatisticsManager.getInstance().addArg("ph", 1);
                            } else {
                                StatisticsManager.getInstance().addArg("ph", 0);
                            }
                            StatisticsManager.getInstance().addLog("poiresult_detail_show");

                        }
                    }
                }
            }

        });
    }

    /**
     * 打开网页
     *
     * @param url
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                WebShellPage.class.getName(), bundle);
    }

    /**
     * Inflated once and started hidden with tag "create"; updateBanner decides when it shows.
     */
    private void initBannerHeader() {
        if (null == bannerHeader) {
            bannerHeader = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                    R.layout.poilist_banner_headview, null);
            bannerContainer = (LinearLayout) bannerHeader.findViewById(R.id.bannerContainer);
            bannerContainer.setOnClickListener(bannerClickListener);
            bannerHeader.setTag("create");
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks the activity banner with the header tag: "add" means showing, "remove" means hidden.
     * Pages after the first hide a showing banner; on the first page a card with an image URL is
     * shown, and a missing card or empty image hides it.
     */
    private void updateBanner() {
        PoiResult result = searchState.poiResult;
        if (null != result) {
            int index = searchState.pageIndex;
            if (index > 0) {
                if (null != bannerHeader && "add".equals((String) bannerHeader.getTag())) {
                    bannerContainer.setVisibility(View.GONE);
                    bannerHeader.setTag("remove");
                }
            } else if (result.hasPlaceInfo() && result.getPlaceInfo().hasDActCard()) {
                PoiResult.PlaceInfo.DActCard bannerInfo = result.getPlaceInfo().getDActCard();
                String imgurl = bannerInfo.getImgUrl();
                bannerLink = bannerInfo.getLink();
                if (!TextUtils.isEmpty(imgurl)) {
                    if (null == bannerImage) {
                        bannerImage = (AsyncImageView) bannerHeader.findViewById(R.id.bannerview);
                    }
                    // All three states set in this method pass, so any card with an image is shown
                    // again and given the new image.
                    if ("create".equals(bannerHeader.getTag())
                            || "remove".equals(bannerHeader.getTag())
                            || "add".equals(bannerHeader.getTag())) {
                        // A card with an image but no link is shown but not clickable.
                        if (TextUtils.isEmpty(bannerLink)) {
                            bannerContainer.setClickable(false);
                        } else {
                            bannerContainer.setClickable(true);
                        }
                        bannerHeader.setTag("add");
                        bannerImage.setImageUrl(imgurl);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    bannerContainer.setVisibility(View.GONE);
                    bannerHeader.setTag("remove");
                }
            } else {
                bannerContainer.setVisibility(View.GONE);
                bannerHeader.setTag("remove");
            }
        }
    }

    /**
     * Inflated once and kept hidden until updateMovieBanner finds banner info with a title.
     */
    private void initMovieBanner() {
        if (null == movieBannerContainer) {
            movieBannerContainer = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                    R.layout.poi_list_item_movie_banner, null);
            movieBanner = (LinearLayout) movieBannerContainer.findViewById(R.id.banner);
            movieBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the movie banner only on the first page and only when its title is not empty. Each
     * part (image, title, rating, description, "more" link) is hidden on its own when its text is
     * empty.
     */
    private void updateMovieBanner() {
        int index = searchState.pageIndex;
        if (index > 0) {
            if (null != movieBanner) {
                movieBanner.setVisibility(View.GONE);
            }
        } else {
            PoiResult result = searchState.poiResult;
            if (null != result) {
                if (result.hasPlaceInfo() && result.getPlaceInfo().hasBannerInfo()) {
                    PoiResult.PlaceInfo.BannerInfo bannerInfo = result.getPlaceInfo().getBannerInfo();
                    if (TextUtils.isEmpty(bannerInfo.getTitle())) {
                        movieBanner.setVisibility(View.GONE);
                    } else {
                        movieBanner.setVisibility(View.VISIBLE);

                        String acttext = bannerInfo.getAct();
                        bannerInfo.getActUrl();
                        final String description = bannerInfo.getDescription();
                        String image = bannerInfo.getImage();
                        String star = bannerInfo.getStar();
                        String score = bannerInfo.getScore();
                        String title = bannerInfo.getTitle();
                        AsyncImageView imageView = (AsyncImageView) movieBannerContainer.findViewById(R.id.banner_movie_img);
                        TextView titleView = (TextView) movieBannerContainer.findViewById(R.id.title);
                        RelativeLayout rating_LY = (RelativeLayout) movieBannerContainer.findViewById(R.id.rating_ly);
                        TextView scoreView = (TextView) movieBannerContainer.findViewById(R.id.rating_num);
                        RatingBar rating_barView = (RatingBar) movieBannerContainer.findViewById(R.id.rating_bar);
                        TextView descriptionView = (TextView) movieBannerContainer.findViewById(R.id.description);
                        RelativeLayout tomore_LY = (RelativeLayout) movieBannerContainer.findViewById(R.id.to_more);
                        tomore_LY.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    ControlLogStatistics.getInstance().addLog("PoiListPG.moreHotMovie");
                                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), HotMoviePage.class.getName());
                                }
                            }
                        });
                        TextView acttextView = (TextView) movieBannerContainer.findViewById(R.id.to_more_text);
                        if (!TextUtils.isEmpty(image)) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageUrl(image);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(title)) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(title);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }

                        // The rating row depends on the star text; "4.5" gives 4.5 stars, and text
                        // that is not a number gives 0 stars instead of failing.
                        if (!TextUtils.isEmpty(star)) {
                            rating_LY.setVisibility(View.VISIBLE);
                            scoreView.setVisibility(View.VISIBLE);
                            scoreView.setText(score);

                            try {
                                float rate = Float.parseFloat(star);
                                rating_barView.setRating(rate);
                            } catch (NumberFormatException e) {
                                rating_barView.setRating(0f);
                            }
                            rating_barView.setVisibility(View.VISIBLE);
                        } else {
                            rating_LY.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(description)) {
                            descriptionView.setVisibility(View.VISIBLE);
                            // The description is shown as HTML at 14sp.
                            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            descriptionView.setText(Html.fromHtml(description));
                        } else {
                            descriptionView.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(acttext)) {
                            tomore_LY.setVisibility(View.VISIBLE);
                            acttextView.setVisibility(View.VISIBLE);
                            acttextView.setText(acttext);
                        } else {
                            tomore_LY.setVisibility(View.GONE);
                        }
                    }
                } else {
                    movieBanner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Vertical container for the related-query rows, with 2 pixels of bottom padding; added as a
     * list footer in initListView.
     */
    private void initSearchExtContainer() {
        searchExtContainer = new LinearLayout(getActivity());
        searchExtContainer.setOrientation(LinearLayout.VERTICAL);
        searchExtContainer.setPadding(0, 0, 0, 2);
    }

    /**
     * Rebuilt on every refresh: emptied first, then filled with one row per related query on the
     * first page only. Rows with an empty title are still added, but hidden.
     */
    private void updateSearchExt() {
        searchExtContainer.removeAllViews();
        int index = searchState.pageIndex;
        if (index > 0) {
            if (null != movieBanner) {
                movieBanner.setVisibility(View.GONE);
            }
        } else {
            PoiResult result = searchState.poiResult;
            if (null != result) {
                if (result.hasPlaceInfo() && result.getPlaceInfo().getSearchExtCount() >= 1) {
                    List<PoiResult.PlaceInfo.SearchExt> extArray = result.getPlaceInfo().getSearchExtList();
                    for (PoiResult.PlaceInfo.SearchExt ext : extArray) {
                        final String title = ext.getTitle();
                        final String wd = ext.getWd();
                        LinearLayout ly = null;
                        if (null == ly) {
                            ly = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                                    R.layout.poi_list_item_movie_footer, null);
                        }
                        ly.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (searchController != null || searchState != null) {
                                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                                    // A tapped row starts a new search for its query, area type
                                    // for nearby searches and one type otherwise; the result comes
                                    // back through update().
                                    if (searchState.nearbySearch) {
                                        searchController.search("area", wd);
                                    } else {
                                        searchController.search("one", wd);
                                    }
                                }
                            }
                        });
                        TextView footerView = (TextView) ly.findViewById(R.id.to_detail_text);
                        if (!TextUtils.isEmpty(title)) {
                            ly.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.VISIBLE);
                            footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            footerView.setText(title);
                        } else {
                            ly.setVisibility(View.GONE);
                        }
                        searchExtContainer.addView(ly);
                    }
                }
            }
        }
    }

    /**
     * Creates the paging footer, the hidden-entries footer and the nearby header. Their tags start
     * at 1 because initListView attaches all three right after.
     */
    private void initFooters() {

        pageFooter = (RelativeLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_listfoot, null);
        pageFooter.setTag(Integer.valueOf(1));

        showHiddenFooter = (RelativeLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_showhidden, null);
        showHiddenFooter.setTag(Integer.valueOf(1));
        // Showing the hidden entries reloads the current result locally; no new search is sent.
        showHiddenFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("PoiListPG.showMore");
                resetPageAndReload();
            }
        });

        refreshHeader = (RelativeLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_refresh, null);
        refreshHeader.setTag(Integer.valueOf(1));

        showHiddenText = (TextView) showHiddenFooter.findViewById(R.id.showHiddenText);

        nextPageButton = (ImageButton) pageFooter.findViewById(R.id.BtnNextPage);
        // The footer buttons call pageSearch directly, with the same offsets as pull-to-refresh.
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "nextPageBt");
                pageSearch(1);
            }
        });
        prevPageButton = (ImageButton) pageFooter.findViewById(R.id.BtnPrePage);
        prevPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(
                        getPageLogTag() + "." + "previousPageBt");
                pageSearch(-1);
            }
        });
        pageText = (TextView) pageFooter.findViewById(R.id.cur_page);

        refreshText = (TextView) refreshHeader
                .findViewById(R.id.poiresult_refresh_textview);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchNearby();
            }
        });
        refreshCloseButton = (ImageView) refreshHeader
                .findViewById(R.id.poiresult_refresh_close);
        refreshCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRefreshHeader();
            }
        });
    }

    /**
     * Each pick writes the chosen index into both the selected and pending fields and starts
     * runSearch. runSearch puts the selected fields back to base, so a pick only takes effect when
     * the search result is applied.
     */
    private void initFilterListeners() {
        orderMenuListener = new PoilistOrderSelectMenu.OrderSelMenuOnClickInterface() {

            @Override
            public void notifyItemWhenClick(int positionSelected, boolean isOutSide) {
                // 在外部点击
                if (isOutSide == true) {
                    closeFilterMenus();
                } else {
                    // The shared order-menu callback is read as a range pick while the order menu
                    // is closed, and as a sort pick while it is open.
                    if (orderMenuShown == false) {
                        searchState.selDistanceIndex = searchState.pendingDistanceIndex = positionSelected;
                    } else {
                        searchState.selSortIndex = searchState.pendingSortIndex = positionSelected;
                    }
                    runSearch();
                }
            }
        };

        typeMenuListener = new PoilistTypeSelectMenu.TypeSelMenuOnClickInterface() {
            @Override
            public void onOneLevelItemChoosed(int positionSelected) {
                searchState.selTypeOneLevelIndex = searchState.pendingTypeOneLevelIndex = positionSelected;
                // Picking a whole first-level category resets the sub-category to 0.
                searchState.selTypeTwoLevelIndex = searchState.pendingTypeTwoLevelIndex = 0;
                runSearch();
            }

            @Override
            public void onTwoLevelItemChoosed(int firstlevel, int subLevel) {
                searchState.selTypeOneLevelIndex = searchState.pendingTypeOneLevelIndex = firstlevel;
                searchState.selTypeTwoLevelIndex = searchState.pendingTypeTwoLevelIndex = subLevel;

                // Marks the next runSearch as coming from a sub-category pick; runSearch clears it
                // after tagging the request.
                subTypeChanged = true;
                runSearch();
            }
        };

        distanceMenuListener = new PoilistTypeSelectMenu.TypeSelMenuOnClickInterface() {
            @Override
            public void onOneLevelItemChoosed(int positionSelected) {
                searchState.selScopeOneLevelIndex = searchState.pendingScopeOneLevelIndex = positionSelected;
                searchState.selScopeTwoLevelIndex = searchState.pendingScopeTwoLevelIndex = 0;

                runSearch();
            }

            @Override
            public void onTwoLevelItemChoosed(int firstlevel, int subLevel) {
                // Group 0 is the distance list only when a distance filter exists; then the child
                // is a distance index and the business area is cleared.
                if (firstlevel == 0 && searchController.hasDistanceFilter()) {
                    searchState.selDistanceIndex = searchState.pendingDistanceIndex = subLevel;
                    searchState.selScopeOneLevelIndex = searchState.pendingScopeOneLevelIndex = 0;
                    searchState.selScopeTwoLevelIndex = searchState.pendingScopeTwoLevelIndex = 0;
                } else {
                    // Any other pick clears the distance with -1, which runSearch reads as "search
                    // by business area name".
                    searchState.selDistanceIndex = searchState.pendingDistanceIndex = -1;
                    searchState.selScopeOneLevelIndex = searchState.pendingScopeOneLevelIndex = firstlevel;
                    searchState.selScopeTwoLevelIndex = searchState.pendingScopeTwoLevelIndex = subLevel;
                }
                // From now on normalButton labels the range button with the chosen area name.
                scopeChanged = true;

                runSearch();
            }
        };
    }

    /**
     * 综合条件框
     */
    private void initFilterContainer() {
        filterContainer = (FrameLayout) rootView.findViewById(R.id.poilist_container);
        if (orderMenuView != null) {
            filterContainer.addView(orderMenuView);
        }
        if (typeMenuView != null) {
            filterContainer.addView(typeMenuView);
        }
        if (distanceMenuView != null) {
            filterContainer.addView(distanceMenuView);
        }
        filterBar = (LinearLayout) rootView.findViewById(R.id.place_filter);
        if (null != searchState) {
            // Cleared until updatePlaceType runs for the shown result; until then runSearch leaves
            // out the data type parameter.
            searchState.placeTypeUpdated = false;
        }
    }

    /**
     * 初始化各种视图, 建立listener关联
     */
    private void initViews() {
        initFilterContainer();
        initFilterButtons();
        initTopBar();
        initFooters();
        initListView();
        initFilterListeners();
    }

    /**
     * Tag -1 keeps refreshContent from adding the header back, because it only re-adds at tag 0.
     */
    protected void hideRefreshHeader() {
        if (1 == ((Integer) refreshHeader.getTag()).intValue()) {
            listView.removeHeaderView(refreshHeader);
            refreshHeader.setTag(Integer.valueOf(-1));
        }
    }

    @Deprecated
    private void appendExtParams(HashMap<String, Object> extParams) {
    }

    /**
     * Starts an area search around the user's location, using the radius stored in the search
     * bundle. Nothing happens without a "SearchRadius" key or when the trimmed key is empty or
     * longer than 99 characters; without a valid location a toast is shown instead.
     */
    protected void searchNearby() {
        if (LocationManager.getInstance().isLocationValid()) {
            int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            if (searchState.searchBundle.containsKey("SearchRadius")) {
                int radius = searchState.searchBundle.getInt("SearchRadius");
                MapBound locBound = new MapBound();
                // A square of side 2 × radius centered on the user; x=1000, y=2000, radius 500
                // give corners (500,1500) and (1500,2500).
                locBound.leftBottomPt = new Point(x - radius, y - radius);
                locBound.rightTopPt = new Point(x + radius, y + radius);
                searchState.searchKey = searchState.searchKey.trim();
                if (searchState.searchKey.length() == 0 || searchState.searchKey.length() > 99) {
                    return;
                }
                MapBound mapBound = null;
                int mapLevel = 12;
                // The map view comes from the bundle when all four corner keys exist, else from
                // the live map status, else it is left null with level 12.
                if (searchState.searchBundle.containsKey("LeftBottomPtX")
                        && searchState.searchBundle.containsKey("LeftBottomPtY")
                        && searchState.searchBundle.containsKey("RightTopPtX")
                        && searchState.searchBundle.containsKey("RightTopPtY")) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(
                            searchState.searchBundle.getInt("LeftBottomPtX"),
                            searchState.searchBundle.getInt("LeftBottomPtY"));
                    mapBound.rightTopPt = new Point(
                            searchState.searchBundle.getInt("RightTopPtX"),
                            searchState.searchBundle.getInt("RightTopPtY"));
                    mapLevel = searchState.searchBundle.getInt("MapLevel");
                } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                    MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();

                    if (mapSt != null) {
                        mapBound = new MapBound();
                        mapBound.leftBottomPt = new Point(
                                (int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                        mapBound.rightTopPt = new Point(
                                (int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                        mapLevel = (int) mapSt.level;
                    }
                }

                HashMap<String, Object> extParams;
                if (searchState.searchBundle.containsKey("ExtParams")) {
                    extParams = (HashMap<String, Object>) searchState.searchBundle
                            .getSerializable("ExtParams");
                } else {
                    extParams = new HashMap<String, Object>();
                }
                if (TextUtils.equals(searchState.searchFrom, "push")) {
                    extParams.put("from", searchState.searchFrom);
                }
                appendExtParams(extParams);

                Point loc = new Point(0, 0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }

                SearchManager.getInstance().areaSearch(
                        new AreaSearchWrapper(searchState.searchKey,
                                searchState.poiResult.getCurrentCity().getCode(), 0, mapLevel,
                                locBound, mapBound, loc, extParams));

                // The copy is centered on the user and set to page 0; update() applies it through
                // setSearchBundle once the search reports back.
                searchState.savedBundle = (Bundle) searchState.searchBundle.clone();
                searchState.savedBundle.putInt("CenterPtX", x);
                searchState.savedBundle.putInt("CenterPtY", y);
                searchState.savedBundle.putInt("PageIndex", 0);

                searchState.savedBundle.remove("SearchFrom");
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
            }

        } else {
            MToast.show(getActivity(), "暂时无法获取您的位置");
        }
    }

    /**
     * 距离显示
     *
     * @param nDistance
     * @return
     */
    private String formatDistance(int nDistance) {
        String strDistance;
        if (nDistance < 100) // [0,100)
        {
            strDistance = String.format("%d米", nDistance);
        } else if (nDistance < 1000)// [100,1000)
        {
            strDistance = String.format("%d米", nDistance / 10 * 10);
        } else if (nDistance < 10000)// [1000,10000)
        {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%d千米", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%d千米", nDistance / 1000, (nDistance % 1000) / 100);
            }
        } else {
            strDistance = String.format("%d千米", nDistance / 1000);
        }

        return strDistance;
    }

    private String escapeHtml(String value) {
        if (null == value || "".equals(value)) {
            return value;
        }
        value = value.replaceAll("<", "&leftTop;").replaceAll(">", "&gt;");
        return value;
    }

    /**
     * True only when range, category and sort all have no options, in which case updatePlaceType
     * hides the whole filter bar. Range counts as empty only when there are no business areas and
     * either the result is not type 21 or there are no distance names. A null category or sort
     * list does not count as empty.
     */
    private boolean isFilterEmpty() {
        boolean shouldDisableScope = false;
        boolean shouldDisableType = false;
        boolean shouldDisableSort = false;
        PlaceCfgInterface placeConfig = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey);


        ArrayList<BusinessCircleModel> business = searchController.getBusinessCircles(searchState.poiResult.getCurrentCity().getCode());
        if ((searchState.resultType != 21 || placeConfig.getDistanceNameList().size() == 0) && (business == null || business.size() == 0)) {
            shouldDisableScope = true;
        }

        List<HierPlace> typeList = placeConfig.getKeywordNameList();
        if (typeList != null && typeList.size() == 0) {
            shouldDisableType = true;
        }

        List<String> sort = placeConfig.getSortNameList();
        if (sort != null && sort.size() == 0) {
            shouldDisableSort = true;
        }

        return shouldDisableScope && shouldDisableType && shouldDisableSort;
    }

    /**
     * Maps the data type to a place config ("none_place" when unknown), stores whether the server
     * allows filters (show flag 0), and sets up the filter bar.
     */
    private void updatePlaceType(String outPlaceType) {
        if (PlaceField.getInstance().containsPlace(outPlaceType)) {
            searchState.placeKey = outPlaceType;
        } else {
            searchState.placeKey = "none_place";
        }

        // Set just before the check below, so that check depends only on whether a config exists.
        searchState.placeTypeUpdated = true;
        if (0 == searchState.poiResult.getPlaceInfo().getDFiltersShowFlag()) {
            searchState.filterEnabled = true;
        } else {
            searchState.filterEnabled = false;
        }

        PlaceCfgInterface placeConfig = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey);
        if (searchState.placeTypeUpdated && placeConfig != null) {
            if (isFilterEmpty()) {
                filterBar.setVisibility(View.GONE);
            } else {
                filterBar.setVisibility(View.VISIBLE);

                // 设置范围是否可用
                if (searchController.isFilterAvailable(searchState.poiResult.getCurrentCity().getCode())) {
                    distanceButton.setEnabled(true);
                } else {
                    distanceButton.setEnabled(false);
                    setButtonState(distanceButton, ButtonState.button_disabled);
                }

                // 设置类别是否可用,如果都为空了,表示不可用
                if (placeConfig.getKeywordNameList().size() == 0 || !searchState.filterEnabled) {
                    typeButton.setEnabled(false);
                    setButtonState(typeButton, ButtonState.button_disabled);
                } else {
                    typeButton.setEnabled(true);
                }

                // 设置排序是否可用,如果都为空了,表示不可用
                if (placeConfig.getSortNameList().size() == 0 || !searchState.filterEnabled) {
                    orderButton.setEnabled(false);
                    setButtonState(orderButton, ButtonState.button_disabled);
                } else {
                    orderButton.setEnabled(true);
                }
            }

            // Buttons that are not disabled are redrawn as pressed or normal by whether their menu
            // is open, so labels follow a new result while a menu stays open.
            if (distanceButton.getTag() != ButtonState.button_disabled) {
                if (distanceMenuShown) {
                    setButtonState(distanceButton, ButtonState.button_pressed);
                } else {
                    setButtonState(distanceButton, ButtonState.button_normal);
                }
            }

            if (typeButton.getTag() != ButtonState.button_disabled) {
                if (typeMenuShown) {
                    setButtonState(typeButton, ButtonState.button_pressed);
                } else {
                    setButtonState(typeButton, ButtonState.button_normal);
                }
            }

            if (orderButton.getTag() != ButtonState.button_disabled) {
                if (orderMenuShown) {
                    setButtonState(orderButton, ButtonState.button_pressed);
                } else {
                    setButtonState(orderButton, ButtonState.button_normal);
                }
            }
        } else {
            filterBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the data a menu needs and returns false when there is none, so showFilterMenu does not
     * build that menu. The sort case hands the sort names, global or local by the same rule as
     * normalButton, to the order menu's static data.
     */
    private boolean checkFilterOption(FilterType option) {
        boolean result = false;
        PlaceCfgInterface placeConfig = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey);

        switch (option) {
            case filter_none:
                break;
            case filter_distance:
                if (!searchController.loadBusinessFilter(option)) {
                    return result;
                }
                break;
            case filter_type:
                if (!searchController.loadPlaceFilter(option)) {
                    return result;
                }
                break;
            case filter_order:
                if (placeConfig != null) {
                    String[] list;
                    if (searchState.resultType == 11 && GlobalConfig.getInstance().getLastLocationCityCode() != searchState.poiResult.getCurrentCity().getCode()) {
                        list = new String[placeConfig.getGloablSortNameList().size()];
                        placeConfig.getGloablSortNameList().toArray(list);
                    } else {
                        list = new String[placeConfig.getSortNameList().size()];
                        placeConfig.getSortNameList().toArray(list);
                    }
                    List<String> ruleList = Arrays.asList(list);
                    PoilistOrderSelectMenu.initData(ruleList, orderMenuListener, orderFilterIndex);
                } else {
                    return result;
                }
                break;
        }
        return true;
    }

    /**
     * Each chain sets the four copies of one index (selected, pending, base, current) from the
     * bundle, falling back to the current value. The keys are then removed, so applying the same
     * bundle again does not reset filters the user has changed since.
     */
    private void restoreFilterIndices(Bundle searchBundle) {
        searchState.selDistanceIndex = searchState.pendingDistanceIndex = searchState.baseDistanceIndex = searchState.distanceIndex = searchBundle.getInt("DistanceIndex", searchState.distanceIndex);
        searchState.selSortIndex = searchState.pendingSortIndex = searchState.baseSortIndex = searchState.sortIndex = searchBundle.getInt("SortIndex", searchState.sortIndex);
        searchState.selTypeIndex = searchState.pendingTypeIndex = searchState.baseTypeIndex = searchState.typeIndex = searchBundle.getInt("TypeIndex", searchState.typeIndex);
        searchState.selTypeOneLevelIndex = searchState.pendingTypeOneLevelIndex = searchState.baseTypeOneLevelIndex = searchState.typeOneLevelIndex = searchBundle.getInt("TypeOneLevelIndex", searchState.typeOneLevelIndex);
        searchState.selTypeTwoLevelIndex = searchState.pendingTypeTwoLevelIndex = searchState.baseTypeTwoLevelIndex = searchState.typeTwoLevelIndex = searchBundle.getInt("TypeTwoLevelIndex", searchState.typeTwoLevelIndex);
        searchState.selScopeOneLevelIndex = searchState.pendingScopeOneLevelIndex = searchState.baseScopeOneLevelIndex = searchState.scopeOneLevelIndex = searchBundle.getInt("ScopeOneLevelIndex", searchState.scopeOneLevelIndex);
        searchState.selScopeTwoLevelIndex = searchState.pendingScopeTwoLevelIndex = searchState.baseScopeTwoLevelIndex = searchState.scopeTwoLevelIndex = searchBundle.getInt("ScopeTwoLevelIndex", searchState.scopeTwoLevelIndex);

        searchBundle.remove("DistanceIndex");
        searchBundle.remove("SortIndex");
        searchBundle.remove("TypeIndex");
        searchBundle.remove("TypeOneLevelIndex");
        searchBundle.remove("TypeTwoLevelIndex");
        searchBundle.remove("ScopeOneLevelIndex");
        searchBundle.remove("ScopeTwoLevelIndex");
    }

    /**
     * Turns the selected filter indices into a new search. A copy of the search bundle becomes
     * savedBundle, which update() applies when the result arrives. The selected indices go back to
     * base right away, so the pending values are the ones committed by restoreSearchIndices on
     * success, and copyBaseToSearchIndices reverts them on error.
     */
    private void runSearch() {
        searchState.savedBundle = (Bundle) searchState.searchBundle
                .clone();

        // Keeps pending equal to base for any filter the user left at its base value.
        if (searchState.baseDistanceIndex == searchState.selDistanceIndex) {
            searchState.pendingDistanceIndex = searchState.baseDistanceIndex;
        }
        if (searchState.selTypeIndex == searchState.baseTypeIndex) {
            searchState.pendingTypeIndex = searchState.baseTypeIndex;
        }
        if (searchState.selSortIndex == searchState.baseSortIndex) {
            searchState.pendingSortIndex = searchState.baseSortIndex;
        }
        if (searchState.selTypeTwoLevelIndex == searchState.baseTypeTwoLevelIndex) {
            searchState.pendingTypeTwoLevelIndex = searchState.baseTypeTwoLevelIndex;
        }
        if (searchState.selTypeOneLevelIndex == searchState.baseTypeOneLevelIndex) {
            searchState.pendingTypeOneLevelIndex = searchState.baseTypeOneLevelIndex;
        }
        if (searchState.selScopeTwoLevelIndex == searchState.baseScopeTwoLevelIndex) {
            searchState.pendingScopeTwoLevelIndex = searchState.baseScopeTwoLevelIndex;
        }
        if (searchState.selScopeOneLevelIndex == searchState.baseScopeOneLevelIndex) {
            searchState.pendingScopeOneLevelIndex = searchState.baseScopeOneLevelIndex;
        }

        String district_name = null;
        String business_name = null;
        ArrayList<BusinessCircleModel> place = searchController.getBusinessCircles(searchState.poiResult.getCurrentCity().getCode());
        // A distance index of -1 means a business area was picked: its district and area names are
        // looked up, with the same group 0 offset as normalButton when a distance filter exists.
        if (-1 == searchState.selDistanceIndex && place != null) {
            int indexOne = -1;
            if (searchController.hasDistanceFilter()) {
                indexOne = searchState.selScopeOneLevelIndex - 1;
            } else {
                indexOne = searchState.selScopeOneLevelIndex;
            }
            if (indexOne < place.size()) {
                BusinessCircleModel model = place.get(indexOne);
                district_name = model.getAreaName();
                business_name = model.getCircleNameList().get(searchState.selScopeTwoLevelIndex);
            }
        } else if (searchState.selDistanceIndex == 0) {
            // Index 0 means no distance, written as the "null" text marker, except for pushed
            // searches with a radius, which keep that radius.
            if (searchState.savedBundle.containsKey("from") && "push".equals(searchState.savedBundle.getString("from")) && searchState.searchRadius != 0) {  // 处理push搜索中附近功能
                searchState.distanceValue = String.valueOf(searchState.searchRadius);
            } else {
                searchState.distanceValue = "null";
            }
        } else {
            String value = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getDistanceValueAt(searchState.selDistanceIndex);
            searchState.distanceValue = value;
        }
        // Sort index 0 sends no sort. Result type 11 outside the last located city uses the global
        // sort values, matching the menu's labels.
        if (searchState.selSortIndex == 0) {
            searchState.sortValue = "null";
            searchState.sortRule = "null";
        } else {
            if (searchState.resultType == 11) {
                if (GlobalConfig.getInstance().getLastLocationCityCode() != searchState.poiResult.getCurrentCity().getCode()) {
                    searchState.sortValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getGloabalSortValueAt(searchState.selSortIndex);
                    String ruleValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getGlobalSortRuleAt(searchState.selSortIndex);
                    searchState.sortRule = ruleValue == null ? "null" : ruleValue;
                } else {
                    // A distance sort needs a location; without one the search is dropped with a
                    // toast, after savedBundle was cloned but before any index is reset.
                    if ("distance".equals(PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getSortValueAt(searchState.selSortIndex)) && (!LocationManager.getInstance().isLocationValid())) {
                        MToast.show(getActivity(), "暂时无法获取您的位置");
                        return;
                    }
                    searchState.sortValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getSortValueAt(searchState.selSortIndex);
                    String ruleValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getSortRuleAt(searchState.selSortIndex);
                    searchState.sortRule = ruleValue == null ? "null" : ruleValue;
                }
            } else {
                searchState.sortValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getSortValueAt(searchState.selSortIndex);
                String ruleValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getSortRuleAt(searchState.selSortIndex);
                searchState.sortRule = ruleValue == null ? "null" : ruleValue;
            }
        }

        HashMap<String, Object> extParams = new HashMap<String, Object>();
        // Category level 0 sends no category; otherwise the first-level or second-level value is
        // sent.
        if (searchState.selTypeOneLevelIndex == 0) {
            searchState.typeValue = "null";
        } else {
            if (searchState.selTypeTwoLevelIndex == 0) {
                searchState.typeValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getKeywordValueAt(searchState.selTypeOneLevelIndex);
            } else {
                searchState.typeValue = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey).getKeywordValueAt(searchState.selTypeOneLevelIndex, searchState.selTypeTwoLevelIndex);
            }

            StatisticsManager.getInstance().addArg("cat", searchState.typeValue);
            StatisticsManager.getInstance().addLog("poiresult_cat_search");

        }
        if (subTypeChanged) {
            extParams.put("da_src", "PoiListPG.subTypeBt");
            subTypeChanged = false;
        }
        appendExtParams(extParams);

        // A business area search uses a fixed 5000 radius; a distance filter on type 21 results
        // uses the distance value, for example "1000" gives 1000.
        int radius = 0;
        if (district_name != null && business_name != null) {
            extParams.put("district_name", district_name);
            extParams.put("business_name", business_name);
            radius = 5000;
        } else if (searchState.distanceValue != null && !searchState.distanceValue.equals("null") && searchState.resultType == 21) {
            extParams.put("distance", searchState.distanceValue);
            radius = Integer.valueOf(searchState.distanceValue);
        }
        String key;

        // A chosen category usually becomes both the query and "pl_sub_type". Hotel searches keep
        // the original query when the value is one of the two group headings, and a brand pick is
        // sent as "pl_brand_id_section" with the original query.
        if (searchState.typeValue != null && !searchState.typeValue.equals("null")) {

            if (TextUtils.equals(searchState.placeKey, "hotel")) {
                if (TextUtils.equals(searchState.typeValue, "类型") || TextUtils.equals(searchState.typeValue, "品牌")) {
                    key = searchState.originKey;
                } else {
                    String subtype = PlaceField.getInstance().getPlaceConfigByKey(searchState.placeKey)
                            .getKeywordValueAt(searchState.selTypeOneLevelIndex);
                    if (TextUtils.equals(subtype, "品牌")) {
                        key = searchState.originKey;
                        extParams.put("pl_brand_id_section", searchState.typeValue);
                    } else {
                        extParams.put("pl_sub_type", searchState.typeValue);
                        key = searchState.typeValue;
                    }
                }
            } else {
                extParams.put("pl_sub_type", searchState.typeValue);
                key = searchState.typeValue;
            }
        } else {
            key = searchState.originKey;
        }

        // Empty queries or queries longer than 99 characters after trimming start no search.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key = key.trim();
        if (key.length() == 0 || key.length() > 99) {
            return;
        }
        searchState.savedBundle.putString("SearchKey", key);
        searchState.savedBundle.putString("OriginKey", searchState.originKey);
        if (searchState.sortValue != null && !searchState.sortValue.equals("null")) {
            extParams.put("pl_sort_type", searchState.sortValue);
        }
        if (searchState.sortRule != null && !searchState.sortRule.equals("null")) {
            extParams.put("pl_sort_rule", searchState.sortRule);
        }
        // The data type is sent only after updatePlaceType has run for the shown result.
        if (searchState.placeTypeUpdated) {
            extParams.put("pl_data_type", searchState.dDataType);
        }
        if ("discount".equals(searchState.dDataType)) {
            extParams.put("listcat", "discount");
        } else if ("groupon".equals(searchState.dDataType)) {
            extParams.put("listcat", "groupon");
        }

        // The saved copy starts at page 0, since a new filter resets paging.
        searchState.savedBundle.putInt("PageIndex", 0);
        searchState.savedBundle.putSerializable("ExtParams", extParams);

        if (TextUtils.equals(searchState.searchFrom, "push")) {
            extParams.put("from", searchState.searchFrom);
        }

        // From here the menus show the base indices until update() commits the pending ones.
        resetToBaseIndices();
        MapBound mapBound = null;
        // Type 11 results are searched again in the same city with the map view stored in the
        // bundle, by force search or one search depending on the state flag.
        if (searchState.resultType == 11) {
            if (searchState.searchBundle.containsKey("LeftBottomPtX")
                    && searchState.searchBundle.containsKey("LeftBottomPtY")
                    && searchState.searchBundle.containsKey("RightTopPtX")
                    && searchState.searchBundle.containsKey("RightTopPtY")) {
                mapBound = new MapBound();
                mapBound.leftBottomPt = new Point(
                        searchState.searchBundle.getInt("LeftBottomPtX"),
                        searchState.searchBundle.getInt("LeftBottomPtY"));
                mapBound.rightTopPt = new Point(
                        searchState.searchBundle.getInt("RightTopPtX"),
                        searchState.searchBundle.getInt("RightTopPtY"));
            }
            if (searchState.forceSearch) {
                Point loc = new Point(0, 0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
                SearchManager.getInstance().forceSearch(
                        new ForceSearchWrapper(key, searchState.poiResult
                                .getCurrentCity().getCode(), 0, mapBound,
                                searchState.searchBundle.getInt("MapLevel"), loc, extParams));
            } else {
                SearchManager.getInstance().oneSearch(
                        new OneSearchWrapper(key,
                                String.valueOf(searchState.poiResult.getCurrentCity().getCode()),
                                0, mapBound, searchState.searchBundle.getInt("MapLevel"),
                                new Point(searchState.locX, searchState.locY), extParams));
            }
        } else if (searchState.resultType == 21) {
            Point pt;
            MapBound locBound = null;
            if (searchState.searchBundle.containsKey("CenterPtX")
                    && searchState.searchBundle.containsKey("CenterPtY")
                    && searchState.searchBundle.containsKey("SearchRadius")) {
                pt = new Point(searchState.searchBundle.getInt("CenterPtX"),
                        searchState.searchBundle.getInt("CenterPtY"));

                locBound = new MapBound();
                locBound.leftBottomPt = new Point(pt.x - radius, pt.y - radius);
                locBound.rightTopPt = new Point(pt.x + radius, pt.y + radius);
            }
            int mapLevel = 12;
            if (searchState.searchBundle.containsKey("LeftBottomPtX")
                    && searchState.searchBundle.containsKey("LeftBottomPtY")
                    && searchState.searchBundle.containsKey("RightTopPtX")
                    && searchState.searchBundle.containsKey("RightTopPtY")) {
                mapBound = new MapBound();
                mapBound.leftBottomPt = new Point(
                        searchState.searchBundle.getInt("LeftBottomPtX"),
                        searchState.searchBundle.getInt("LeftBottomPtY"));
                mapBound.rightTopPt = new Point(
                        searchState.searchBundle.getInt("RightTopPtX"),
                        searchState.searchBundle.getInt("RightTopPtY"));
                mapLevel = searchState.searchBundle.getInt("MapLevel");
            } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();

                if (mapSt != null) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(
                            (int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                    mapBound.rightTopPt = new Point(
                            (int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                    mapLevel = (int) mapSt.level;
                }
            }
            Point loc = new Point(0, 0);
            if (LocationManager.getInstance().isLocationValid()) {
                loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            SearchManager.getInstance().areaSearch(
                    new AreaSearchWrapper(key, searchState.poiResult
                            .getCurrentCity().getCode(), 0, mapLevel, locBound, mapBound, loc, extParams));
            // Only the area path stores the radius, so the next filter or nearby search can reuse
            // it.
            searchState.savedBundle.putInt("SearchRadius", radius);
        }
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
    }

    /**
     * Mirror of restoreFilterIndices: writes the current index of each filter under the keys it
     * reads.
     */
    private void saveFilterIndices(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt("DistanceIndex", searchState.distanceIndex);
            bundle.putInt("SortIndex", searchState.sortIndex);
            bundle.putInt("TypeIndex", searchState.typeIndex);
            bundle.putInt("TypeOneLevelIndex", searchState.typeOneLevelIndex);
            bundle.putInt("TypeTwoLevelIndex", searchState.typeTwoLevelIndex);
            bundle.putInt("ScopeOneLevelIndex", searchState.scopeOneLevelIndex);
            bundle.putInt("ScopeTwoLevelIndex", searchState.scopeTwoLevelIndex);
        }
    }

    /**
     * Sets the title to the search key for result types 21 and 11; other types leave the title as
     * it was.
     */
    private void updateSearchTitle() {
        String searchKey = searchState.searchKey;
        if (searchState.resultType == 21) {
            String strKey = escapeHtml(searchKey);
            setTitleText(strKey);
        } else if (searchState.resultType == 11) {
            setTitleText(searchKey);
        }
    }

    /**
     * onCreateView compares the next SearchKey argument with this.
     */
    private void syncSearchKey() {
        lastSearchKey = searchState.searchKey;
    }

    //更新
    @Override
    public void update(Observable observable, Object arg) {
        int searchType = (Integer) arg;
        switch (searchType) {
            case 1: {
                // No saved copy means this page did not start the search, so only the progress
                // dialog is closed.
                if (searchState.savedBundle == null) {
                    MProgressDialog.dismiss();
                    return;
                }

                // Commits the new page, key and filters into the state before anything reads them.
                setSearchBundle(searchState.savedBundle);

                String placeType = "";
                if (null != searchState && null != searchState.poiResult
                        && searchState.poiResult.hasPlaceInfo()) {
                    placeType = searchState.poiResult.getPlaceInfo().getDDataType();
                }

                // A result of a correction pick that needs no further correction opens the map, or
                // the hotel map component for hotel results, instead of the list.
                if (null != correctionHelper && correctionHelper.isPendingCorrection()) {
                    MProgressDialog.dismiss();

                    // 酒店搜索
                    if (null != placeType && placeType.equals("hotel")) {
                        // When another component takes over, this page's history record is removed
                        // so back does not return here.
                        if (dispatchHotelMap(searchState.poiResult)) {
                            removeHistoryRecord();
                            return;
                        }
                    }
                    openMap();
                    return;
                }
                // 酒店搜索
                if (null != placeType && placeType.equals("hotel")) {
                    MProgressDialog.dismiss();
                    if (dispatchHotelList()) {
                        removeHistoryRecord();
                        return;
                    }
                }
                refreshContent();
                closeFilterMenus();
            }
            break;
            // A city-level result opens the city on the map.
            case 5:
                CityInfo result = (CityInfo) SearchResolver.getInstance().querySearchResult(searchType, 1);
                openCityMap(result);
                break;
            case 6:
                PoiDetailInfo object = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
                if (object == null) {
                    return;
                }
                // Only types 1 and 3 open the station detail, using the row saved when it was
                // tapped.
                if (object.type == 1 || object.type == 3) {
                    openBusStationDetail(searchState.resultOffset);
                }
                break;
            case 12:
                openLineDetail(searchState.resultOffset);
                break;
            case 0:
                int error = SearchResolver.getInstance().getSearchResultError();
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(error));
                // Pending filters go back to base, so a failed search does not change what the
                // next commit applies.
                copyBaseToSearchIndices();

                if (null != correctionHelper) {
                    correctionHelper.clearPending();
                }
                break;

            default:
                break;
        }
        // Runs for every code except the early returns: updates the pull-to-refresh page label,
        // ends any pull animation and closes the progress dialog.
        pullRefreshList.setCurPageText(searchState.pageIndex + 1);
        pullRefreshList.onRefreshComplete();
        MProgressDialog.dismiss();
    }

    /**
     * Removes this page from history before navigating, so back from the city map skips the list.
     */
    private void openCityMap(CityInfo result) {
        MProgressDialog.dismiss();
        Bundle extras = new Bundle();
        extras.putString("SearchKey", result.mCityName);
        extras.putInt("level", result.mLevel);
        extras.putInt("ptx", result.mCityGeo.x);
        extras.putInt("pty", result.mCityGeo.y);
        removeHistoryRecord();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                MapFramePage.class.getName(), extras);
    }

    @Override
    public boolean onBackPressed() {
        if (distanceMenuShown || typeMenuShown || orderMenuShown) {
            closeFilterMenus();
        } else {
            exiting = true;
            Bundle bundle = new Bundle();
            if (searchController != null && searchState != null) {
                bundle.putInt("PageIndex", searchState.pageIndex);
                if (searchState.hasAccFlag) {
                    bundle.putInt("AccFlag", 1);
                } else {
                    bundle.putInt("AccFlag", 0);
                }
            }
            goBack(bundle);
        }
        return true;
    }

    /**
     * EventBus runs onEventMainThread handlers on the main thread; these come from detail views
     * asking for the map or a detail page.
     */
    public void onEventMainThread(GotoMapEvent event) {
        openDetailMap(event.fatherIndex, event.childIndex, event.isPoiChildFocus);
    }

    public void onEventMainThread(PoiIndexHolder event) {
        openPoiDetail(event.index, false, true);
    }

    /**
     * Only events for the result's city are used. initButton clears a disabled tag so the range
     * button can be drawn normal or pressed again once data is ready.
     */
    public void onEventMainThread(BusinessCircleEvent event) {
        if (event.getCityId() == searchState.poiResult.getCurrentCity().getCode()) {
            // 设置范围是否可用
            if (searchController.isFilterAvailable(searchState.poiResult.getCurrentCity().getCode())) {
                distanceButton.setEnabled(true);
                initButton(distanceButton);
                if (distanceMenuShown) {
                    setButtonState(distanceButton, ButtonState.button_pressed);
                } else {
                    setButtonState(distanceButton, ButtonState.button_normal);
                }
            } else {
                distanceButton.setEnabled(false);
                setButtonState(distanceButton, ButtonState.button_disabled);
            }
        }

    }

    /**
     * @brief 错误纠正view帮助类
     */
    private class ErrorCorrectionHelper {
        private LinearLayout correctionHeaderView;

        private TextView keyWordView;
        private TextView wordCountView;
        private View arrowView;

        private String[] correctionWords;

        /**
         * Set when a correction search starts; update() checks it through isPendingCorrection, and
         * an error clears it.
         */
        private boolean correctionPending = false;
        private String lastKeyword;

        private BMAlertDialog correctionDialog;

        private ListView correctionListView;

        /**
         * Throws when the state has no corrections; initListView builds a helper only when they
         * exist.
         */
        ErrorCorrectionHelper() throws NullPointerException {
            if (searchState.errorCorrection == null) {
                throw new NullPointerException("");
            }

            correctionWords = searchState.errorCorrection;

            correctionHeaderView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.poilist_error_correction_headview, null);
        }

        /**
         * True only when a correction search is pending, the new result carries no further
         * corrections, and SearchUtil says not to stay on the list.
         */
        private boolean isPendingCorrection() {
            return correctionPending && searchState.errorCorrection == null
                    && !SearchUtil.shouldJump2List(searchState.poiResult);
        }

        private void clearPending() {
            correctionPending = false;
        }

        private String getLastKeyword() {
            return lastKeyword;
        }

        /**
         * Searches the chosen word as an area search when nearby, else as one search, and
         * remembers it for the hotel dispatch parameters.
         */
        private void searchCorrection(String theWord, HashMap<String, Object> paramTraffic) {
            lastKeyword = theWord;
            String type = searchState.nearbySearch ? "area" : "one";
            searchController.searchWithParams(type, theWord, paramTraffic);
            correctionPending = true;
        }

        /**
         * Safe to call with no dialog; the reference is always cleared.
         */
        private void dismissDialog() {
            if (null != correctionDialog && correctionDialog.isShowing()) {
                correctionDialog.dismiss();
            }
            correctionDialog = null;
        }

        /**
         * One row per suggested word; picking a row starts that correction search.
         */
        private void showCorrectionDialog() {
            correctionDialog = new BMAlertDialog.Builder(getActivity()).setTitle(R.string.poi_correction_wd_title)
                    .setItems(correctionWords, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                            dismissDialog();
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("dc_src", "poiSerchPG.recerr");
                            param.put("sug", "0");
                            searchCorrection(correctionWords[which], param);
                        }
                    }).create();

            correctionDialog.show();
        }

        /**
         * Several words open a picker, a single word is searched at once, and no words does
         * nothing.
         */
        private View.OnClickListener rootClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correctionWords != null) {
                    if (correctionWords.length > 1) {
                        StatisticsManager.getInstance().addLog("errAlert");
                        showCorrectionDialog();
                    } else if (correctionWords.length == 1) {
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");

                        HashMap<String, Object> param = new HashMap<>();
                        param.put("da_src", "localResultPg.correctBt");
                        param.put("da_act", "click");

                        searchCorrection(correctionWords[0], param);
                    }
                }
            }
        };

        /**
         * Removes the header only when the current result has no corrections, so a new result with
         * corrections keeps it.
         */
        void removeHeader() {
            if (correctionListView != null && correctionHeaderView != null
                    && searchState.errorCorrection == null) {
                correctionListView.removeHeaderView(correctionHeaderView);
            }
        }

        /**
         * Joins the words with commas, for example ["a","b"] gives "a,b", limits the width by
         * screen size and adds the header to the list.
         */
        void attachTo(ListView listView) {

            if (listView == null || correctionHeaderView == null) {
                return;
            }

            correctionListView = listView;

            keyWordView = (TextView) correctionHeaderView.findViewById(R.id.key_word);
            wordCountView = (TextView) correctionHeaderView.findViewById(R.id.word_count);
            arrowView = correctionHeaderView.findViewById(R.id.arrow_image);

            String nameString = "";
            int len = correctionWords.length;
            for (int i = 0; i < len; i++) {
                nameString += correctionWords[i] + ",";
            }
            nameString = nameString.substring(0, nameString.length() - 1);
            keyWordView.setText(nameString);
            // Both checks can pass, so screens wider than 1000 end with 16 ems and widths from 801
            // to 1000 with 12.
            if (SysOSAPIv2.getInstance().getScreenWidth() > 800) {
                keyWordView.setMaxEms(12);
            }
            if (SysOSAPIv2.getInstance().getScreenWidth() > 1000) {
                keyWordView.setMaxEms(16);
            }
            wordCountView.setText("共" + len + "个");
            // One word has nothing to pick from, so the count and arrow are hidden.
            if (len == 1) {
                wordCountView.setVisibility(View.INVISIBLE);
                arrowView.setVisibility(View.INVISIBLE);
            }

            correctionHeaderView.findViewById(R.id.rootView).setOnClickListener(rootClickListener);

            listView.addHeaderView(correctionHeaderView);
        }
    }

    /**
     * 启动检测Poi是否为收藏点的线程
     */
    private void startFavoriteCheck() {
        if (dataThread == null || !dataThread.isAlive()) {
            dataThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        boolean needUpdate = false;
                        PoiItem item = null;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            item = (PoiItem) adapter.getItem(i);

                            if (listView != null) {
                                int firstVisiable = listView.getFirstVisiblePosition();
                                int lastVisiable = listView.getLastVisiblePosition();
                                boolean isFav = isFavoritePoi(item);
                                if (firstVisiable <= i && lastVisiable >= i) {
                                    if (item.isFavorite != isFav) {
                                        needUpdate = true;
                                    }
                                }
                                item.isFavorite = isFav;
                            }
                        }

                        if (needUpdate) {
                            Message.obtain(uiHandler, 31314).sendToTarget();
                        }
                    }
                }
            });
            dataThread.start();
        }
    }

    /**
     * The entry shown at a list position. A first page that shows only accFlag entries counts
     * those alone, e.g. position 0 of flags [0,1] is the second entry.
     */
    private PoiResult.Contents shownContents(int position) {
        List<PoiResult.Contents> pois = searchState.poiResult.getContentsList();
        if (searchState.pageIndex == 0 && searchState.hasAccFlag) {
            for (PoiResult.Contents poi : pois) {
                // Short-circuit evaluation means only accFlag entries count down the position.
                if (poi.getAccFlag() == 1 && position-- == 0) {
                    return poi;
                }
            }
        }
        return pois.get(position);
    }

    /**
     * Opens the deep detail page for a discount entry. The index is checked against the full
     * contents count and then mapped through shownContents, and the search context is passed along
     * so the detail page can return to this list.
     */
    private void openDealDetail(int index) {
        if (null != searchState && searchState.poiResult != null
                && searchState.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = shownContents(index);

            Bundle bundle = new Bundle();
            bundle.putString("placedeepurl", "/pages/sale.html");
            bundle.putInt("poiindex", index);
            bundle.putInt("PageIndex", searchState.pageIndex);
            bundle.putString("SearchKey", searchState.searchKey);
            bundle.putInt("SearchType", searchState.resultType);
            bundle.putBoolean("ispoilist", true);
            bundle.putBoolean("isNearbySearch", searchState.nearbySearch);
            bundle.putBoolean("fromsearch", true);
            if (searchState.hasAccFlag) {
                bundle.putInt("AccFlag", 1);
            } else {
                bundle.putInt("AccFlag", 0);
            }
            bundle.putInt("LocX", searchState.locX);
            bundle.putInt("LocY", searchState.locY);
            bundle.putInt("CenterPtX", searchState.centerPtX);
            bundle.putInt("CenterPtY", searchState.centerPtY);
            bundle.putString("uid", poi.getUid());
            if (poi.getTel() != null && poi.getTel().length() > 0)
                bundle.putString("tel", poi.getTel());
            if (poi.hasExt()) {
                PoiResult.Contents.Ext ext = poi.getExt();
                bundle.putString("placename", ext.getSrcName());
            }
            bundle.putString("PlaceType", searchState.dDataType);
            bundle.putString("SearchFrom", searchState.searchFrom);
            if (searchState.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(searchState.poiResult.getOption().getRpStrategy()));
            }

            if (searchState.poiResult.hasOption()) {
                bundle.putString("qid", searchState.poiResult.getOption().getQid());
            }

            if (!TextUtils.isEmpty(poi.getAddr())) {
                bundle.putString("poi_addr", poi.getAddr());
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PlaceDeepDetailPage.class.getName(), bundle);
        }
    }

    /**
     * A group-buy entry with a web app URL opens it in the web page; otherwise the deep detail
     * page opens with the group-buy path.
     */
    private void openGrouponDetail(int index) {
        if (null != searchState && searchState.poiResult != null
                && searchState.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = shownContents(index);
            boolean hasGroupon = poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getExt().getDetailInfo().getGrouponInfo().hasGrouponWebappUrl();

            if (hasGroupon && poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl() != null) {
                Bundle bundle = new Bundle();
                String grouponUrl = poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl().trim();
                // The URL is given a trailing "&" before the extra parameters, so "x?a=1" becomes
                // "x?a=1&from=map_app&uid=…" followed by the statistics parameters.
                if (!grouponUrl.endsWith("&")) {
                    grouponUrl += "&";
                }
                grouponUrl += "from=map_app";
                grouponUrl += String.format("&uid=%s", poi.getUid());
                grouponUrl += StatUrlBuilder.buildRequestParams();
                bundle.putString("webview_url", grouponUrl);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        WebShellPage.class.getName(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("placedeepurl", "/pages/groupon.html");
                bundle.putInt("poiindex", index);
                bundle.putInt("PageIndex", searchState.pageIndex);
                bundle.putString("SearchKey", searchState.searchKey);
                bundle.putInt("SearchType", searchState.resultType);
                bundle.putBoolean("ispoilist", true);
                bundle.putBoolean("isNearbySearch", searchState.nearbySearch);
                bundle.putBoolean("fromsearch", true);
                if (searchState.hasAccFlag) {
                    bundle.putInt("AccFlag", 1);
                } else {
                    bundle.putInt("AccFlag", 0);
                }
                bundle.putInt("LocX", searchState.locX);
                bundle.putInt("LocY", searchState.locY);
                bundle.putInt("CenterPtX", searchState.centerPtX);
                bundle.putInt("CenterPtY", searchState.centerPtY);
                bundle.putString("uid", poi.getUid());
                if (poi.getTel() != null && poi.getTel().length() > 0)
                    bundle.putString("tel", poi.getTel());
                if (poi.hasExt()) {
                    PoiResult.Contents.Ext ext = poi.getExt();
                    bundle.putString("placename", ext.getSrcName());
                }
                bundle.putString("PlaceType", searchState.dDataType);
                bundle.putString("SearchFrom", searchState.searchFrom);

                if (searchState.poiResult.hasOption()) {
                    bundle.putString("strategy", String.valueOf(searchState.poiResult.getOption().getRpStrategy()));
                }

                if (searchState.poiResult.hasOption()) {
                    bundle.putString("qid", searchState.poiResult.getOption().getQid());
                }

                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        PlaceDeepDetailPage.class.getName(), bundle);
            }
        }
    }

    /**
     * Opens a detail page for a shown row. Scenery entries ("scope" source) are offered to the
     * scenery component first; if it takes them nothing else happens. Otherwise the place detail
     * page opens when isPlace is true, else the normal one.
     */
    private void openPoiDetail(int index, boolean isFromSearch, boolean isPlace) {
        if (null != searchState && searchState.poiResult != null
                && searchState.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = shownContents(index);
            StatisticsManager.getInstance().addArg("cat", searchState.dDataType);
            StatisticsManager.getInstance().addRecord("poiresult_detail_show");
            if (poi.hasExt()) {
                PoiResult.Contents.Ext ext = poi.getExt();
                String placeName = ext.getSrcName();
                if (placeName != null && placeName.equals("scope")) {
                    if (isSceneryHandled(poi, index)) {
                        return;
                    }
                }

            }

            Bundle bundle = new Bundle();
            bundle.putInt("poiindex", index);
            bundle.putInt("PageIndex", searchState.pageIndex);
            bundle.putBoolean("ispoilist", true);
            if (poi.hasExt()) {
                PoiResult.Contents.Ext ext = poi.getExt();
                bundle.putString("placename", ext.getSrcName());
            }
            bundle.putString("PlaceType", searchState.dDataType);
            bundle.putString("SearchFrom", searchState.searchFrom);
            bundle.putBoolean("isNearbySearch", searchState.nearbySearch);
            bundle.putString("SearchKey", searchState.searchKey);
            bundle.putInt("CenterPtX", searchState.centerPtX);
            bundle.putInt("CenterPtY", searchState.centerPtY);
            bundle.putInt("LocX", searchState.locX);
            bundle.putInt("LocY", searchState.locY);
            bundle.putInt("SearchType", searchState.resultType);
            if (searchState.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(searchState.poiResult.getOption().getRpStrategy()));
                bundle.putString("qid", searchState.poiResult.getOption().getQid());
            }
            bundle.putInt("CityId", searchState.poiResult.getCurrentCity().getCode());
            bundle.putString("poi_name", poi.getName());

            bundle.putBoolean("fromsearch", true);
            if (searchState.hasAccFlag) {
                bundle.putInt("AccFlag", 1);
            } else {
                bundle.putInt("AccFlag", 0);
            }

            // Rating, price, image and comment count are passed only for type 0 entries with
            // detail info; a comment count that is not a number is left out.
            if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
                PoiResult.Contents.Ext.DetailInfo data = poi.getExt().getDetailInfo();
                bundle.putString("placerate", data.getOverallRating());
                bundle.putString("price", data.getPrice());
                bundle.putString("ImageUrl", data.getImage());
                try {
                    bundle.putInt("CommentNum", Integer.valueOf(data.getCommentNum()));
                } catch (Exception e) {

                }
            }

            // Unless the call comes from a search, the entry's own identity, contact details and
            // decoded coordinates are passed so the detail page needs no lookup.
            if (!isFromSearch) {
                bundle.putString("uid", poi.getUid());
                bundle.putInt("poitype", poi.getPoiType());
                if (!TextUtils.isEmpty(poi.getTel())) {
                    bundle.putString("tel", poi.getTel());
                }

                if (!TextUtils.isEmpty(poi.getName())) {
                    bundle.putString("poi_name", poi.getName());
                }

                if (!TextUtils.isEmpty(poi.getAddr())) {
                    bundle.putString("poi_addr", poi.getAddr());
                }
                Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
                bundle.putInt("poiX", pt.x);
                bundle.putInt("poiY", pt.y);

            }

            if (isPlace) {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        PoiPlaceDetailPage.class.getName(), bundle);
            } else {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        PoiNormalDetailPage.class.getName(), bundle);
            }

        }
    }

    /**
     * Returns true only when the scenery component accepts the request; a ComException counts as
     * not handled, so the caller opens its own page.
     */
    private boolean isSceneryHandled(PoiResult.Contents poi, int index) {
        boolean dispatched = false;
        ComRequest request = new DefaultComRequestFactory().newComRequest(
                "scenery", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("scenery_detail");

        parameters.putBaseParameter("uid", poi.getUid());
        parameters.putBaseParameter("pano", poi.getPano());
        parameters.putBaseParameter("indoor_pano", poi.getIndoorPano());
        parameters.putBaseParameter("from", "fromList");
        parameters.putBaseParameter("poi_index", index);
        parameters.putBaseParameter("is_poilist", true);
        parameters.putBaseParameter("search_key", searchState.searchKey);
        parameters.putBaseParameter("center_pt_x", searchState.centerPtX);
        parameters.putBaseParameter("center_pt_y", searchState.centerPtY);
        parameters.putBaseParameter("page_index", searchState.pageIndex);
        parameters.putBaseParameter("search_type", searchState.resultType);
        if (searchState.hasAccFlag) {
            parameters.putBaseParameter("acc_flag", 1);
        } else {
            parameters.putBaseParameter("acc_flag", 0);
        }
        request.setParams(parameters);
        try {
            dispatched = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return dispatched;

    }

    /**
     * Line details always start at poiindex 0; the entry is found by uid.
     */
    private void openLineDetail(int index) {
        if (null != searchState && searchState.poiResult != null
                && searchState.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = shownContents(index);
            Bundle bundle = new Bundle();
            bundle.putInt("poiindex", 0);
            bundle.putInt("LocX", searchState.locX);
            bundle.putInt("LocY", searchState.locY);
            bundle.putInt("poitype", poi.getPoiType());
            bundle.putString("SearchKey", searchState.searchKey);
            bundle.putString("uid", poi.getUid());
            if (searchState.hasAccFlag) {
                bundle.putInt("AccFlag", 1);
            } else {
                bundle.putInt("AccFlag", 0);
            }
            bundle.putInt("CityId", searchState.poiResult.getCurrentCity().getCode());
            bundle.putBoolean("FromPoiList", true);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiLineDetailPage.class.getName(), bundle);
        }
    }

    /**
     * Opens the result map. When a child entry has focus, its parent index replaces the default
     * poiindex 0.
     */
    private void openDetailMap(int fatherIndex, int childIndex, boolean ispoichildfocus) {
        if (null != searchState && null != searchState.poiResult) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromsearch", true);
            bundle.putBoolean("ispoilist", true);
            bundle.putInt("SearchType", searchState.resultType);
            bundle.putString("SearchKey", searchState.searchKey);
            bundle.putInt("poiindex", 0);
            bundle.putInt("PageIndex", searchState.pageIndex);
            bundle.putInt("CenterPtX", searchState.centerPtX);
            bundle.putInt("CenterPtY", searchState.centerPtY);
            if (searchState.hasAccFlag) {
                bundle.putInt("AccFlag", 1);
            } else {
                bundle.putInt("AccFlag", 0);
            }
            if (ispoichildfocus) {
                bundle.putInt("poiindex", fatherIndex);
                bundle.putInt("poichildindex", childIndex);
                bundle.putBoolean("ispoichildfocus", true);
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Focus is off, so the -1 indexes are never put into the bundle.
     */
    private void openMap() {
        openDetailMap(-1, -1, false);
    }

    /**
     * Unlike the other openers, poiindex here is the saved resultOffset, not the mapped index.
     */
    private void openBusStationDetail(int index) {
        if (null != searchState && searchState.poiResult != null
                && searchState.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = shownContents(index);
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromsearch", true);
            bundle.putBoolean("ispoilist", true);
            bundle.putString("SearchKey", searchState.searchKey);
            bundle.putInt("SearchType", searchState.resultType);
            bundle.putInt("poiindex", searchState.resultOffset);
            bundle.putInt("PageIndex", searchState.pageIndex);
            bundle.putInt("CenterPtX", searchState.centerPtX);
            bundle.putInt("CenterPtY", searchState.centerPtY);
            bundle.putInt("LocX", searchState.locX);
            bundle.putInt("LocY", searchState.locY);
            bundle.putInt("poitype", poi.getPoiType());
            bundle.putString("uid", poi.getUid());
            if (searchState.hasAccFlag) {
                bundle.putInt("AccFlag", 1);
            } else {
                bundle.putInt("AccFlag", 0);
            }
            bundle.putInt("CityId", searchState.poiResult.getCurrentCity().getCode());
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    BusStationDetailPage.class.getName(), bundle);
        }
    }

    /**
     * Asks the hotel component to show this result as its own list; returns whether it accepted.
     */
    private boolean dispatchHotelList() {
        ComRequest request = new DefaultComRequestFactory().newComRequest("hotel", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("hotel_list");
        return dispatchListRequest(parameters, request);
    }

    /**
     * Sends the result both as serialized bytes and as an object, together with the live map view,
     * zoom level and location. Nearby searches use the location as the center; a ComException
     * returns false.
     */
    private boolean dispatchListRequest(ComBaseParams parameters, ComRequest request) {
        boolean dispatched = false;
        MapBound bound = new MapBound();
        final MapInfo mapInfo = MapInfoProvider.getMapInfo();
        bound = mapInfo.getMapBound();
        int mMapLevel = (int) mapInfo.getMapLevel();
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        int mlocX = (int) locData.longitude;
        int mlocY = (int) locData.latitude;
        if (searchState.poiResult.hasPlaceInfo()) {
            parameters.putBaseParameter("place_name", searchState.poiResult.getPlaceInfo().getDDataType());
        }
        if (correctionHelper != null) {
            parameters.putBaseParameter("search_key", correctionHelper.getLastKeyword());
        }
        parameters.putBaseParameter("page_index", 0);
        parameters.putBaseParameter("result_key", 1);
        parameters.putBaseParameter("search_type", searchState.resultType);
        parameters.putBaseParameter("PbData", searchState.poiResult.toByteArray());
        parameters.putBaseParameter("left_bottom_pt_x", bound.leftBottomPt.x);
        parameters.putBaseParameter("left_bottom_pt_y", bound.leftBottomPt.y);
        parameters.putBaseParameter("right_top_pt_x", bound.rightTopPt.x);
        parameters.putBaseParameter("right_top_pt_y", bound.rightTopPt.y);
        parameters.putBaseParameter("map_level", mMapLevel);
        parameters.putBaseParameter("loc_x", mlocX);
        parameters.putBaseParameter("loc_y", mlocY);
        if (searchState.nearbySearch) {
            parameters.putBaseParameter("center_pt_x", mlocX);
            parameters.putBaseParameter("center_pt_y", mlocY);
            if (null != searchState && null != searchState.searchBundle
                    && searchState.searchBundle.containsKey("SearchRadius")) {
                parameters.putBaseParameter("search_radius", searchState.searchBundle.getInt("SearchRadius"));
            }
            parameters.putBaseParameter("is_nearby_search", true);
        } else {
            parameters.putBaseParameter("is_nearby_search", false);
        }
        parameters.putEntityParameter("object_poilist", searchState.poiResult);
        request.setParams(parameters);
        try {
            dispatched = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return dispatched;
    }

    /**
     * Asks the hotel component to show this result on its map; returns whether it accepted.
     */
    private boolean dispatchHotelMap(PoiResult result) {
        ComRequest request = new DefaultComRequestFactory().newComRequest("hotel", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("hotel_map");
        return dispatchHotelMapRequest(parameters, request, result);
    }

    /**
     * Same context as the list request, with the keys the map page reads; the correction word is
     * sent as the search key when a correction helper exists.
     */
    private boolean dispatchHotelMapRequest(ComBaseParams parameters, ComRequest request, PoiResult result) {
        boolean dispatched = false;
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        int mlocX = (int) locData.longitude;
        int mlocY = (int) locData.latitude;
        parameters.putBaseParameter("fromsearch", true);
        parameters.putBaseParameter("ispoilist", true);
        parameters.putBaseParameter("SearchType", searchState.resultType);
        parameters.putBaseParameter("PbData", searchState.poiResult.toByteArray());
        if (correctionHelper != null) {
            parameters.putBaseParameter("SearchKey", correctionHelper.getLastKeyword());
        }
        parameters.putBaseParameter("poiindex", 0);
        if (searchState.hasAccFlag) {
            parameters.putBaseParameter("AccFlag", 1);
        } else {
            parameters.putBaseParameter("AccFlag", 0);
        }
        if (searchState.nearbySearch) {
            parameters.putBaseParameter("isNearbySearch", true);
            parameters.putBaseParameter("CenterPtX", mlocX);
            parameters.putBaseParameter("CenterPtY", mlocY);
            if (null != searchState && null != searchState.searchBundle
                    && searchState.searchBundle.containsKey("SearchRadius")) {
                parameters.putBaseParameter("SearchRadius", searchState.searchBundle.getInt("SearchRadius"));
            }
        } else {
            parameters.putBaseParameter("isNearbySearch", false);
        }
        request.setParams(parameters);
        try {
            dispatched = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
        }
        return dispatched;
    }

    /**
     * Removes this page's record from the maps activity's page stack, so back skips it after
     * another component takes over.
     */
    public void removeHistoryRecord() {
        HistoryRecord pageIdentify = new HistoryRecord(MapsActivity.class.getName(), PoiListPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(pageIdentify);
    }


    /**
     * Error path: pending goes back to base, while the selected and current indices stay as
     * runSearch left them.
     */
    private void copyBaseToSearchIndices() {
        searchState.pendingDistanceIndex = searchState.baseDistanceIndex;
        searchState.pendingSortIndex = searchState.baseSortIndex;
        searchState.pendingTypeIndex = searchState.baseTypeIndex;
        searchState.pendingTypeOneLevelIndex = searchState.baseTypeOneLevelIndex;
        searchState.pendingTypeTwoLevelIndex = searchState.baseTypeTwoLevelIndex;
        searchState.pendingScopeOneLevelIndex = searchState.baseScopeOneLevelIndex;
        searchState.pendingScopeTwoLevelIndex = searchState.baseScopeTwoLevelIndex;
    }

    /**
     * Commits a finished search: each pending index becomes the selected, current and base value.
     */
    private void restoreSearchIndices() {
        searchState.selDistanceIndex = searchState.distanceIndex = searchState.baseDistanceIndex = searchState.pendingDistanceIndex;
        searchState.selSortIndex = searchState.sortIndex = searchState.baseSortIndex = searchState.pendingSortIndex;
        searchState.selTypeIndex = searchState.typeIndex = searchState.baseTypeIndex = searchState.pendingTypeIndex;
        searchState.selTypeOneLevelIndex = searchState.typeOneLevelIndex = searchState.baseTypeOneLevelIndex = searchState.pendingTypeOneLevelIndex;
        searchState.selTypeTwoLevelIndex = searchState.typeTwoLevelIndex = searchState.baseTypeTwoLevelIndex = searchState.pendingTypeTwoLevelIndex;
        searchState.selScopeOneLevelIndex = searchState.scopeOneLevelIndex = searchState.baseScopeOneLevelIndex = searchState.pendingScopeOneLevelIndex;
        searchState.selScopeTwoLevelIndex = searchState.scopeTwoLevelIndex = searchState.baseScopeTwoLevelIndex = searchState.pendingScopeTwoLevelIndex;
    }

    /**
     * Puts the menus' selected indices back to base while a search is running.
     */
    private void resetToBaseIndices() {
        searchState.selDistanceIndex = searchState.baseDistanceIndex;
        searchState.selSortIndex = searchState.baseSortIndex;
        searchState.selTypeIndex = searchState.baseTypeIndex;
        searchState.selTypeOneLevelIndex = searchState.baseTypeOneLevelIndex;
        searchState.selTypeTwoLevelIndex = searchState.baseTypeTwoLevelIndex;
        searchState.selScopeOneLevelIndex = searchState.baseScopeOneLevelIndex;
        searchState.selScopeTwoLevelIndex = searchState.baseScopeTwoLevelIndex;
    }

    private void setTitleText(String searchKey) {
        titleText.setText(searchKey);
    }

    /**
     * The argument is a page offset, +1 or -1. Type 11 and type 21 results each have their own
     * request; other result types start no paging.
     */
    private void pageSearch(int pageIndex) {
        if (searchState.resultType == 11) {
            pageSearchOne(pageIndex);
        } else if (searchState.resultType == 21) {
            pageSearchArea(pageIndex);
        }
    }

    /**
     * Repeats the current one search or force search for page pageIndex + offset; from page 2, an
     * offset of -1 asks for page 1. The trimmed key must be 1 to 99 characters, else nothing is
     * sent.
     */
    private void pageSearchOne(int offset) {
        MapBound bound = null;
        if (searchState.searchBundle.containsKey("LeftBottomPtX")
                && searchState.searchBundle.containsKey("LeftBottomPtY")
                && searchState.searchBundle.containsKey("RightTopPtX")
                && searchState.searchBundle.containsKey("RightTopPtY")) {
            bound = new MapBound();
            bound.leftBottomPt = new Point(
                    searchState.searchBundle.getInt("LeftBottomPtX"),
                    searchState.searchBundle.getInt("LeftBottomPtY"));
            bound.rightTopPt = new Point(
                    searchState.searchBundle.getInt("RightTopPtX"),
                    searchState.searchBundle.getInt("RightTopPtY"));
        }

        HashMap<String, Object> extParams;
        if (searchState.searchBundle.containsKey("ExtParams")) {
            extParams = (HashMap<String, Object>) searchState.searchBundle
                    .getSerializable("ExtParams");
        } else {
            extParams = new HashMap<String, Object>();
        }
        if (offset > 0) {
            extParams.put("da_src", "PoiListPG.pagenext");
        } else {
            extParams.put("da_src", "PoiListPG.pagepre");
        }
        appendExtParams(extParams);

        if (TextUtils.equals(searchState.searchFrom, "push")) {
            extParams.put("from", searchState.searchFrom);
        }

        searchState.searchKey = searchState.searchKey.trim();
        if (searchState.searchKey.length() == 0
                || searchState.searchKey.length() > 99) {
            return;
        }

        if (searchState.forceSearch) {
            Point loc = new Point(0, 0);
            if (LocationManager.getInstance().isLocationValid()) {
                loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            SearchManager.getInstance().forceSearch(
                    new ForceSearchWrapper(searchState.searchKey,
                            searchState.poiResult.getCurrentCity().getCode(),
                            searchState.pageIndex + offset, bound, searchState.searchBundle.getInt("MapLevel"), loc, extParams));
        } else {
            SearchManager.getInstance().oneSearch(
                    new OneSearchWrapper(
                            searchState.searchKey,
                            String.valueOf(searchState.poiResult.getCurrentCity().getCode()),
                            searchState.pageIndex + offset, bound,
                            searchState.searchBundle.getInt("MapLevel"),
                            new Point(searchState.locX, searchState.locY),
                            extParams));
        }

        // The saved copy gets the target page, which update() commits when the result arrives.
        searchState.savedBundle = (Bundle) searchState.searchBundle.clone();
        searchState.savedBundle.putInt("PageIndex", searchState.pageIndex + offset);

        if (offset > 0) {
            StatisticsManager.getInstance().addLog("poiresult_next_click");
            MProgressDialog.show(getActivity(), null, "正在载入下一页结果...");
        } else { // offset < 0
            StatisticsManager.getInstance().addArg("qids", searchController.getQid());
            StatisticsManager.getInstance().addLog("poiresult_prev_click");
            MProgressDialog.show(getActivity(), null, "正在载入上一页结果...");
        }
    }

    /**
     * Repeats the current area search for page pageIndex + offset, using the bundle's center and
     * radius for the search square and the bundle or live map for the view.
     */
    private void pageSearchArea(int offset) {
        searchState.searchKey = searchState.searchKey.trim();
        if (searchState.searchKey.length() == 0
                || searchState.searchKey.length() > 99) {
            return;
        }
        Point pt;
        MapBound locBound = null;
        if (searchState.searchBundle.containsKey("CenterPtX")
                && searchState.searchBundle.containsKey("CenterPtY")
                && searchState.searchBundle.containsKey("SearchRadius")) {
            int radius = searchState.searchBundle.getInt("SearchRadius");
            pt = new Point(searchState.searchBundle.getInt("CenterPtX"),
                    searchState.searchBundle.getInt("CenterPtY"));
            locBound = new MapBound();
            locBound.leftBottomPt = new Point(pt.x - radius, pt.y - radius);
            locBound.rightTopPt = new Point(pt.x + radius, pt.y + radius);
        }
        MapBound mapBound = null;
        int mapLevel = 12;
        if (searchState.searchBundle.containsKey("LeftBottomPtX")
                && searchState.searchBundle.containsKey("LeftBottomPtY")
                && searchState.searchBundle.containsKey("RightTopPtX")
                && searchState.searchBundle.containsKey("RightTopPtY")) {
            mapBound = new MapBound();
            mapBound.leftBottomPt = new Point(
                    searchState.searchBundle.getInt("LeftBottomPtX"),
                    searchState.searchBundle.getInt("LeftBottomPtY"));
            mapBound.rightTopPt = new Point(
                    searchState.searchBundle.getInt("RightTopPtX"),
                    searchState.searchBundle.getInt("RightTopPtY"));
            mapLevel = searchState.searchBundle.getInt("MapLevel");
        } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();

            if (mapSt != null) {
                mapBound = new MapBound();
                mapBound.leftBottomPt = new Point(
                        (int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                mapBound.rightTopPt = new Point(
                        (int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                mapLevel = (int) mapSt.level;
            }
        }

        HashMap<String, Object> extParams;
        if (searchState.searchBundle.containsKey("ExtParams")) {
            extParams = (HashMap<String, Object>) searchState.searchBundle
                    .getSerializable("ExtParams");
        } else {
            extParams = new HashMap<String, Object>();
        }

        if (offset > 0) {
            extParams.put("da_src", "PoiListPG.pagenext");
        } else {
            extParams.put("da_src", "PoiListPG.pagepre");
        }
        appendExtParams(extParams);
        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        if (TextUtils.equals(searchState.searchFrom, "push")) {
            extParams.put("from", searchState.searchFrom);
        }
        SearchManager.getInstance().areaSearch(
                new AreaSearchWrapper(searchState.searchKey, searchState.poiResult.getCurrentCity().getCode(), searchState.pageIndex + offset, mapLevel, locBound,
                        mapBound, loc, extParams));

        searchState.savedBundle = (Bundle) searchState.searchBundle.clone();
        searchState.savedBundle.putInt("PageIndex", searchState.pageIndex + offset);

        if (offset > 0) {
            StatisticsManager.getInstance().addLog("poiresult_next_click");
            MProgressDialog.show(getActivity(), null, "正在载入下一页结果...");
        } else {
            StatisticsManager.getInstance().addLog("poiresult_prev_click");
            MProgressDialog.show(getActivity(), null, "正在载入上一页结果...");
        }
    }

    /**
     * Leaves accFlag mode locally: with hasAccFlag false, refreshContent takes the paged branch
     * and lists every entry. The bundle's AccFlag is also set to 0 so the choice is kept.
     */
    private void resetPageAndReload() {
        searchState.skipAccFlagCheck = true;
        searchState.hasAccFlag = false;
        if (null != searchState.searchBundle && searchState.searchBundle.containsKey("AccFlag")) {
            searchState.searchBundle.putInt("AccFlag", 0);
        }
        refreshContent();
    }

    /**
     * Type 21 results measure from the search center, or from the original center for map-view
     * searches. Other results measure from the user's location, filled in the first time when both
     * coordinates are -1, and only inside the last located city; otherwise the result is empty.
     */
    private String distanceToPoi(PoiResult.Contents poi) {
        String distance = "";
        Point centerP = new Point();
        if (searchState.resultType == 21) {
            if (searchState.mapBoundSearch) {
                centerP.x = searchState.orgSearchCenterX;
                centerP.y = searchState.orgSearchCenterY;
            } else {
                centerP.x = searchState.centerPtX;
                centerP.y = searchState.centerPtY;
            }
            distance = distanceBetween(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
        } else {
            if (searchState.locX == -1 && searchState.locY == -1
                    && LocationManager.getInstance().isLocationValid()) {
                searchState.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                searchState.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            centerP.x = searchState.locX;
            centerP.y = searchState.locY;
            final int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            // 仅本地支持
            if (searchState.poiResult.getCurrentCity().getCode() == currentCityId
                    && centerP.x != -1 && centerP.y != -1) {
                distance = distanceBetween(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
            }
        }
        return distance;
    }

    /**
     * A point at (0,0) counts as unknown and gives an empty string; otherwise the distance is
     * truncated to an int before formatDistance.
     */
    private String distanceBetween(Point st, Point en) {
        String distance;
        if ((st.x == 0 && st.y == 0) || (en.x == 0 && en.y == 0)) {
            distance = "";
        } else {
            double fDistance = AppTools.getDistanceByMc(st, en);
            distance = formatDistance((int) fDistance);
        }
        return distance;
    }

    /**
     * Builds the favorites record used to look up an entry; null gives null. Search type 44 is
     * stored with style 3 and no uid or phone; types 6, 11, 21 and all others store style 1 with
     * uid, phone and POI type. A comment count that is not a number becomes 0.
     */
    private FavSyncPoi toFavSyncPoi(PoiItem item) {
        FavSyncPoi poi;
        if (item == null) {
            poi = null;
        } else {
            FavPoiInfo favInfo = new FavPoiInfo();
            favInfo.placeName = item.placeType;
            if (item.place != null) {
                favInfo.placeRate = item.place.rate;
                favInfo.placePrice = item.place.price;
                favInfo.imageUrl = item.place.image;
                if ((item.place.commentCount != null)) {
                    try {
                        favInfo.commentNum = Integer.valueOf(item.place.commentCount);
                    } catch (Exception e) {
                        favInfo.commentNum = 0;
                    }
                }
            }
            switch (item.searchType) {
                case 6:
                case 11:
                case 21:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
                case 44:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 3;
                    favInfo.poiType = 0;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.cityid = item.cityId;
                    break;
                default:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
            }
            poi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
        }
        return poi;
    }
}
