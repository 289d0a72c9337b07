/*
 * Runs the route search screen, where the user sets a start and an end, picks car (0), bus (1) or
 * walk (2) and starts a search through a RouteSearchController. onCreate creates and registers the
 * controller. onViewCreated then binds a PageHandler to it, builds the views, applies the entry
 * arguments and posts a refresh that copies the controller's state into the inputs, list and mode
 * segments. The controller reports back through PageHandler message codes. Those open a result
 * page, show a city or place chooser dialog for an ambiguous address, or show an error toast. Most
 * state lives in the controller; the page keeps its views, the open dialog and the resultPending
 * flag.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.OnSeparatedListItemClickListener;
import com.baidu.baidumaps.common.RoundedCornersAdapter;
import com.baidu.baidumaps.common.SeparatedListAdapter;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceUtils;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.route.adapter.RouteParamAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.RouteSearchController;
import com.baidu.baidumaps.route.util.BusStrategyUtils;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.MapLevelUtils;
import com.baidu.platform.comjni.tools.JNITools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 路线搜索主页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteSearchPage extends BasePage {




    /**
     * The hosting activity, set in onViewCreated before any arguments are handled. Dialogs, toasts
     * and most controller calls take it, so it is null until the view exists.
     */
    private Context context = null;

    /**
     * Created once in onCreate and registered there, then unregistered in onDestroy. Route type,
     * input texts, route and search parameters and results are all read from and written to this
     * controller.
     */
    private RouteSearchController routeController = null;

    private View rootView = null;


    private TextView searchButton = null;

    private ImageView carSegment = null;

    private ImageView busSegment = null;

    private ImageView walkSegment = null;


    private EditText startEditText = null;

    private EditText endEditText = null;

    private ArrayList<HashMap<String, Object>> listItems = null;

    private ListView hotkeyList = null;

    /**
     * The city or place chooser currently shown, or null. Choosing an item dismisses it and clears
     * this field; onDestroy dismisses it if it is still showing.
     */
    private Dialog dialog = null;

    private int selectionCount = 0;

    /**
     * Set true only when the entry arguments carry result_type 3. While it is true, refreshPage
     * does not reapply the stored route type, and validateRouteInput picks bus or car from the
     * start and end city ids. applyVehicleType resets it to false.
     */
    private boolean resultPending = false;

    /**
     * Replaced by a new instance on every refreshHotkeyList. The list click handler reads items
     * from it by overall position, so it has to be the adapter currently set on hotkeyList.
     */
    private SeparatedListAdapter separatedAdapter;

    /**
     * Overwritten on every return from another page, with null too. onViewCreated reads it only
     * when the page is entered by navigating back.
     */
    private Bundle pendingBackArgs;



    //handle result
    private static class  PageHandler extends Handler {
        // weak reference so the handler does not keep the page alive
        private WeakReference<RouteSearchPage> pageRef;
        /**
         * Holds the page only weakly, so a message that arrives after the page is collected finds
         * a null reference and does nothing.
         */
        PageHandler (RouteSearchPage myview) {
            pageRef = new WeakReference<RouteSearchPage>(myview);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped once the page has been collected.
            RouteSearchPage thisPage = pageRef.get();

            if (thisPage != null) {
                // The car focus is reset to 0 before any code is dispatched, including codes that
                // fall to default.
                RouteSearchModel.getInstance().setCarFocus(0);
                // 9 opens the car result, 3 resolves an address list, 10 opens the bus result, 19
                // opens the cross-city bus result and 18 opens a generic result. Other codes are
                // ignored.
                switch (msg.what) {

                case 9:
                    thisPage.openCarResult();
                    break;
                case 3:
                    thisPage.handleSearchResult();
                    break;
                case 10:
                    thisPage.openBusResult();
                    break;
                case 19:
                    thisPage.openCityCrossBusResult();
                    break;
                case 18:
                    // Code 18 is passed on as the result type that the controller uses to build
                    // the result bundle.
                    thisPage.openResultFor(msg.what);
                    break;
                case 0:
                    // Code 0 reports the model's search error number. It is skipped when the
                    // controller is gone.
                    if (thisPage.routeController != null)
                    thisPage.handleSearchError(thisPage.routeController.getSearchErrorNo());
                    break;
                default:
                    break;
                }
            }

        }
    };



    /* refresh page Runnable */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // The refresh runs only once the controller has a search parameter; otherwise the
            // posted refresh does nothing.
            if (routeController.getSearchParam() != null) {
                refreshPage();
            }
        }

    };


    /**
     * The controller is created only when absent and is registered on every onCreate. This pairs
     * with unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (routeController == null) {
            routeController = new RouteSearchController();
        }
        routeController.register();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.routesearch, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context must be set before handleArguments, because restoreParam, the shortcut lookups
        // and the dialogs all use it.
        context = getActivity();

        // The handler is attached and the route type loaded before any argument can start a
        // search, so results reach this page.
        initController();

        // Views are built before the arguments are handled, because the shortcut and search paths
        // write into the inputs and segments.
        initViews();

        /* 非返回进入的情况 */
        if (!isNavigateBack()) {
            // On a fresh entry with no arguments, the controller's start input is cleared with
            // null.
            Bundle args = getArguments();

            if (args != null)  {
                handleArguments(args);
            }
            else {
                routeController.setStartInput (null);
            }
        }
        else { /* 用户点击返回的情况 */
            if (pendingBackArgs != null) {
                handleArguments(pendingBackArgs);
            }
            else {
                routeController.setStartInput (null);
            }
        }


        // Posting delays the refresh until the view is attached. onDestroyView removes it if it
        // has not run yet.
        rootView.post(refreshRunnable);
    }

    /**
     * route_type is applied first, so any search started in the branches below uses it. The entry
     * keys are checked in a fixed order: j_map_route, then nav_short_cut, then open_api_route,
     * then the default. For example, a bundle with nav_short_cut "nav_home" and open_api_route
     * true only runs goToHome. The result_type check at the end runs after whichever branch was
     * taken.
     */
    private void handleArguments(Bundle bundle) {
        // -1 serves as the absent value, so a stored route_type of -1 is treated the same as a
        // missing one.
        if (bundle.getInt("route_type", -1) != -1) {

            int vehicleType = bundle.getInt("route_type");
            routeController.setRouteType (vehicleType);

        }
        if (bundle.containsKey("j_map_route")) { /* Scheme 拦截进入 */
            routeController.handleSchemeParams(bundle);
        }else if (bundle.containsKey("nav_short_cut") && bundle.getString("nav_short_cut") != null) {

            /** 检查是否为短捷方式入口 */

            String to = bundle.getString("nav_short_cut");
            if (TextUtils.equals (to, "nav_company")) {
                ControlLogStatistics.getInstance().addLog("shortcut_gocompany_click");
                goToCompany();

            } else if (TextUtils.equals (to, "nav_home")) {

                ControlLogStatistics.getInstance().addLog("shortcut_gohome_click");
                goToHome();

            } else {
                // A shortcut value other than the company and home values is restored like an
                // ordinary entry.
                routeController.restoreParam (context, bundle);
            }
        } else if (bundle.getBoolean("open_api_route", false)) {  /* 检查是否为openapi入口 */
            // The open API path shows the progress dialog and searches through the controller
            // directly, without validateRouteInput or its defaults.
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
            routeController.restoreParam (context, bundle);
            routeController.startSearch();
        } else {  /* 不是上述入口，则进行判断是通过路线首页进入 */
            routeController.restoreParam (context, bundle);

            // A start and end updated on the input page trigger a validated search straight away.
            if (bundle.getBoolean("searchinput_isHasUpdate", false)) {
               startSearch();
            }
        }

        /* result_type 为 3 时，直接处理已有的地址搜索结果 */
        if (bundle.containsKey("result_type") && bundle.getInt("result_type", -1) == 3) {
            // resultPending is set before handling so that a search started from the result lets
            // validateRouteInput choose the mode by city.
            resultPending = true;
            handleSearchResult();
        }

    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
        // Only stores the bundle; it is applied when onViewCreated runs again on the back
        // navigation.
        pendingBackArgs = args;

    }


    /** 初始化所有界面View */
    private void initViews() {
        // 初始化顶部
        initBackButton();
        // The segments must exist before initSwitchButton and the inputs, because highlightSegment
        // reads all three segment fields.
        initSearchButton();
        initSegments();
        initSwitchButton();

        // 初始化输入框部分
        initStartInput();
        initEndInput();
        // 初始化列表部分
        initHotkeyList();
    }


    /**
     * Rebuilds the favourite and history list, copies both input texts from the controller and
     * sets the search button. It then highlights the stored mode unless resultPending is set.
     */
    private void refreshPage() {
        refreshHotkeyList();
        updateInputTexts();
        updateSearchButton();
        if (!resultPending) {
            selectVehicleType(routeController.getRouteType());
        }
        // On a fresh entry with an empty start, the start is filled with the user's location
        // through useMyLocation(1).
        if (!isNavigateBack() && startEditText != null && startEditText.getText() != null
                && TextUtils.isEmpty(startEditText.getText().toString())) {

            useMyLocation(1);

        }
    }

    private void updateInputTexts() {
        setInputText(startEditText, routeController.getInputText (0));
        setInputText(endEditText, routeController.getInputText (1));
    }

    /**
     * The button is enabled only when both inputs exist and hold non-empty text; any other state
     * disables it. Only refreshPage calls this.
     */
    private void updateSearchButton() {

        if (searchButton != null) {
            if (startEditText != null && endEditText != null) {
                if (startEditText.getText() != null && endEditText.getText() != null
                        && !TextUtils.isEmpty(startEditText.getText().toString())
                        && !TextUtils.isEmpty(endEditText.getText().toString())) {

                    searchButton.setEnabled(true);
                } else {
                    searchButton.setEnabled(false);
                }
            } else {
                searchButton.setEnabled(false);
            }
        }
    }

    /**
     * A new PageHandler is bound on each view creation, so results after a recreation go to the
     * current page. The route type is loaded before the entry log so the log uses it.
     */
    private void initController() {
        if (listItems == null) listItems = new ArrayList<HashMap<String, Object>>();
        // The handler holds the page weakly; the controller keeps the only strong reference to the
        // handler.
        PageHandler mHandler = new PageHandler(this);

        routeController.setHandler(mHandler);
        routeController.loadRouteType();
        logVehicleTypeEntry();
    }

    private void logVehicleTypeEntry() {
        int vehicleType = routeController.getRouteType();

        // The log category is the mode name for 0, 1 and 2; any other type logs nothing.
        switch (vehicleType){
            case 0:
                StatisticsManager.getInstance().addParam("cat", "驾车");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 1:
                StatisticsManager.getInstance().addParam("cat", "公交");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 2:
                StatisticsManager.getInstance().addParam("cat", "步行");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            default:
                break;
        }
    }

    /** 顶部返回按钮 初始化 */
    private void initBackButton() {
        // If the view is not found, no back listener is set.
        ImageView mBackButton = (ImageView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);

        if (mBackButton != null) {

            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.back");
                    // Overlays are cleared and the controller state saved before going back, and
                    // that bundle is handed to the previous page.
                    RouteOverlayManager.getInstance().clearAllOverlays();
                    Bundle bundle = routeController.saveState();

                    //关闭页面并返回Bundle
                            getTask().goBack (bundle);
                }
            });
        }
    }




    /** 顶部搜索按钮初始化 */

    private void initSearchButton() {
        // The right slot of the top bar shows the search text instead of the options icon.
        rootView.findViewById(R.id.iv_topbar_right_options).setVisibility(View.GONE);
        searchButton = (TextView) rootView.findViewById(R.id.iv_topbar_right_search);

        if (searchButton != null) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.searchButton");

                    startSearch();

                }

            });
        }
    }

    /**
     * Tags the search with the search-button source and runs the validated search. It then hides
     * the soft keyboard.
     */
    private void startSearch() {
        /* 点击 搜索 按钮的统计 */
        HashMap<String, Object> extParams = new HashMap<String, Object>();
        extParams.put("da_src", "RouteSearchPG.searchBt");

        // The search runs before the keyboard is hidden, so a keyboard failure cannot stop it.
        searchRoute(extParams);

        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager)
                BaiduMapApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            try {
                if (getActivity().getCurrentFocus() != null) {
                    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Any exception, including a
                    // null activity, is caught and ignored.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
                }
            } catch (Exception e) {}
        }
    }

    /** 顶部分段控件选择 初始化 */
    private void initSegments() {
        initBusSegment();
        initCarSegment();
        initWalkSegment();
    }

    /** 顶部起终点切换按钮初始化 */
    private void initSwitchButton() {
        // The controller swaps start and end, then only the two input texts are copied back.
        ImageView mSwitchButton = (ImageView) rootView.findViewById(R.id.imagebtn_navsearch_switch);
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.start2endChangeButton");
                // The swap happens in the controller's state; the inputs show it only after
                // updateInputTexts.
                routeController.exchangeStartAndEnd ();
                updateInputTexts();
            }

        });
    }

    /** 起点输入框初始化 */
    private void initStartInput() {

        // The field is not edited in place; a click opens the separate input page for the start
        // (flag 0).
        startEditText = (EditText) rootView.findViewById(R.id.EditText_navsearch_start);
        startEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInputClick(0);
                openInputPage(0);
            }
        });

        // Starts empty; the real text arrives from the controller in refreshPage.
        String startInputText = "";

        setInputText(startEditText, startInputText);
    }

    /**
     * Flag 0 logs a start-input click and any other value an end-input click, per mode 0, 1 or 2.
     * Other modes log nothing.
     */
    private void logInputClick(int inputEditTextFlag) {
        int type = routeController.getRouteType();

        switch (type) {

            case 0:

            if (inputEditTextFlag == 0) {
                StatisticsManager.getInstance().addLog("car_st_input_clk");
            } else {
                StatisticsManager.getInstance().addLog("car_en_input_clk");
            }
            break;
            case 1:

                if (inputEditTextFlag == 0) {
                    StatisticsManager.getInstance().addLog("bus_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("bus_en_input_clk");
                }

                break;
            case 2:

                if (inputEditTextFlag == 0) {
                    StatisticsManager.getInstance().addLog("foot_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("foot_en_input_clk");
                }
                break;
            default:
                break;
        }
    }

    /** 终点初始化 */
    private void initEndInput() {
        endEditText = (EditText) rootView.findViewById(R.id.EditText_navsearch_end);

        endEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logInputClick(1);
                openInputPage(1);
            }

        });

        String endInputText = "";
        setInputText (endEditText, endInputText);
    }

    /**
     * Type 0 opens the input page for the start with its current text; any other value opens it
     * for the end. Edited values return through onBackFromOtherPage.
     */
    private void openInputPage(int inputType) {

        // getInputBundle receives the text currently shown in the chosen field, not the
        // controller's stored value.
        Bundle bundle = routeController.getInputBundle(inputType, inputType == 0 ?
                startEditText.getText().toString() : endEditText.getText().toString());

        TaskManagerFactory.getTaskManager().navigateTo (getActivity(), RouteSearchInputPage.class.getName(), bundle);
    }

    /**
     * 收藏和历史列表初始化
     */
    private void initHotkeyList() {

        // The list has a favourite section and a history section, both built by refreshHotkeyList.
        hotkeyList = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);

        hotkeyList.setOnItemClickListener(new OnSeparatedListItemClickListener() {

            @Override
            public void onSeparatedItemClick(AdapterView<?> parent, final View view, final int positionInAll, final String section, final int positionInSection, final long id) {
                // The item is read from the separated adapter by its position in the whole list.
                RouteParamAdapter.RouteSuggestion routeParam = (RouteParamAdapter.RouteSuggestion) separatedAdapter.getItem(positionInAll);

                if (routeParam != null) {

                    // The EMPTY suggestion is matched by identity and acts as the clear-history
                    // row. After clearing, the list is rebuilt.
                    if (routeParam == RouteParamAdapter.RouteSuggestion.EMPTY) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.deletehistory");
                        routeController.clearHistory();
                        refreshHotkeyList();
                    } else {
                        // Type 0 goes home, 1 goes to the company and 2 replays a history route;
                        // other types do nothing.
                        switch (routeParam.type) {
                            case 0:
                                ControlLogStatistics.getInstance().addLog("RouteSearchPG.goHome");
                                goToHome();
                                break;

                            case 1:
                                ControlLogStatistics.getInstance().addLog("RouteSearchPG.goCompany");
                                goToCompany();
                                break;

                            case 2:
                                ControlLogStatistics.getInstance().addLog("RouteSearchPG.historyCell");
                                searchHistory(routeParam);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Without a saved company place, this opens the shortcut settings page. With one, it sets
     * start and end from it and searches.
     */
    private void goToCompany() {

        HashMap<String, Object> mItemCompany = routeController.getCompanyItem(context);
        // A null item means no company place is saved.
        if (mItemCompany == null) {
            logShortcutClick("company");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), ShortcutSettingPage.class.getName());
        } else {
            HashMap<String, Object> extParams = new HashMap<String, Object>();
            extParams.put("da_src", "RouteSearchPG.setComBt");
            applyShortcutAndSearch(mItemCompany, extParams);
        }
    }

    /**
     * Same flow as goToCompany, for the saved home place and its own source tag.
     */
    private void goToHome() {

        HashMap<String, Object> mItemHome = routeController.getHomeItem(context);
        if (mItemHome == null) {
            logShortcutClick("home");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), ShortcutSettingPage.class.getName());
        } else {
            HashMap<String, Object> extParams = new HashMap<String, Object>();
            extParams.put("da_src", "RouteSearchPG.setHomeBt");
            applyShortcutAndSearch(mItemHome, extParams);

        }
    }

    /**
     * Logs a home or company click per mode 0, 1 or 2. Any other type string or mode logs nothing.
     */
    private void logShortcutClick(String type) {
        int vehicleType = routeController.getRouteType();
        switch (vehicleType) {
            case 0:
                if (TextUtils.equals(type, "home")) {
                    StatisticsManager.getInstance().addLog("car_home_click");
                } else if (TextUtils.equals(type, "company")) {
                    StatisticsManager.getInstance().addLog("car_compy_click");
                }
                break;
            case 1:
                if (TextUtils.equals(type, "home")) {
                    StatisticsManager.getInstance().addLog("bus_home_click");
                } else if (TextUtils.equals(type, "company")) {
                    StatisticsManager.getInstance().addLog("bus_compy_click");
                }
                break;
            case 2:
                if (TextUtils.equals(type, "home")) {
                    StatisticsManager.getInstance().addLog("foot_home_click");
                } else if (TextUtils.equals(type, "company")) {
                    StatisticsManager.getInstance().addLog("foot_compy_click");
                }
                break;
            default:
                break;
        }
    }

    /* ----------------------------------------------- */

    /**
     *  刷新列表，按收藏和历史分段
     */
    private void refreshHotkeyList() {
        // Each call builds new adapters from the controller's current suggestions and history,
        // then swaps them into the list.
        listItems.clear();
        // Replacing the field here keeps the click handler's lookups in step with what the list
        // shows.
        separatedAdapter = new SeparatedListAdapter();
        // The last argument is false for the favourite suggestions and true for the history
        // adapter below.
        RouteParamAdapter routeCommonAdapter = new RouteParamAdapter(context, R.layout.route_param_list_item, routeController.buildSuggestions(context), false);

        Adapter roundedCommonAdapter =new RoundedCornersAdapter(routeCommonAdapter);
        RouteParamAdapter routeHistoryAdapter = new RouteParamAdapter(context, R.layout.route_param_list_item, routeController.getHistorySuggestions(), true);

        Adapter roundedHistoryAdapter =new RoundedCornersAdapter(routeHistoryAdapter);
        // Sections are added favourite first, then history, and that is the order in the list.
        separatedAdapter.addSection("favorite", roundedCommonAdapter);
        separatedAdapter.addSection("history",roundedHistoryAdapter);

        hotkeyList.setAdapter(separatedAdapter);

    }

    /** 按出行方式选择分段 */
    private void selectVehicleType(int type) {

        // Only 0, 1 and 2 are applied; any other value leaves the segments and route type
        // unchanged.
        switch (type) {

            case 0:

                applyVehicleType(0);
                break;

            case 1:

                applyVehicleType(1);
                break;

            case 2:

                applyVehicleType(2);
                break;

            default:
                break;
        }
    }

    /** 公交 */
    private void initBusSegment() {
        busSegment = (ImageView) rootView.findViewById(R.id.iv_topbar_middle_bus);
        busSegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.busSegment");
                applyVehicleType(1);
            }
        });

    }

    /** 切换出行方式 */
    private void applyVehicleType(int vehicleType) {
        // Car and walk use suggestion type 0 and bus uses 2. An unknown value highlights nothing,
        // yet it still clears resultPending and is stored as the route type below.
        switch (vehicleType) {
            case 0:
                highlightSegment(carSegment);
                routeController.setSuggestionType(0);

                break;

            case 1:
                highlightSegment(busSegment);
                routeController.setSuggestionType(2);
                break;

            case 2:
                highlightSegment(walkSegment);
                routeController.setSuggestionType(0);

                break;

            default:
                break;
        }

        // Any explicit mode choice ends the city-based choice that resultPending enables.
        resultPending = false;
        routeController.setRouteType (vehicleType);

    }

    /** 开车 */
    private void initCarSegment() {
        carSegment = (ImageView) rootView.findViewById(R.id.iv_topbar_middle_car);
        carSegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.carSegment");
                applyVehicleType(0);

            }
        });
    }

    /** 步行 */
    private void initWalkSegment() {
        walkSegment = (ImageView) rootView.findViewById(R.id.iv_topbar_middle_foot);
        walkSegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.walkSegment");
                applyVehicleType(2);
            }
        });
    }

    /**
     * Marks exactly the segment equal to the argument as selected and unselects the other two;
     * null unselects all three. All three segment fields must already be set.
     */
    private void highlightSegment(ImageView selection) {
        View[] btns = { busSegment, carSegment, walkSegment};

        // Compared by identity, so the argument must be one of the three segment fields.
        for (View btn : btns) {

            if (btn == selection) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
        }
    }

    private void showCityDialog(final int nodetype, final AddrListResult result) {

        // A null result shows nothing.
        if (result != null) {
            buildCityDialog(nodetype, result);
        }
    }

    private void buildCityDialog(final int nodetype, final AddrListResult result) {

        // The dialog lists the cities where the start (nodetype 0) or end (any other value) was
        // found.
        View layoutview = View.inflate(context, R.layout.navsearch_list_city, null);
        ListView list = (ListView) layoutview.findViewById(R.id.ListView_nav_search_list_city);
        TextView head = (TextView) layoutview.findViewById(R.id.TextView_nav_search_list_city_noteHead);

        // HTML text saying that the start or end was not found in the current city.
        String strTips = "在  <font color=\"#000000\">当前城市</font> 未找到该 <font color=\"#000000\">"
                + (nodetype == 0 ? "起点" : "终点") + "</font>。";

        head.setText(Html.fromHtml(strTips));
        TextView foot = (TextView) layoutview.findViewById(R.id.TextView_nav_search_list_city_notebody);
        foot.setText("选择在其它城市的搜索结果：");

        // Rows come from RouteUtils and are shown by their ItemTitle key only.
        ArrayList<HashMap<String, Object>> listItem = RouteUtils.buildCityListItems(nodetype, result);

        SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem, // 数据源
                com.baidu.navisdk.R.layout.nsdk_layout_download_province_list, // ListItem的XML实现
                new String[] { "ItemTitle" },
                new int[] { R.id.text_content });

        list.setAdapter(listItemAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id is used as the index into the start or end city list.
                final int i = (int) id;

                if (nodetype == 0) {
                    int startcode = 0;
                    // A missing list or an out-of-range index leaves the city code at 0.
                    // validateRouteInput then replaces a code of 0 or below with the map center
                    // city.
                    if (result != null && result.mStartCitys != null && i < result.mStartCitys.size()) {
                        startcode = result.mStartCitys.get(i).code;
                    }
                    routeController.setStartCityId(startcode);

                } else {
                    int endcode = 0;
                    if (result != null && result.mEndCitys != null && i < result.mEndCitys.size()) {
                        endcode = result.mEndCitys.get(i).code;
                    }
                    routeController.setEndCityId (endcode);
                }

                // The dialog is closed before the new search so a later result can open a new
                // chooser in the same field.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                // The repeated search is sent with no source tag.
                HashMap<String, Object> extParams = new HashMap<String, Object>();
                searchRoute(extParams);
            }
        });

        // Kept in the field so a choice or onDestroy can dismiss it.
        dialog = new BMAlertDialog.Builder(context).
                setTitle(nodetype == 0 ? "您要找的起点是:" : "您要找的终点是:").
                setView(layoutview).create();
        dialog.show();
    }

    private void showPoiDialog(final int nodetype, final AddrListResult result) {

        if (result != null) {
            // The inflated layout root is the list itself.
            ListView list = (ListView) View.inflate(context, R.layout.navsearch_list_poi, null);

            // Start rows for nodetype 0 and end rows otherwise, each with a title and a text.
            ArrayList<HashMap<String, Object>> listItem;
            if (nodetype == 0) {
                listItem = RouteUtils.buildStartPointItems(result);
            } else {
                listItem = RouteUtils.buildEndPointItems(result);
            }

            SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem, // 数据源
                    R.layout.list_items, // ListItem的XML实现
                    new String[]{"ItemTitle", "ItemText"},
                    new int[]{R.id.ItemTitle, R.id.ItemText});
            list.setAdapter(listItemAdapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row id is used as the index into the start or end point list.
                    final int i = (int) id;

                    if (nodetype == 0) {
                        // Only a listed point with a non-empty name changes the input and the
                        // controller; otherwise the dialog still closes and the search is repeated
                        // unchanged.
                        if (result != null && result.mStartPoints != null && i < result.mStartPoints.size() && result.mStartPoints.get(i) != null && !TextUtils.isEmpty(result.mStartPoints.get(i).name))
                        {
                            AddrListResult.Points startNode = result.mStartPoints.get(i);

                            selectionCount++;
                            setInputText(startEditText, startNode.name);
                            routeController.updateStartAddress(result, i, startEditText.getText().toString().trim());
                        }
                    } else {
                        if (result != null && result.mEndPoints != null && i < result.mEndPoints.size() && result.mEndPoints.get(i) != null && !TextUtils.isEmpty(result.mEndPoints.get(i).name)) {
                            AddrListResult.Points endNode = result.mEndPoints.get(i);

                            selectionCount++;
                            setInputText(endEditText, endNode.name);
                            // The end also passes the point's uid to the controller, which the
                            // start update does not.
                            routeController.updateEndAddressWithIndex(result, i, endEditText.getText().toString().trim(),
                                    result.mEndPoints.get(i).uid);

                        }
                    }
                    // The dialog is closed before searching again with no source tag.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    // The repeated search runs through validation again with the chosen point now
                    // stored.
                    HashMap<String, Object> extParams = new HashMap<String, Object>();
                    searchRoute(extParams);
                }
            });

            dialog = new BMAlertDialog.Builder(context).
                    setTitle(nodetype == 0 ? "您要找的起点是:" : "您要找的终点是:").setView(list).create();
            dialog.show();
        }
    }

    /**
     * Resolves the start from an address list. If the start has a priority match, the first start
     * point is taken and resolution moves on to the end. Otherwise city candidates open the city
     * chooser, and point candidates open the place chooser. If there are none, a not-found toast
     * is shown. The end is examined only in the priority branch.
     */
    @SuppressLint("NewApi")
    private void handleStartResult(AddrListResult result) {

        if (result != null) {
            // mHaveStPrio means the first start point is taken without asking the user.
            if (result.mHaveStPrio) {
                if (result.mStartPoints != null && result.mStartPoints.size() > 0) {

                    // An empty first name leaves the input as it was, and the controller is
                    // updated with that current text.
                    if (!TextUtils.isEmpty(result.mStartPoints.get(0).name)) {
                        selectionCount++;
                        setInputText(startEditText, result.mStartPoints.get(0).name);
                    }

                    // Updates the controller from the result with the start text as it stands
                    // after the step above.
                    routeController.updateStartAddressByInput(result, startEditText.getText().toString().trim());
                }

                // The end is resolved only after the start is settled this way.
                handleEndResult(result);

            } else if (result.mStartCitys != null && result.mStartCitys.size() > 0) {

                // City candidates are checked before point candidates, so a result with both shows
                // the city chooser.
                showCityDialog(0, result);

            } else if (result.mStartPoints != null && result.mStartPoints.size() > 0) {

                showPoiDialog(0, result);

            } else {

                // Rewriting the same text reapplies the input's focus and colour.
                MToast.show(context, "未找到该起点");
                selectionCount++;
                setInputText(startEditText, startEditText.getText().toString());
            }
        }
    }

    /**
     * Resolves the end in the same order as the start. A priority match takes the first end point
     * and searches again right away.
     */
    private void handleEndResult(AddrListResult result) {

        if (result != null) {

            // mHaveEnPrio means the first end point is taken without asking.
            if (result.mHaveEnPrio) {

                if (result.mEndPoints != null && result.mEndPoints.size() > 0) {

                    if (!TextUtils.isEmpty(result.mEndPoints.get(0).name)) {

                        selectionCount++;
                        setInputText(endEditText, result.mEndPoints.get(0).name);
                    }

                    // Uses the end text as it stands after the step above, even if the name was
                    // empty.
                    routeController.updateEndAddress(result, endEditText.getText().toString().trim());
                }

                // With both points now set, the route search is sent with no source tag.
                HashMap<String, Object> extParams = new HashMap<String, Object>();
                searchRoute(extParams);

            } else if (result.mEndCitys != null && result.mEndCitys.size() > 0)  {

                showCityDialog(1, result);

            } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {

                showPoiDialog(1, result);

            } else {

                MToast.show(context, "未找到该终点");
                selectionCount++;
                setInputText(endEditText, endEditText.getText().toString());
            }
        }
    }


    /**
     * Null or empty text becomes "". The field takes focus before its text is set. Text equal to
     * the literal my-location words gets the my-location colour; any other text is black.
     */
    private void setInputText(EditText textView, String text) {

        if (textView != null) {
            // Normalising here lets callers pass null.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            // Focus moves to the field each time it is written.
            textView.requestFocus();
            textView.setText(text);
            // The comparison is on the exact string, so text set from a resource gets this colour
            // only if the resource holds the same words.
            if ("我的位置".equals(text)) {
                int color = MapSdk.getContext().getResources().getColor(R.color.route_my_location_text_color);
                textView.setTextColor(color);
            } else {
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Loads the string through the SDK context and hands it to setInputText.
     */
    private void setInputTextRes(EditText textView, int textResourceId) {

        if (textView != null || textResourceId > 0) {
            // getString reads the resource in the SDK context's current locale.
            String text = MapSdk.getContext().getString(textResourceId);
            setInputText(textView, text);
        }
    }

    /* ----------------------------------------------- */

    private void applyShortcutAndSearch(HashMap<String, Object> item, HashMap<String, Object> extParams) {
        // The start is set to the user's location before the end is set from the shortcut, so
        // validation sees both before the search is sent.
        useMyLocation(1);
        applyShortcutItem(item);

        searchRoute(extParams);

    }

    /**
     * Reads type, ItemTitle and geo from the item, trimming each; a missing or empty value becomes
     * "". The end node is changed only for type "hasaddr" with a non-empty address. It is stored
     * as a keyword (type 2), and as a point (type 1) when geo converts to coordinates. A null item
     * changes nothing.
     */
    private void applyShortcutItem(HashMap<String, Object> item) {
        String type = null;
        String addr = null;
        String geo = null;
        String title = null;
        String name = null;
        Point mPoint = null;
        if (item != null) {
            // The casts assume these entries are strings.
            if (TextUtils.isEmpty( (String) item.get("type"))) {
                type = "";
            } else {
                type = ( (String) item.get("type")).trim();
            }

            if (TextUtils.isEmpty( (String) item.get("ItemTitle"))) {
                title = "";
            } else {
                title = ( (String) item.get("ItemTitle")).trim();
            }

            if (TextUtils.isEmpty( (String) item.get("geo"))) {
                geo = "";
            } else {
                geo = ( (String) item.get("geo")).trim();
            }

        }

        // An empty geo leaves mPoint null, so the end stays a keyword node.
        if (! TextUtils.isEmpty (geo)) {
            Bundle geoBundle = new Bundle();
            geoBundle.putString("strkey", geo);

            // The conversion writes ptx and pty back into the same bundle, and these become the
            // point's x and y.
            JNITools.TransGeoStr2Pt (geoBundle);
            mPoint = new Point(geoBundle.getInt("ptx"), geoBundle.getInt("pty"));
        }

        // The title is split on single spaces: the first token is the name, the second the
        // address, and further tokens are ignored. For example, "A B C" gives name "A" and address
        // "B".
        String[] split = null;
        if (title != null)
            split = title.split(" ");
        // A title with no space gives a name but no address, so the end is left unchanged.
        if (split != null) {
            if (split.length > 0)
                name = split[0];
            if (split.length > 1)
                addr = split[1];
        }

        // Only the home name logs the home-entry event here; the company name is logged only when
        // an address is applied.
        if (name != null && name.equals(getString(R.string.home_des))) {
            StatisticsManager.getInstance().addParam("cat", CommonPlaceUtils.getStatisticsCategory());
            StatisticsManager.getInstance().addLog("rout_home_enter");
        }

        // The keyword is set first and the point then overrides the type, so a geo value turns the
        // end into a point node that still carries the keyword.
        if (type != null && type.equals("hasaddr") && addr != null && addr.length() > 0) {
            selectionCount++;
            setInputText(endEditText, addr);
            routeController.getRouteParam().mEndNode.type = 2;
            routeController.getRouteParam().mEndNode.keyword = addr;

            // mPoint is set only when geo was non-empty.
            if (mPoint != null) {
                routeController.getRouteParam().mEndNode.pt = mPoint;
                routeController.getRouteParam().mEndNode.type = 1;
            }

            // Records in preferences that the home or company address was used and logs the entry.
            // Other names record nothing.
            if (name != null) {
                Preferences pretest = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());

                if (name.equals(getString(R.string.home_des))) {
                    pretest.putBoolean("home_addr_click", true);

                    StatisticsManager.getInstance().addParam("cat", CommonPlaceUtils.getStatisticsCategory());
                    StatisticsManager.getInstance().addLog("home_home_enter");
                }
                else if (name.equals(getString(R.string.company_des))) {
                    pretest.putBoolean("company_addr_click", true);

                    StatisticsManager.getInstance().addParam("cat", CommonPlaceUtils.getStatisticsCategory());
                    StatisticsManager.getInstance().addLog("home_com_enter");
                }
            }
        }
    }

    /**
     * 使用我的位置
     */
    private boolean useMyLocation(int useMylocation) {
        // 1 sets the start to the user's location, 2 sets the end; other values do nothing. The
        // result is always true.
        switch (useMylocation) {
            case 1:
                routeController.applyMyLocationAsStart(context);
                setInputTextRes (startEditText,  R.string.nav_text_mylocation);
                break;

            case 2:
                routeController.applyMyLocationAsEnd (context);
                setInputTextRes (endEditText,  R.string.nav_text_mylocation);
                break;
            default:
                break;
        }

        // No caller shown here reads this value.
        return true;
    }



    /**
     * Replays a history route through the controller, bypassing validateRouteInput. A progress
     * dialog is shown if the controller reports that the search was sent, and a failure toast
     * otherwise.
     */
    private void searchHistory (RouteParamAdapter.RouteSuggestion routeParam) {
        StatisticsManager.getInstance().addParam("cat", CommonPlaceUtils.getStatisticsCategory());

        StatisticsManager.getInstance().addLog("home_history_click");
        HashMap<String, Object> extParams = new HashMap<String, Object>();
        extParams.put("da_src", "RouteSearchPG.routeHistory");

        // The controller fills the route from the history entry and starts the search, returning
        // whether it was sent.
        boolean ret = routeController.applyHistoryRoute(context, routeParam, extParams);
        if (ret) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
        }
        else MToast.show(context, "搜索失败");

    }

    /** 搜索 */
    private void searchRoute(HashMap<String, Object> extParams) {

        // Codes -1, -2, -3 and -4 each show a toast and send no search.
        switch (validateRouteInput()) {
            case -3:
                MToast.show(context, "搜索失败");
                break;

            case -1:
                MToast.show (context, "请输入起点");
                break;

            case -2:
                MToast.show (context, "请输入终点");
                break;

            case -4:
                MToast.show(context, "暂时无法获取您的位置");
                break;

            default: {
                    boolean ret = false;

                    // On validation code 0, the search is sent by mode: 0 car, 1 bus (which also
                    // takes the context), 2 walk. Any other mode leaves ret false and shows the
                    // failure toast.
                    int vehicleType = routeController.getRouteType();

                    switch (vehicleType) {
                        case 0: {
                            ret = routeController.searchCar(extParams);
                            break;
                        }

                        case 1: {
                            ret = routeController.searchBus(context, extParams);
                            break;
                        }

                        case 2: {
                            ret = routeController.searchFoot(extParams);
                            break;
                        }
                        default:
                            break;
                    }

                    if (ret) {
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                    } else {
                        MToast.show(context, "搜索失败");
                    }
                }
                break;
        }

    }

    /** 校验起终点：0 成功，-1 无起点，-2 无终点，-3 无中心城市，-4 无法获取我的位置 */
    private int validateRouteInput() {
        // Starts at -4 so the early returns for a location that is not ready report -4. Later
        // branches overwrite it with -1, -2, -3 or 0.
        int status = -4;

        // The start is checked before the end, so with both empty the result is -1.
        if (!TextUtils.isEmpty(routeController.getStartName())) {

            // A my-location start is refreshed with the current location unless its source is
            // "Favorite" (any case), which keeps its stored coordinates.
            if (routeController.isMyLocation(context, routeController.getStartName()) && !"Favorite".equalsIgnoreCase(routeController.getRouteParam().mStartNode.source)) {
                useMyLocation(1);
                if (!routeController.isMyLocationReady()) return status;
            }

            if (!TextUtils.isEmpty(routeController.getEndName())) {

                if (routeController.isMyLocation(context, routeController.getEndName()) && !"Favorite".equalsIgnoreCase(routeController.getRouteParam().mEndNode.source)) {
                    useMyLocation(2);
                    if (!routeController.isMyLocationReady()) return status;
                }

                // The current city is taken from the map center on every validation, before the
                // center is checked.
                routeController.setCurrentCityId (RouteUtils.getMapCenterCityId());

                // A center city id of 0 or below fails with -3 and leaves the route parameter as
                // it was.
                if (RouteUtils.getMapCenterCityId() <= 0) {
                    status = -3;
                } else {
                    // Missing city ids (0 or below) default to the map center city. For example,
                    // start 131, end 0 and center 131 give end 131.
                    if (routeController.getRouteParam().mStartCityId <= 0) {
                        routeController.getRouteParam().mStartCityId = RouteUtils.getMapCenterCityId();
                    }

                    if (routeController.getRouteParam().mEndCityId <= 0) {
                        routeController.getRouteParam().mEndCityId = RouteUtils.getMapCenterCityId();
                    }

                    // With resultPending, equal start and end cities choose bus and set the
                    // current city to the start city; different cities choose car. In the example
                    // above, 131 equals 131, so bus.
                    if (resultPending) {
                        int vehicleType;

                        if (routeController.getRouteParam().mStartCityId == routeController.getRouteParam().mEndCityId) {

                            vehicleType = 1;
                            routeController.getRouteParam().mCurrentCityId = routeController.getRouteParam().mStartCityId;
                        } else {

                            vehicleType = 0;
                        }

                        selectVehicleType (vehicleType);
                    }

                    // An invalid map level falls back to the map's current level if that is valid,
                    // otherwise to 13.
                    if (!MapLevelUtils.isValidLevel (routeController.getRouteParam().mMapLevel)) {

                        routeController.getRouteParam().mMapLevel = MapLevelUtils.isValidLevel(RouteUtils.getMapLevel()) ?
                                RouteUtils.getMapLevel() : 13;
                    }

                    // Cross-city bus strategies outside 3 to 8 are reset to 5.
                    if (routeController.getSearchParam().mCrossCityBusStrategy < 3 ||
                            routeController.getSearchParam().mCrossCityBusStrategy > 8) {

                        routeController.getSearchParam().mCrossCityBusStrategy = 5;
                    }

                    BusStrategyUtils.normalizeStrategy(routeController.getSearchParam().mBusStrategy);
                    // Car strategies outside 0 to 2 are reset to 0 before reporting success.
                    if (routeController.getRouteParam().mCarStrategy < 0 || routeController.getRouteParam().mCarStrategy > 2) {
                        routeController.getRouteParam().mCarStrategy = 0;
                    }
                    status = 0;
                }
            } else {

                status = -2;
            }
        } else {

            status = -1;
        }

        return status;
    }

    /**
     * Compares the controller's source page with "taxi"; a null source counts as not taxi.
     */
    private boolean isTaxiRoute() {
        return routeController.getFromPage() != null && routeController.getFromPage().equals("taxi");
    }

    /**
     * Saves the route to history, then opens the detail map page with the controller's bundle. A
     * null bundle is reported as error 11.
     */
    private void openCarResult() {

        // History is saved before the bundle is built, so it is saved even when the bundle is
        // null.
        routeController.saveHistory (context);
        Bundle bundle = routeController.getWalkPlanBundle(context);

        if (bundle != null) {
            // Unless the route came from the taxi page, the page stack is reset to this page
            // before the result is opened.
            if (!isTaxiRoute() ) {
                resetTaskStack();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),  RouteResultDetailMapPage.class.getName(), bundle);

        } else {
            handleSearchError(11);
        }
    }

    /**
     * Same flow as openCarResult, except the result type from the message chooses the bundle and
     * the car focus is set to 0 again.
     */
    private void openResultFor(final int resultType) {

        routeController.saveHistory (context);

        RouteSearchModel.getInstance().setCarFocus(0);
        // A null bundle for this result type is reported as error 11.
        Bundle bundle = routeController.getResultBundle(context, resultType);

        if (bundle != null) {
            if (!isTaxiRoute() ) {
                resetTaskStack();
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailMapPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }
    }

    /**
     * Same flow for the bus plan, which opens the bus result page.
     */
    private void openBusResult() {

        routeController.saveHistory(context);
        Bundle bundle = routeController.getBusPlanBundle(context);

        if (bundle != null) {
            if (!isTaxiRoute() ) {
                resetTaskStack();
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultBusPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }
    }

    /**
     * Same flow for the cross-city bus result, which opens its own result page.
     */
    private void openCityCrossBusResult() {

        routeController.saveHistory (context);
        Bundle bundle = routeController.getBusResultBundle(context);

        if (bundle != null) {

            if (!isTaxiRoute() ) {
                resetTaskStack();
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultCityCrossBusPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }
    }

    /**
     * Handles an address-list result. A null result shows a no-results toast, and a bus search
     * with mIfNav set shows a cross-city-not-supported toast. Anything else goes on to resolve the
     * start, then the end.
     */
    private void handleSearchResult() {
        AddrListResult result = routeController.getAddrListResult();
        if (result == null) {
            MToast.show(context, "未搜索到结果");
        } else if (routeController.getRouteType() == 1 && result.mIfNav) {
            MToast.show(context, "抱歉,暂不支持跨城市公交查询");
        } else {
            handleStartResult(result);
        }
    }

    /**
     * Always closes the progress dialog first. Code 3 shows nothing more. Code 14 switches to
     * walking and searches again, then falls through to the default branch. Every other code shows
     * the error text from SearchResolver for that number.
     */
    private void handleSearchError(final int errorNo) {

        // Closed for every error, including code 3, which shows no toast.
        MProgressDialog.dismiss();

        switch (errorNo) {
        // Code 3 ends quietly with no message.
        case 3:
            break;
        // With no break here, code 14 also shows its error text after the walking search is sent.
        case 14:
            applyVehicleType(2);
            startSearch();
        default:
            MToast.show (context, SearchResolver.getInstance().getSearchErrorInfo(errorNo));
            break;
        }
    }

    /**
     * Resets the task stack to a record of this page inside MapsActivity. The result openers call
     * it before navigating, except for taxi routes.
     */
    public void resetTaskStack() {

        // 重置页面栈到当前页
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), RouteSearchPage.class.getName());

        // The record names the activity class and this page class.
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    /**
     * The same tag prefixes this page's click log names.
     */
    @Override
    public String getPageLogTag() {
        return "RouteSearchPG";
    }

    /**
     * Removes a refresh that is still queued so it cannot run against views being torn down.
     */
    @Override
    public void onDestroyView() {

        if (rootView != null) {
            // rootView is null if onCreateView never ran.
            rootView.removeCallbacks(refreshRunnable);
        }

        super.onDestroyView();
    }

    /**
     * Dismisses a showing chooser dialog, releases the voice search tool and unregisters the
     * controller before the base class runs.
     */
    @Override
    public void onDestroy() {

        // Dismissing a dialog before its activity goes away avoids a leaked window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        // Released on every destroy, whether or not voice search was used on this page.
        VoiceSearchTool.release();

        if (routeController != null) {
            routeController.unregister();

        }

        super.onDestroy();
    }

    /**
     * When the page object is collected, the controller's start input is cleared with null, as on
     * an entry without arguments.
     */
    @Override
    protected void finalize() throws Throwable {

        super.finalize();

        // The controller can be null if onCreate never ran.
        if (routeController != null) {
            routeController.setStartInput (null);
        }
    }

}
