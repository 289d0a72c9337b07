/*
 * Runs a search screen where the user types, picks or speaks a keyword, sees history and live
 * suggestions, and starts a keyword, area or forced city search. Matching results are routed to
 * list, detail, route, map or component pages. Input flows from the EditText's TextWatcher into
 * PoiSuggestionManager, which receives the static PageHandler in initModels. The handler calls
 * back into the page through a weak reference, using what codes that select the next step.
 * searchKey, suggestSource, cityCode and several one-shot flags are shared between the input
 * listeners, doSearch and the result navigators, and most of them are consumed and reset by
 * doSearch. onCreate must run readArguments and initModels before onViewCreated builds the views,
 * which may then start a search from open-API arguments.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.events.CityEvent;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.common.util.TaskExecutor;
import com.baidu.baidumaps.nearby.view.ButtonA;
import com.baidu.baidumaps.nearby.view.NearbyTableHelper;
import com.baidu.baidumaps.poi.adapter.PoiSearchAdapter;
import com.baidu.baidumaps.poi.dispatch.HotelDispatcher;
import com.baidu.baidumaps.poi.dispatch.PoiNavigator;
import com.baidu.baidumaps.poi.dispatch.RouteSearchNavigator;
import com.baidu.baidumaps.poi.model.PoiSearchHistory;
import com.baidu.baidumaps.poi.search.PoiSuggestionManager;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.snow.animation.SnowAnimationManager;
import com.baidu.baidumaps.ugc.usercenter.page.ComponentsManagementPage;
import com.baidu.baidumaps.voice.VoiceSearchListener;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.DebugSettingActivity;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.Task;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under the host activity's task name so the page stack can navigate to it by class
 * name. The page itself is the click listener for the back, clear, voice and history-search views
 * wired in initViews.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiSearchPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * When passed as the second argument to SuggestTask.execute, searchSuggestions runs in
     * suggestion mode; a missing or different second argument leaves that mode off.
     */
    public static String SUGGESTION_SEARCH_TAG = "suggestion_search";

    // 处理搜索模块回调的消息
    static class PageHandler extends Handler {

        /**
         * Holds the page weakly so that queued messages do not keep a destroyed page in memory.
         */
        WeakReference<PoiSearchPage> pageRef;

        PageHandler(PoiSearchPage myview) {
            pageRef = new WeakReference<PoiSearchPage>(myview);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the page has already been collected, the message is dropped without any effect.
            PoiSearchPage thisPage = pageRef.get();
            if (thisPage == null) {
                return;
            }

            switch (msg.what) {
                // Rebuilds the suggestions from whatever the trimmed input box holds when the
                // message is handled, not when it was posted, so the list follows the latest
                // typing.
                case 100: {
                    if (thisPage.searchInput != null) {
                        String keyword = thisPage.searchInput.getText()
                                .toString().trim();

                        if (thisPage != null
                                && thisPage.searchManager != null) {
                            List<HashMap<String, Object>> sugData = thisPage.searchManager
                                    .buildSuggestions(keyword);
                            thisPage.updateSuggestList(sugData);
                        }

                    }
                }
                break;
                case 101: {

                    // Either opens the keyword-correction dialog or, if there is nothing to
                    // correct, moves on to the list or detail page; see showCorrectionDialog.
                    thisPage.showCorrectionDialog();
                }
                break;

                case 102: {
                    // Shows either the combined keyword/city dialog or the plain city-choice
                    // dialog, depending on the city-list result.
                    thisPage.handleSearchSuggestion();
                }
                break;

                case 104: {

                    // arg1 carries the result type, which is passed on unchanged as result_type in
                    // the next page's bundle.
                    int type = msg.arg1;
                    thisPage.navigateToBusRoute(type);
                }
                break;

                case 105: {

                    int type = msg.arg1;
                    thisPage.navigateToRouteResult(type);
                }
                break;

                case 106: {
                    thisPage.navigateToSpecialResult();
                }
                break;
                case 107: {
                    thisPage.navigateToCityResult();
                }
                break;
                case 109: {
                    int error = msg.arg1;
                    thisPage.handleSearchError(error);
                }
                break;
                case 110: {
                    // obj must be a String path and arg1 the type; a non-String obj would fail the
                    // cast here.
                    String pagePath = (String) msg.obj;
                    int addtype = msg.arg1;
                    thisPage.showPoiPage(pagePath, addtype);
                }
                break;
                case 112: {
                    // Cases 112 to 123 first save the current keyword to history (unless a hotword
                    // search asked to skip it) and then open a fixed target page from the host
                    // activity.
                    thisPage.requestSuggest(thisPage.searchKey);
                    PoiNavigator.openTaxi(thisPage.hostActivity);
                }
                break;
                case 120: {
                    thisPage.requestSuggest(thisPage.searchKey);
                    PoiNavigator.openHotMovie(thisPage.hostActivity);
                }
                break;
                case 121: {
                    thisPage.requestSuggest(thisPage.searchKey);
                    PoiNavigator.openSubway(thisPage.hostActivity);
                }
                break;
                case 122: {
                    thisPage.requestSuggest(thisPage.searchKey);
                    PoiNavigator.openRecommendList(thisPage.hostActivity);
                }
                break;
                case 123: {
                    Object urlObj = msg.obj;
                    thisPage.requestSuggest(thisPage.searchKey);
                    String url = null;
                    // A missing or non-String obj leaves url as null, and that null is what gets
                    // handed to openWebPage.
                    if (urlObj != null && urlObj instanceof String) {
                        url = (String) urlObj;
                    }
                    PoiNavigator.openWebPage(url, null, thisPage.hostActivity);
                }
                break;
                case 124: {
                    // Unlike the neighbouring cases, this one opens its target without saving the
                    // keyword to history first.
                    PoiNavigator.dispatchTakeout(thisPage.hostActivity, "search_box");
                }
                break;

                case 114: {
                    // Uses a fixed route type of 18 and parses searchTitle, not routeText or
                    // searchText.
                    thisPage.navigateToRouteDetail(18);
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Fields below are shared by the listeners, the handler callbacks and the navigators; most are
     * set in readArguments or initViews and read when a result arrives.
     */
    private ListView listView = null;
    private LinearLayout editRightContainer = null;
    public ImageView voiceButton = null;
    public ImageView backButton = null;
    public ProgressBar progressBar = null;
    public ImageView clearButton = null;
    /**
     * Adapter over suggestList; every code path that changes suggestList calls
     * notifyDataSetChanged on it afterwards.
     */
    public PoiSearchAdapter suggestAdapter = null;
    public PoiSearchHistory poiSearchModel = null;
    public PoiSuggestionManager searchManager = null;
    /**
     * Created as a synchronized list in initViews. Compound steps such as a size check followed by
     * get, or clear followed by addAll, also lock it explicitly so that other threads see either
     * the old or the new contents.
     */
    public List<HashMap<String, Object>> suggestList = null;
    public FragmentActivity hostActivity = null;

    /**
     * Last keyword handed to doSearch or searchInCity, or read from the arguments. It is echoed
     * back into the input box on resume and used by the navigators and by history saving.
     */
    public String searchKey = "";
    public boolean isFromNearby = false;
    public boolean isFromOpenApi = false;
    /**
     * Controls whether onResume puts searchKey back into the input; nearby and open-API launches
     * turn it off.
     */
    private boolean restoreKeyEnabled = true;
    /**
     * Set only for an open-API launch whose extParams mark an internal invoke; finishSearchFlow
     * then removes this page's stack record and clears the flag.
     */
    public boolean isOpenApiSearch = false; // 由内部 openapi 调起的搜索，结束时移除栈记录
    public LinearLayout titleBarContainer = null;
    public LinearLayout contentContainer = null;

    View rootView;
    // 扩展参数
    Map<String, Object> extParams = null;

    public EditText searchInput = null;
    public TextView historySearchButton = null;
    public MapBound mapBound = null;
    /**
     * Map zoom level truncated to int in readArguments; it is sent with every search and passed on
     * to the result pages.
     */
    public int mapLevel;
    private int cityCode;
    private int locationCityCode; // 定位城市的Code。
    public String cityName = null;
    /**
     * Search center, taken from the current location by default (longitude becomes X and latitude
     * becomes Y, both truncated to int). Nearby and open-API launches replace it only when both
     * argument coordinates are non-zero.
     */
    private int centerX, centerY;
    /**
     * Read and cleared by doSearch; the shown code never assigns it, so it stays null unless set
     * from elsewhere.
     */
    private String sourceTag = null; // 搜索tab来源标识，不为空，则做为搜索参数上传da_src

    /**
     * Reset to 0 by doSearch after it has been sent as the sug parameter.
     */
    public int suggestSource = 0; // 搜索来源：0 为正常搜索，1 为 sug 条目，2 为历史记录
    /**
     * A value of -1 means no row. It is set from the clicked row's id, reduced by the number of
     * leading history rows for suggestion clicks, and consumed (reset to -1) when doSearch sends
     * it as spos.
     */
    private int selectedSuggestIndex = -1;
    public boolean isVoiceSearch = false;
    public boolean isForceSearch = false;
    public boolean isSearchButtonClicked = false;
    /**
     * Set before a single-result voice search so that doSearch tags da_src as a voice search;
     * doSearch clears it again.
     */
    private boolean voiceFlag = false;
    private boolean moreClicked = false;
    /**
     * Cleared by a hotword click so that the next requestSuggest skips saving history once;
     * requestSuggest always sets it back to true afterwards.
     */
    private boolean searchRecordEnabled = true;
    private boolean hotwordClicked = false;
    public int lastInputLength = 0; // 输入内容的长度
    public String[] voiceResults = null;

    private boolean searchFromError = false; // 搜索发起来源为纠错
    private boolean cityCorrected = false; // 搜索发起来源为切换城市

    boolean searchEnabled = true;
    /**
     * Parallel arrays for the city-choice dialog: cityNames[i] is the label for cityCodes[i]. Both
     * are nulled after a pick.
     */
    String[] cityNames = null;
    int[] cityCodes = null;
    private boolean isAreaSearch = false;
    /**
     * Half-width of the square that doSearch builds around the center for area searches; it is
     * also forwarded to the result pages. Open-API arguments may override the default of 5000
     * through SearchRadius.
     */
    private int searchRadius = 5000;
    /**
     * True from the moment a suggestion request starts until updateSuggestList or
     * handleSearchError ends it; it drives the progress bar through updateLoadingState.
     */
    private boolean suggestLoading = false;
    /**
     * True when the trimmed input is non-empty. It gates updateLoadingState and
     * showSearchResultView, so the progress bar, clear button and history button never appear for
     * an empty box.
     */
    private boolean hasInputText = false;

    /**
     * At most one background suggestion load is kept at a time; cancelSuggestTask is always called
     * before a new one is assigned.
     */
    private SuggestTask suggestTask = null;

    /**
     * 搜索结果出现异常后弹出的纠错搜索框。
     */
    private BMAlertDialog cityDialog = null;
    /**
     * Each of these dialogs is dismissed and nulled before being shown again, so it is rebuilt
     * from the current results every time.
     */
    private BMAlertDialog cityListDialog = null;
    private BMAlertDialog correctionDialog = null;

    /**
     * Header area holding the hotword table; hidden while there is input text and shown again on
     * reset, except for nearby launches.
     */
    private View hotwordsContainer;
    /**
     * When false, the next afterTextChanged still updates the UI but skips every suggestion
     * request, and then sets the flag back to true. Code clears it right before filling the box
     * itself with a row, correction or voice text, so that setText does not trigger a new lookup.
     */
    boolean textWatchEnabled = true;


    /**
     * The view tag holds the keyword. A HotWord stored under a second tag key has its hot mark
     * cleared, and a ButtonA loses its offset and is redrawn. The search then runs with history
     * saving suppressed once and hotwordClicked set, so doSearch tags da_src with the keyword.
     */
    private View.OnClickListener hotwordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                String data = v.getTag().toString();
                Object tag = v.getTag(com.baidu.walknavi.R.id.bnav_rg_text_left);
                if (tag != null && tag instanceof HotWord) {
                    ((HotWord) tag).setHot(false);
                }
                if (v instanceof ButtonA) {
                    ((ButtonA)v).setOffset(null);
                    v.invalidate();
                }
                searchRecordEnabled = false;
                hotwordClicked = true;
                doSearch(data, cityCode, 0, null, isFromNearby);
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logs the tap and opens the extended nearby scenes page; the moreClicked flag is not
            // set on this path.
            StatisticsManager.getInstance().logEvent("hotwMoreButton");
            openPoiScenesPage();
        }
    };

    /**
     * 跳转到周边poi扩展页
     */
    private void openPoiScenesPage() {
        // The city id comes from the sticky CityEvent if one has been posted, and otherwise from
        // the map center city.
        Bundle args = new Bundle();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        CityEvent cityInfo = (CityEvent) EventBus.getDefault().getStickyEvent(CityEvent.class);
        if (cityInfo != null) {
            args.putInt("com.baidu.map.city_id", cityInfo.getCityCode());
        } else {
            args.putInt("com.baidu.map.city_id", mapInfo.getMapCenterCity());
        }
        MapStatus st = mapInfo.getMapStatus();
        MapBound mapBound = new MapBound();
        // Bounds are rebuilt from the live map status, truncating each float edge to int, rather
        // than taken from the mapBound field read when the page was created.
        mapBound.leftBottomPt = new Point((int)st.geoRound.left, (int)st.geoRound.bottom);
        mapBound.rightTopPt = new Point((int)st.geoRound.right, (int)st.geoRound.top);
        args.putSerializable("com.baidu.map.map_bounds", mapBound);
        args.putFloat("com.baidu.map.level", st.level);
        args.putInt("CenterPtX", centerX);
        args.putInt("CenterPtY", centerY);
        args.putBoolean("is_from_nearby", isFromNearby);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiScenesPage.class.getName(), args);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            // The row id, not pos, indexes suggestList, because pos also counts the header views
            // added in initViews. An id outside the list, such as -1, makes the method return
            // early once it reaches the bounds check.
            int selid = (int) id;
            if (id > -1) {
                selectedSuggestIndex = (int) id;
            }
            // 收起键盘
            hideKeyBoard();

            ControlLogStatistics.getInstance().addArg(
                    "listitem_index", pos);
            ControlLogStatistics.getInstance().addLog(
                    "PoiSearchPG.suggestionlistCell");
            HashMap<String, Object> item;
            // The lock makes the bounds check and the get a single step, so a concurrent clear
            // cannot slip in between them.
            synchronized (suggestList) {
                if (selid >= suggestList.size() || selid <= -1) {
                    return;
                }
                item = suggestList.get(selid);
            }
            // The type key is stored as a String and parsed here: 2 is the clear-history row, 1 is
            // a suggestion row, and any other value searches as a history entry with suggestSource
            // 2.
            int type = Integer.valueOf((String) item.get("type"));

            // The HTML in title and address is stripped to plain text and the two are joined with
            // a space; for example, title "<b>Cafe</b>" and address "Main St" become "Cafe Main
            // St".
            String Value = Html.fromHtml((String) item.get("title")).toString();
            String subtitle = (String) item.get("address");
            String addr = "";
            if (!TextUtils.isEmpty(subtitle)) {
                addr = Html.fromHtml(subtitle).toString();
            }
            if (!"".equals(addr)) {
                Value = Value + " " + addr;
            }

            if (type == 2) {
                // 清除历史纪录
                ControlLogStatistics.getInstance().addLog(
                        "PoiSearchPG.deletehistory");

                // History is cleared on an executor thread and its exceptions are ignored, while
                // the visible list is emptied immediately without waiting for the clear to finish.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (searchManager != null) {
                                searchManager.clearHistory();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });

                suggestList.clear();
                suggestAdapter.notifyDataSetChanged();
            } else {
                // 点击其他sug项
                textWatchEnabled = false;
                // Records how long the typed text was before the row replaced it; doSearch sends
                // this as sl and then resets it to 0.
                String lastInput = searchInput.getText().toString();
                lastInputLength = lastInput.length();
                searchInput.setText(Value);
                Editable etext = searchInput.getText();
                int position = etext.length();
                searchInput.setSelection(position);
                String Key = searchInput.getText().toString();
                // The guard can only trigger if both the title and the address strip down to empty
                // text.
                if (Key.length() == 0) {
                    MToast.show(getActivity(), "请输入要查询的词");
                } else {
                    if (type == 1) {
                        suggestSource = 1;
                        // 去掉列表前面的历史记录条数，得到 sug 条目的下标
                        int historySize = 0;
                        // Counts the leading type-0 rows and stops at the first row of any other
                        // type, so that only history rows at the top of the list are counted.
                        if (suggestList != null) {
                            synchronized (suggestList) {
                                for (int i = 0; i < suggestList.size(); i++) {
                                    int itemType = Integer.valueOf((String) suggestList
                                            .get(i).get("type"));
                                    if (itemType == 0) {
                                        historySize++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }

                        // Example: with three history rows followed by suggestions, clicking the
                        // row with id 5 gives suggestion index 2. An index smaller than the
                        // history count is left unchanged.
                        if (selectedSuggestIndex >= historySize) {
                            selectedSuggestIndex = selectedSuggestIndex
                                    - historySize;
                        }
                        doSearch(Key, cityCode, 0, null, isFromNearby);
                    } else {
                        suggestSource = 2;
                        doSearch(Key, cityCode, 0, null, isFromNearby);
                    }
                }
            }
        }
    };

    private Runnable showKeyboardRunnable = new Runnable() {

        @Override
        public void run() {
            // Open-API launches start a search straight away, so the keyboard is not raised for
            // them.
            if (isFromOpenApi) {
                return;
            }
            // Focus is requested before showSoftInput, because the input method service only opens
            // the keyboard for a focused view.
            InputMethodManager imm = (InputMethodManager) searchInput
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            searchInput.requestFocus();
            imm.showSoftInput(searchInput, 0);
        }

    };

    View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            try {
                // Only the key-down event of search or enter triggers a search, so the matching
                // key-up does not fire a second one. Returning false lets the EditText handle the
                // key as usual.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        onSearchButtonClicked();
                    }
                }
            } catch (Exception ex) {
                BufferedLogger.logMessage(ex.getMessage());
            }
            return false;
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The views switch between the hotword state and the typing state on every change,
            // even when textWatchEnabled is off.
            String key = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                hasInputText = false;
                resetToInitialState();
            } else {
                hasInputText = true;
                suggestLoading = false;
                showSearchResultView(suggestLoading);
            }

            if (textWatchEnabled) {
                // 词条内容未被清空。
                if (key != null && key.length() > 0) {

                    // 清空记录和sug结果等
                    suggestList.clear();
                    suggestAdapter.notifyDataSetChanged();

                    // The spinner replaces the clear button until updateSuggestList or
                    // handleSearchError turns loading off.
                    suggestLoading = true;
                    updateLoadingState(suggestLoading);

                    // 取消之前的搜索
                    cancelSuggestTask();

                    boolean suggestSucess = false;
                    if (searchManager != null) {
                        // Up to five local matches for the key are shown first. requestSuggestion
                        // then starts a remote request using the current city, bounds, level and
                        // center. A false return from it shows a toast asking the user to retry.
                        List<HashMap<String, Object>> data = searchManager
                                .searchSuggestions(key, 5, true);
                        updateSuggestions(data);
                    }
                    if (searchManager != null) {
                        suggestSucess = searchManager.requestSuggestion(key,
                                0, cityCode, mapBound, mapLevel, new Point(
                                        centerX, centerY));
                    }

                    if (!suggestSucess) {
                        MToast.show(BaiduMapApplication.getInstance()
                                        .getApplicationContext(),
                                "sug搜索出错，请重试");
                    }

                } else {

                    // 无内容
                    // 清空记录和sug结果等
                    suggestList.clear();
                    // With an empty box, a background SuggestTask reloads the list for the empty
                    // key, replacing whatever suggestions were shown.
                    suggestAdapter.notifyDataSetChanged();
                    cancelSuggestTask();
                    suggestTask = new SuggestTask();
                    suggestTask.execute("");
                }
            }

            // 恢复监听开关
            textWatchEnabled = true;
        }
    };

    /**
     * Builds and runs the correction and city dialog, using the results held by searchManager.
     */
    private SearchResultHelper searchResultHelper = new SearchResultHelper();
    /**
     * Static and shared by all instances; each initModels replaces it with a handler bound to the
     * newest page.
     */
    private static PageHandler pageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this.getActivity();

        Bundle bundle = getPageArguments();
        // When the page is reached by back navigation, its arguments are ignored and the open-API
        // flag is cleared, so an earlier launch is not replayed.
        if (isNavigateBack()) {
            bundle = null;
            isFromOpenApi = false;
        }

        // Created before readArguments and initModels because initModels wires the model and the
        // handler into it.
        searchManager = new PoiSuggestionManager();

        readArguments(bundle);
        initModels();

        if (isNavigateBack()) {
            // Repeats the reset after readArguments, so that a back navigation never restarts
            // voice recognition.
            isVoiceSearch = false;
        }
    }

    /**
     * Runs only for an open-API launch and clears isFromOpenApi when done, so a view re-creation
     * does not search again.
     */
    private void startSearchFromArgs() {
        if (isFromOpenApi == false) {
            return;
        }

        if (isFromNearby == false) {
            // For non-nearby open-API launches, the current location overwrites any center given
            // in the arguments.
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(
                    null);
            centerX = (int) locData.longitude;
            centerY = (int) locData.latitude;
        }

        if (searchManager != null && hostActivity != null) {
            MProgressDialog
                    .show(hostActivity, null, "正在搜索您所需的信息...",
                            searchManager.cancelListener);
        }

        searchKey = searchKey.trim();
        // An empty key or one longer than 99 characters closes the progress dialog, shows the
        // length toast and aborts.
        if (searchKey.length() == 0 || searchKey.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
                    "搜索关键字超过最大长度99");
            return;
        }
        if (this.extParams != null) {
            // Marks a search started internally through the open API; finishSearchFlow later
            // removes this page's stack record instead of resetting the stack.
            if (extParams.containsKey("search_start_src")) {
                String from = (String) extParams.get("search_start_src");
                if ("internal_invoke_openapi".equals(from)) {
                    isOpenApiSearch = true;
                }
            }
        }

        // Nearby launches run an area search with the argument bounds. Otherwise a one-search uses
        // the city name when one was passed, or else the city code converted to a string.
        if (this.isFromNearby) {
            MapInfoProvider.getMapInfo().getMapBound();
            isAreaSearch = true;
            SearchManager
                    .getInstance()
                    .areaSearch(
                            new AreaSearchWrapper(searchKey, cityCode, mapBound, new Point(
                                    centerX, centerY), extParams));
        } else if (cityName != null) {

            SearchManager
                    .getInstance()
                    .oneSearch(
                            new OneSearchWrapper(searchKey, cityName, mapBound, new Point(
                                    centerX, centerY), extParams));
        } else {
            SearchManager
                    .getInstance()
                    .oneSearch(
                            new OneSearchWrapper(searchKey,
                                    String.valueOf(cityCode), mapBound, new Point(centerX,
                                    centerY), extParams));
        }
        isFromOpenApi = false;
    }

    private void initModels() {
        // Order matters: the model and the handler are attached to searchManager before start is
        // called.
        poiSearchModel = PoiSearchHistory.getInstance();
        searchManager.setModel(poiSearchModel);
        pageHandler = new PageHandler(this);
        searchManager.setHandler(pageHandler);
        searchManager.start();
    }

    private void startVoiceSearchIfNeeded() {
        if (isVoiceSearch) {
            StatisticsManager.getInstance().logEvent("voicesearch_mainmap_start");
            startVoiceSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is raised 100 ms after the view resumes. A voice launch skips this only
        // once, because the flag is cleared here.
        if (!isVoiceSearch) {
            rootView.postDelayed(showKeyboardRunnable, 100);
        }else {
            isVoiceSearch = false;
        }
        // Puts the last keyword back into the box with the cursor at its end; the TextWatcher then
        // runs and refreshes the suggestions for it.
        if (restoreKeyEnabled && !TextUtils.isEmpty(searchKey)) {
            searchInput.setText(searchKey);
            searchInput.setSelection(searchKey.length());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only once; onDestroyView nulls rootView so that the next view creation inflates
        // a fresh layout.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_poisearch, container, false);
            // 拦截点击，防止穿透到下层页面
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Any exception while building the views, showing the hotwords or starting the argument
        // search leaves the page through goBack.
        try {
            super.onViewCreated(view, savedInstanceState);
            initViews();
            // Hotwords are loaded for the location city, not the map center city.
            NearbyTableHelper.getInstance().showHotWords(hotwordsContainer.findViewById(R.id.hotwords_table_poisearch), locationCityCode,
                    hotwordClickListener, moreClickListener, true);
            startSearchFromArgs();
        } catch (Exception e) {
            goBack();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A nearby launch empties any text restored from the saved state, which also triggers the
        // empty-input branch of the TextWatcher.
        if (isFromNearby) {
            searchInput.setText("");
        }
    }

    private void readArguments(Bundle bundle) {
        mapBound = new MapBound();

        // Defaults come from the map and the current location first; bundle values then override
        // them.
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        mapBound = mapInfo.getMapBound();
        mapLevel = (int) mapInfo.getMapLevel();

        cityCode = mapInfo.getMapCenterCity();
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        centerX = (int) locData.longitude;
        centerY = (int) locData.latitude;
        // The location city comes from the sticky CityEvent if one exists, and otherwise from the
        // last saved location city.
        CityEvent cityInfo = (CityEvent) EventBus.getDefault().getStickyEvent(CityEvent.class);
        if (cityInfo != null) {
            locationCityCode = cityInfo.getCityCode();
        } else {
            locationCityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        }

        if (bundle != null) {
            isVoiceSearch = false;

            // 语音搜索
            isVoiceSearch = bundle.getBoolean("IsVoiceSearch");
            int centerx = bundle.getInt("CenterPtX");
            int centery = bundle.getInt("CenterPtY");

            isFromNearby = false;
            isFromNearby = bundle.getBoolean("is_from_nearby");
            isFromOpenApi = false;
            isFromOpenApi = bundle.getBoolean("from_openapi");
            if (bundle.containsKey("SearchKey")) {
                searchKey = bundle.getString("SearchKey");
                restoreKeyEnabled = true;
            }

            // Both coordinates must be non-zero to replace the location center; for example, a
            // nearby launch with (0, 2000) keeps the location center.
            if ((isFromNearby && centerx != 0 && centery != 0)
                    || (isFromOpenApi && centerx != 0 && centery != 0)) {
                centerX = centerx;
                centerY = centery;
            }

            if (isFromNearby) {

                restoreKeyEnabled = false;
            }

            // Open-API launches build the bounds from four ints. Any missing key reads as 0,
            // because Bundle.getInt defaults to 0.
            if (isFromOpenApi) {
                mapBound = new MapBound();
                int x = bundle.getInt("LeftBottomPtX");
                int y = bundle.getInt("LeftBottomPtY");
                mapBound.setLeftBottomPt(x, y);
                x = bundle.getInt("RightTopPtX");
                y = bundle.getInt("RightTopPtY");
                mapBound.setRightTopPt(x, y);
                cityName = null;
                if (bundle.containsKey("CityName")) {
                    cityName = bundle.getString("CityName");
                }

                if (bundle.containsKey("SearchRadius")) {
                    searchRadius = bundle.getInt("SearchRadius");
                }
                if (bundle.containsKey("ExtParams")) {
                    // Unchecked cast; ExtParams must hold a serializable Map<String, Object>.
                    extParams = (Map<String, Object>) bundle.getSerializable("ExtParams");
                }

                // SearchKey is read again here whether or not the key is present, and restoring
                // the key on resume is turned off.
                searchKey = bundle.getString("SearchKey");
                restoreKeyEnabled = false;
            }
        }
    }

    public void hideKeyBoard() {
        Context context = getActivity();
        InputMethodManager imm = null;
        if (context != null) {
            imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides the keyboard only when the input is the active input-method target; a missing
        // activity or view makes this a no-op.
        if (imm != null && searchInput != null
                && imm.isActive(searchInput)) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        }
    }

    private void initViews() {
        // Looks up the views, wires their listeners, builds the adapter over suggestList, adds the
        // list headers and footer, and starts the first SuggestTask.
        backButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_back);
        backButton.setOnClickListener(this);

        editRightContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_edit_right);
        voiceButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_voice);
        voiceButton.setOnClickListener(this);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progress_search_start);
        progressBar.setVisibility(View.GONE);
        listView = (ListView) rootView
                .findViewById(R.id.ListView_poi_search);

        clearButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_clean);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        // The list is created once per page instance and only cleared on later view creations, so
        // the same list object is shared with any adapter built before.
        if (suggestList == null) {
            suggestList = Collections
                    .synchronizedList(new ArrayList<HashMap<String, Object>>());
        }
        suggestList.clear();

        searchInput = (EditText) rootView
                .findViewById(R.id.edittext_searchbox_search_input);

        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnKeyListener(keyListener);

        // Maps the title and address keys of each row to the two text views of the multiline item
        // layout.
        suggestAdapter = new PoiSearchAdapter(getActivity(), suggestList,
                R.layout.common_listitem_multiline, new String[]{"title",
                "address"}, new int[]{R.id.ItemTitle, R.id.ItemText});

        View listHeader = View.inflate(MapSdk.getContext(), R.layout.poi_list_header, null);
        hotwordsContainer = listHeader.findViewById(R.id.hotwords_container);
        // Headers and footer are added before setAdapter, which the platform requires on older
        // releases; their presence is why row positions are offset from list indexes.
        listView.addHeaderView(View.inflate(MapSdk.getContext(), R.layout.empty_layout, null));
        listView.addHeaderView(listHeader);
        listView.addFooterView(View.inflate(MapSdk.getContext(), R.layout.empty_layout, null));
        if (!isFromNearby) {
            showHotwords();
        }

        listView.setAdapter(suggestAdapter);
        listView.setSelectionAfterHeaderView();
        listView.setOnItemClickListener(onItemClickListener);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                hideKeyBoard();
                return false;
            }
        });

        historySearchButton = (TextView) rootView
                .findViewById(R.id.tv_searchbox_history_search);
        // Stays hidden and disabled until showSearchResultView runs for non-empty text.
        historySearchButton.setVisibility(View.GONE);
        historySearchButton.setEnabled(false);
        historySearchButton.setOnClickListener(this);

        // A voice launch starts recognition while the views are being built, before onResume would
        // raise the keyboard.
        if (isVoiceSearch) {
            startVoiceSearchIfNeeded();
        }

        titleBarContainer = (LinearLayout) rootView
                .findViewById(R.id.titleBarContainer);
        contentContainer = (LinearLayout) rootView
                .findViewById(R.id.ContentContainer);

        // The initial empty-key load fills the list before the user types anything.
        cancelSuggestTask();
        suggestTask = new SuggestTask();
        suggestTask.execute("");
    }

    private void removePendingMessages() {
        // Drops the queued messages for the listed codes so that they are not delivered to a page
        // whose views are being destroyed.
        if (pageHandler != null) {
            pageHandler.removeMessages(100);
            pageHandler.removeMessages(110);
            pageHandler.removeMessages(105);
            pageHandler.removeMessages(103);
            pageHandler.removeMessages(107);
            pageHandler.removeMessages(102);
            pageHandler.removeMessages(104);
            pageHandler.removeMessages(101);
            pageHandler.removeMessages(108);
            pageHandler.removeMessages(109);
            pageHandler.removeMessages(106);
        }
    }

    @Override
    public void onDestroyView() {
        // The delayed keyboard runnable and the TextWatcher are removed first, so that neither can
        // touch views after they are destroyed.
        hideKeyBoard();
        if (rootView != null) {
            rootView.removeCallbacks(showKeyboardRunnable);
        }
        searchInput.removeTextChangedListener(textWatcher);
        super.onDestroyView();
        removePendingMessages();
        textWatchEnabled = false;

        // Nulling rootView forces a fresh inflate next time; hostActivity is set again only in
        // onCreate.
        rootView = null;
        hostActivity = null;

        if (searchManager != null) {
            // Only releases searchManager here; the manager object stays until onDestroy stops it
            // and nulls the field.
            searchManager.release();
        }

        suggestSource = 0;
        extParams = null;
        // Clears the hotword cache, so the next showHotWords call does not reuse the words cached
        // for this page.
        HotWordsManager.getInstance().clearCache();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getPageLogTag() {
        // Also used as the prefix of the correction-dialog click log.
        return "PoiSearchPG";
    }

    private void cancelSuggestTask() {
        // Cancels only a task that is still pending or running, with interruption allowed; in
        // every case the field ends up null.
        if (suggestTask != null
                && !suggestTask.isCancelled()
                && suggestTask.getStatus() != AsyncTask.Status.FINISHED) {
            suggestTask.cancel(true);
        }
        suggestTask = null;
    }

    private void dismissCorrectionDialog() {
        // After this, the field is always null, so callers rebuild the dialog from fresh data.
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
        }
        correctionDialog = null;
    }

    private void dismissCityListDialog() {
        if (cityListDialog != null && cityListDialog.isShowing()) {
            cityListDialog.dismiss();
        }
        cityListDialog = null;
    }

    private void dismissCityDialog() {
        if (cityDialog != null && cityDialog.isShowing()) {
            cityDialog.dismiss();
        }
        cityDialog = null;
    }

    @Override
    public void onDestroy() {
        // Cancels background work and dialogs before stopping searchManager, so nothing still
        // running uses the manager after it is nulled.
        cancelSuggestTask();

        dismissCityListDialog();
        dismissCorrectionDialog();
        dismissCityDialog();

        if (searchManager != null) {
            searchManager.clearAll();
            searchManager.stop();
            searchManager = null;
        }

        VoiceSearchTool.release();

        super.onDestroy();
    }

    public void resetToInitialState() {
        // Brings back the hotword state: the voice button is shown, and the right-side controls,
        // progress bar, clear button and history button are hidden.
        if (!isFromNearby) {
            showHotwords();
        }
        editRightContainer.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        historySearchButton.setVisibility(View.GONE);
    }

    public void updateLoadingState(boolean isLoading) {
        //搜索状态切换
        if (hasInputText) {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showSearchResultView(boolean isLoading) {
        // Switches to the typing state only when there is input text; the loading flag decides
        // whether the spinner or the clear button is shown.
        if (hasInputText) {
            hideHotwords();
            editRightContainer.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            historySearchButton.setVisibility(View.VISIBLE);
            historySearchButton.setEnabled(true);
            updateLoadingState(isLoading);
        }
    }

    private void hideHotwords() {
        if (hotwordsContainer != null) {
            hotwordsContainer.setVisibility(View.GONE);
        }
    }

    private void showHotwords() {
        if (hotwordsContainer != null) {
            hotwordsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void navigateToRouteDetail(int resultType) {
        // The searchTitle text is parsed into a RouteSearchParam for the given route type, and the
        // parsed param is passed on together with that type.
        String jsonString = searchManager.searchTitle;
        RouteSearchParam param = new RouteSearchParam();
        RouteSearchModel.getInstance().parseResult(jsonString, resultType,
                true, param);
        Bundle paramBundle = new Bundle();
        paramBundle.putParcelable("param", param);
        paramBundle.putInt("routeType", resultType);
        TaskManagerFactory
                .getTaskManager()
                .navigateTo(getActivity(), RouteResultDetailMapPage.class.getName(), paramBundle);
    }

    private void handleSearchSuggestion() {
        // Keyword suggestions in the city-list result call for the combined correction and city
        // dialog; otherwise only the plain city chooser is offered.
        if (searchManager.cityListResult != null
                && searchManager.cityListResult.getSuggestQueries() != null
                && searchManager.cityListResult.getSuggestQueries().size() > 0) {
            requestSuggest(searchKey);

            searchResultHelper.showCityDialog();
        } else {
            showCityChoiceDialog();
        }
    }

    /**
     * 行政区选择
     */
    private boolean showCityChoiceDialog() {
        // Returns true only when the city-list result contains at least one city; otherwise
        // nothing is shown and false is returned.
        boolean handled = false;
        CityListResult result = searchManager.cityListResult;

        if (result != null) {
            ArrayList<CityListResult.Citys> arrayCitys = result.getCitys();
            if (arrayCitys != null && arrayCitys.size() > 0) {
                handled = true;

                if (arrayCitys.size() > 0) {
                    cityNames = new String[arrayCitys.size()];
                    cityCodes = new int[arrayCitys.size()];
                }
                for (int i = 0; i < arrayCitys.size(); i++) {
                    // Each label is the city name followed by its result count, for example
                    // "Name(12)".
                    cityNames[i] = new StringBuilder(
                            String.valueOf(arrayCitys.get(i).mName)).append(
                            "(").append(arrayCitys.get(i).mNum).append(")")
                            .toString();
                    cityCodes[i] = arrayCitys.get(i).mCode;
                }


                // Dismissing first leaves the field null, so the dialog is always built afresh
                // from the current arrays.
                dismissCityListDialog();

                if (cityListDialog == null) {
                    cityListDialog = new BMAlertDialog.Builder(hostActivity)
                            .setTitle("在下列城市找到相关")
                            .setItems(cityNames,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            String Key = searchKey;
                                            if (cityNames != null
                                                    && cityCodes != null) {
                                                // The pick also changes cityCode for later searches
                                                // and sets cityCorrected, so that the forced search
                                                // is tagged with the city-correction source.
                                                cityCode = cityCodes[which];
                                                cityCorrected = true;
                                                searchInCity(Key,
                                                        cityCodes[which]);
                                            }
                                            cityCodes = null;
                                            cityNames = null;
                                        }
                                    }).create();
                }

                cityListDialog.show();
            }
        }

        return handled;
    }

    private void searchInCity(String strSearchKey, int iCityID) {
        // Forced search in a chosen city: the keyword is saved to history before the length check,
        // and isForceSearch is set so that the result pages receive IsForceSearch.
        progressBar.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        if (hostActivity != null && searchManager != null) {
            MProgressDialog
                    .show(hostActivity, null, "正在搜索您所需的信息...",
                            searchManager.cancelListener);
            searchManager.saveSearchHistory(strSearchKey);
        }

        isForceSearch = true;
        searchKey = strSearchKey;
        String keyWord = strSearchKey.trim();
        // An empty or over-long key closes the progress dialog and returns without any toast,
        // unlike doSearch.
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();
            return;
        } else {
            // 强制搜索
            //读取经纬度数据
            Point loc = new Point(0, 0);
            // The location point stays at (0, 0) when the current location is not valid.
            if (LocationManager.getInstance().isLocationValid()) {
                loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            SearchManager
                    .getInstance()
                    .forceSearch(
                            new ForceSearchWrapper(keyWord, iCityID, 0, mapBound, mapLevel, loc, null));
        }
    }

    /**
     * 执行搜索
     */
    private void doSearch(String strSearchKey, int iCityID, int pageNum, Map<String, Object> param, boolean isAeraSearch) {
        // 调试设置入口
        if (strSearchKey.equals("@setting")) {
            Intent intent = new Intent(getActivity(), DebugSettingActivity.class);
            startActivity(intent);
            return;
        }

        // Stored so that navigateToPoiList, dispatchToComponent and showPoiDetail later know
        // whether the result came from an area search.
        isAreaSearch = isAeraSearch;
        progressBar.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        if (hostActivity != null && searchManager != null) {
            MProgressDialog
                    .show(hostActivity, null, "正在搜索您所需的信息...",
                            searchManager.cancelListener);
        }
        // 记录搜索关键词 用于回显
        searchKey = strSearchKey;

        String keyWord = strSearchKey.trim();

        // The length check applies to the trimmed key, so "  a  " passes as one character.
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
                    "搜索关键字超过最大长度99");
            return;
        }

        // 过滤 & 字符，改成空格
        if (keyWord.contains("&")) {
            // "&" becomes a space, so "a&b" is sent as "a b". Only the trimmed copy keyWord
            // changes; searchKey keeps the raw text for echoing back.
            keyWord = keyWord.replace("&", " ");
        }

        // Extra request parameters: route_traffic is fixed at 1 and sug carries suggestSource.
        int routeType = 1;
        Map<String, Object> paramTraffic = new HashMap<String, Object>();
        paramTraffic.put("route_traffic", routeType);
        paramTraffic.put("sug", suggestSource);
        // For history and suggestion clicks, sl and, when set, spos are added; each value is
        // consumed once and reset here.
        if (suggestSource != 0) {
            paramTraffic.put("sl", lastInputLength);
            lastInputLength = 0;
            if (selectedSuggestIndex > -1) {
                paramTraffic.put("spos",
                        selectedSuggestIndex);
                selectedSuggestIndex = -1;
            }
        }

        // Source tagging: the if-else chain sets at most one value. After it, sourceTag,
        // hotwordClicked, searchFromError and cityCorrected each overwrite da_src in that order,
        // so the last true flag wins. For example, if both searchFromError and cityCorrected are
        // set, da_src ends as "cityResultPg.correctWdBt" with da_act "click".
        if (suggestSource == 2) {
            paramTraffic.put("da_src", "poiSerchPG.serhistory");
        } else if (suggestSource == 1) {
            paramTraffic.put("da_src", "poiSerchPG.sersug");
        } else if (isSearchButtonClicked) {
            paramTraffic.put("da_src", "PoiSearchPG.searchBt");
            isSearchButtonClicked = false;
        } else if (voiceFlag) {
            paramTraffic.put("da_src", "poiSerchPG.voicebt");
            voiceFlag = false;
        } else if (moreClicked) {
            paramTraffic.put("bt", "poi_catmorebutton_click");
            moreClicked = false;
        }

        if (sourceTag != null) {
            paramTraffic.put("da_src", "poiSerchPG." + sourceTag);
            sourceTag = null;
        }
        if (hotwordClicked) {
            // The tag uses the key after trimming and "&" replacement, so "a&b" is tagged
            // "poiSerchPG.hotwa b".
            paramTraffic.put("da_src", "poiSerchPG.hotw" + keyWord);
            hotwordClicked = false;
        }

        if (searchFromError) {
            paramTraffic.put("da_src", "poiSerchPG.recerr");
            searchFromError = false;
        }

        if (cityCorrected) {
            paramTraffic.put("da_src", "cityResultPg.correctWdBt");
            paramTraffic.put("da_act", "click");
            cityCorrected = false;
        }

        // Reset before sending, so the next search starts as a typed, non-forced one unless a
        // caller sets the flags again.
        suggestSource = 0;
        isForceSearch = false;
        if (isAeraSearch == false) {
            // The one-search passes the city as the string "0" and page 0, whatever iCityID the
            // caller gave.
            SearchManager
                    .getInstance()
                    .oneSearch(
                            new OneSearchWrapper(keyWord, String.valueOf(0), 0, mapBound, mapLevel, new Point(
                                    centerX, centerY), paramTraffic));
        } else {
            // The square is centered on the search center with half-width searchRadius; for
            // example, center (1000, 2000) with 5000 gives corners (-4000, -3000) and (6000,
            // 7000).
            MapBound areBound = new MapBound();
            // The current location is sent separately from the square and stays (0, 0) when it is
            // not valid.
            int x = 0, y = 0;
            if (LocationManager.getInstance().isLocationValid()) {
                x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            areBound.leftBottomPt = new Point(centerX - searchRadius, centerY - searchRadius);
            areBound.rightTopPt = new Point(centerX + searchRadius, centerY + searchRadius);
            SearchManager
                    .getInstance()
                    .areaSearch(
                            new AreaSearchWrapper(keyWord, iCityID, 0, mapLevel, areBound, mapBound, new Point(x,
                                    y), paramTraffic));
        }
    }

    public void updateSuggestList(List<HashMap<String, Object>> data) {
        // Null data leaves the list untouched, but the loading state is ended either way.
        if (data != null && suggestList != null) {
            if (suggestList != null) {
                synchronized (suggestList) {
                    suggestList.clear();
                    suggestList.addAll(data);
                }
            }

            suggestAdapter.notifyDataSetChanged();
        }

        suggestLoading = false;
        updateLoadingState(suggestLoading);
    }

    private void showCorrectionDialog() {
        // History is saved before deciding between the correction dialog and navigation.
        requestSuggest(searchKey);

        PoiResult poiResult = searchManager.poiResult;
        if (poiResult != null) {
            // The dialog is used only when there are no result contents but there are corrected or
            // suggested queries; otherwise the result goes to the list or the detail page.
            if (((poiResult.getSuggestQueryCount() > 0) || poiResult
                    .hasPsrs()) && poiResult.getContentsCount() == 0) {
                String[] msarrPinYinOrig = null;
                List<String> poiPinYinList = new ArrayList<String>();
                // Corrected results are preferred; suggested queries are used only when there are
                // none.
                if (poiResult.hasPsrs())
                    poiPinYinList = poiResult.getPsrs().getSEResultList();
                else if (poiResult.getSuggestQueryCount() > 0) {
                    for (PoiResult.SuggestQuery psr : poiResult
                            .getSuggestQueryList()) {
                        poiPinYinList.add(psr.getQuery());
                    }
                }

                // An empty candidate list leaves the dialog items null.
                if (!poiPinYinList.isEmpty()) {
                    msarrPinYinOrig = poiPinYinList
                            .toArray(new String[poiPinYinList.size()]);
                }
                final String[] msarrPinYin = msarrPinYinOrig;

                dismissCorrectionDialog();

                if (correctionDialog == null) {
                    correctionDialog = new BMAlertDialog.Builder(hostActivity)
                            .setTitle(R.string.poi_correction_wd_title)
                            .setItems(msarrPinYin,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            ControlLogStatistics
                                                    .getInstance()
                                                    .addArg("listitem_index",
                                                            which);
                                            ControlLogStatistics
                                                    .getInstance()
                                                    .addLog(
                                                            getPageLogTag()
                                                                    + ".errorsearchCell");

                                            String value = msarrPinYin[which];
                                            // The chosen text is put into the box without starting
                                            // a suggestion lookup, and searchFromError tags the
                                            // search as coming from the correction dialog.
                                            textWatchEnabled = false;
                                            searchInput.setText(value);
                                            Editable etext = searchInput
                                                    .getText();
                                            int position = etext.length();
                                            searchInput.setSelection(position);

                                            String Key = searchInput.getText()
                                                    .toString();
                                            if (Key.length() == 0) {
                                                if (hostActivity != null)
                                                    MToast.show(hostActivity,
                                                            "请输入要查询的词");
                                            } else {
                                                searchFromError = true;
                                                doSearch(
                                                        msarrPinYin[which],
                                                        cityCode, 0, null, isFromNearby);
                                            }
                                        }
                                    }).create();
                }

                correctionDialog.show();
            } else if (searchResultHelper.hasSuggestions(poiResult)) {
                navigateToPoiList();
            } else if (SearchUtil.shouldJump2List(poiResult)) {
                navigateToPoiList();
            } else {
                showPoiDetail(poiResult, searchManager.searchResultType);
            }

        }
    }

    private void navigateToRouteResult(int searchResultType) {
        // The routeText text is parsed into a RouteSearchParam, and the stack is reset to this
        // search page before the result page opens.
        String jsonString = searchManager.routeText;
        RouteSearchParam param = new RouteSearchParam();
        RouteSearchModel.getInstance().parseResult(jsonString, searchResultType, true, param);
        Bundle bundle = new Bundle();
        bundle.putParcelable("param", param);
        bundle.putInt("result_type", searchResultType);
        resetStackToSearch();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultBusPage.class.getName(), bundle);

    }

    private void navigateToBusRoute(int searchResultType) {
        // Passes the raw searchText string unparsed; the target page receives it as json_string.
        String jsonString = searchManager.searchText;

        Bundle bundle = new Bundle();
        bundle.putString("json_string", jsonString);
        bundle.putInt("result_type", searchResultType);
        resetStackToSearch();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailMapPage.class.getName(), bundle);
    }

    private void navigateToSpecialResult() {
        // History is saved even when the result has no content and nothing opens.
        requestSuggest(searchKey);

        SpecialResult result = searchManager.specialResult;
        if (result != null && result.hasContent()) {

            final SpecialResult.Content resultContent = result.getContent();

            Bundle extras = new Bundle();
            extras.putString("SearchKey", searchKey);
            extras.putInt("level", resultContent.getLevel());
            try {

                // The coordinates arrive as strings, are parsed as doubles and then truncated, so
                // "12.9" becomes 12. A string that cannot be parsed aborts the navigation.
                extras.putInt("ptx", (int) Double.parseDouble(resultContent
                        .getX()));
                extras.putInt("pty", (int) Double.parseDouble(resultContent
                        .getY()));
            } catch (NumberFormatException e) {
                return;
            }

            resetStackToSearch();
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MapFramePage.class.getName(), extras);

        }
    }

    // 保存搜索历史；由热词发起的搜索跳过一次
    public void requestSuggest(String msearchKey) {
        // Saves history only when searchRecordEnabled is true, and always sets the flag back, so a
        // single hotword search skips exactly one save.
        if (searchRecordEnabled && searchManager != null) {
            searchManager.saveSearchHistory(msearchKey);
        }
        searchRecordEnabled = true;
    }

    /**
     * 搜索建议及纠错功能的实现。
     */

    private class SearchResultHelper {
        /**
         * True when there is at least one corrected result, or otherwise at least one suggested
         * query. Corrected results that are present but empty fall through to the suggested-query
         * check.
         */
        boolean hasSuggestions(PoiResult result) {
            boolean hasSuggs = false;
            if (result != null) {
                if (result.hasPsrs()
                        && result.getPsrs().getSEResultCount() > 0)
                    hasSuggs = true;
                else if (result.getSuggestQueryCount() > 0) {
                    hasSuggs = true;
                }
            }

            return hasSuggs;
        }

        /**
         * Same sources as showCorrectionDialog. It returns null when there is no result or no
         * candidate. When corrected results exist but are empty, it does not fall back to the
         * suggested queries.
         */
        public String[] getCorrectionStrings() {
            String[] correctionStrings = null;

            PoiResult poiResult = searchManager.poiResult;
            if (poiResult != null) {
                List<String> suggestions = new ArrayList<String>();

                if (poiResult.hasPsrs())
                    suggestions.addAll(poiResult.getPsrs().getSEResultList());

                else if (poiResult.getSuggestQueryCount() > 0) {
                    for (PoiResult.SuggestQuery psr : poiResult
                            .getSuggestQueryList()) {
                        suggestions.add(psr.getQuery());
                    }
                }

                if (suggestions.size() != 0) {
                    correctionStrings = suggestions.toArray(new String[0]);
                }
            }

            return correctionStrings;
        }

        /**
         * One dialog row: type 3 is a section title, 1 is a keyword correction, and 2 is a city
         * with its result count.
         */
        private class DialogItem {
            public final String text;
            public final int type;
            public final int cityId;
            public final int cityCount;

            DialogItem(int id, String name, int type, int cityCount) {
                cityId = id;
                text = name;
                this.type = type;
                this.cityCount = cityCount;
            }

            DialogItem(String name, int type) {
                this(0, name, type, 0);
            }

            /**
             * City rows add their count, for example "Name" with count 8 displays as "Name(8)".
             */
            String getDisplayText() {
                String txt = this.text;
                if (this.type == 2) {
                    txt += "(" + this.cityCount + ")";
                }

                return txt;
            }
        }

        /**
         * Every call inflates a new row without reusing convertView. Types 1 and 2 get the
         * selector background and dark text, and type 3 gets the larger title text size.
         */
        private class ItemAdapter<T> extends ArrayAdapter<DialogItem> {
            ItemAdapter(Context context, List<DialogItem> list) {
                // The -1 resource ids are never used for inflation, because getView is overridden.
                super(context, -1, -1, list);
            }

            @Override
            public View getView(int navItem, View convertView, ViewGroup parent) {
                DialogItem item = getItem(navItem);
                RelativeLayout itemView = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                        com.baidu.navisdk.R.layout.nsdk_layout_download_province_list, null);
                TextView itemTextView = (TextView) itemView.findViewById(R.id.text_content);
                itemTextView.setText(item.getDisplayText());
                if (item.type == 1 || item.type == 2) {
                    itemView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_prj_card_right_selector_night);
                    itemTextView.setTextColor(0xFF333333);
                }
                if (item.type == 3) {
                    itemTextView.setTextSize(getResources().
                            getDimension(R.dimen.text_size_15));
                }

                return itemView;
            }
        }

        private ArrayList<DialogItem> buildDialogItems() {
            // Row order: the keyword section title, the correction strings, the city-list
            // suggested queries, the city section title, then one row per city. A list position
            // maps directly to this index.
            ArrayList<DialogItem> listData = new ArrayList<DialogItem>();
            listData.add(new DialogItem(getActivity().getString(R.string.poi_correction_wd_title), 3));
            // 先增加搜索关键词纠错项。
            if (getCorrectionStrings() != null && getCorrectionStrings().length > 0) {
                int len = getCorrectionStrings().length;
                for (int i = 0; i < len; i++) {
                    listData.add(new DialogItem(getCorrectionStrings()[i], 1));
                }
            }

            if ((searchManager.cityListResult != null)
                    && (searchManager.cityListResult.getSuggestQueries() != null)
                    && (searchManager.cityListResult.getSuggestQueries().size() > 0)) {
                ArrayList<String> suggest = searchManager.cityListResult.getSuggestQueries();
                for (int i = 0; i < suggest.size(); i++) {
                    listData.add(new DialogItem(suggest.get(i), 1));
                }
            }

            listData.add(new DialogItem(getActivity().getString(R.string.poi_correction_city_title), 3));
            // No null check on cityListResult here; showCityDialog calls this only after checking
            // that it is not null.
            ArrayList<CityListResult.Citys> arrayCitys = searchManager.cityListResult
                    .getCitys();
            int len = arrayCitys.size();
            // 加入城市选择数据。
            for (int i = 0; i < len; i++) {
                CityListResult.Citys city = arrayCitys.get(i);
                listData.add(new DialogItem(city.mCode, city.mName, 2, city.mNum));
            }
            return listData;
        }

        public void showCityDialog() {
            // Built only when a city-list result exists; dismissing first forces a rebuild from
            // the current results.
            CityListResult result = searchManager.cityListResult;
            if (result != null) {
                dismissCityDialog();
                if (cityDialog == null) {
                    getActivity().getLayoutInflater().inflate(
                            com.baidu.navisdk.R.layout.nsdk_layout_common_dialog, null);
                    ListView listView = new ListView(getActivity());
                    ItemAdapter<DialogItem> arrayAdapter = new ItemAdapter<DialogItem>(getActivity(), buildDialogItems());
                    listView.setAdapter(arrayAdapter);
                    listView.setSelector(R.drawable.transparent);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The click rebuilds the item list and indexes it by position, which
                            // matches the adapter only while searchManager's results are
                            // unchanged.
                            DialogItem item = buildDialogItems().get(i);
                            switch (item.type) {
                                // City rows run a forced search in that city, correction rows fill
                                // the box and search with the error tag, and section titles do
                                // nothing.
                                case 2:
                                    searchInCity(searchKey, item.cityId);
                                    dismissCityDialog();
                                    break;
                                case 1:
                                    String value = item.text;
                                    textWatchEnabled = false;
                                    searchInput.setText(value);
                                    Editable etext = searchInput
                                            .getText();
                                    int position = etext.length();
                                    searchInput.setSelection(position);
                                    if (!TextUtils.isEmpty(item.text)) {
                                        searchFromError = true;
                                        doSearch(
                                                value,
                                                cityCode, 0, null, isFromNearby);
                                    }
                                    dismissCityDialog();
                                    break;
                            }
                        }
                    });

                    cityDialog = new BMAlertDialog.Builder(
                            hostActivity).setTitle(searchKey)
                            .setView(listView).create();
                }

                // Set as soon as the dialog is shown, so the next doSearch carries the
                // city-correction tag whichever row is picked.
                cityCorrected = true;
                cityDialog.show();
            }

        }

    }

    /**
     * Loads suggestions off the UI thread. params[0] is the key (null counts as empty), and an
     * optional params[1] equal to SUGGESTION_SEARCH_TAG enables suggestion mode.
     */
    private class SuggestTask extends AsyncTask<String, Void, Void> {

        private List<HashMap<String, Object>> suggestData = null;

        @Override
        protected Void doInBackground(String... params) {
            String key = "";
            if (params != null && params[0] != null) {
                key = params[0];
            }

            boolean isSugSearch = false;
            if (params != null && params.length > 1 && params[1] != null
                    && SUGGESTION_SEARCH_TAG.equals(params[1])) {
                isSugSearch = true;
            }

            if (searchManager != null) {
                // Loads up to five items; searchManager is read from the background thread.
                suggestData = searchManager.searchSuggestions(key, 5,
                        isSugSearch);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread; null data leaves the list as it was.
            updateSuggestions(suggestData);
        }
    }

    private void showPoiPage(String poi, int type) {
        // Opens route search with the path string and type taken from the what 110 message.
        RouteSearchNavigator.openRouteSearch(poi, type, getActivity());
    }

    private void handleSearchError(int error) {
        // The progress dialog is closed before either branch.
        MProgressDialog.dismiss();

        // A matching special keyword resets the stack and leaves the page without showing an
        // error.
        if (SnowAnimationManager.getInstance().checkKeyword(searchKey)) {
            // 命中特殊关键词时直接返回
            resetStackToSearch();
            goBack();
        } else {
            int type = SearchResolver.getInstance()
                    .getSearchResultTypeWhenError();

            suggestLoading = false;
            updateLoadingState(suggestLoading);
            // A result type of 4 suppresses the error toast; any other type shows the resolver's
            // message for the error code.
            if (type != 4) {
                MToast.show(hostActivity,
                        SearchResolver.getInstance().getSearchErrorInfo(error));
            }
        }
    }

    private void navigateToCityResult() {
        requestSuggest(searchKey);

        // The level and geo coordinates of cityInfo are copied into the map page's extras.
        final CityInfo result = searchManager.cityInfo;

        Bundle extras = new Bundle();

        extras.putString("SearchKey", searchKey);
        extras.putInt("level", result.mLevel);
        extras.putInt("ptx", result.mCityGeo.x);
        extras.putInt("pty", result.mCityGeo.y);

        resetStackToSearch();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MapFramePage.class.getName(), extras);
    }

    public void navigateToPoiList() {
        Bundle bundle = new Bundle();

        String type = null;
        // The place type of the result chooses between component dispatch and the plain list page.
        if (searchManager != null && searchManager.poiResult != null && searchManager.poiResult.hasPlaceInfo()) {
            type = searchManager.poiResult.getPlaceInfo().getDDataType();
        }

        // 根据类型分发到景区或酒店组件的列表页
        if (type != null && type.equals("scope") && dispatchSceneryComponent()) {
            finishSearchFlow();
            return;
        }
        if (type != null && type.equals("hotel") && dispatchHotelComponent()) {
            finishSearchFlow();
            return;
        }

        bundle.putString("placename", type);
        bundle.putString("SearchKey", searchKey);
        bundle.putInt("PageIndex", 0);
        bundle.putInt("ResultKey", 1);
        bundle.putInt("LeftBottomPtX", mapBound.leftBottomPt.x);
        bundle.putInt("LeftBottomPtY", mapBound.leftBottomPt.y);
        bundle.putInt("RightTopPtX", mapBound.rightTopPt.x);
        bundle.putInt("RightTopPtY", mapBound.rightTopPt.y);
        bundle.putInt("MapLevel", mapLevel);
        bundle.putInt("LocX", centerX);
        bundle.putInt("LocY", centerY);

        if (isAreaSearch) {
            bundle.putInt("CenterPtX", centerX);
            bundle.putInt("CenterPtY", centerY);
            bundle.putInt("SearchRadius", searchRadius);
            bundle.putBoolean("isNearbySearch", true);
        } else {
            bundle.putBoolean("isNearbySearch", false);
        }
        // May be null when the result has no correction candidates.
        bundle.putStringArray("errorCorrection", searchResultHelper.getCorrectionStrings());

        if (isForceSearch) {
            bundle.putBoolean("IsForceSearch", true);
        }

        if (extParams != null
                && TextUtils.equals("" + extParams.get("from"), "push")) {
            bundle.putString("SearchFrom", "push");
        }

        // The start time is recorded just before navigation, so the list page can measure its
        // opening time from here.
        PerformanceMonitor.getInstance().addStartTime("PoiListPG",
                System.currentTimeMillis());

        // The stack is adjusted before navigating, so the list page is pushed on top of the new
        // stack state.
        finishSearchFlow();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiListPage.class.getName(), bundle);
    }

    private void finishSearchFlow() {

        // An internal open-API search removes this page's record once; every other search resets
        // the stack to this page.
        if (isOpenApiSearch) {
            isOpenApiSearch = false;
            //Poi来源于api的poi搜索则删除栈内记录
            this.removeSearchRecord();
        } else {
            resetStackToSearch();
        }
    }

    private boolean dispatchToComponent(ComBaseParams comBaseParams, ComRequest comRequest) {
        boolean dispatched = false;
        PoiResult poiResult = searchManager.poiResult;
        // Returns false without dispatching when there is no result or no place info.
        if (poiResult == null || !poiResult.hasPlaceInfo()) {
            return false;
        }
        // The parameters mirror the list-page bundle and add the serialized result bytes and the
        // result object itself.
        comBaseParams.putBaseParameter("place_name", poiResult.getPlaceInfo().getDDataType());
        comBaseParams.putBaseParameter("search_key", searchKey);
        comBaseParams.putBaseParameter("search_type", 11);
        comBaseParams.putBaseParameter("page_index", 0);
        comBaseParams.putBaseParameter("result_key", 1);
        comBaseParams.putBaseParameter("PbData", poiResult.toByteArray());
        comBaseParams.putBaseParameter("left_bottom_pt_x", mapBound.leftBottomPt.x);
        comBaseParams.putBaseParameter("left_bottom_pt_y", mapBound.leftBottomPt.y);
        comBaseParams.putBaseParameter("right_top_pt_x", mapBound.rightTopPt.x);
        comBaseParams.putBaseParameter("right_top_pt_y", mapBound.rightTopPt.y);
        comBaseParams.putBaseParameter("map_level", mapLevel);
        comBaseParams.putBaseParameter("loc_x", centerX);
        comBaseParams.putBaseParameter("loc_y", centerY);
        if (isAreaSearch) {
            comBaseParams.putBaseParameter("center_pt_x", centerX);
            comBaseParams.putBaseParameter("center_pt_y", centerY);
            comBaseParams.putBaseParameter("search_radius", searchRadius);
            comBaseParams.putBaseParameter("is_nearby_search", true);
        } else {
            comBaseParams.putBaseParameter("is_nearby_search", false);
        }
        if (isForceSearch) {
            comBaseParams.putBaseParameter("is_force_search", true);
        }

        if (extParams != null && TextUtils.equals("" + extParams.get("from"), "push")) {
            comBaseParams.putBaseParameter("search_from", "push");
        }
        comBaseParams.putEntityParameter("object_poilist", searchManager.getPoiResult());
        comRequest.setParams(comBaseParams);
        try {
            // A ComException counts as not dispatched, so the caller falls back to its own page.
            dispatched = ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
        }
        return dispatched;
    }

    private boolean dispatchHotelComponent() {
        // 酒店组件
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("hotel", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter("hotel_list");
        return dispatchToComponent(comBaseParams, comRequest);
    }

    private boolean dispatchSceneryComponent() {
        // 景区组件
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("scenery", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter("scenery_list");
        return dispatchToComponent(comBaseParams, comRequest);
    }


    public void showPoiDetail(PoiResult result, int resultType) {
        // Hotel dispatch is tried twice: first by the place type of the result, then by the ext
        // source name of the first content.
        Bundle bundle = new Bundle();

        if (result == null) {
            MToast.show(getActivity(), "获取详情失败");
        } else {

            String type = null;
            if (searchManager != null && searchManager.poiResult != null && searchManager.poiResult.hasPlaceInfo()) {
                type = searchManager.poiResult.getPlaceInfo().getDDataType();
            }
            // 是否要根据类型来分发poi详情页
            if (type != null && type.equals("hotel")) {
                boolean dispatched = HotelDispatcher.dispatchHotelMap(result, searchKey, isAreaSearch, searchRadius, resultType);
                if (dispatched) {
                    finishSearchFlow();
                    return;
                }
            }

            // 无 poi 内容时使用地址结果
            if (result.getContentsCount() == 0) {
                // Without POI contents, the first address is used, and its geo string is converted
                // to integer coordinates.
                if (result.getAddrsCount() > 0) {
                    PoiResult.Addrs addrs = result.getAddrs(0);

                    bundle.putString("poi_name", addrs.getName());
                    bundle.putString("poi_addr", addrs.getAddr());

                    Point geoPointFromString = AppTools.getGeoPointFromString(addrs.getGeo());
                    bundle.putInt("poiX", geoPointFromString.x);
                    bundle.putInt("poiY", geoPointFromString.y);
                } else {
                    // 获取详情失败
                    MToast.show(getActivity(), "获取详情失败");
                    return;
                }
            } else {
                // 取第一个 poi
                List<PoiResult.Contents> contentsList = result.getContentsList();
                // Only the first content is used; poiindex 0 points the detail page at it.
                PoiResult.Contents contents = contentsList.get(0);
                if (contents.hasExt() && "hotel".equals(contents.getExt().getSrcName())) {
                    boolean dispatched = HotelDispatcher.dispatchHotelMap(result, searchKey, isAreaSearch, searchRadius, resultType);
                    if (dispatched) {
                        finishSearchFlow();
                        return;
                    }
                }
                bundle.putBoolean("fromsearch", true);
                bundle.putBoolean("ispoilist", true);

                bundle.putInt("SearchType", resultType);
                bundle.putString("SearchKey", searchKey);
                bundle.putInt("poiindex", 0);
                // AccFlag is sent as 1 or 0 from SearchUtil.checkAccFlag.
                bundle.putInt("AccFlag", SearchUtil.checkAccFlag(result) ? 1 : 0);
                if (isAreaSearch) {
                    bundle.putBoolean("isNearbySearch", true);
                    bundle.putInt("CenterPtX", centerX);
                    bundle.putInt("CenterPtY", centerY);
                    bundle.putInt("SearchRadius", searchRadius);
                } else {
                    bundle.putBoolean("isNearbySearch", false);
                }

                if (extParams != null
                        && TextUtils.equals("" + extParams.get("from"), "push")) {
                    bundle.putString("SearchFrom", "push");
                }
            }

            SnowAnimationManager.getInstance().checkKeyword(searchKey);
            // Like the list path, the stack is adjusted before the detail page opens.
            finishSearchFlow();
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
        }
    }

    public void resetStackToSearch() {
        // The record names this page under the maps activity, so the stack is reset to the search
        // page itself.
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                PoiSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    public void removeSearchRecord() {
        // Uses the same record as resetStackToSearch, but removes it from the stack instead.
        HistoryRecord record = new HistoryRecord(
                MapsActivity.class.getName(), PoiSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(record);
    }

    /**
     * 搜索按钮或键盘回车触发搜索。
     */
    public void onSearchButtonClicked() {
        // The keyboard is hidden before anything else, even when the text turns out to be empty.
        hideKeyBoard();
        if (searchInput == null) {
            return;
        }
        String Key = searchInput.getText().toString().trim();
        // Three reserved keywords open the component management page instead of searching.
        if (Key.equals("@地图") || Key.equals("@百度地图") || Key.equals("@我爱地图")) {
            TaskManagerFactory.getTaskManager().navigateTo(hostActivity, ComponentsManagementPage.class.getName());
            return;
        }
        if (TextUtils.isEmpty(Key)) {
            if (getActivity() != null) {
                MToast.show(getActivity(), "请输入要查询的词");
            }
            // Empty or blank text shows a toast and clears the box without starting a suggestion
            // lookup.
            textWatchEnabled = false;
            searchInput.setText("");
        } else {
            StatisticsManager.getInstance().addParam("key", Key);
            StatisticsManager.getInstance().addParam("cur", "button");
            StatisticsManager.getInstance().logEvent("poi_action_search");

            // Marks the search so that da_src records the button as its source.
            isSearchButtonClicked = true;
            doSearch(Key, cityCode, 0, null, isFromNearby);
        }
    }

    private void startVoiceSearch() {
        hideKeyBoard();
        // The button stays disabled until a result or finish callback arrives; a failed start
        // re-enables it immediately.
        voiceButton.setEnabled(false);
        if (VoiceSearchTool.getInstance().startSearch(getActivity(), 60000,
                cityCode)) {
            VoiceSearchTool.getInstance().setListener(new VoiceSearchListener() {
                @Override
                public void onResult(String[] result, int statusCode) {
                    onVoiceResult(result, statusCode);
                    voiceButton.setEnabled(true);
                }

                @Override
                public void onFinish() {
                    voiceButton.setEnabled(true);
                }
            }, true);
        } else {
            voiceButton.setEnabled(true);
        }
    }

    private void onVoiceResult(String[] result, int statusCode) {
        switch (statusCode) {
            // Only status 3 is handled. A single result fills the box and searches, with the
            // cursor capped at 20 (for example, a 25-character result puts it at 20). Several
            // results only fill the box with the first one.
            case 3:
                if (result != null && result.length != 0) {
                    if (result.length == 1) {
                        textWatchEnabled = false;
                        searchInput.setText(result[0]);
                        int voiceSearchResLen = result[0].length();
                        searchInput.setSelection(Math.min(voiceSearchResLen, 20));
                        voiceFlag = true;
                        doSearch(result[0], cityCode, 0, null, isFromNearby);
                    } else {
                        textWatchEnabled = false;
                        searchInput.setText(result[0]);
                    }
                } else {
                    Toast.makeText(getActivity(), "未找到相关结果",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 刷建议
     */
    private void updateSuggestions(List<HashMap<String, Object>> data) {
        // Null data does nothing. Unlike updateSuggestList, this leaves the loading state alone
        // but restores the initial view when the box is empty.
        if (data != null && suggestList != null) {
            synchronized (suggestList) {
                suggestList.clear();
                suggestList.addAll(data);
            }
            suggestAdapter.notifyDataSetChanged();

            String key = searchInput.getText().toString();
            if (TextUtils.isEmpty(key)) {
                resetToInitialState();
            }
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Back clears the box and then returns through the page's task, if there is one.
                case R.id.iv_searchbox_search_back:
                    hideKeyBoard();
                    if (searchInput != null) {
                        searchInput.setText("");
                    }
                    Task task = getTask();
                    if (task != null) {
                        task.goBack();
                    }
                    break;
                case R.id.iv_searchbox_search_clean:
                    // Clearing re-enables the watcher, empties the list, reloads the empty-key
                    // list in the background and hides the keyboard.
                    textWatchEnabled = true;
                    searchInput.setText("");
                    suggestList.clear();
                    suggestAdapter.notifyDataSetChanged();

                    cancelSuggestTask();
                    suggestTask = new SuggestTask();
                    suggestTask.execute("");
                    InputMethodManager imm = (InputMethodManager) searchInput
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            searchInput.getWindowToken(), 0);
                    break;
                case R.id.iv_searchbox_search_voice:
                    // 语音搜索
                    ControlLogStatistics.getInstance().addLog(
                            "PoiSearchPG.voiceButton");
                    StatisticsManager.getInstance().logEvent("voicesearch_poisearch_start");
                    startVoiceSearch();
                    break;
                case R.id.tv_searchbox_history_search:
                    ControlLogStatistics.getInstance().addLog(
                            "PoiSearchPG.searchButton");
                    // The history button reuses the same search path as the search key.
                    onSearchButtonClicked();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }
}
