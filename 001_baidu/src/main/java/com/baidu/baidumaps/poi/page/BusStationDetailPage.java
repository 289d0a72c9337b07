/*
 * Shows the detail page for a bus or subway station POI: its name, an optional subway-map entry
 * and fare line, the list of passing lines, a street-view entry and the favorite state. On view
 * creation it takes the cached detail result of search type 6 from SearchResolver, hands it to a
 * PoiActionController and renders it; if none is cached the page leaves at once. One
 * Observer.update method receives both SearchModel events (detail refresh, share, line detail,
 * errors) and PoiActionController messages (lines loaded, favorite result). EventBus and
 * SearchResolver registration is done in onResume and undone in onPause. Going back plays a slide
 * animation, and the real task back step runs when that animation ends.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.RoundedCornersAdapter;
import com.baidu.baidumaps.common.events.EmptyEvent;
import com.baidu.baidumaps.common.subway.SubwayCityManager;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper;
import com.baidu.baidumaps.poi.adapter.PassBusLineAdapter;
import com.baidu.baidumaps.poi.search.PoiActionController;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>Description: 公交站点详情页</p>
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusStationDetailPage extends BaseGPSOffPage implements
        AdapterView.OnItemClickListener, Binder, Observer {

    LayoutInflater layoutInflater;
    View rootView = null;
    private ListView passbyLineList = null;
    private RelativeLayout subwayLayout = null, streetscapeLayout = null;
    private ImageView streetIcon = null;
    private TextView collectText =null;
    private ImageView collectIcon =null;
    public ShareTools shareTools = null;
    TextView StationName, bussubwayprice;
    private Animation mEnterAnim = null, mExitAnim = null;
    private int animPosition = 0;

    public PassBusLineAdapter busLineAdapter = null;

    private PoiActionController actionController = new PoiActionController();
    Dialog dialog = null;
    EventBus eventBus;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        eventBus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.poistationdetail, container,false);
        // The field ends up holding the activity's inflater, replacing the one passed in on the
        // line above.
        layoutInflater = getActivity().getLayoutInflater();
        streetscapeLayout = (RelativeLayout) rootView
                .findViewById(R.id.poidetail_station_streetscape_layout);
        streetIcon = (ImageView) rootView.findViewById(R.id.icon_street);
        StationName = (TextView) rootView.findViewById(R.id.StationName);
        subwayLayout = (RelativeLayout) rootView.findViewById(R.id.SubwayCity);
        // The label is looked up inside the subway row, not the whole root, so it is the row's own
        // single-line text.
        subwayLineText = (TextView) subwayLayout.findViewById(R.id.tv_listitem_singleline_text);
        passbyLineList = (ListView) rootView
                .findViewById(R.id.PassbySubwayline);

        bussubwayprice = (TextView) rootView.findViewById(R.id.bussubwayprice);
        collectText = (TextView)rootView.findViewById(R.id.tv_collect);
        collectIcon = (ImageView) rootView.findViewById(R.id.iv_collect);
        // 配置公交线路列表
        busLineAdapter = new PassBusLineAdapter(getActivity());
        // The list shows busLineAdapter through a RoundedCornersAdapter wrapper, so list positions
        // and adapter positions are not the same (see onItemClick).
        passbyLineList.setAdapter(new RoundedCornersAdapter(busLineAdapter));
        passbyLineList.setOnItemClickListener(this);
        busLineAdapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        new ActionBinding(this,view).startBinding();
        // Arguments are read only on a fresh visit; when returning to this page the controller
        // keeps the state it already had.
        if (!isNavigateBack()) {
            Bundle data = getPageArguments();
            if (data != null) {
                actionController.initFromBundle(data);
                // animPosition is the vertical offset in pixels used by both slide animations; it
                // stays 0 if the key is missing.
                animPosition = data.getInt("animposition");
            }
        }
        actionController.registerView(this);
        actionController.setActivity(getActivity());
        // Search type 6 is the same detail result handled by update; it must be present before
        // rendering, because updatePoiInfo reads poiDetail without a null check.
        if (SearchResolver.getInstance().querySearchResult(6, 1) != null) {
            actionController.getPoiState().poiDetail = (PoiDetailInfo) SearchResolver
                    .getInstance().querySearchResult(6, 1);
            actionController.loadDetail();
            updatePoiInfo();
        } else {
            // With no cached detail there is nothing to show, so the page is popped instead of
            // rendering empty views.
            this.getTask().goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The real-time bus timer is stopped before the view is unregistered so no timer callback
        // reaches a destroyed view.
        actionController.stopRtbusTimer();
        actionController.unRegisterView(this);
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here mirrors onResume, so search and EventBus callbacks only arrive while
        // the page is in the foreground.
        eventBus.unregister(this);
        SearchResolver.getInstance().unRegSearchModel(this);
        // Leaving the page also asks for a POI favorites sync, covering any favorite change made
        // here.
        FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.POI);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public String getPageLogTag() {
        return "PBStationPG";
    }

    TextView subwayLineText;

    /**
     * Fills all views from poiState.poiDetail; it is called on first display and again whenever a
     * fresh detail result arrives in update.
     */
    private void updatePoiInfo() {
        String tag = "";
        if (actionController.getPoiState().poiDetail.poi_type_text != null) {
            tag = actionController.getPoiState().poiDetail.poi_type_text;
        }
        // The type text is appended to the name and parsed as HTML, so markup in either string is
        // rendered rather than shown literally.
        Spanned title = Html.fromHtml(actionController.getPoiState().poiDetail.name + tag);

        // Type 1 shows only the name; the subway row and fare line are hidden.
        if (actionController.getPoiState().poiDetail.type == 1) {
            StationName.setText(title);
            subwayLayout.setVisibility(View.GONE);
            bussubwayprice.setVisibility(View.GONE);
        } else if (actionController.getPoiState().poiDetail.type == 3) {

            StationName.setText(title);
            subwayLayout.setVisibility(View.VISIBLE);

            // The fixed fare text is shown only when poiDetail.cityId is 131; every other city
            // hides the fare line.
            if (actionController.getPoiState().poiDetail.cityId == 131) {
                bussubwayprice.setText("票价两元      |  月票信息：允许月票");
            } else {
                bussubwayprice.setVisibility(View.GONE);
            }

            updateSubwayEntry();
        } else {
            Toast.makeText(getActivity(), "此POI非站点", Toast.LENGTH_LONG).show();
        }

        // Street view is offered only when the POI is marked with pano 1 and the street-view
        // component reports panoramas as available.
        if (actionController.getPoiState().poiDetail.pano == 1 && StreetscapeController.getInstance().isPanoramaAvailable()) {
            streetIcon.setVisibility(View.VISIBLE);
            streetscapeLayout.setVisibility(View.VISIBLE);
        } else {
            streetIcon.setVisibility(View.GONE);
            streetscapeLayout.setVisibility(View.GONE);
        }

        if (busLineAdapter != null) {
            busLineAdapter.notifyDataSetChanged();
            // Scrolling back to the top is delayed by 100 ms so that it runs after the list has
            // laid out the refreshed data.
            passbyLineList.postDelayed(new Runnable() {
                public void run() {
                    passbyLineList.setSelection(0);
                }
            }, 100);


        }

        // The list height is measured from its items so it can sit inside the page layout; 20 is
        // passed through as given.
        StatUrlBuilder.measureListViewHeight(passbyLineList, 20);
        updateCollectState();
        startSlideAnimation();
    }

    /**
     * Shows the subway-map row with the city name only when SubwayCityManager supports the city;
     * for example cityId 131 is checked as the string "131".
     */
    private void updateSubwayEntry() {
        // 地铁图
        int cityID = actionController.getPoiState().cityId;
        boolean isSub = SubwayCityManager.getInstance().isSupportedCity(Integer.toString(cityID));

        if (isSub) {
            subwayLayout.setVisibility(View.VISIBLE);
            subwayLineText.setText(SubwayCityManager.getInstance().getCityName(Integer.toString(cityID)) + "地铁图");
        } else {
            subwayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds both slide animations each time POI info is rendered; when animations are disabled it
     * returns first, leaving mEnterAnim unset so goBack falls through to a plain back.
     */
    private void startSlideAnimation() {

        if (!GlobalConfig.getInstance().isAnimationEnabled()) {
            return;
        }

        // mEnterAnim moves the page from its own position down to animPosition pixels and is the
        // one played when leaving. With animPosition 300 it slides 300 px down over 500 ms.
        mEnterAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE,
                animPosition);
        mEnterAnim.setDuration(500);

        // mExitAnim is the reverse, from animPosition up to 0, and is played when the page opens.
        mExitAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, animPosition,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mExitAnim.setDuration(500);

        // The opening slide runs only on a fresh visit, not when returning to this page.
        if (!isNavigateBack()) {
            rootView.startAnimation(mExitAnim);
        }


        mEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The task's back step runs only after the leaving slide finishes; this calls the
                // task, not this page's goBack, so the animation is not started again.
                getTask().goBack(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Tapping a passing line shows a progress dialog and asks the controller to search that line;
     * the result arrives in update as event 12.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");

        // The tapped list position is reduced by one before the lookup, so list position 1 maps to
        // adapter item 0.
        PoiDetailInfo.BusLine line = (PoiDetailInfo.BusLine) busLineAdapter.getItem(position - 1);
        if (line != null) {
            actionController.searchBusLine(line);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchModel) {
            int eventType = (Integer) data;
            // Any search event closes the progress dialog opened by onItemClick or other searches.
            MProgressDialog.dismiss();
            switch (eventType) {
                case 6:
                    // A new detail result replaces the stored detail and the whole page is
                    // rendered again, which also rebuilds the animations.
                    PoiDetailInfo result = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
                    if (result != null) {
                        actionController.poiState.poiDetail = result;
                        actionController.loadDetail();
                        updatePoiInfo();
                    }
                    break;
                case 7:
                    MProgressDialog.dismiss();
                    Bundle bundle = actionController.buildShareBundle(actionController.getPoiState(), getActivity());

                    // ShareTools is created on the first share and kept for later shares.
                    if (shareTools == null) {
                        shareTools = new ShareTools(getActivity(), 2);
                    }

                    if (bundle != null) {
                        shareTools.share(bundle);
                    }
                    break;
                case 12:
                    // The line-detail result from the bus line search is stored in the shared POI
                    // state before moving to the line page, which reads it from there.
                    actionController.getPoiState().busDetail = (BusDetailResult) SearchResolver.getInstance().querySearchResult(12, 1);
                    actionController.navigateToLineDetail();
                    break;

                case 0:
                    // Event 0 reports a search failure: the resolver's error code is turned into a
                    // message and shown as a toast.
                    int errorCode = SearchResolver.getInstance().getSearchResultError();
                    MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(errorCode));
                    break;
                default:
                    break;
            }
        }

        if (observable instanceof PoiActionController) {
            Message info = (Message) data;
            switch (info.what) {
                case 1:
                    // Message 1 loads the passing lines into the adapter along with the station
                    // type; a null or empty list leaves the adapter as it was.
                    ArrayList<PoiDetailInfo.BusLine> lines = actionController.getPoiState().poiDetail.getAllBusLines();
                    if (lines != null && lines.size() > 0) {
                        int stationType = actionController.getPoiState().poiDetail.type;
                        busLineAdapter.setBusLines(lines, stationType);
                    }
                    break;
                // Message 3 carries a tip string to show, then the favorite name is refreshed and
                // the collect button is redrawn from the new state.
                case 3:
                    String tip = (String) info.obj;
                    MToast.show(getActivity().getApplicationContext(), tip);
                    PoiActionController.getFavoriteName(actionController.getPoiState(), getActivity());
                    updateCollectState();
                    break;
            }
        }

    }

    /**
     * Redraws the collect text and icon from favoriteState: 1 means collected, any other value
     * means not collected.
     */
    private void updateCollectState(){
        if(actionController.getPoiState().favoriteState==1){
            collectText.setText("已收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
        } else {
            collectText.setText("收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
        }
    }

    /**
     * Clicks on these ids are wired by the ActionBinding started in onViewCreated, not by
     * setOnClickListener calls.
     */
    @Binding(
            {
                    @Id(R.id.btn_poidetail_normal_fav),
                    @Id(R.id.btn_poidetail_normal_share),
                    @Id(R.id.btn_poidetail_normal_correct),
                    @Id(R.id.ButtonGoTo),
                    @Id(R.id.ButtonSearchAround),
                    @Id(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set),
                    @Id(com.baidu.walknavi.R.id.bnav_rg_location_layout),
                    @Id(R.id.SubwayCity),
                    @Id(R.id.ll_top_layer_container),
                    @Id(R.id.poidetail_station_streetscape_layout)
            }
    )
    private void onViewsClick(View view){
        Bundle bundle;
        switch (view.getId()){
            case R.id.SubwayCity:
                PoiDetailInfo poi = actionController
                        .getPoiState().poiDetail;

                SubwayCityManager.getInstance()
                        .navigateToSubway(
                                getActivity(),
                                0,
                                poi.cityId,
                                poi.geo.x,
                                poi.geo.y);
                break;
            case R.id.ButtonGoTo:
                ControlLogStatistics.getInstance().addLog("PBStationPG.goThere");

                bundle = PoiActionController.buildRouteBundle(actionController
                        .getPoiState(), 1, getActivity());
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), "com.baidu.baidumaps.route.page.RouteSearchPage", bundle);

                break;
            case R.id.ButtonSearchAround:
                ControlLogStatistics.getInstance().addLog("PBStationPG.searchNearby");

                bundle = PoiActionController.buildMapCenterBundle(actionController.getPoiState(), getActivity());

                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), "com.baidu.baidumaps.nearby.NearbyPage", bundle);
                break;
            case R.id.btn_poidetail_normal_share:
                ControlLogStatistics.getInstance().addLog("PBStationPG.shareBt");
                PoiActionController.requestShare(actionController.getPoiState(), getActivity());
                break;
            case R.id.btn_poidetail_normal_correct:
                ControlLogStatistics.getInstance().addLog("PBStationPG.errRecovery");
                reportPoiError();
                break;
            case R.id.btn_poidetail_normal_fav:
                ControlLogStatistics.getInstance().addLog("PBStationPG.favoriteButton");
                // The button is drawn from the state before the toggle; the result of
                // startFavoriteTask arrives later as message 3, which redraws it.
                if (actionController.getPoiState().favoriteState == 1) {
                    collectText.setText("已收藏");
                    collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
                } else {
                    collectText.setText("收藏");
                    collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
                }
                actionController.startFavoriteTask("");
                break;
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
                goBack();
                break;
            case R.id.poidetail_station_streetscape_layout:
                actionController.navigateToStreet();
                break;
            // Both the top layer and this title item leave the page when it was opened from the
            // map; otherwise they open the full POI detail page.
            case com.baidu.walknavi.R.id.bnav_rg_location_layout:
            case R.id.ll_top_layer_container:
                // 从地图进入时直接返回，否则跳转到详情页
                if (actionController.getPoiState().fromMap) {
                    goBack();
                } else {
                    actionController.navigateToDetailPage();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 纠错功能
     */
    private boolean reportPoiError() {
        boolean isError = false;
        if (actionController.getPoiState() == null ||
                actionController.getPoiState().poiDetail == null ||
                actionController.getPoiState().poiDetail.uid == null) {
            return isError;
        } else {
            isError = true;
        }

        String url = StatUrlBuilder.buildPoiCorrectUrl(actionController.
                getPoiState().poiDetail.uid);
        // The report carries the correction URL for the POI uid, cached statistics as post data,
        // the POI fields, device details and the account value from SapiAccountHelper.
        String postData = StatUrlBuilder.getCachedStat();

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.poi_bug_report));
        bundle.putString("url", url);
        bundle.putString("post_data", postData);
        bundle.putString("poiname", actionController.getPoiState().poiDetail.name);
        bundle.putString("poiaddress", actionController.getPoiState().poiDetail.addr);
        bundle.putString("poitel", actionController.getPoiState().poiDetail.tel);
        bundle.putString("mobile_cuid", SysOSAPIv2.getInstance().getCuid());
        bundle.putString("mobile_type", SysOSAPIv2.getInstance().getPhoneType());
        bundle.putString("mobile_version", SysOSAPIv2.getInstance().getVersionName());
        bundle.putString("mobile_os", SysOSAPIv2.getInstance().getOSVersion());
        bundle.putString("passport_uid", SapiAccountHelper.getInstance().getBduss());
        bundle.putString("uid", actionController.getPoiState().poiDetail.uid);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiErrorReportPage.class.getName(), bundle);
        return isError;
    }

    @Override
    public void onBinded() {
    }

    /**
     * A new controller is created only on a fresh visit; when coming back, the existing controller
     * and its state are kept.
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        Bundle data = getPageArguments();
        if(!isNavigateBack()){
            actionController = new PoiActionController();
        }
        if (data != null) {
            // fromMap is read from the "FromMap" flag and is false when the key is absent; it
            // decides where the top bar leads.
            actionController.getPoiState().fromMap = data.getBoolean("FromMap");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are routed through the animated goBack and reported as handled.
        goBack(null);
        return true;
    }

    @Override
    public void goBack(Bundle bundle){

        // With animations disabled, or before the view and the leaving animation exist, the page
        // goes back right away; otherwise the leaving slide starts and its end listener does the
        // back step.
        if (!GlobalConfig.getInstance().isAnimationEnabled()) {
            super.goBack(bundle);
            return;
        }

        if (rootView != null && mEnterAnim != null) {
            rootView.startAnimation(mEnterAnim);
        } else {
            super.goBack(bundle);
        }
    }

    /**
     * EventBus delivers EmptyEvent here on the main thread while registered; it asks the
     * controller for the POI detail again, and nothing is done once the page has no activity.
     */
    public void onEventMainThread(EmptyEvent emptyEvent){
        if( emptyEvent == null ||
                getActivity() == null ||
                    emptyEvent == null){
            return;
        }
        actionController.searchPoiDetail();
    }
}
