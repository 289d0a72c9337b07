/*
 * Shows a list of bus route plans with a taxi-fare footer, and lets the user change the departure
 * time or route strategy and run the search again. A RoutePlanPresenter holds the search
 * parameters and state. The page registers as the presenter's view and as an Observer, and results
 * arrive through update, which dispatches on an integer result type to refresh the list, show
 * errors or open other pages. Views are built in onViewCreated, then a posted Runnable fills the
 * list from RouteSearchModel's title items. A change of time or strategy writes into the
 * presenter's search parameters and passes through checkRouteInputs before confirmSearch starts a
 * new search.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceShortcut;
import com.baidu.baidumaps.route.adapter.RouteBusPreferencesAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.RoutePlanPresenter;
import com.baidu.baidumaps.route.util.BusRouteDataHelper;
import com.baidu.baidumaps.route.util.BusStrategyUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.baidumaps.widget.DateTimeDialog;
import com.baidu.baidumaps.widget.RoundCornerTextView;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import hirondelle.date4j.DateTime;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.util.MapLevelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements both date-time dialog listeners so the time dialog reports set and cancel back to
 * this page, and Observer so the presenter can push integer result codes into update.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusPage extends BasePage implements
        DateTimeDialog.OnTimeSetListener, DateTimeDialog.OnTimeCancelListener, Observer {

    /**
     * Header above the route list; its height sets the top padding of the first row in
     * BusListAdapter.getView.
     */
    private View busTopView;
    /**
     * Created once in onCreate and kept for the page's life; it holds the search parameters,
     * strategy and parsed routes that every handler reads.
     */
    private RoutePlanPresenter routeController;

    private View rootView = null;

    /**
     * Route list; the taxi footer is appended in initTaxiFooter and the rows come from
     * BusListAdapter.
     */
    private ListView busListView = null;

    /**
     * Footer row showing the taxi fare, inflated once and updated by updateTaxiInfo.
     */
    private View taxiInfoView;

    /**
     * Only dismissed and cleared in onDestroy when it is showing.
     */
    private Dialog dialog;

    /**
     * Replaced with a new adapter on each initBusList.
     */
    private BusListAdapter busListAdapter = null;

    private SwitchRouteTopbar topBar;

    /**
     * Strategy choices inside the switch panel; a tap picks a strategy and may restart the search.
     */
    private ListView preferencesListView;

    /**
     * Maps a strategy index from BusStrategyUtils.strategyToIndex to the row last tapped under
     * that strategy. getView highlights a row only when the current strategy's entry matches it.
     * Each row click clears the map first, so it holds at most one entry.
     */
    private SparseIntArray selectedPositions = new SparseIntArray();

    private CommonPlaceShortcut commonPlaceManager = null;

    private Context context;

    /**
     * Arguments handed back by the page returned from; read in onViewCreated when isNavigateBack
     * is true.
     */
    private Bundle backBundle;

    /**
     * Strategy picker panel, GONE when closed; toggleStrategyBar and collapseStrategyPanel switch
     * it and play the slide animations.
     */
    private RelativeLayout strategySwitchLayout;

    private Animation slideInAnimation;

    private Animation slideOutAnimation;

    /**
     * Built once in initTimeBar and reused on every tap of the time bar.
     */
    private DateTimeDialog timeDialog;

    private View timeBar;
    private TextView timeText;

    private View strategyBar;
    /**
     * Shows the current strategy name: grey html when the panel is closed, blue html when it is
     * open, plain text after a strategy refresh.
     */
    private TextView strategyText;
    private ImageView strategyIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navresult_bus, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the adapter and later handlers use it; onDestroyView sets it
        // back to null.
        context = getActivity();

        if (context == null) {
            getTask().goBack();
        }
        // Closes any progress dialog still open before this page was created.
        MProgressDialog.dismiss();

        // Empties the shared route helper's lists before this page parses new routes.
        clearRouteLists();

        // Only the first onCreate makes the presenter and registers this page as its view.
        if (routeController == null) {
            routeController = new RoutePlanPresenter();
            routeController.registerView(this);
        }

        Bundle bundle = getArguments();
        // On a back navigation the presenter is restored from backBundle in onViewCreated instead.
        if (bundle != null && !isNavigateBack()) {
            routeController.initFromBundle(bundle);
        }

    }

    private void clearRouteLists() {
        BusRouteDataHelper.getInstance().clearLists();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no inflated view there is nothing to show, so the page leaves the task.
        if (rootView == null) {
            getTask().goBack();
        } else {
            initViews();

            if (!isNavigateBack()) {
                Bundle args = getArguments();
                if (args != null) {
                    routeController.initFromBundle(args);
                }
            } else if (backBundle != null) {
                routeController.initFromBundle(backBundle);
                if (backBundle.getBoolean("searchinput_isHasUpdate", false)) {
                    startSearch();
                }
            }

            // Posted rather than called directly, so the refresh runs on a later pass of the main
            // thread after onViewCreated returns.
            rootView.post(refreshRunnable);
        }
    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
        // Only stored here; onViewCreated applies it once the views exist.
        backBundle = args;
    }

    private void initViews() {
        if (rootView != null) {
            // Looked up first because the adapter reads its height for the first row.
            busTopView = rootView.findViewById(R.id.bus_top);
            initTimeBar();
            initStrategyBar();
            // Sets busListView and adds the footer, which must happen before initBusList sets an
            // adapter on that list.
            initTaxiFooter();
            initStrategySwitch();
            initTopBar();
            initPreferences();
        }
    }

    private void initPreferences() {
        preferencesListView = (ListView) rootView
                .findViewById(R.id.bus_preferences_listview);
        RouteBusPreferencesAdapter adapter = new RouteBusPreferencesAdapter(
                context);
        // Starts the preference list highlighting the presenter's current option.
        adapter.setSelectedIndex(routeController.getOptionSy());
        preferencesListView.setAdapter(adapter);
        preferencesListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Moves the highlight to the tapped row and closes the panel, then applies
                        // the strategy for that position, which searches again only when the
                        // strategy actually changes.
                        RouteBusPreferencesAdapter adapter = (RouteBusPreferencesAdapter) preferencesListView
                                .getAdapter();
                        if (adapter != null) {
                            adapter.setSelectedIndex(position);
                            adapter.notifyDataSetChanged();
                        }
                        collapseStrategyPanel();
                        selectStrategyByPosition(position);
                    }
                });
    }

    private void initTopBar() {
        topBar = (SwitchRouteTopbar) rootView
                .findViewById(R.id.route_bus_top_view);
        // Marks plan 10 in the top bar; the same value goes to launchTaxiPage and under routePlan
        // for the detail page.
        topBar.selectRoutePlan(10);
        topBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter's state travels back with goBack so the previous page can restore
                // the inputs.
                Bundle backArgs = routeController.toBundle();
                goBack(backArgs);
            }
        });
        topBar.setOnCarClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // searchCarRoute reports whether a search started; only then is a progress dialog
                // shown that the presenter's cancelListener can cancel, otherwise a failure toast
                // appears.
                if (routeController.searchCarRoute()) {
                    MProgressDialog.show(getActivity(), null,
                            "正在搜索您所需的信息...",
                            routeController.cancelListener);
                } else {
                    MToast.show(context, "搜索失败");
                }
            }
        });
        topBar.setOnFootClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the car button, for a walking route.
                if (routeController.searchFootRoute()) {
                    MProgressDialog.show(getActivity(), null,
                            "正在搜索您所需的信息...",
                            routeController.cancelListener);
                } else {
                    MToast.show(context, "搜索失败");
                }
            }
        });
    }

    /**
     * Removed in onDestroyView so a pending refresh cannot touch a dropped view.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshRouteResult();
        }

    };

    private void refreshRouteResult() {
        // Guards against the posted runnable running after the page is detached from its activity.
        if (isAdded()) {
            // The stale highlight is cleared before the list is rebuilt so the new adapter does
            // not draw it; the footer, list and time label follow, then realtime is toggled.
            clearSelectedPositions();
            updateTaxiInfo();
            initBusList();
            updateTimeText();
            if (routeController != null) {
                routeController.toggleRealtime(context);
            }
        }
    }

    private void updateTaxiInfo() {
        // Only the first fare detail is read. Its total price string is parsed as an int, e.g.
        // "35" gives 35, which fills the placeholder of the taxi title. With no detail or a price
        // of 0, the footer text and buttons stay as they were.
        final Bus.Taxi taxi = routeController.getTaxi();
        if (taxi != null) {
            int totalPrice = 0;
            if (taxi.getDetailCount() > 0) {
                totalPrice = Integer.parseInt(taxi.getDetail(0).getTotalPrice());
            }

            if (totalPrice > 0) {
                final TextView view = (TextView) taxiInfoView.findViewById(R.id.navresult_taxi);
                String taxiStr = MapSdk.getContext().getString(R.string.route_taxi_title);
                taxiStr = String.format(taxiStr, totalPrice);
                view.setText(taxiStr);
                final Button taxiBtn = (Button) taxiInfoView
                        .findViewById(R.id.navresult_taxi_btn);
                final View taxiInfoBtn = taxiInfoView.findViewById(R.id.taxi_info_id);
                // The footer becomes an active taxi entry only when the taxi component's cloud
                // switch is on and the search did not come from the taxi page; otherwise the
                // button is hidden, the text greyed and the footer made unclickable.
                if (ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi") && !isTaxiStrategy()) {
                    taxiBtn.setVisibility(View.VISIBLE);
                    taxiBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Both the button and the info area open the taxi page with plan 10.
                            RouteUtils.launchTaxiPage(10);
                        }
                    });
                    taxiInfoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            RouteUtils.launchTaxiPage(10);
                        }
                    });

                    view.setTextColor(MapSdk.getContext().getResources().getColor(R.color.defaultText));
                    taxiInfoBtn.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
                    taxiInfoView.setClickable(true);
                } else {
                    taxiBtn.setVisibility(View.GONE);
                    view.setTextColor(MapSdk.getContext().getResources().getColor(R.color.listitem_secondtext));
                    taxiInfoBtn.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night);
                    taxiInfoView.setClickable(false);
                }
            }
        }
    }

    private boolean isTaxiStrategy() {
        // True only when the presenter records "taxi" as the page the search came from; it keeps
        // the taxi flow from activating the taxi button and from resetting the task stack.
        return routeController.getFromPage() != null
                && "taxi".equals(routeController.getFromPage());
    }

    private void initStrategySwitch() {
        // Loaded once here and reused by every opening and closing of the strategy panel.
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
                com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_in_top);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(),
                com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
        strategySwitchLayout = (RelativeLayout) rootView
                .findViewById(R.id.bus_strategy_switch);
        strategySwitchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collapseStrategyPanel();
            }

        });
    }


    /**
     * Closes the panel only if it is open, playing the slide-out, but always resets the arrow icon
     * and redraws the strategy name in grey at size 28. It can therefore be called while the panel
     * is closed, as the time bar click does.
     */
    public void collapseStrategyPanel() {
        if (strategySwitchLayout != null
                && strategySwitchLayout.getVisibility() == View.VISIBLE) {
            strategySwitchLayout.setVisibility(View.GONE);
            strategySwitchLayout.startAnimation(slideOutAnimation);
        }

        strategyIcon
                .setImageResource(R.drawable.icon_poilist_disable_arrow);

        strategyText
                .setText(Html
                        .fromHtml(RouteUtils
                                .wrapSizedColorFont(
                                        "#666666",
                                        routeController.getBusStrategyName(routeController
                                                .getOptionSy()), "28")));
    }

    private void initTaxiFooter() {
        // The footer row follows the route rows, so a clicked position equal to or past the route
        // count lands on it.
        taxiInfoView = View.inflate(context,
                R.layout.navresult_taxi_info_without_padding, null);
        if (taxiInfoView != null) {
            taxiInfoView.setPadding(1, 6, 1, 10);
        }

        // The route list is looked up here rather than in initViews, so this method must run
        // before initBusList uses busListView.
        busListView = (ListView) rootView
                .findViewById(R.id.listview_navresult_busroute);
        // Added before any adapter is set, as older Android ListViews require for footers.
        busListView.addFooterView(taxiInfoView);
    }

    private void initStrategyBar() {
        strategyBar = rootView.findViewById(R.id.route_select_strategy_bar);
        strategyBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleStrategyBar();
            }
        });

        strategyText = (TextView) rootView.findViewById(R.id.route_strategy_text);
        strategyIcon = (ImageView) rootView.findViewById(R.id.strategy_icon);
        strategyIcon
                .setImageResource(R.drawable.icon_poilist_disable_arrow);
        // Shows the current strategy name as plain text until the panel is first opened.
        updateStrategyText();
    }

    private void initTimeBar() {
        // This page is both the set and the cancel listener, so onTimeSet and onTimeCancel receive
        // the dialog's result.
        timeDialog = new DateTimeDialog(context, this, this, R.style.TimeDialog, 30, true, true, true);
        timeBar = rootView.findViewById(R.id.route_select_time_bar);
        timeBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The strategy panel is closed first so it does not stay open behind the dialog.
                collapseStrategyPanel();
                showTimeDialog();
            }
        });
        timeText = (TextView) rootView.findViewById(R.id.route_time_text);
    }

    private void updateTimeText() {
        // Shows the presenter's departure time text followed by the departure suffix.
        timeText.setText(new StringBuilder(String.valueOf(routeController.getExpireTimeText(true)))
                .append(" 出发").toString());
    }

    private void showTimeDialog() {
        timeDialog.show();
    }

    private void initBusList() {
        // The presenter parses its routes into RouteSearchModel first. The adapter then gets a
        // shallow clone of the title list, so later changes to the model's list object do not
        // change the rows until the next initBusList.
        routeController.parseRoutes();
        ArrayList<HashMap<String, Object>> busList = (ArrayList<HashMap<String, Object>>) RouteSearchModel
                .getInstance().getTitleListItems().clone();
        busListAdapter = new BusListAdapter(context, busList);
        busListView.setAdapter(busListAdapter);
        busListView
                .setOnItemClickListener(new BusItemClickListener());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a still-pending refresh before rootView is cleared, so it cannot run against a
        // dropped view.
        rootView.removeCallbacks(refreshRunnable);
        rootView = null;
        context = null;
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (routeController != null) {
            // Stops observer callbacks and realtime updates, then resets the presenter's plan
            // index to -1.
            routeController.unregisterModelObserver();
            routeController.stopRealtime();
            routeController.setPlanIndex(-1);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (routeController != null) {
            // Paired with onResume: the page receives presenter results only while it is resumed.
            routeController.unregisterModelObserver();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (routeController != null) {
            routeController.registerModelObserver();
        }
        // The common-place prompt needs a live activity, so it is skipped when the context is gone
        // or the activity is finishing.
        if (context != null && !((Activity)context).isFinishing()) {
            // The shortcut helper is created once and reused on later resumes.
            if (commonPlaceManager == null) {
                commonPlaceManager = new CommonPlaceShortcut();
            }
            if (commonPlaceManager != null) {
                commonPlaceManager.showHomeCompanyDialog(context);
            }
        }
        super.onResume();
    }

    @Override
    public String getPageLogTag() {
        // Prefix of the statistics tags; for example the row click logs BusResultPG.busRouteCell.
        return "BusResultPG";
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification is cast to an Integer result type; notifications from any Observable
        // other than the presenter are ignored.
        Integer resultType = (Integer) data;
        if (observable instanceof RoutePlanPresenter) {
            RoutePlanPresenter controller = (RoutePlanPresenter) observable;
            handleControllerResult(resultType.intValue(), controller);
        }
    }

    private void handleControllerResult(int resultType,
                                        RoutePlanPresenter controller) {
        // Any result except 7 ends the progress dialog; -1 then does nothing more, and codes
        // without a case are ignored.
        if (resultType != 7) {
            MProgressDialog.dismiss();
        }
        if (resultType != -1) {
            switch (resultType) {
                case 0:
                    // Case 0 shows the error code stored in RouteSearchModel.
                    if (routeController != null) {
                        showSearchError(RouteSearchModel.getInstance().searchError);
                    }
                    break;
                case 9:
                    openRouteDetailMap();
                    break;
                case 10:
                    refreshAfterStrategyChange();
                    break;
                case 16:
                    retrySearch();
                    break;
                case 18:
                    openAlternateDetailMap();
                    break;
                case 19:
                    navigateToCityCross();
                    break;
                default:
                    break;
            }
        }

    }

    private void navigateToCityCross() {
        // After the cross-city page opens, this page's history record is removed, so going back
        // from there skips this page. A null bundle shows search error 11 instead.
        Bundle bundle = routeController.buildBusBundle(context);
        if (bundle != null) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultCityCrossBusPage.class.getName(), bundle);
            TaskManagerFactory.getTaskManager().removeStackRecord(
                    new HistoryRecord(MapsActivity.class.getName(),
                            RouteResultBusPage.class.getName()));
        } else {
            showSearchError(11);
        }
    }

    private void refreshAfterStrategyChange() {
        // Runs on result 10. It rebuilds the footer, the list and the strategy label without
        // clearing the selection, then toggles realtime.
        updateTaxiInfo();
        initBusList();
        updateStrategyText();
        if (routeController != null) {
            routeController.toggleRealtime(context);
        }
    }

    private void updateStrategyText() {
        strategyText.setText((CharSequence) routeController
                .getBusStrategyName(routeController.getOptionSy()));
    }

    private void openRouteDetailMap() {
        // Nothing happens when the presenter gives no bundle. Unless the search came from the taxi
        // page, the task stack is reset to its root record before the detail map page opens.
        Bundle bundle = routeController.buildWalkBundle();
        if (bundle != null) {
            if (!isTaxiStrategy()) {
                resetToRootTask();
            }
            TaskManagerFactory
                    .getTaskManager()
                    .navigateTo(getActivity(),
                            RouteResultDetailMapPage.class.getName(), bundle);
        }
    }

    private void openAlternateDetailMap() {
        // Same as openRouteDetailMap, but with the presenter's mixed-route bundle.
        Bundle bundle = routeController.buildMixedRouteBundle();
        if (bundle != null) {
            if (!isTaxiStrategy()) {
                resetToRootTask();
            }
            TaskManagerFactory
                    .getTaskManager()
                    .navigateTo(getActivity(),
                            RouteResultDetailMapPage.class.getName(), bundle);
        }
    }

    private void resetToRootTask() {
        TaskManagerFactory.getTaskManager().resetToRootRecord();
    }

    private void retrySearch() {
        // Logs a tick in the presenter, then reruns the search through the full input check.
        routeController.logTick();
        startSearch();
    }

    protected void startSearch() {
        // checkRouteInputs both validates the inputs and fills defaults into the search
        // parameters. Each negative code maps to one toast, and only 0 reaches confirmSearch,
        // which shows a cancellable progress dialog when the search starts and a failure toast
        // when it does not.
        switch (checkRouteInputs()) {

            case -4:
                MToast.show(context, "暂时无法获取您的位置");
                break;

            case -3:
                MToast.show(context, "搜索失败");
                break;

            case -2:
                MToast.show(context, "请输入终点");
                break;

            case -1:
                MToast.show(context, "请输入起点");
                break;

            default:
                if (routeController.confirmSearch()) {
                    MProgressDialog.show(getActivity(), null,
                            "正在搜索您所需的信息...",
                            routeController.cancelListener);
                } else {
                    MToast.show(context, "搜索失败");
                }
        }
    }

    private void showSearchError(int errorNo) {
        MProgressDialog.dismiss();
        // Error 3 shows nothing; any other code shows the resolver's text for that number, e.g. 11
        // from navigateToCityCross.
        switch (errorNo) {
            case 3:
                break;
            default:
                MToast.show(context,
                        SearchResolver.getInstance().getSearchErrorInfo(errorNo));
        }
    }

    /**
     * Positions 0 to 4 map to RECOMMEND, LESS_TIME, LESS_STOP, LESS_WALK and NO_SUBWAY. Picking
     * the strategy already set, or any other position, returns at once with no search. Tapping
     * position 3 while RECOMMEND is set switches to LESS_WALK, tags da_src with the less-walk
     * button and searches; tapping it again does nothing. Position 1 sets no da_src, so sugLog
     * becomes an empty map.
     */
    private void selectStrategyByPosition(int position) {
        HashMap<String, Object> extParams = new HashMap<String, Object>();
        switch (position) {
            case 0:
                extParams.put("da_src", "BusRouteLisPG.damoreShortcutBt");
                if (routeController.getSearchParam().mBusStrategy != RoutePlanByBusStrategy.RECOMMEND) {
                    routeController.getSearchParam().mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
                } else {
                    return;
                }
                break;
            case 1:
                if (routeController.getSearchParam().mBusStrategy != RoutePlanByBusStrategy.LESS_TIME) {
                    routeController.getSearchParam().mBusStrategy = RoutePlanByBusStrategy.LESS_TIME;
                } else {
                    return;
                }
                break;
            case 2:
                extParams.put("da_src", "BusRouteLisPG.lessChangeBt");
                if (routeController.getSearchParam().mBusStrategy != RoutePlanByBusStrategy.LESS_STOP) {
                    routeController.getSearchParam().mBusStrategy = RoutePlanByBusStrategy.LESS_STOP;
                } else {
                    return;
                }
                break;
            case 3:
                extParams.put("da_src", "BusRouteLisPG.lessWalkBt");
                if (routeController.getSearchParam().mBusStrategy != RoutePlanByBusStrategy.LESS_WALK) {
                    routeController.getSearchParam().mBusStrategy = RoutePlanByBusStrategy.LESS_WALK;
                } else {
                    return;
                }
                break;
            case 4:
                extParams.put("da_src", "BusRouteLisPG.noSubwayBt");
                if (routeController.getSearchParam().mBusStrategy != RoutePlanByBusStrategy.NO_SUBWAY) {
                    routeController.getSearchParam().mBusStrategy = RoutePlanByBusStrategy.NO_SUBWAY;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // The panel closes, and the source tag and departure time are recorded before the search
        // starts so that the search carries them.
        collapseStrategyPanel();
        routeController.getSearchParam().sugLog = extParams;
        routeController.logDepartureTime(routeController.getExpireTimeText(false));
        startSearch();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void clearSelectedPositions() {
        // Back navigation keeps the highlight of the row the user came back from; a fresh result
        // clears it.
        if (!isNavigateBack() && selectedPositions != null
                && selectedPositions.size() > 0) {
            selectedPositions.clear();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (routeController != null) {
            // Hands the presenter's state to the previous page, but only when toBundle returns
            // one.
            Bundle backArgs = routeController.toBundle();
            if (backArgs != null) {
                setBackwardArguments(backArgs);
            }

        }
        return super.onBackPressed();
    }

    /**
     * A route tap selects that route and opens its detail map. The highlight is recorded under the
     * current strategy, so it survives list rebuilds until the selection is cleared.
     */
    private class BusItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // positions past the route list belong to the taxi footer
            if (position >= RouteSearchModel.getInstance().getTitleListItems()
                    .size()) {
                RouteUtils.launchTaxiPage(10);
            } else {
                // Clearing first leaves only this row highlighted, under the current strategy's
                // index.
                selectedPositions.clear();
                selectedPositions.put(
                        BusStrategyUtils.strategyToIndex(routeController.getSearchParam().mBusStrategy),
                        position);
                // The row index and the cell tag go to the statistics log before navigation.
                ControlLogStatistics.getInstance().addArg(
                        "listitem_index", position);
                ControlLogStatistics.getInstance().addLog(
                        getPageLogTag() + "."
                                + "busRouteCell");
                // The chosen route goes into the model, and the segment index is reset to -1,
                // before the detail page reads them.
                RouteSearchModel.getInstance().setBusIndex(position);
                RouteSearchModel.getInstance().setSegmentIndex(-1);
                Bundle bundle = new Bundle();
                // routePlan 10 matches the plan marked in the top bar.
                bundle.putInt(
                        "routePlan",
                        10);
                TaskManagerFactory
                        .getTaskManager()
                        .navigateTo(getActivity(),
                                RouteResultBusDetailMapPage.class.getName(),
                                bundle);
            }
        }
    }

    /**
     * Binds the cloned title maps to rows. Each map supplies tip, tip_text, tip_background,
     * tip_label and its background, tip_rtbus, ItemTrafficCondition and the title, time, distance
     * and walk strings; optional parts are hidden when their value is 0 or empty.
     */
    private class BusListAdapter extends BaseAdapter {

        private Context context;

        private BusItemHolder holder;

        private ArrayList<HashMap<String, Object>> dataList;

        public BusListAdapter(Context context,
                              ArrayList<HashMap<String, Object>> groupArray) {
            this.context = context;
            this.dataList = groupArray;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reset first to zero vertical padding and the normal background,
            // because the first row and the highlighted row change both.
            if (convertView != null) {
                convertView.setPadding(convertView.getPaddingLeft(), 0,
                        convertView.getPaddingRight(), 0);
                View itemLayout = convertView.findViewById(R.id.RelativeLayout01);
                // Setting a background can replace the view's padding with the drawable's, so the
                // padding is read before and restored after.
                int left = itemLayout.getPaddingLeft();
                int top = itemLayout.getPaddingTop();
                int right = itemLayout.getPaddingRight();
                int bottom = itemLayout.getPaddingBottom();
                itemLayout.setBackgroundResource(R.drawable.poilist_item_bg);
                itemLayout.setPadding(left, top, right, bottom);
            }
            HashMap<String, Object> groupItem = dataList
                    .get(position);
            if (convertView == null) {
                convertView = (LinearLayout) View.inflate(context,
                        R.layout.navresult_bus_list_items, null);
                holder = new BusItemHolder();
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.ItemTitle);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.ItemTime);
                holder.distanceView = (TextView) convertView
                        .findViewById(R.id.ItemDistance);
                holder.walkView = (TextView) convertView
                        .findViewById(R.id.ItemWalk);
                holder.capsuleView = ((RoundCornerTextView) convertView
                        .findViewById(R.id.time_capsule));
                holder.rtBusInfoText = (TextView) convertView.findViewById(R.id.route_rtd_info_text);
                holder.rtBusInfoLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);
                holder.rtBusLabelView = (RoundCornerTextView) convertView
                        .findViewById(R.id.rt_bus_lable);
                holder.trafficView = (TextView) convertView.findViewById(R.id.rl_traffic_condition);
                convertView.setTag(holder);
            } else {
                holder = (BusItemHolder) convertView.getTag();
            }
            if (groupItem != null) {
                // tip is unboxed from an Integer; 0 hides the capsule, and any other value shows
                // tip_text on a fill parsed from tip_background.
                int tip = (Integer) groupItem.get("tip");
                if (tip == 0) {
                    holder.capsuleView.setVisibility(View.GONE);
                } else {
                    holder.capsuleView.setVisibility(View.VISIBLE);
                    holder.capsuleView.setText(Html.fromHtml((String) groupItem.get("tip_text")));
                    holder.capsuleView.setFillColor(StringFormatUtils.getRGB((String)
                            groupItem.get("tip_background")));
                }

                if (TextUtils.isEmpty((String) groupItem.get("tip_label"))) {
                    holder.rtBusLabelView.setVisibility(View.GONE);
                } else {
                    holder.rtBusLabelView.setVisibility(View.VISIBLE);
                    holder.rtBusLabelView.setText(Html
                            .fromHtml((String) groupItem
                                    .get("tip_label")));
                    // The label keeps its previous fill colour when tip_label_background is empty.
                    if (!TextUtils.isEmpty((String) groupItem
                            .get("tip_label_background"))) {
                        holder.rtBusLabelView.setFillColor(StringFormatUtils.getRGB((String) groupItem
                                .get("tip_label_background")));
                    }
                }
                if (TextUtils.isEmpty((String) groupItem.get("tip_rtbus"))) {
                    holder.rtBusInfoLayout.setVisibility(View.GONE);
                    holder.rtBusInfoText.setVisibility(View.GONE);

                } else {
                    holder.rtBusInfoText.setVisibility(View.VISIBLE);
                    holder.rtBusInfoLayout.setVisibility(View.VISIBLE);
                    holder.rtBusInfoText.setText(Html.fromHtml((String) groupItem.get("tip_rtbus")));
                }
                // A missing key counts as 0 and hides the traffic line; values 1 to 30 show the
                // html text RouteUtils builds for that value.
                int condition = 0;
                if (groupItem.containsKey("ItemTrafficCondition")) {
                    condition = (Integer) groupItem.get("ItemTrafficCondition");
                }
                if (condition == 0) {
                    holder.trafficView.setVisibility(View.GONE);
                } else if (condition > 0 && condition <= 30) {
                    holder.trafficView.setVisibility(View.VISIBLE);
                    holder.trafficView.setText(Html.fromHtml(RouteUtils.getTrafficConditionHtml(condition)));
                }
                holder.titleView.setText((CharSequence) groupItem
                        .get("ItemTitle"), TextView.BufferType.SPANNABLE);
                holder.timeView.setText(
                        "约" + (String) groupItem.get("ItemTime"));
                holder.distanceView.setText(
                        (String) groupItem.get("ItemDistance"));
                holder.walkView.setText(
                        (String) groupItem.get("ItemWalkTotal"));
            }
            // Highlights this row only when the entry for the current strategy's index is this
            // position; a row picked under another strategy is not highlighted.
            int index = BusStrategyUtils.strategyToIndex(routeController
                    .getSearchParam().mBusStrategy);
            if (selectedPositions.indexOfKey(index) > -1
                    && selectedPositions.get(index) == position) {
                View itemLayout = convertView.findViewById(R.id.RelativeLayout01);
                int left = itemLayout.getPaddingLeft();
                int top = itemLayout.getPaddingTop();
                int right = itemLayout.getPaddingRight();
                int bottom = itemLayout.getPaddingBottom();
                itemLayout.setBackgroundResource(R.drawable.icon_poilist_lv_item_bg_lastsolutions);
                itemLayout.setPadding(left, top, right, bottom);
            }
            // The first row gets top padding of the header height plus 8 pixels; a 120px header,
            // for example, gives 128px.
            if (position == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), busTopView.getHeight() + 8,
                        convertView.getPaddingRight(), 0);
            }
            return convertView;
        }

    }

    /**
     * View holder stored in each row's tag, so getView looks up the child views once per inflated
     * row.
     */
    private static class BusItemHolder {

        private TextView titleView;

        private TextView timeView;

        private TextView distanceView;

        private TextView walkView;

        private RoundCornerTextView capsuleView;

        private TextView rtBusInfoText;

        private RelativeLayout rtBusInfoLayout;

        private RoundCornerTextView rtBusLabelView;

        private TextView trafficView;
    }

    /**
     * Closes the dialog and tags the search source as a time change. It joins the values as "day
     * hour:min", parses that with date4j's DateTime and shows it in the M月D日 hh:mm pattern with
     * the departure suffix; the same raw text goes to logDepartureTime before the search runs
     * again.
     */
    @Override
    public void onTimeSet(String day, String hour, String min) {
        timeDialog.dismiss();
        HashMap<String, Object> extParams = new HashMap<String, Object>();
        extParams.put("da_src", "BusResultPG.timechange");
        routeController.getSearchParam().sugLog = extParams;
        DateTime dateTime = new DateTime(day + " " + hour + ":" + min);
        timeText.setText(
                new StringBuilder(String.valueOf(dateTime.format("M月D日 hh:mm"))).append(" 出发").toString());
        routeController.logDepartureTime(day + " " + hour + ":" + min);
        startSearch();
    }

    /**
     * Cancelling only closes the dialog; the time and the search stay unchanged.
     */
    @Override
    public void onTimeCancel(String day, String hour, String min) {
        timeDialog.dismiss();
    }

    /**
     * A closed panel opens with the slide-in animation, an up arrow and the strategy name in blue;
     * an open panel closes through collapseStrategyPanel. An INVISIBLE panel is left as it is.
     */
    private void toggleStrategyBar() {
        if (View.GONE == (strategySwitchLayout.getVisibility())) {
            strategySwitchLayout.setVisibility(View.VISIBLE);
            strategySwitchLayout.startAnimation(slideInAnimation);

            strategyIcon
                    .setImageResource(R.drawable.icon_poilist_down_arrow_select_up);

            strategyText.setText(Html
                    .fromHtml(RouteUtils.wrapSizedColorFont("#007aff",
                            routeController.getBusStrategyName(routeController
                                    .getOptionSy()), "28")));
        } else if (strategySwitchLayout.getVisibility() == View.VISIBLE) {
            collapseStrategyPanel();
        }
    }

    /**
     * Returns -1 with no start text, -2 with no end text, -4 when a my-location endpoint cannot be
     * resolved, -3 when the map center has no city id, and 0 otherwise. On the 0 path it also
     * fills defaults into the search parameters, so the search that follows uses complete values.
     */
    private int checkRouteInputs() {
        int result;
        if (!TextUtils.isEmpty(routeController.getStartKeyword())) {
            // A start typed as my location is replaced by the current position, unless that node's
            // source is Favorite, compared ignoring case.
            if (routeController.isSameAsMyLocation(context, routeController.getStartKeyword())
                    && !"Favorite".equalsIgnoreCase(routeController.getSearchParam().mStartNode.source)) {
                applyMyLocation(1);
                if (!routeController.isLocationValid()) {
                    return -4;
                }
            }
            if (!TextUtils.isEmpty(routeController.getEndKeyword())) {
                if (routeController.isSameAsMyLocation(context, routeController.getEndKeyword())
                        && !"Favorite".equalsIgnoreCase(routeController.getSearchParam().mEndNode.source)) {
                    applyMyLocation(2);
                    if (!routeController.isLocationValid()) {
                        return -4;
                    }
                }
                // The map center city becomes the current city and the fallback for start and end
                // cities whose ids are 0 or below.
                routeController.setCurrentCityId(RouteUtils.getMapCenterCityId());
                if (RouteUtils.getMapCenterCityId() <= 0) {
                    return -3;
                }
                if (routeController.getSearchParam().mStartCityId <= 0) {
                    routeController.getSearchParam().mStartCityId = RouteUtils
                            .getMapCenterCityId();
                }
                if (routeController.getSearchParam().mEndCityId <= 0) {
                    routeController.getSearchParam().mEndCityId = RouteUtils
                            .getMapCenterCityId();
                }
                // An invalid map level takes the map's current level if that is valid, else 13.
                if (!MapLevelUtils.isValidLevel(
                        routeController.getSearchParam().mMapLevel)) {
                    routeController.getSearchParam().mMapLevel = MapLevelUtils.isValidLevel(
                            RouteUtils.getMapLevel()) ? RouteUtils
                            .getMapLevel() : 13;
                }
                // The cross-city strategy must lie in 3 to 8; 9 or 0 becomes 5, while 4 stays.
                if (routeController.getSearchParam().mCrossCityBusStrategy < 3
                        || routeController.getSearchParam().mCrossCityBusStrategy > 8) {
                    routeController.getSearchParam().mCrossCityBusStrategy = 5;
                }
                BusStrategyUtils
                        .normalizeStrategy(routeController.getSearchParam().mBusStrategy);
                // A car strategy outside 0 to 2 is reset to 0.
                if (routeController.getSearchParam().mCarStrategy < 0
                        || routeController.getSearchParam().mCarStrategy > 2) {
                    routeController.getSearchParam().mCarStrategy = 0;
                }
                result = 0;
            } else {
                result = -2;
                return result;
            }
        } else {
            result = -1;
            return result;
        }
        return result;
    }

    // 1 uses my location as start, 2 as end
    private boolean applyMyLocation(int useMylocation) {

        // Any other value changes nothing, and the result is true in every case.
        switch (useMylocation) {
            case 1:
                routeController.setStartAsMyLocation(context);
                break;
            case 2:
                routeController.setEndAsMyLocation(context);
                break;
            default:
                break;
        }
        return true;
    }

}
