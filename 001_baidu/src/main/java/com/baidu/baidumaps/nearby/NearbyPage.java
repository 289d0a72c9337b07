/*
 * Shows a page of nearby search categories and turns a tapped keyword into either a jump to a
 * dedicated page or an area search in a square around a centre point. By default the list header
 * is a swipeable grid of hot items with page dots, plus a row of recently used words; when
 * "wherefrom" is "poipoint" the header shows a place name, hot words and a scene table, with the
 * centre taken from the arguments. Search results reach a static MessageHandler, whose message 101
 * calls handleSearchResult to open a correction dialog, a list page, a component or a detail page.
 * Click handlers set the shared centre, keyword and one-shot source flags before searchArea reads
 * them and clears the flags. Headers and adapters are built in a Runnable posted from
 * onViewStateRestored, so listView must already be found in onViewCreated.
 */
package com.baidu.baidumaps.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.events.DiscountHintHolder;
import com.baidu.baidumaps.common.events.DiscountHintModel;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.common.search.AroundSearchConfig;
import com.baidu.baidumaps.common.search.PoiSearchConfig;
import com.baidu.baidumaps.common.subway.SubwayCityManager;
import com.baidu.baidumaps.nearby.adapter.HotData;
import com.baidu.baidumaps.nearby.adapter.NearbyGridAdapter;
import com.baidu.baidumaps.nearby.adapter.RecentTableFiller;
import com.baidu.baidumaps.nearby.adapter.SceneListAdapter;
import com.baidu.baidumaps.nearby.adapter.SceneTableAdapter;
import com.baidu.baidumaps.nearby.model.SearchModel2;
import com.baidu.baidumaps.nearby.hot.NearbyPrefs;
import com.baidu.baidumaps.nearby.cache.RecentSearchCache;
import com.baidu.baidumaps.nearby.cache.RecentWordList;
import com.baidu.baidumaps.nearby.view.ButtonA;
import com.baidu.baidumaps.nearby.view.NearbyTableHelper;
import com.baidu.baidumaps.poi.dispatch.PoiNavigator;
import com.baidu.baidumaps.poi.movie.page.HotMoviePage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.ugc.usercenter.page.ListRecommendPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.stats.EventStatistics;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page registered under the maps activity task. Its mode is fixed by fromPage, read once in
 * onCreate. The value "poipoint" selects the place-centred layout, skips the location check and
 * stops keywords from being recorded; null or any other value selects the nearby layout.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class NearbyPage extends BaseGPSOffPage {

    /**
     * Inflated in onCreateView; every findViewById in this page goes through it.
     */
    private View rootView;
    /**
     * Last located city code, read in onCreate and passed as a string key to the hot list, scene
     * list and hot word lookups.
     */
    private int cityCode = 0;
    /**
     * Passed on unchanged as "SearchFrom" or "search_from" when building list-page arguments.
     */
    public String searchFrom = "search";
    /**
     * Last keyword sent to a search, read later when result pages are opened.
     */
    public String searchKeyword;
    /**
     * The "wherefrom" page argument; compared against "poipoint" throughout to choose between the
     * two modes.
     */
    private String fromPage;
    private Context context;
    /**
     * Created once per page instance; owns the search result, the cancel listener and the message
     * handler link. It is registered in onViewCreated and unregistered in onDestroyView.
     */
    private SearchModel2 model;
    private String nearbyName;
    /**
     * Built on the first showCorrectionDialog call and reused until dismissCorrectionDialog clears
     * it.
     */
    private BMAlertDialog correctionDialog = null;
    private View viewPagerView;
    private View recentlyUsedView;
    private LinearLayout pageGuideLayout;
    /**
     * City hot list whose size sets pageCount; every grid page receives the whole list plus its
     * own page index.
     */
    private ArrayList<HashMap<String, String>> sceneList;
    /**
     * Number of pager pages, rounded up; 17 items with pageSize 8 give 2 full pages plus 1, so 3.
     */
    private int pageCount;
    private Button leftButton;
    private Button rightButton;
    /**
     * "nearby" or "nearbysearch", set by the title-bar setup and written out in
     * onSaveInstanceState.
     */
    private String pageTag;
    /**
     * Search centre as integer longitude and latitude (fractions dropped by the cast);
     * updateCenterIfNeeded treats 0 or a negative value as unset.
     */
    private int centerX;
    private int centerY;
    private Bundle pageArguments;
    private TextView poiNameView;
    private ViewPager viewPager;
    /**
     * Last selected pager page, put back on the pager when the user navigates back to this page.
     */
    private int currentPage;
    /**
     * Radius from "nearby_search_radius" for a direct search; 0 makes searchArea fall back to
     * 5000, and onDestroyView resets it to 0.
     */
    private int searchRadius;
    /**
     * Points at whichever header was built last: the pager header or the place header.
     */
    private View headerView;
    private ListView listView;
    private GridView gridView;
    private View gridPageView;
    /**
     * Scroll state captured before leaving the page; it is restored only when the page is reached
     * by navigating back.
     */
    private Parcelable listState;
    private View poiTitleView;
    private View poiView;
    /**
     * Items per pager page; together with columnCount (grid columns) and dotMargin (dp on each
     * side of a dot) it shapes the hot grid.
     */
    private int pageSize = 8;
    private int columnCount = 4;
    private int dotMargin = 3;
    /**
     * Hint snapshot taken in setupViewPager; searchArea consumes its groupon and num counts the
     * first time the matching keyword is searched.
     */
    private DiscountHintModel discountHint;
    /**
     * One-shot flag set by a grid click; searchArea turns it into a "hotNbMenu." tag and clears
     * it, and every dedicated-page branch of searchNearby clears it too.
     */
    private boolean fromHotWord = false;
    /**
     * One-shot flag set by a scene click; searchArea consumes it the same way, with a prefix
     * chosen by isNearbyMode.
     */
    private boolean fromSearchMenu = false;
    private boolean isNearbyMode = true;
    /**
     * Counts shown on every grid page; searchArea zeroes one when it consumes the matching hint,
     * so pages built afterwards show 0.
     */
    private int tuanCount = 0;
    private int youhuiCount = 0;
    /**
     * Static and replaced in each onCreate. It holds the page only through a weak reference, so a
     * message that arrives after the page is collected is dropped.
     */
    private static MessageHandler handler;
    /**
     * Returns four zero entries; shouldOverrideCustomAnimations below returns false.
     */
    @Override
    public int[] getCustomAnimations() {
        return new int[4];
    }
    /**
     * Resets the task stack status using a record for this page under the maps activity.
     * Result-opening paths call it just before navigating, or after a component dispatch succeeds.
     */
    public void resetStack() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), NearbyPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }
    /**
     * Area search used by hot-word clicks in the place layout. Unlike searchArea, it reads the
     * discount hint fresh from the holder, leaves the hint counts untouched, uses radius 5000 for
     * other keywords, tags "da_src" with the raw keyword and does not record the word.
     */
    protected void searchAreaWithDiscount(final String text) {

        searchKeyword = text;
        final String suggestion = text.trim();
        // The trimmed keyword must be 1 to 99 characters; "   " trims to empty and is rejected.
        // Any open progress dialog is dismissed and a toast is shown.
        if (suggestion.length() == 0 || suggestion.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
                    "搜索关键字超过最大长度99");
            return;
        }
        // Returns true, after its own toast, only outside the place layout; in the place layout
        // the search goes on without a location.
        if (checkLocationInvalid()) {
            return;
        }
        // The progress dialog can be cancelled through the model's listener; nothing here
        // dismisses it on success.
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", model.cancelListener);
        // 限定矩形区域搜索
        MapBound mLocBound = new MapBound();
        int x, y, r;
        DiscountHintModel mDiscountHintModel = DiscountHintHolder.getDiscountHint();
        // The hint's centre and radius are used only when the keyword matches, the count is
        // positive and the show flag is set; otherwise the page centre and 5000 are used.
        if ("团购".equals(suggestion) && mDiscountHintModel != null && mDiscountHintModel.groupon > 0
                && mDiscountHintModel.showGroupon) {
            x = mDiscountHintModel.point.x;
            y = mDiscountHintModel.point.y;
            r = mDiscountHintModel.radius;
        } else if ("优惠".equals(suggestion) && mDiscountHintModel != null
                && mDiscountHintModel.num > 0 && mDiscountHintModel.showNum) {
            x = mDiscountHintModel.point.x;
            y = mDiscountHintModel.point.y;
            r = mDiscountHintModel.radius;
        } else {
            x = centerX;
            y = centerY;
            r = 5000;
        }
        // The bound is a square of side 2r; centre (x, y) with r = 5000 spans x-5000..x+5000 and
        // y-5000..y+5000.
        mLocBound.leftBottomPt = new Point((x - r), (y - r));
        mLocBound.rightTopPt = new Point((x + r), (y + r));
        Map<String, Object> extParams = new HashMap<>();
        // Uses the untrimmed keyword stored in searchKeyword, so surrounding spaces stay in the
        // tag.
        extParams.put("da_src", "poiSerchMoreMenu.hotw" + searchKeyword);
        // Stays (0, 0) when the location is invalid; otherwise it holds the truncated current
        // longitude and latitude.
        Point point = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            point.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            point.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        // Nothing is returned here. When the handler receives message 101, handleSearchResult
        // reads the answer from model.poiResult.
        SearchManager.getInstance().areaSearch(new AreaSearchWrapper(suggestion, mLocBound, point, extParams));
    }
    /**
     * Fills the centre from the current location only when either coordinate is 0 or below and the
     * page is not in the place layout. In that layout the centre comes from the arguments and is
     * left alone even when unset.
     */
    protected void updateCenterIfNeeded() {
        if (centerX <= 0 || centerY <= 0) {
            if (fromPage != null) {
                if (!fromPage.equals("poipoint")) {
                    centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
            } else {
                centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
        }
    }
    /**
     * The view tag holds the category label. Newlines and outer spaces are stripped, so " Hot\nPot
     * " becomes "HotPot". The flag makes searchArea tag the request as a menu search.
     */
    View.OnClickListener sceneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            String category = paramView.getTag().toString();
            category = category.replace("\n", "").trim();
            updateCenterIfNeeded();
            fromSearchMenu = true;
            searchNearby(category);
        }
    };
    /**
     * The tag is a stored recent word. No source flag is set, so searchArea adds no "da_src"
     * entry.
     */
    View.OnClickListener recentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            String keyword = paramView.getTag().toString();
            ControlLogStatistics.getInstance().addLog("NearbyPG.recentUse");
            updateCenterIfNeeded();
            searchNearby(keyword);
        }
    };
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paragView) {
            getTask().goBack();
        }
    };
    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }
    /**
     * Saves the list scroll first so coming back restores it, then opens the search page with the
     * current centre and the nearby marker.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveListState();
            Bundle bundle = new Bundle();
            bundle.putInt("CenterPtX", centerX);
            bundle.putInt("CenterPtY", centerY);
            bundle.putBoolean("is_from_nearby", true);
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiSearchPage.class.getName(), bundle);
        }
    };
    /**
     * The model is created only if absent. A fresh handler is made and linked to it before hot
     * items are registered, so search replies reach this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        cityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        pageArguments = getPageArguments();
        if (pageArguments != null) {
            fromPage = pageArguments.getString("wherefrom");
        }
        if (model == null) {
            model = new SearchModel2();
        }
        handler = new MessageHandler(this);
        model.setHandler(handler);

        registerHotItems();
    }
    /**
     * Copies every loaded HotData into the static map on NearbyGridAdapter, keyed by name; a later
     * entry with the same name replaces an earlier one. A null load adds nothing.
     */
    private void registerHotItems() {
        HotData[] mNearbyHotHolder = HotData.loadAll();
        if (mNearbyHotHolder == null) {
            return;
        }
        for (HotData hot : mNearbyHotHolder) {
            NearbyGridAdapter.hotDataMap.put(hot.name, hot);
        }
    }

    /**
     * Inflated without attaching; the returned view becomes this page's content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nearby_listview, container, false);
        return rootView;
    }

    /**
     * The model is registered and the title bar chosen before listView is looked up. listView must
     * be set before the Runnable posted by onViewStateRestored runs, because that Runnable uses
     * it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (model != null) {
            model.registerModel();
        }
        setupTitleBar();
        onViewReady();
        listView = (ListView) rootView.findViewById(R.id.lv_nearbyscenes_container);
    }

    /**
     * Recent words are rebound on every resume so a word saved on another page shows up; the place
     * layout has no recent row and is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fromPage != null) {
            if (!"poipoint".equals(fromPage)) {
                refreshRecentlyUsed();
            }
        } else {
            refreshRecentlyUsed();
        }
    }
    /**
     * Rebinds only when the cache holds at least one word and the recent row has been inflated.
     * Synchronized on the page instance.
     */
    private synchronized void refreshRecentlyUsed() {
        if (hasHotWords() && recentlyUsedView != null) {
            showRecentlyUsed();
        }
    }

    /**
     * "poipoint" gets the search-box title bar; null or any other value gets the nearby title bar.
     */
    private void setupTitleBar() {
        if (fromPage != null) {
            if (fromPage.equals("poipoint")) {
                setupPoiSearchTitle();
            } else {
                setupNearbyTitle();
            }
        } else {
            setupNearbyTitle();
        }
    }

    /**
     * Shows the search-box bar and hides the nearby bar; the search box opens the search page
     * through the same listener as the right button.
     */
    private void setupPoiSearchTitle() {
        pageTag = "nearbysearch";
        rootView.findViewById(R.id.nearbysearch_titleBar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.nearby_titleBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_searchbox_search_back).setOnClickListener(backClickListener);
        rootView.findViewById(R.id.text_searchbox_search).setOnClickListener(searchClickListener);
        isNearbyMode = false;
    }

    /**
     * Shows the nearby bar with back on the left and search on the right, and marks nearby mode
     * for the "da_src" prefix choice.
     */
    private void setupNearbyTitle() {
        pageTag = "nearby";
        rootView.findViewById(R.id.nearby_titleBar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.nearbysearch_titleBar).setVisibility(View.GONE);
        leftButton = (Button) rootView.findViewById(R.id.title_btn_left);
        rightButton = (Button) rootView.findViewById(R.id.title_btn_right);
        leftButton.setOnClickListener(backClickListener);
        rightButton.setOnClickListener(searchClickListener);
        isNearbyMode = true;
    }

    /**
     * Rebuilds the list headers for the current mode. removeHeaderView runs on the current
     * headerView and recentlyUsedView, then the adapter is cleared and the new headers are added;
     * loadSceneList sets the adapter afterwards. On older Android versions, addHeaderView is
     * allowed only before setAdapter.
     */
    private void setupListHeaders(Bundle savedInstanceState) {
        if (fromPage != null) {
            if (fromPage.equals("poipoint")) {
                setupPoiHeader();
                listView.removeHeaderView(headerView);
                listView.removeHeaderView(recentlyUsedView);
                listView.setAdapter(null);
                listView.addHeaderView(headerView);
            } else {
                setupViewPagerHeader();
                listView.removeHeaderView(headerView);
                listView.removeHeaderView(recentlyUsedView);
                listView.setAdapter(null);
                listView.addHeaderView(headerView);
                // Inflated once and reused on later rebuilds until onDestroyView sets it to null.
                if (recentlyUsedView == null) {
                    recentlyUsedView = View.inflate(context, R.layout.nearby_recentlyused, null);
                }
                listView.addHeaderView(recentlyUsedView);
                refreshRecentlyUsed();
            }
        } else {
            setupViewPagerHeader();
            listView.removeHeaderView(headerView);
            listView.removeHeaderView(recentlyUsedView);
            listView.setAdapter(null);
            listView.addHeaderView(headerView);
            if (recentlyUsedView == null) {
                recentlyUsedView = View.inflate(context, R.layout.nearby_recentlyused, null);
            }
            listView.addHeaderView(recentlyUsedView);
            refreshRecentlyUsed();
        }
    }
    /**
     * Does nothing until the recent row exists.
     */
    private void showRecentlyUsed() {
        if (recentlyUsedView != null) {
            bindRecentlyUsed();
        }
    }

    /**
     * True only when the cache returns a list with at least one word; a null result or a null list
     * gives false.
     */
    private boolean hasHotWords() {
        RecentWordList result = RecentSearchCache.getInstance().loadWords();
        if (result != null) {
            ArrayList<String> words = result.getWords();
            if (words != null) {
                int size = words.size();
                return size != 0 && size > 0;
            }
        }
        return false;
    }

    /**
     * Inflates a new pager header on each call and overwrites the centre with the current
     * location, so the nearby layout always searches around the user.
     */
    private void setupViewPagerHeader() {
        viewPagerView = View.inflate(context, R.layout.nearby_viewpager, null);
        headerView = viewPagerView;
        viewPager = (ViewPager) headerView.findViewById(R.id.nearby_viewpager);
        pageGuideLayout = (LinearLayout) headerView.findViewById(R.id.pageGuide);
        centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
        centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        setupPageGuide();
    }

    /**
     * Takes the place name and centre from the arguments. A missing name becomes "" and missing
     * coordinates read as 0; hot words are bound into the new header.
     */
    private void setupPoiHeader() {
        poiView = View.inflate(context, R.layout.fragment_poi_scene_list_inner_padding, null);
        poiTitleView = poiView.findViewById(R.id.poi_title);
        poiNameView = (TextView) poiView.findViewById(R.id.poi_name);
        poiTitleView.setVisibility(View.VISIBLE);
        if (pageArguments != null) {
            nearbyName = pageArguments.getString("NearByName");
            centerX = pageArguments.getInt("CenterPtX");
            centerY = pageArguments.getInt("CenterPtY");
        }
        if (nearbyName == null) {
            nearbyName = "";
        }
        poiNameView.setText(nearbyName);
        headerView = poiView;
        bindHotWords();
    }
    /**
     * The pager must be set up before the dots, because setupDots sizes its array by the pageCount
     * that setupViewPager computes.
     */
    private void setupPageGuide() {
        if (viewPager != null && pageGuideLayout != null) {
            setupViewPager();
            setupDots();
        }
    }
    /**
     * A new filler is made on each call and fills the recent row with words from the cache, each
     * wired to recentClickListener.
     */
    private void bindRecentlyUsed() {
        RecentTableFiller mRecentlyUsedAdapter = new RecentTableFiller();
        mRecentlyUsedAdapter.setClickListener(recentClickListener);
        mRecentlyUsedAdapter.fillRecent(recentlyUsedView);
    }
    /**
     * Handles hot-word taps in the place layout. A HotWord stored under the extra tag key loses
     * its hot mark, and a ButtonA has its offset cleared and is redrawn. The plain tag gives the
     * keyword for searchAreaWithDiscount.
     */
    private View.OnClickListener hotwordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                Object tag = v.getTag(com.baidu.walknavi.R.id.bnav_rg_text_left);
                if (tag != null && tag instanceof HotWord) {
                    ((HotWord) tag).setHot(false);
                }
                if (v instanceof ButtonA) {
                    ((ButtonA) v).setOffset(null);
                    ((ButtonA) v).invalidate();
                }
                String keyword = v.getTag().toString();
                saveListState();
                searchAreaWithDiscount(keyword);
            }
        }
    };
    /**
     * Fills the hot-word table in the place header for the current city; does nothing before that
     * header exists.
     */
    private void bindHotWords() {
        if (poiView != null) {
            NearbyTableHelper.getInstance().showHotWords(poiView.findViewById(R.id.hotwords_table), cityCode, hotwordClickListener, null, false);
        }
    }
    /**
     * The place layout uses the place scene table, and every other case uses the nearby scene
     * list, both for cityCode.
     */
    private void loadSceneList() {
        if (fromPage != null) {
            if (fromPage.equals("poipoint")) {
                showPoiSceneTable();
            } else {
                showSceneList();
            }
        } else {
            showSceneList();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Keeps currentPage in step with the pager and highlights the dot at the selected index,
     * whitening all others.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        /**
         * dotViews holds pageCount entries, one per pager page, so each valid position has a dot.
         */
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            for (int i = 0; i < dotViews.length; i++) {
                if (position == i) {
                    dotViews[position].setBackgroundResource(R.drawable.jiaodian);
                }
                if (position != i) {
                    dotViews[i].setBackgroundResource(R.drawable.jiaodian_white);
                }
            }
        }
    }
    /**
     * Always saves the tag; in the place layout it also saves the name and centre, with the name
     * under "nearby_name".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", pageTag);
        if ("nearbysearch".equals(pageTag)) {
            outState.putString("nearby_name", nearbyName);
            outState.putInt("CenterPtX", centerX);
            outState.putInt("CenterPtY", centerY);
        }
    }
    /**
     * The work is posted to the handler, so it runs after the current message, once view
     * restoration is done. Headers and adapters are rebuilt, the scroll state is restored only on
     * a back navigation, and then any pending direct search runs.
     */
    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupListHeaders(savedInstanceState);
                loadSceneList();

                // listState is set only after the page has been left through a click, so a first
                // show never restores scroll.
                if (listState != null && isNavigateBack()) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(currentPage);
                    }
                    listView.onRestoreInstanceState(listState);
                }
                // A direct search runs once: its key is removed first so later restores do not
                // repeat it, and the value "更多" is ignored.
                if (pageArguments != null) {
                    String directNearbyKey = pageArguments.getString("direct_nearbysearch_key");
                    if (!TextUtils.isEmpty(directNearbyKey) && !directNearbyKey.equals("更多")) {
                        pageArguments.remove("direct_nearbysearch_key");
                        // Missing radius reads as 0, which searchArea turns into 5000.
                        searchRadius = pageArguments.getInt("nearby_search_radius");
                        updateCenterIfNeeded();
                        searchNearby(directNearbyKey);
                    }
                }
            }
        });
    }
    /**
     * Must run while listView is attached; every path that leaves the page calls it first.
     */
    private void saveListState() {
        listState = listView.onSaveInstanceState();
    }
    /**
     * Takes a snapshot of the discount counts, then sizes and sets the pager. With a null hot list
     * no adapter is set and pageCount keeps its previous value, 0 at first, so no dots are drawn.
     */
    private void setupViewPager() {
        discountHint = DiscountHintHolder.getDiscountHint();
        if (discountHint != null) {
            tuanCount = discountHint.groupon;
            youhuiCount = discountHint.num;
        }
        sceneList = AroundSearchConfig.getInstance().getHotList(String.valueOf(cityCode));
        if (sceneList != null) {
            int count = sceneList.size();
            // Integer division rounded up: 16 items give 2 pages, 17 give 3.
            pageCount = count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
            NearbyPagerAdapter adpter = new NearbyPagerAdapter(pageCount);
            viewPager.setAdapter(adpter);
            viewPager.setOnPageChangeListener(new PageChangeListener());
        }
    }

    /**
     * Fixed-size pager where each page is a freshly inflated grid; a view matches its item only by
     * identity.
     */
    class NearbyPagerAdapter extends PagerAdapter {

        private int pageCount;

        public NearbyPagerAdapter(int count) {
            pageCount = count;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the page view that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            View v = (View) object;
            ((ViewPager) container).removeView(v);
        }

        /**
         * Inflates into the shared gridPageView field before calling showGridPage, which reads
         * that field, so these two steps must stay in this order.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            LayoutInflater blf = ((Activity) context).getLayoutInflater();
            gridPageView = blf.inflate(R.layout.nearbygridview, null);
            showGridPage(position);
            ((ViewPager) container).addView(gridPageView);
            return gridPageView;
        }
    }

    /**
     * Last dot created; dotViews keeps every dot by page index for PageChangeListener.
     */
    private ImageView dotView;
    private ImageView[] dotViews;
    /**
     * Rebuilds one dot per page in the guide layout. The first dot is highlighted, and all dots
     * share one layout-params object with horizontal margins converted from dotMargin dp.
     */
    private void setupDots() {
        dotViews = new ImageView[pageCount];
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(dpToPx(dotMargin), 0, dpToPx(dotMargin), 0);

        pageGuideLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            dotView = new ImageView(context);

            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.jiaodian);
            } else {
                dotView.setBackgroundResource(R.drawable.jiaodian_white);
            }
            dotViews[i] = dotView;
            dotView.setLayoutParams(param);
            pageGuideLayout.addView(dotView);
        }
    }
    /**
     * Binds the grid in gridPageView to an adapter for this page index, with the current discount
     * counts and an item click handler.
     */
    public void showGridPage(int position) {
        gridView = (GridView) gridPageView.findViewById(R.id.grid_content);
        NearbyGridAdapter gridAdapter = new NearbyGridAdapter(context, sceneList, columnCount, position);
        gridAdapter.updateCounts(tuanCount, youhuiCount);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }
    /**
     * Uses the tapped cell's title text as the keyword. The adapter is told about the hot item
     * before the search, and fromHotWord marks the request for tagging.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            NearbyGridAdapter.GridViewHolder holder = (NearbyGridAdapter.GridViewHolder) v.getTag();
            String label = holder.title.getText().toString();
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            parent.getAdapter();
            if (NearbyGridAdapter.class.isInstance(adapter)) {
                ((NearbyGridAdapter) adapter).onHotItemClicked(label, v);
            }
            updateCenterIfNeeded();
            fromHotWord = true;
            searchNearby(label);
        }
    }
    /**
     * Binds the nearby scene list for cityCode, with sceneClickListener on each item.
     */
    public void showSceneList() {
        ArrayList<HashMap<String, Object>> mListScene = AroundSearchConfig.getInstance().getSceneList(
                String.valueOf(cityCode));
        SceneListAdapter listAdapter = new SceneListAdapter(context, mListScene, null, cityCode);
        listAdapter.setClickListener(sceneClickListener);
        listView.setAdapter(listAdapter);
    }
    /**
     * Same binding with the place scene table; it also paints the page background light grey
     * (0xffededed).
     */
    private void showPoiSceneTable() {
        ArrayList<HashMap<String, Object>> mListSceneForPoi = PoiSearchConfig.getInstance().getSceneList(String.valueOf(cityCode));
        SceneTableAdapter listAdapter = new SceneTableAdapter(context, mListSceneForPoi, null, cityCode);
        listAdapter.setClickListener(sceneClickListener);
        listView.setAdapter(listAdapter);
        rootView.findViewById(R.id.nearby_bac).setBackgroundColor(0xffededed);
    }
    /**
     * Routes a keyword by exact match. Takeout, subway, feature recommend, the five tour keywords,
     * ranking, taxi and movie each open their own page and clear both source flags; anything else
     * goes to searchArea. A keyword is recorded only when its page actually opens, so a
     * network-failure toast records nothing.
     */
    public void searchNearby(final String text) {
        // context is set in onCreate, so a call before that does nothing.
        if (context == null) {
            return;
        }
        saveListState();
        searchKeyword = text;
        ControlLogStatistics.getInstance().addLog("NearbyPG." + text);
        EventStatistics.getInstance().addEvent("query", text);
        // Tags the category as "hot" or "normal" based on HotData.isActive for this keyword.
        EventStatistics.getInstance().addEvent("cat", HotData.isActive(context, text) ? "hot" : "normal");
        EventStatistics.getInstance().addEvent("nmv_near_more_group");
        MapInfo provider = MapInfoProvider.getMapInfo();
        if ("外卖".equals(text)) {
            fromHotWord = false;
            fromSearchMenu = false;
            EventStatistics.getInstance().addEvent("nmv_iconn_clk");
            PoiNavigator.dispatchTakeout(context, "nearby_board");
            recordKeyword(text);
        } else if ("地铁图".equals(text) || "地铁线路".equals(text)) {
            fromHotWord = false;
            fromSearchMenu = false;
            EventStatistics.getInstance().addEvent("nmv_iconn_clk");
            int subwayFrom = 4;
            SubwayCityManager.getInstance().navigateToSubway(context, subwayFrom,
                    GlobalConfig.getInstance().getLastLocationCityCode(), 0, 0);
            recordKeyword(text);
        } else {
            if ("特色推荐".equals(text)) {
                fromHotWord = false;
                fromSearchMenu = false;
                if (NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
                    // The hint only clears the first-arrival preference when the map centre city
                    // is in the travel-recommend set; the feature page opens either way.
                    boolean showHint = AroundSearchConfig.getInstance().getTravelRecommendCities()
                            .containsKey(String.valueOf(provider.getMapCenterCity()));
                    if (showHint && NearbyPrefs.getInstance().isFirstArriveTravelCity()) {
                        NearbyPrefs.getInstance().setFirstArriveTravelCity(false);
                    }
                    PoiNavigator.openFeatureRecommend(context);
                    recordKeyword(text);
                } else {
                    MToast.show(context, "网络未连接，检查网络后重试");
                }
            } else if (Arrays.asList(new String[] { "著名景点", "特色美食", "购物", "宾馆", "机场车站" }).contains(text)) {
                fromHotWord = false;
                fromSearchMenu = false;
                if (NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance())) {
                    int id = GlobalConfig.getInstance().getLastLocationCityCode();
                    PoiNavigator.openTourDetail(text, id, context);
                    recordKeyword(text);
                } else {
                    MToast.show(context, "网络未连接，检查网络后重试");
                }
            } else if ("榜单推荐".equals(text)) {
                fromHotWord = false;
                fromSearchMenu = false;
                TaskManagerFactory.getTaskManager().navigateTo(context, ListRecommendPage.class.getName());
                recordKeyword(text);
            } else if ("打车".equals(text)) {
                fromHotWord = false;
                fromSearchMenu = false;
                PoiNavigator.openTaxi(context);
                recordKeyword(text);
            } else if ("看电影".equals(text)) {
                fromHotWord = false;
                fromSearchMenu = false;
                Bundle bundle = new Bundle();
                bundle.putString("wherefrom", "NearbyPage");
                TaskManagerFactory.getTaskManager().navigateTo(context, HotMoviePage.class.getName(), bundle);
                recordKeyword(text);
            } else {
                // Every keyword without its own page ends up as an area search, which also records
                // it.
                searchArea(text, true);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5; at density 2.0
     * it gives 6.5, truncated to 6.
     */
    private int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Offers correction suggestions: server corrections if present, else suggested queries; an
     * empty list gives null items. The dialog is built only while the field is null, so later
     * calls show the one already built.
     */
    public void showCorrectionDialog(final PoiResult poiResult) {
        List<String> psrs = new ArrayList<>();
        if (poiResult.hasPsrs()) {
            psrs = poiResult.getPsrs().getSEResultList();
        } else if (poiResult.getSuggestQueryCount() > 0) {
            for (PoiResult.SuggestQuery psr : poiResult.getSuggestQueryList()) {
                psrs.add(psr.getQuery());
            }
        }
        final String[] msarrPinYin = psrs.isEmpty() ? null : psrs.toArray(new String[psrs.size()]);
        final int cityCode = poiResult.getCurrentCity().getCode();
        if (correctionDialog == null) {
            correctionDialog = new BMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.poi_correction_wd_title).setItems(msarrPinYin, new DialogInterface.OnClickListener() {
                        // A picked suggestion is trimmed and length-checked like a typed keyword,
                        // then sent as a one-box search in the result's city. Unlike the area
                        // searches, the point is null when the location is invalid.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (msarrPinYin != null && msarrPinYin.length > which) {
                                msarrPinYin[which] = msarrPinYin[which].trim();
                                if (msarrPinYin[which].length() == 0 || msarrPinYin[which].length() > 99) {
                                    MProgressDialog.dismiss();
                                    MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
                                            "搜索关键字超过最大长度99");
                                    return;
                                }
                                Point point = null;
                                if (LocationManager.getInstance().isLocationValid()) {
                                    point = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude, (int) LocationManager
                                            .getInstance().getCurLocation(null).latitude);
                                }
                                SearchManager.getInstance().oneSearch(
                                        new OneSearchWrapper(msarrPinYin[which], String
                                                .valueOf(cityCode), 0, null, 0,
                                                point,
                                                null));
                            }
                        }
                    }).create();
        }
        correctionDialog.show();
    }
    /**
     * Results with corrections or suggestions but no contents open the correction dialog.
     * Otherwise SearchUtil decides between the list page and the detail page. Example: zero
     * contents plus two suggestions opens the dialog, and one content with no jump flag opens the
     * detail page.
     */
    private void handleSearchResult() {
        PoiResult result = model.poiResult;
        if (result != null) {
            boolean hasPsy = false;
            if ((result.hasPsrs() && result.getPsrs().getSENum() > 0) || result.getSuggestQueryCount() > 0) {
                hasPsy = true;
            }
            if (hasPsy && result.getContentsCount() == 0) {
                showCorrectionDialog(result);
            } else if (SearchUtil.shouldJump2List(result)) {
                jumpToPoiList();
            } else {
                openPoiDetail(result);
            }
        }
    }
    /**
     * A "scope" or "hotel" place type is first offered to a component; if that dispatch succeeds,
     * only the stack is reset. Any other type, or a failed dispatch, opens the list page with the
     * arguments built below.
     */
    public void jumpToPoiList() {
        if (model == null || model.poiResult == null) {
            return;
        }
        Bundle bundle = new Bundle();
        String type = null;
        if (model != null && model.poiResult != null) {
            if (model.poiResult.hasPlaceInfo()) {
                type = model.poiResult.getPlaceInfo().getDDataType();
            }

        }

        // The && short-circuits, so a dispatch is attempted only when the type matches.
        if (type != null && type.equals("scope") && dispatchScenery()) {
            resetStack();
        } else if (type != null && type.equals("hotel") && dispatchHotel()) {
            resetStack();
        } else {
            bundle.putString("placename", type);
            bundle.putBoolean("isNearbySearch", true);
            bundle.putInt("PageIndex", 0);
            bundle.putInt("ResultKey", 1);
            bundle.putString("SearchFrom", searchFrom);
            if (searchKeyword != null) {
                bundle.putString("SearchKey", searchKeyword);
            }
            MapInfo provider = MapInfoProvider.getMapInfo();
            // The bounds passed here surround the map centre, not the search centre, with a fixed
            // radius of 5000.
            int radius = 5000;
            MapStatus mapSt = provider.getMapStatus();
            if (mapSt != null) {
                bundle.putInt("LeftBottomPtX", (int) mapSt.centerPtX - radius);
                bundle.putInt("LeftBottomPtY", (int) mapSt.centerPtY - radius);
                bundle.putInt("RightTopPtX", (int) mapSt.centerPtX + radius);
                bundle.putInt("RightTopPtY", (int) mapSt.centerPtY + radius);
                bundle.putInt("MapLevel", (int) mapSt.level);
            }
            bundle.putString("NearByName", "附近搜索");
            bundle.putInt("CenterPtX", centerX);
            bundle.putInt("CenterPtY", centerY);
            bundle.putInt("SearchRadius", radius);
            // Read without checking validity, unlike openPoiDetail, which falls back to 0.
            bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
            // 诊断使用
            PerformanceMonitor.getInstance().addStartTime("PoiListPG",
                    System.currentTimeMillis());
            // The stack is reset before navigating, and the start time is logged just before that
            // for the list page.
            resetStack();
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiListPage.class.getName(), bundle);
        }
    }

	/**
	 * Passes the same values as the list-page arguments to a component under snake_case keys. It
	 * adds the raw result bytes (only when place info exists), search_type 21 and the result
	 * object. A ComException gives false, so the caller falls back to the list page.
	 */
	private boolean dispatchComponent(ComBaseParams params, ComRequest request) {
		String type = null;
		if (model != null && model.poiResult != null) {
			if (model.poiResult.hasPlaceInfo()) {
				type = model.poiResult.getPlaceInfo().getDDataType();
				params.putBaseParameter("PbData",
						model.poiResult.toByteArray());
			}

		}

		params.putBaseParameter("place_name", type);
		params.putBaseParameter("is_nearby_search", true);
		params.putBaseParameter("page_index", 0);
		params.putBaseParameter("result_key", 1);
		params.putBaseParameter("search_from", searchFrom);
		params.putBaseParameter("search_type", 21);
		if (searchKeyword != null) {
			params.putBaseParameter("search_key", searchKeyword);
		}
		MapInfo provider = MapInfoProvider.getMapInfo();
		int radius = 5000;
		MapStatus mapSt = provider.getMapStatus();
		if (mapSt != null) {
			params.putBaseParameter("left_bottom_pt_x",
					(int) mapSt.centerPtX - radius);
			params.putBaseParameter("left_bottom_pt_y",
					(int) mapSt.centerPtY - radius);
			params.putBaseParameter("right_top_pt_x",
					(int) mapSt.centerPtX + radius);
			params.putBaseParameter("right_top_pt_y",
					(int) mapSt.centerPtY + radius);
			params.putBaseParameter("map_level", (int) mapSt.level);
		}
		params.putBaseParameter("nearby_name", "附近搜索");
		params.putBaseParameter("center_pt_x", centerX);
		params.putBaseParameter("center_pt_y", centerY);
		params.putBaseParameter("search_radius", radius);
		params.putBaseParameter("loc_x",
				(int) LocationManager.getInstance().getCurLocation(null).longitude);
		params.putBaseParameter("loc_y",
				(int) LocationManager.getInstance().getCurLocation(null).latitude);
		params.putEntityParameter("object_poilist",
				model.getPoiResult());
		request.setParams(params);
		try {
			return ComponentManager.getComponentManager().dispatch(request);
		} catch (ComException e) {
		}
		return false;

	}

	/**
	 * Sends the current result to the "scenery" component with the "scenery_list" target; the
	 * result comes from dispatchComponent.
	 */
	private boolean dispatchScenery() {
		ComRequest request = new DefaultComRequestFactory().newComRequest(
				"scenery", "DISPATCH");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("scenery_list");
		return dispatchComponent(params, request);
	}

	/**
	 * Same as dispatchScenery, for the "hotel" component with the "hotel_list" target.
	 */
	private boolean dispatchHotel() {
		ComRequest request = new DefaultComRequestFactory().newComRequest(
				"hotel", "DISPATCH");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("hotel_list");
		return dispatchComponent(params, request);
	}

    /**
     * Opens the detail map for the first result entry, with the centre, location, query id, city
     * and decrypted coordinates. Rating, price, image and comment count are added only for entries
     * of type 0 that carry detail info.
     */
    public void openPoiDetail(PoiResult result) {
        PoiResult.Contents poi = result.getContents(0);
        int size = result.getContentsCount();
        Bundle bundle = new Bundle();
        // POI索引
        bundle.putInt("poiindex", 0);
        // Marks the page as part of a list when more than one entry came back.
        if (size > 1) {
            bundle.putBoolean("ispoilist", true);
        } else {
            bundle.putBoolean("ispoilist", false);
        }
        if (poi.hasExt()) {
            bundle.putString("placename", poi.getExt().getSrcName());
        }
        // 关键字
        bundle.putString("SearchKey", searchKeyword);
        bundle.putInt("CenterPtX", centerX);
        bundle.putInt("SearchRadius", 0);
        bundle.putInt("CenterPtY", centerY);
        int mlocX = 0;
        int mlocY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            mlocX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            mlocY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        bundle.putInt("LocX", mlocX);
        bundle.putInt("LocY", mlocY);
        bundle.putInt("SearchType", model.searchResultType);
        // QueryId
        if (result.hasOption())
            bundle.putString("qid", result.getOption().getQid());
        bundle.putInt("CityId", result.getCurrentCity().getCode());
        bundle.putString("poi_name", poi.getName());
        // The entry's geometry is decrypted into plain x and y before being passed on.
        Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
        bundle.putInt("poiX", pt.x);
        bundle.putInt("poiY", pt.y);
        // 标识是否為附近搜索
        bundle.putBoolean("isNearbySearch", true);
        // 搜索标志
        bundle.putBoolean("fromsearch", true);
        if (SearchUtil.checkAccFlag(result)) {
            bundle.putInt("AccFlag", 1);
        } else {
            bundle.putInt("AccFlag", 0);
        }

        if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
            PoiResult.Contents.Ext.DetailInfo detailInfo = poi.getExt().getDetailInfo();
            bundle.putString("placerate", detailInfo.getOverallRating());
            bundle.putString("price", detailInfo.getPrice());
            bundle.putString("ImageUrl", detailInfo.getImage());
            String comment = detailInfo.getCommentNum();
            // A count such as "12" is stored as 12; an empty or non-numeric value leaves the key
            // out.
            try {
                if ((comment != null) && (comment.length() > 0)) {
                    bundle.putInt("CommentNum", Integer.parseInt(comment));
                }
            } catch (Exception e) {
            }
        }

        resetStack();
        TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(),
                bundle);
    }
    /**
     * Main area search. It validates the keyword and location, builds a square bound, tags the
     * source and records the trimmed keyword. isMore is not read.
     */
    private void searchArea(final String text, final boolean isMore) {
        final String suggestion = text.trim();
        if (suggestion.length() == 0 || suggestion.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
                    "搜索关键字超过最大长度99");
            return;
        }
        if (checkLocationInvalid()) {
            return;
        }
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", model.cancelListener);
        MapBound mLocBound = new MapBound();
        int x, y, radius;
        // A matching hint is used once: its count and show flag are cleared and the page count is
        // zeroed. A second "团购" search then uses the page centre.
        if ("团购".equals(suggestion) && discountHint != null && discountHint.groupon > 0
                && discountHint.showGroupon) {
            x = discountHint.point.x;
            y = discountHint.point.y;
            radius = discountHint.radius;
            discountHint.groupon = 0;
            tuanCount = 0;
            discountHint.showGroupon = false;
        } else if ("优惠".equals(suggestion) && discountHint != null
                && discountHint.num > 0 && discountHint.showNum) {
            x = discountHint.point.x;
            y = discountHint.point.y;
            radius = discountHint.radius;
            discountHint.num = 0;
            youhuiCount = 0;
            discountHint.showNum = false;
        } else {
            x = centerX;
            y = centerY;
            // A direct-search radius overrides the default 5000 only when it is non-zero.
            radius = searchRadius == 0 ? 5000 : searchRadius;
        }
        // The box is a square of side 2 * radius around (x, y). For example, centre (12950000,
        // 4830000) with radius = 5000 gives (12945000, 4825000) to (12955000, 4835000).
        mLocBound.leftBottomPt = new Point((x - radius), (y - radius));
        mLocBound.rightTopPt = new Point((x + radius), (y + radius));
        Map<String, Object> extParams = new HashMap<>();
        // Both flags are cleared here. If both were set, the menu tag is written second and
        // replaces the hot tag under the same key.
        if (fromHotWord) {
            fromHotWord = false;
            extParams.put("da_src", "hotNbMenu." + suggestion);
        }
        if (fromSearchMenu) {
            fromSearchMenu = false;
            if (!isNearbyMode) {
                extParams.put("da_src", "NbSearchMenu." + suggestion);
            } else {
                extParams.put("da_src", "nohotNbMenu." + suggestion);
            }
        }
        // (0, 0) when the location is invalid; this can only happen in the place layout, since
        // checkLocationInvalid stops the other mode.
        Point point = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            point.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            point.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        SearchManager.getInstance().areaSearch(
                new AreaSearchWrapper(suggestion, mLocBound, point, extParams));
        // Records the trimmed keyword after the request is sent, whatever the search result turns
        // out to be.
        recordKeyword(suggestion);
    }
    /**
     * Saves the word to the recent cache except in the place layout, which has no recent row.
     */
    private void recordKeyword(String text) {
        if (fromPage == null) {
            RecentSearchCache.getInstance().saveWord(text);
        } else {
            if (!fromPage.equals("poipoint")) {
                RecentSearchCache.getInstance().saveWord(text);
            }
        }
    }
    /**
     * An invalid location blocks searches with a long toast, but only outside the place layout;
     * there it returns false so the search goes ahead.
     */
    private boolean checkLocationInvalid() {
        boolean isInValid = false;
        if (!LocationManager.getInstance().isLocationValid()) {
            if (fromPage != null) {
                if (!fromPage.equals("poipoint")) {
                    Toast.makeText(context, "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
                    isInValid = true;
                }
            } else {
                Toast.makeText(context, "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
                isInValid = true;
            }
        }
        return isInValid;
    }
    /**
     * Only a dialog that is showing is dismissed and dropped; one that is built but hidden stays
     * cached.
     */
    private void dismissCorrectionDialog() {
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
            correctionDialog = null;
        }
    }
    /**
     * The correction dialog is closed before the page is torn down.
     */
    @Override
    public void onDestroy() {
        dismissCorrectionDialog();
        super.onDestroy();
    }

    /**
     * Unregisters the model, clears the hot-word cache and drops header views so the next view
     * creation builds fresh ones. The direct-search radius is also reset.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (model != null) {
            model.unregisterModel();
        }
        HotWordsManager.getInstance().clearCache();
        poiView = null;
        pageGuideLayout = null;
        viewPager = null;
        recentlyUsedView = null;
        searchRadius = 0;
    }
    private void onViewReady() {
    }

    @Override
    public String getPageLogTag() {
        return "NearbyPG";
    }

    /**
     * Receives model messages on the thread that created it and maps each code to an action. 101
     * handles a search result; the other known codes open taxi, movie, subway, recommend list, a
     * web page or takeout; unknown codes are ignored.
     */
    static class MessageHandler extends Handler {
        WeakReference<NearbyPage> pageRef;
        MessageHandler(NearbyPage page) {
            pageRef = new WeakReference<>(page);
        }
        @Override
        public void handleMessage(Message msg) {
            // The page may already be gone; then the message is dropped.
            NearbyPage thisPage = pageRef.get();
            if (null == thisPage) {
                return;
            }
            switch (msg.what) {
                case 101:
                    thisPage.handleSearchResult();
                    break;
                case 112:
                    PoiNavigator.openTaxi(thisPage.context);
                    break;
                case 120:
                    PoiNavigator.openHotMovie(thisPage.context);
                    break;
                case 121:
                    PoiNavigator.openSubway(thisPage.context);
                    break;
                case 122:
                    PoiNavigator.openRecommendList(thisPage.context);
                    break;
                case 123:
                    // The URL is used only when the payload is a String; otherwise null is passed
                    // to the web page opener.
                    Object obj = msg.obj;
                    String url = null;
                    if (null != obj && obj instanceof String) {
                        url = (String) obj;
                    }
                    PoiNavigator.openWebPage(url, null, thisPage.context);
                    break;
                case 124:
                    PoiNavigator.dispatchTakeout(thisPage.context,
                            "nearby_board");
                    break;
                default:
                    break;
            }
        }
    }
}
