/*
 * Lets the user type or pick one route point, either the start or the end, and returns it to the
 * previous page or, when opened for a navigation end point, searches and starts navigation
 * directly. Every text edit goes to the RouteInputPresenter. The presenter posts results to the
 * static RouteSearchHandler, which dispatches by message code to rebuild suggestions, show errors,
 * show city or point choice dialogs, or launch navigation. The call order matters: onCreate
 * creates the presenter, onViewCreated attaches the handler and posts initRunnable, and that
 * runnable restores state, parses arguments, builds views and fills the input. The presenter
 * observer is registered in onResume and detached in onPause and onDestroy.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceShortcut;
import com.baidu.baidumaps.route.detail.RouteInputPresenter;
import com.baidu.baidumaps.route.adapter.RouteInputAdapter;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.ugc.UgcLoadingHelper;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.voice.VoiceSearchListener;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.baidunavis.ui.BNDownloadPage;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page state lives in the fields below. focusIndex selects the node being edited, with 0 for the
 * start and any other value for the end. fromNaviEnd switches every selection between returning a
 * bundle to the previous page and acting in place on this page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteSearchInputPage extends RouteNavigationBasePage {
    /**
     * Set from getActivity in onViewCreated and used for toasts, dialogs, adapters and intents, so
     * it is null before the view exists.
     */
    private Context context = null;

    /**
     * Holds the search parameters, per-node keywords and suggestion results. It is created in
     * onCreate and created again in onResume if it is null.
     */
    private RouteInputPresenter dataManager = null;

    private View rootView = null;
    private ImageView backButton = null;
    private TextView confirmButton = null;
    private EditText searchInput = null;

    private View searchBarLayout;
    private View clearHintView;

    /**
     * Rows backing the suggestion list. refreshSuggestionList replaces the whole list, and
     * SuggestClickListener indexes into it by the clicked item's id.
     */
    private ArrayList<HashMap<String, Object>> suggestions = null;
    /**
     * Visible only while a suggestion request is in flight. It is hidden again by
     * refreshSuggestionList, by setInputText and when the input loses focus.
     */
    private ProgressBar startProgress = null;

    private ImageView cleanButton = null;

    private View quickSelView = null;
    private ImageView voiceButton = null;

    private LinearLayout mapSelectContainer = null;
    private LinearLayout favoriteContainer = null;

    /**
     * Read from the presenter's route config type in setupPage. The values 0, 1 and 2 pick the
     * car, bus or foot statistics keys. Value 1 also rejects address results that have mIfNav set.
     */
    private int searchType = 0;

    /**
     * The two request codes let onActivityResult tell a map selection from a favorite selection.
     * Both are constant variables, which is what allows them to be used as switch case labels.
     */
    private final int mapRequestCode = 1;
    private final int favRequestCode = 2;

    /**
     * The city or point choice dialog currently showing. It is cleared after an item click
     * dismisses it, and in onDestroy.
     */
    private Dialog dialog = null;

    /**
     * Has an empty header view. A click on the header reports id -1, which SuggestClickListener
     * rejects, and item ids stay equal to their index into suggestions.
     */
    private ListView hotkeyList = null;

    /**
     * Text to prefill. It comes from the presenter keyword for input_param, is empty for navi_end,
     * and stays null when neither handle type arrived.
     */
    private String pendingText = null;

    /**
     * Static, so each page's initData replaces it. It reaches the page only through a
     * WeakReference.
     */
    private static RouteSearchHandler handler;

    /**
     * True only when handle_type is navi_end. In that mode the guide bar is enabled and selections
     * search or navigate here instead of calling goBack.
     */
    private boolean fromNaviEnd = false;

    /**
     * Passed to the presenter as the node index. The parseArguments default of 0 means the start
     * node is edited.
     */
    private int focusIndex = 0;

    /** navi download guide */
    private View guideBar;
    /**
     * Stores the navi_guide_bar_click flag, which keeps the guide bar hidden once the user has
     * tapped or closed it.
     */
    private Preferences preferences;

    /**
     * Posted to rootView in onViewCreated and removed in onDestroyView. Order matters:
     * restoreState must run before parseArguments, which reads input text back from the
     * presenter. initViews must run before setupPage, which writes into searchInput and
     * quickSelView.
     */
    private Runnable initRunnable = new Runnable() {

        @Override
        public void run() {
            Bundle bundle = getArguments();
            dataManager.restoreState(bundle);

            parseArguments(bundle);
            initViews();
            setupPage(bundle);

        }
    };

    /**
     * Consumes both the down and the up events of the search and enter keys, so the field's
     * default key handling never sees them. Only a down event with non-empty text runs doSearch.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
                        doSearch();
                    }
                    // Returns true even for empty input, so pressing the key on an empty field
                    // does nothing at all.
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
            }

            // All other keys fall through to the EditText's normal handling.
            return false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before onViewCreated, because initData hands it the handler
        // there.
        dataManager = new RouteInputPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.routesearch_input, container, false);
        // An empty listener still makes the root clickable, so taps on blank areas are consumed by
        // this page instead of reaching whatever lies behind it.
        rootView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}});
        return rootView;
    }

    /**
     * Runs after initViews. searchType has to be read before logPageEnter switches on it, and
     * initInputText needs searchInput and quickSelView to be built.
     */
    private void setupPage(Bundle args) {
        if (fromNaviEnd) {
            initNaviGuideBar();
        }

        searchType = dataManager.getRouteConfigType();

        logPageEnter();

        initInputText();

    }

    /**
     * Shows the navigation download hint until the preference flag is set. Tapping the bar and
     * tapping its close button both set the flag, but only a tap on the bar opens the download
     * page.
     */
    private void initNaviGuideBar() {
        guideBar = rootView.findViewById(R.id.navi_download_list_hint);
        boolean click = preferences.getBoolean("navi_guide_bar_click", false);
        if (click) {
            guideBar.setVisibility(View.GONE);
        } else {
            guideBar.setVisibility(View.VISIBLE);
            ImageButton shutButton = (ImageButton) rootView.findViewById(R.id.navi_download_list_hint_close);
            guideBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideBar.setVisibility(View.GONE);
                    preferences.putBoolean("navi_guide_bar_click", true);

                    openNaviDownloadPage();
                }
            });
            shutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    guideBar.setVisibility(View.GONE);
                    preferences.putBoolean("navi_guide_bar_click", true);
                }
            });
        }
    }

    /**
     * The download page is opened only when external storage is enabled; otherwise a toast is
     * shown instead.
     */
    private void openNaviDownloadPage() {
        hideSoftInput();
        if (StorageSettings.getInstance().isExternalStorageEnabled()) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BNDownloadPage.class.getName());
        } else {
            MToast.show(MapSdk.getContext(), "未检测到SD卡,无法使用离线导航资源");
        }
    }

    /**
     * Only the handle types input_param and navi_end are recognised, compared ignoring case. Null
     * arguments or any other value leave focusIndex, pendingText and fromNaviEnd untouched, which
     * on first entry means start node, no text and not navi end.
     */
    private void parseArguments(Bundle args) {
        if (args != null) {
            String handleType = args.getString("handle_type");

            if (!TextUtils.isEmpty(handleType) && handleType.equalsIgnoreCase("input_param")) {
                // getInt returns 0 when the key is missing, so a missing value edits the start
                // node. The prefill is then that node's current presenter keyword.
                focusIndex = args.getInt("input_start_end");

                pendingText = dataManager.getNodeKeyword(focusIndex);

                fromNaviEnd = false;
            }

            if (!TextUtils.isEmpty(handleType) && handleType.equalsIgnoreCase("navi_end")) {
                // navi_end always edits the end node and starts with empty text.
                focusIndex = 1;
                pendingText = "";

                fromNaviEnd = true;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getActivity();

        preferences = Preferences.build(context);

        // initData runs before the runnable is posted, so the handler is attached to the presenter
        // before any view is initialised.
        initData();

        // Without an inflated root there is nothing to show, so the page navigates back.
        if (rootView == null) {
            getTask().goBack();
        } else {
            // Deferred until the view is attached. onDestroyView removes it if it has not run yet.
            rootView.post(initRunnable);
        }
    }

    /**
     * The order matters. cleanButton, startProgress, hotkeyList, voiceButton and confirmButton
     * must exist before initSearchInput attaches the text watcher, because later setInputText
     * calls fire that watcher and it touches all of them.
     */
    private void initViews() {
        initQuickSelView();

        initBackButton();

        initProgressBar();

        initCleanButton();

        initSuggestionList();

        initVoiceButton();

        initConfirmButton();

        initMapSelectButton();

        initFavoriteButton();

        initSearchInput();
    }

    /**
     * Setting the text here fires SearchTextWatcher, which stores the keyword and rebuilds
     * suggestions. selectAll makes the next keystroke replace the prefilled text. Null and empty
     * pendingText both produce an empty field.
     */
    private void initInputText() {
        if (focusIndex == 0) {
            searchInput.setHint("输入起点...");
        } else {
            searchInput.setHint("输入终点...");
        }

        if (!TextUtils.isEmpty(pendingText)) {
            setInputText(searchInput, pendingText);
        } else {
            setInputText(searchInput, "");
        }

        searchInput.selectAll();

        quickSelView.setVisibility(View.VISIBLE);
    }

    /**
     * The confirm button and the voice button are shown exclusively. Any text shows confirm, and
     * an empty field shows voice.
     */
    private void updateConfirmButton() {
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            confirmButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view creation gets a fresh suggestion list and a new handler registered with the
     * presenter, so presenter messages reach this page instance.
     */
    private void initData() {
        suggestions = new ArrayList<HashMap<String, Object>>();

        handler = new RouteSearchHandler(this);

        dataManager.setHandler(handler);
    }

    /**
     * Logs one page-entry event tagged with the route category. A searchType outside 0 to 2 logs
     * nothing.
     */
    private void logPageEnter() {
        switch (searchType) {
            case 0:
                StatisticsManager.getInstance().addArg("cat", "驾车");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 1:
                StatisticsManager.getInstance().addArg("cat", "公交");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            case 2:
                StatisticsManager.getInstance().addArg("cat", "步行");
                StatisticsManager.getInstance().addLog("route_page_ente");
                break;
            default:
                break;
        }
    }

    private void initQuickSelView() {
        quickSelView = rootView.findViewById(R.id.quickSelView);
    }

    /**
     * Sends the presenter's backup bundle to the previous page. onBackPressed sends the same
     * bundle, so the back button and the system back key return identical data.
     */
    private void initBackButton() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.back");
                    hideSoftInput();

                    Bundle bundle = dataManager.buildBackupBundle(focusIndex);

                    getTask().goBack(bundle);
                }
            });
        }
    }

    /**
     * Sets the backup bundle as backward arguments before the base class handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        if (dataManager != null) {
            Bundle backArgs = dataManager.buildBackupBundle(focusIndex);
            setBackwardArguments(backArgs);
        }
        return super.onBackPressed();
    }

    /**
     * Only hides the keyboard when the input method is currently active for searchInput.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) MapSdk.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(searchInput)) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private boolean isInputEmpty() {
        return TextUtils.isEmpty(searchInput.getText().toString());
    }

    /**
     * Registers the watcher, the focus listener and the key listener. 100 ms later it requests
     * focus and opens the keyboard, and gaining focus runs FocusChangeListener, which rebuilds the
     * suggestion list.
     */
    private void initSearchInput() {
        searchInput = (EditText) rootView.findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnFocusChangeListener(new FocusChangeListener());
        searchInput.setOnKeyListener(keyListener);
        if (isStartFocused()) {
            searchInput.setVisibility(View.VISIBLE);
        }

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                searchInput.requestFocus();

                imm.showSoftInput(searchInput, 0);
            }
        }, 100);
    }

    /**
     * The log key combines route type and node, for example a bus trip while editing the end gives
     * bus_end_mylocation_click. An unknown type logs nothing.
     */
    private void logMyLocationClick() {
        boolean currentFocusIsStart = isStartFocused();
        switch (searchType) {
            case 0:
                StatisticsManager.getInstance().addLog(
                        currentFocusIsStart ? "car_start_mylocation_click"
                                : "car_end_mylocation_click");
                break;
            case 1:
                StatisticsManager.getInstance().addLog(
                        currentFocusIsStart ? "bus_start_mylocation_click"
                                : "bus_end_mylocation_click");
                break;
            case 2:
                StatisticsManager.getInstance().addLog(
                        currentFocusIsStart ? "foot_start_mylocation_click"
                                : "foot_end_mylocation_click");
                break;
            default:
                break;
        }
    }

    private void initProgressBar() {
        startProgress = (ProgressBar) rootView.findViewById(R.id.progress_search_start);
        startProgress.setVisibility(View.GONE);
    }

    /**
     * Clearing through setInputText fires the text watcher, which empties the node keyword, shows
     * the quick-select view and hides this button.
     */
    private void initCleanButton() {
        cleanButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setVisibility(View.GONE);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputText(searchInput, "");
            }
        });
    }

    /**
     * Runs on handler message 3. A null result shows a no-result toast, bus routing with mIfNav
     * set shows a refusal toast, and every other result goes to the choice dialogs.
     */
    private void handleAddrListResult() {
        AddrListResult result = dataManager.getAddrListResult();
        if (null == result) {
            MToast.show(context, "未搜索到结果");
        } else if (searchType == 1 && result.mIfNav) {
            MToast.show(context, "抱歉,暂不支持跨城市公交查询");
        } else {
            showAddrListResult(result);
        }
    }

    /**
     * Candidate cities are checked before candidate points. nodetype is set to 1 in both branches,
     * so these dialogs always carry the end-point title and the end-city path.
     */
    private void showAddrListResult(AddrListResult result) {
        int nodetype = 0;
        if (result != null) {
            if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                nodetype = 1;
                showCityList(nodetype, result);
            } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                nodetype = 1;
                showPoiListDialog(nodetype, result);
            } else {
                MToast.show(context, "未找到该终点");
            }
        }
    }

    /**
     * The list has no header and SimpleAdapter uses the position as the item id, so id indexes
     * mEndPoints directly. Choosing a point launches navigation from the current location to that
     * point, labelled with the map-location string, and then closes the dialog.
     */
    private void showPoiListDialog(int nodetype, AddrListResult result) {
        if (result != null) {
            final AddrListResult finalresult = result;
            ListView list = (ListView) View.inflate(context, R.layout.navsearch_list_poi, null);
            ArrayList<HashMap<String, Object>> listItem = RouteUtils.buildEndPointItems(result);
            SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem,
                    R.layout.list_items,
                    new String[]{"ItemTitle", "ItemText"},
                    new int[]{R.id.ItemTitle, R.id.ItemText});
            list.setAdapter(listItemAdapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {

                    int i = (int) id;
                    AddrListResult.Points endNode = finalresult.mEndPoints.get(i);

                    Point myLocation = RouteUtils.getCurrentPoint();

                    Point endPoint = endNode.pt;

                    launchNavigation(myLocation, endPoint, MapSdk.getContext().getResources()
                            .getString(R.string.nav_text_maplocation), endNode.uid);

                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
            dialog = new BMAlertDialog.Builder(context).setTitle(nodetype == 0 ? "您要找的起点是:" : "您要找的终点是:")
                    .setView(list).create();
            dialog.show();
        }
    }


    /**
     * Null guard in front of the city dialog.
     */
    private void showCityList(int nodetype, AddrListResult result) {
        if (result != null) {
            showCityListDialog(nodetype, result);
        }
    }

    /**
     * The head text is HTML so that the city and node words render in black. A click stores the
     * chosen city code, taken from the start cities for nodetype 0 and from the end cities
     * otherwise. It then closes the dialog and starts a new route search with no extra parameters,
     * whose outcome comes back as a handler message.
     */
    private void showCityListDialog(int nodetype, final AddrListResult result) {
        View layoutview = View.inflate(context, R.layout.navsearch_list_city, null);
        ListView list = (ListView) layoutview.findViewById(R.id.ListView_nav_search_list_city);
        TextView head = (TextView) layoutview.findViewById(R.id.TextView_nav_search_list_city_noteHead);
        String strTips = "在  <font color=\"#000000\">当前城市</font> 未找到该 <font color=\"#000000\">" + (nodetype == 0 ? "起点" : "终点")
                + "</font>。";
        head.setText(Html.fromHtml(strTips));
        TextView body = (TextView) layoutview.findViewById(R.id.TextView_nav_search_list_city_notebody);
        body.setText("选择在其它城市的搜索结果：");

        final int finalNodeType = nodetype;
        ArrayList<HashMap<String, Object>> listItem = RouteUtils.buildCityListItems(nodetype, result);
        SimpleAdapter listItemAdapter = new SimpleAdapter(context,
                listItem,
                com.baidu.navisdk.R.layout.nsdk_layout_download_province_list,
                new String[]{"ItemTitle"},
                new int[]{R.id.text_content});
        list.setAdapter(listItemAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                int i = (int) id;

                if (finalNodeType == 0) {
                    dataManager.setStartCityId(result.mStartCitys.get(i).code);
                } else {
                    dataManager.setEndCityId(result.mEndCitys.get(i).code);
                }

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                HashMap<String, Object> extParams = new HashMap<String, Object>();
                dataManager.startRouteSearch(extParams);
            }
        });

        dialog = new BMAlertDialog.Builder(context).setTitle(nodetype == 0 ? "您要找的起点是:" : "您要找的终点是:")
                .setView(layoutview).create();
        dialog.show();
    }

    /**
     * The touch listener hides the keyboard and returns false, so scrolling and item clicks still
     * proceed normally.
     */
    private void initSuggestionList() {
        hotkeyList = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);
        hotkeyList.setOnItemClickListener(new SuggestClickListener());
        hotkeyList.setVisibility(View.GONE);

        hotkeyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        hotkeyList.addHeaderView(View.inflate(MapSdk.getContext(), R.layout.empty_layout, null));
    }

    /**
     * Clears the stored POI search history and the presenter's cached suggestions for the focused
     * node, then rebuilds the list from what remains.
     */
    private void clearHistory()
    {
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        }

        dataManager.clearSuggestionResult(focusIndex);

        hotkeyList.setVisibility(View.GONE);

        refreshSuggestionList();
    }

    /**
     * The button is wired only when the comm-progress dialog theme is active; otherwise it is
     * hidden. A voice session is started with a 60000 ms limit and the city at the map centre.
     */
    private void initVoiceButton() {
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_voice);

        if (DialogStyleDefaults.isThemeCommProgressDlg(context))
        {
            // The button is disabled while a voice session runs, so a second tap cannot start
            // another one. It is re-enabled on result, on cancel, or when startSearch fails.
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.voiceButton");
                    voiceButton.setEnabled(false);
                    if (VoiceSearchTool.getInstance().startSearch(context, 60000, RouteUtils.getMapCenterCityId())) {
                        VoiceSearchTool.getInstance().setListener(new VoiceSearchListener() {
                            @Override
                            public void onResult(String[] result, int status) {
                                handleVoiceResult(result, status);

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
            });
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same doSearch as the enter and search keys.
     */
    private void initConfirmButton() {
        confirmButton = (TextView) rootView.findViewById(R.id.tv_searchbox_history_search);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.searchButton");
                doSearch();
            }
        });
    }

    /**
     * Outside navi_end it returns the presenter's parameter bundle marked searchinput_isHasUpdate.
     * In navi_end it shows a cancellable progress dialog. If the field still holds the
     * map-location label and the end node has a valid point, it navigates straight away. Otherwise
     * it sets the start to the current location, sets the end suggestion to the typed text and
     * starts a route search, whose result arrives as a handler message.
     */
    private void doSearch() {
        hideSoftInput();

        if (!fromNaviEnd) {
            Bundle bundle = dataManager.buildParamBundle(focusIndex);
            bundle.putBoolean("searchinput_isHasUpdate", true);

            getTask().goBack(bundle);
        } else {
            MProgressDialog.show(getActivity(), null,
                    "正在搜索您所需的信息...", dataManager.cancelListener);
            String inputText = searchInput.getText().toString();
            if (inputText.equalsIgnoreCase(getString(R.string.nav_text_maplocation))
                    && dataManager.getSearchParam() != null
                    && dataManager.getSearchParam().mEndNode != null
                    && RouteUtils.isValidPoint(dataManager.getSearchParam().mEndNode.pt)) {
                setInputText(searchInput, getString(R.string.nav_text_maplocation));
                searchInput.selectAll();
                quickSelView.setVisibility(View.VISIBLE);

                Point myLocation = RouteUtils.getCurrentPoint();

                Point endPoint = dataManager.getSearchParam().mEndNode.pt;

                launchNavigation(myLocation, endPoint,
                        getString(R.string.nav_text_maplocation), dataManager.getSearchParam().mEndNode.uid);
            } else {
                dataManager.setStartToMyLocation(context);
                dataManager.setEndSuggestion(searchInput.getText().toString());
                HashMap<String, Object> extParams = new HashMap<String, Object>();

                dataManager.startRouteSearch(extParams);
            }
        }
    }

    /**
     * Without the theme flag, the container gets layout weight 1.5 at full width. A click opens
     * map point selection for the focused node.
     */
    private void initMapSelectButton() {
        mapSelectContainer = (LinearLayout) rootView.findViewById(R.id.mapselect_container);
        if (!DialogStyleDefaults.isThemeCommProgressDlg(context))
        {
            final float weightSum = 1.5f;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, weightSum);
            mapSelectContainer.setLayoutParams(params);
        }
        mapSelectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.locationMapButton");
                selectPointOnMap(isStartFocused());
            }
        });
    }

    /**
     * Sized the same way as the map-select container. A click opens the favorite picker for the
     * focused node.
     */
    private void initFavoriteButton() {
        favoriteContainer = (LinearLayout) rootView.findViewById(R.id.favorite_container);
        if (!DialogStyleDefaults.isThemeCommProgressDlg(context))
        {
            final float weightSum = 1.5f;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, weightSum);
            favoriteContainer.setLayoutParams(params);
        }
        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.favoriteButton");
                selectFromFavorites(isStartFocused());
            }
        });
    }

    /**
     * The spinner replaces the clean button only when the page is attached, the network is
     * available and the presenter's prepareSearch accepts the request. The suggestions later
     * arrive as handler message 13.
     */
    protected void requestSuggestion(int inputflag) {
        if (getActivity() != null && NetworkUtil.isNetworkAvailable(getActivity())
                && dataManager.prepareSearch(searchType,  focusIndex == 0)) {
            startProgress.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list from the presenter using the trimmed text, focus and mode, with a new
     * adapter on each call. It selects the first row after the header and hides the clean button
     * when the field is empty.
     */
    private void refreshSuggestionList() {
        startProgress.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);

        suggestions.clear();
        suggestions = dataManager.buildSuggestionList(searchInput.getText().toString().trim(),
                context, focusIndex == 0, fromNaviEnd);
        if (TextUtils.isEmpty(searchInput.getText().toString()))
            cleanButton.setVisibility(View.GONE);
        RouteInputAdapter adapter;
        adapter = new RouteInputAdapter(context, suggestions,
                R.layout.route_input_item,
                new String[] {"ItemTitle", "ItemText"},
                new int[] {R.id.ItemTitle, R.id.ItemText});
        hotkeyList.setAdapter(adapter);
        hotkeyList.setSelectionAfterHeaderView();
        adapter.notifyDataSetChanged();
        hotkeyList.setVisibility(View.VISIBLE);
    }

    /**
     * Requests focus and puts the cursor at the end of the new text. setText fires
     * SearchTextWatcher, so every caller also updates the presenter keyword and the suggestions. A
     * null view or null text does nothing.
     */
    private void setInputText(EditText textView, String text)
    {
        if (textView != null && text != null)
        {
            textView.requestFocus();
            textView.setText(text);
            textView.setSelection(text.length());
            cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            startProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Resolves the string resource and delegates to setInputText.
     */
    private void setInputTextRes(EditText textView, int textResourceId)
    {
        if (textView != null || textResourceId > 0)
        {
            String text = getString(textResourceId);
            setInputText(textView, text);
        }
    }

    /**
     * Value 1 sets the start to the current location, and every other value, including the 2
     * passed for the end, sets the end. Both put the my-location label in the field. The method
     * always returns true.
     */
    private boolean useMyLocation(int useMylocation) {
        switch (useMylocation) {
            case 1:
                dataManager.setStartToMyLocation(context);
                setInputTextRes(searchInput, R.string.nav_text_mylocation);
                break;
            case 0:
            default:
                dataManager.setEndToMyLocation(context);
                setInputTextRes(searchInput, R.string.nav_text_mylocation);
        }
        return true;
    }

    /**
     * pt_sel_type 0 selects a start point and 1 an end point. The result returns to
     * onActivityResult under mapRequestCode.
     */
    private void selectPointOnMap(boolean asStart)
    {
        if (getActivity() != null)
        {
            Intent mapIntent = new Intent(context, SelectPointTask.class);
            if (asStart)
            {
                mapIntent.putExtra("pt_sel_type", 0);
            }
            else
            {
                mapIntent.putExtra("pt_sel_type", 1);
            }

            startActivityForResult(mapIntent, mapRequestCode);
        }
    }

    /**
     * The presenter adds the node-specific extras to the intent before it is launched under
     * favRequestCode.
     */
    private void selectFromFavorites(boolean asStart)
    {
        if (getActivity() != null)
        {
            Intent favSelect = new Intent(context, FavSelectTask.class);
            favSelect = dataManager.buildFavoriteIntent(favSelect, asStart);

            startActivityForResult(favSelect, favRequestCode);
        }
    }

    private boolean isStartFocused() {
        return focusIndex == 0;
    }

    /**
     * Only status 3 is acted on. A null result shows a toast; otherwise the first candidate goes
     * into the field, which triggers a suggestion request through the watcher.
     */
    private void handleVoiceResult(String[] result, int status) {
        switch (status)
        {
            case 3:
                if (result == null) {
                    MToast.show(context, "未找到相关结果");
                } else
                {
                    setInputText(searchInput, result[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null intent is ignored entirely, and the base class is not called. For a map result, the
     * presenter stores the picked point on the focused node under the map-location label, and the
     * page then either returns the bundle or navigates from the current location to the end node.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            switch (requestCode)
            {
                case mapRequestCode:
                    dataManager.setNodeFromMapSelect(isStartFocused(), data, getString(R.string.nav_text_maplocation));

                    if (!fromNaviEnd) {
                        Bundle bundle = dataManager.buildParamBundle(focusIndex);
                        bundle.putBoolean("searchinput_isHasUpdate", true);
                        getTask().goBack(bundle);
                    } else {
                        setInputText(searchInput, getString(R.string.nav_text_maplocation));
                        searchInput.selectAll();
                        quickSelView.setVisibility(View.VISIBLE);

                        Point myLocation = RouteUtils.getCurrentPoint();

                        Point endPoint = dataManager.getSearchParam().mEndNode.pt;

                        launchNavigation(myLocation, endPoint,
                                getString(R.string.nav_text_maplocation), dataManager.getSearchParam().mEndNode.uid);
                    }
                    break;
                // A favorite without the NAV_SEARCH_BUNDLE extra returns early and also skips the
                // base call. In navi_end the favorite's NearByName and uid label the navigation
                // target.
                case favRequestCode:
                    Bundle bundle = data.getBundleExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE");
                    if (bundle != null) {
                        dataManager.setNodeFromFavorite(isStartFocused(), bundle);

                        if (!fromNaviEnd) {
                            Bundle backBundle = dataManager.buildParamBundle(focusIndex);
                            backBundle.putBoolean("searchinput_isHasUpdate", true);

                            getTask().goBack(backBundle);
                        } else {
                            setInputText(searchInput, bundle.getString("NearByName"));
                            searchInput.selectAll();
                            quickSelView.setVisibility(View.VISIBLE);

                            Point myLocation = RouteUtils.getCurrentPoint();

                            Point endPoint = dataManager.getSearchParam().mEndNode.pt;

                            launchNavigation(myLocation, endPoint,
                                    bundle.getString("NearByName"), bundle.getString("uid"));
                        }
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dismisses any progress dialog and cancels initRunnable if it is still queued.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        MProgressDialog.dismiss();
        if (rootView != null) {
            rootView.removeCallbacks(initRunnable);
        }
    }

    /**
     * Dismisses the choice dialog and drops every queued handler message, so nothing is delivered
     * after destruction. It then detaches the presenter observer and releases the voice tool.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        handler.removeCallbacksAndMessages(null);

        dataManager.detachObserver();

        VoiceSearchTool.release();

        super.onDestroy();
    }

    /**
     * Together with onResume, this keeps presenter notifications limited to the time the page is
     * resumed.
     */
    @Override
    public void onPause() {
        dataManager.detachObserver();

        super.onPause();
    }

    @Override
    public void onResume() {
        if (dataManager == null) {
            dataManager = new RouteInputPresenter();
        }

        dataManager.registerObserver();

        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 检索异常时的消息处理方法
     */
    private void handleError(int errorNo) {
        // Maps the presenter's error number to a toast. Any code not listed shows nothing.
        switch (errorNo) {
            case 404:
                UgcLoadingHelper.showToast(BaiduMapApplication.getInstance(), "网络错误404");
                break;
            case 11:
                UgcLoadingHelper.showToast(BaiduMapApplication.getInstance(), "未找到相关结果");
                break;
            case 8:
                MToast.show(BaiduMapApplication.getInstance(), "网络暂时无法连接，请稍后重试");
                break;
            case 1:
                UgcLoadingHelper.showToast(BaiduMapApplication.getInstance(), "用户请求取消");
                break;
            case 2:
                Log.e("RouteSearchInputPage.handleError", " UIMsg.UI_TIP_NET_NETWORK_CONNECT_ERROR");
                UgcLoadingHelper.showToast(BaiduMapApplication.getInstance(), "网络未连接，请检查网络设置后重试");
                break;
            default:
                break;
        }
    }

    /**
     * Created in onViewCreated on the UI thread, so handleMessage runs there. The weak reference
     * lets a collected page's messages be dropped.
     */
    private static class RouteSearchHandler extends Handler
    {
        private WeakReference<RouteSearchInputPage> pageRef;

        RouteSearchHandler(RouteSearchInputPage myview)
        {
            pageRef = new WeakReference<RouteSearchInputPage>(myview);
        }

        @Override
        public void handleMessage(Message msg)
        {
            RouteSearchInputPage thisPage = pageRef.get();
            if (thisPage == null) {
                return;
            }
            switch (msg.what)
            {
                // The error number is read back from the presenter, not taken from the message.
                case 0:
                    thisPage.handleError(thisPage.dataManager.getSearchErrorNo());
                    break;
                case 3:
                    thisPage.handleAddrListResult();
                    break;
                // Suggestions are ready, so the list is hidden and then rebuilt from the
                // presenter.
                case 13:
                    thisPage.hotkeyList.setVisibility(View.GONE);
                    thisPage.refreshSuggestionList();
                    break;
                // A car route result is ready, so navigation starts toward its end point.
                case 18:
                    thisPage.navigateWithCarRoute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击搜索建议事件
     */
    private class SuggestClickListener implements AdapterView.OnItemClickListener {
        /**
         * The label is the title and the address with HTML stripped, joined by a space and
         * trimmed, so an empty address leaves just the title. That label decides the action: use
         * my location, delete history, or select the suggestion.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // 点击list view中的搜索建议条目

            if (null == suggestions || suggestions.size() == 0 ||
                    id < 0 || id >= suggestions.size()) {
                return;
            }

            hideSoftInput();

            String sugLogKey = "";

            int index = (int) id;

            if (isStartFocused()) {
                sugLogKey = "sugs";
            } else {
                sugLogKey = "suge";
            }

            ArrayList<HashMap<String, Object>> tmpArrayList = (isStartFocused()) ? suggestions
                    : suggestions;
            if (tmpArrayList != null && index<tmpArrayList.size() &&tmpArrayList.get(index) != null &&
                    tmpArrayList.get(index).get("ItemTitle") != null && tmpArrayList.get(index).get("ItemText")
                    != null) {

                String title = tmpArrayList.get(index).get("ItemTitle").toString()
                        .trim();
                title = Html.fromHtml(title).toString();
                String addr = tmpArrayList.get(index).get("ItemText").toString()
                        .trim();
                addr = Html.fromHtml(addr).toString();
                String text = ((title + " " + addr).trim());

                // sugLog gets sugs when the start is focused and suge otherwise, set to 2 for a
                // row without an address and 1 for a row with one.
                if (addr.length() == 0) {
                    if (dataManager.getSearchParam().sugLog
                            .containsKey(sugLogKey)) {
                        dataManager.getSearchParam().sugLog
                                .remove(sugLogKey);
                    }
                    dataManager.getSearchParam().sugLog
                            .put(sugLogKey, 2);
                } else {
                    if (dataManager.getSearchParam().sugLog
                            .containsKey(sugLogKey)) {
                        dataManager.getSearchParam().sugLog
                                .remove(sugLogKey);
                    }
                    dataManager.getSearchParam().sugLog
                            .put(sugLogKey, 1);
                }

                // Records the length of the typed text at click time, for example 3 for the input
                // " abc ", under sls for the start or sle for the end.
                if (isStartFocused()) {
                    dataManager.getSearchParam().sugLog
                            .put("sls", searchInput.getText().toString().trim()
                                    .length());
                } else {
                    dataManager.getSearchParam().sugLog
                            .put("sle", searchInput.getText().toString().trim()
                                    .length());
                }

                if (index < suggestions.size())
                {
                    String history = (String) suggestions.get(index).get("history");

                    if (null != history && history.equals("history")) {
                        // 点击了历史搜索
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.cell");
                    }
                    // A my-location row sets the focused node to the current location. In navi_end
                    // nothing more happens here; otherwise the bundle is returned.
                    if (dataManager.isMyLocation(context, text)) {

                        StatisticsManager.getInstance().addArg("cat", CommonPlaceShortcut.getVehicleTypeName());
                        StatisticsManager.getInstance().addLog(
                                "home_my_click");
                        useMyLocation(isStartFocused() ? 1 : 2);

                        if (!fromNaviEnd) {
                            Bundle bundle = dataManager.buildParamBundle(focusIndex);
                            bundle.putBoolean("searchinput_isHasUpdate", true);
                            getTask().goBack(bundle);
                        }

                    } else if (text.equals(getString(R.string.nav_text_delete_history))) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.deletehistory");
                        clearHistory();

                    } else {
                        // The presenter resolves the row by index. In navi_end the page then
                        // routes from the current location to it, and the result comes back
                        // through the handler.
                        dataManager.selectSuggestion(index, text, searchType, isStartFocused());

                        if (!fromNaviEnd) {
                            Bundle bundle = dataManager.buildParamBundle(focusIndex);
                            bundle.putBoolean("searchinput_isHasUpdate", true);
                            getTask().goBack(bundle);
                        } else {
                            setInputText(searchInput, text);
                            searchInput.selectAll();
                            quickSelView.setVisibility(View.VISIBLE);

                            MProgressDialog.show(getActivity(), null,
                                    "正在搜索您所需的信息...", dataManager.cancelListener);
                            dataManager.setStartToMyLocation(context);

                            HashMap<String, Object> extParams = new HashMap<String, Object>();

                            dataManager.startRouteSearch(extParams);

                        }
                    }
                }
            }
        }
    }

    /**
     * Gaining focus rebuilds the suggestions and shows quick select when the field is empty.
     * Losing focus hides the spinner and shows the clean button.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                hotkeyList.setVisibility(View.GONE);
                refreshSuggestionList();

                if (isInputEmpty()) {
                    quickSelView.setVisibility(View.VISIBLE);
                }
            } else {
                startProgress.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 搜索框输入监听
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 用户正在输入文字

            boolean currentFocusIsStart = isStartFocused();

            String text = s.toString().trim();

            // Any running presenter search is cancelled before the new keyword is recorded for the
            // focused node.
            dataManager.cancelSearch();

            dataManager.selectInputType(focusIndex);
            dataManager.setNodeKeyword(focusIndex, text);
            updateConfirmButton();
            hotkeyList.setVisibility(View.GONE);
            refreshSuggestionList();
            quickSelView.setVisibility(isInputEmpty() ? View.VISIBLE : View.GONE);

            cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

            // In navi_end, and only when both views are set, an empty field shows the clear hint
            // and adds 10 dp of bottom padding. Typed text hides the hint and removes the padding.
            if (fromNaviEnd) {
                if (isInputEmpty()) {
                    if (clearHintView != null && searchBarLayout != null) {
                        clearHintView.setVisibility(View.VISIBLE);
                        searchBarLayout.setPadding(0, 0, 0, DisplayUtils.dipToPx(10, MapSdk.getContext()));
                    }
                } else {
                    if (clearHintView != null && searchBarLayout != null) {
                        clearHintView.setVisibility(View.GONE);
                        searchBarLayout.setPadding(0, 0, 0, 0);
                    }
                }
            }

            // Every edit resets the node key to Others.
            dataManager.setNodeKey(focusIndex, "Others");

            // Text equal to my location is only logged. Any other text becomes the start or end
            // suggestion and sends a request, with flag 1 for the start and 2 for the end.
            if (dataManager.isMyLocation(context, text)) {
                logMyLocationClick();
            } else {

                if (currentFocusIsStart) {
                    dataManager.setStartSuggestion(text);
                    requestSuggestion(1);
                } else {
                    dataManager.setEndSuggestion(text);
                    requestSuggestion(2);
                }
            }
        }
    }
    /**
     * Matches the RouteSearchInputPG prefix used in this page's control log keys.
     */
    @Override
    public String getPageLogTag() {
        return "RouteSearchInputPG";
    }

    /**
     * Runs on handler message 18. It copies the searched car route's end coordinates into a new
     * Point and navigates there from the current location, using the route's end name and uid.
     */
    private void navigateWithCarRoute() {
        Cars car = RouteResultUtils.getSearchCars();
        Point myLocation = RouteUtils.getCurrentPoint();
        Point endPoint = new Point(RouteResultUtils.getEndPoint(car).x,
                RouteResultUtils.getEndPoint(car).y);
        launchNavigation(myLocation, endPoint,
                RouteResultUtils.getEndName(car), RouteResultUtils.getEndUid(car));
    }

}
