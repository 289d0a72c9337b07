/*
 * Shows the details of bus route plans in a looping pager, one route per page, taken from
 * BusRouteResultController, and lets the user favorite, share, report an error on, or open the
 * route on a map. onCreateView creates and registers the controller and subscribes the page to the
 * default EventBus. onViewStateRestored then loads the arguments into the controller and builds
 * the views, or leaves the page if loading fails. Button taps are passed to the controller, which
 * answers later with RouteEvent codes; onEventMainThread handles these to update the favorite
 * label, show toasts, or share. onDetach drops both subscriptions.
 */
package com.baidu.baidumaps.route.page;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.common.widget.ReportWebViewDialog;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteViewPageBusDetailAdapter;
import com.baidu.baidumaps.route.detail.BusRouteResultController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusDetailPage extends BasePage implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Started once per initViews call; it reads the favorite key off the main thread so the
     * collect button starts in the right state.
     */
    private BusDetailFavLoadTask favLoadTask;

    /**
     * Built only once; if initViews runs again, the existing adapter keeps the route lists it was
     * first given.
     */
    private RouteViewPageBusDetailAdapter busDetailAdapter = null;

    private TextView collectTextView = null;

    private ImageView collectImageView = null;

    /**
     * Holds the route list, current selection and favorite key, and nearly every method reads
     * through it, so it must exist before onViewStateRestored runs.
     */
    private BusRouteResultController routeDataManager = null;

    private View rootView = null;

    private EventBus eventBus = null;

    private ShareTools shareTools = null;

    private ViewPager busDetailPager = null;

    @Override
    public boolean onBackPressed() {
        ControlLogStatistics.getInstance().addLog("busplan_list");
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        // Reused if already present, so a recreated view keeps the same controller and the routes
        // it already loaded.
        if (routeDataManager == null){
            routeDataManager = new BusRouteResultController();
        }
        rootView = inflater.inflate(R.layout.fragment_busroute_detail, container, false);
        // Paired with unregisterObserver in onDetach, where the EventBus registration below is
        // undone as well.
        routeDataManager.registerObserver();
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bundle bundle = getArguments();
        // A false result means the arguments gave no usable routes, so the page leaves instead of
        // building views with no data.
        if (!routeDataManager.loadFromBundle(bundle)){
            goBack();
        }else {
            initViews();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (eventBus != null){
            eventBus.unregister(this);
        }
        if(routeDataManager != null){
            routeDataManager.unregisterObserver();
        }
    }

    @Override
    public String getPageLogTag() {
        return "BusRouteDPG";
    }

    private void initViews(){
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_correction).setOnClickListener(this);
        rootView.findViewById(R.id.btn_favorites).setOnClickListener(this);
        // Kept in fields because updateCollectState and the favorite result events switch this
        // text and icon.
        collectTextView = (TextView)rootView.findViewById(R.id.tv_collect);
        collectImageView = (ImageView)rootView.findViewById(R.id.iv_collect);
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setOnClickListener(this);
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);

        if (busDetailAdapter == null){
            // The last argument is false only for routes opened from the taxi page.
            busDetailAdapter = new RouteViewPageBusDetailAdapter(getActivity(),
                    routeDataManager.getRouteItems(), routeDataManager.getAllRouteItems(),
                    routeDataManager.getTaxiPrice(), !isTaxiRoute());
        }
        // With a single route the count is forced to 1, so the pager holds just that one page.
        if (routeDataManager.getAllRouteItems().size() == 1) {
            busDetailAdapter.setCount(1);
        }
        busDetailPager = (ViewPager) rootView.findViewById(R.id.pager);
        busDetailPager.setAdapter(busDetailAdapter);
        // Offsets the selected index by 100 times the route count so that the modulo in
        // onPageSelected maps any pager position back to a route index; with 3 routes and route 1
        // selected, the pager opens at 301, and 301 % 3 is 1.
        busDetailPager.setCurrentItem(routeDataManager.getSelectedRouteIndex() + routeDataManager.getAllRouteItems().size() * 100);
        busDetailPager.setOnPageChangeListener(this);

        // A new task is created each time because an AsyncTask instance can be executed only once.
        favLoadTask = new BusDetailFavLoadTask();
        favLoadTask.execute();
    }

    /**
     * True only when the controller records that the page was opened from "taxi".
     */
    private boolean isTaxiRoute() {
        if (routeDataManager.getFromPage() != null && "taxi".equals(routeDataManager.getFromPage())) {
            return true;
        }
        return false;
    }


    /**
     * Looks up the current route's favorite key in doInBackground and applies it to the collect
     * views in onPostExecute, on the main thread; a null key means the route is not favorited.
     */
    private class BusDetailFavLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(final Void... params) {
            return loadFavKey(params);
        }

        @Override
        protected void onPostExecute(String result) {
            updateFavState(result);
        }

        protected String loadFavKey(Void... params) {
            return routeDataManager.getFavoriteKey();
        }

        protected void updateFavState(String favKey) {
            updateCollectState(favKey);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Turns the pager position back into a real route index; position 302 with 3 routes
        // selects route 2.
        index = index % routeDataManager.getAllRouteItems().size();
        // Routes opened from favorites keep their original selection and favorite state while the
        // user swipes.
        if (!routeDataManager.isFromFavorite()) {
            routeDataManager.selectRoute(index);
            updateCollectState(routeDataManager.getFavoriteKey());
        }
    }

    /**
     * A null key shows the unfavorited text and icon, and any non-null key shows the favorited
     * ones.
     */
    private void updateCollectState(String favKey){
        if (favKey == null) {
            collectTextView.setText("收藏");
            collectImageView.setImageResource(R.drawable.icon_details_collect_normal);
        } else {
            collectTextView.setText("已收藏");
            collectImageView.setImageResource(R.drawable.icon_details_collect_selected);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_correction:
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.errRecovery");
                showErrorReport(routeDataManager.getRouteCityInfo());
                break;
            case R.id.btn_favorites:
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.favoriteButton");
                // The outcome comes back later as a RouteEvent with a code from 1000 to 1005,
                // handled in onEventMainThread.
                routeDataManager.favoriteRoute();
                break;
            case R.id.btn_share:
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.shareBt");
                routeDataManager.shareRoute();
                break;
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set://此按钮实现返回功能
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.back");
                getTask().goBack();
                break;
            // The location layout button opens the whole route on the detail map page.
            case com.baidu.walknavi.R.id.bnav_rg_location_layout:
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.toMapBt");
                navigateToMap();
                break;
            default:
                break;
        }
    }


    /**
     * Expects exactly two strings, passed in order to loadUrl; any other input is logged and no
     * dialog is built.
     */
    private void showErrorReport(String[] reportData) {
        if (reportData == null || reportData.length != 2) {
            BufferedLogger.logErrorMessage("reportData is Invalid");
            return;
        }
        ReportWebViewDialog mErrorReportView = new ReportWebViewDialog(getActivity());
        mErrorReportView.loadUrl(reportData[0], reportData[1]);
        mErrorReportView.setDialogTitle(R.string.nav_text_report_error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleShareResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Lazily creates the ShareTools instance that shareRoute also uses, here with the application
     * context, and forwards the activity result to its Sina authorization callback.
     */
    public void handleShareResult(Context context, int requestCode,
                                  int resultCode, Intent data) {
        if (shareTools == null) {
            shareTools = new ShareTools(context.getApplicationContext(), 1);
        }
        shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
    }

    /**
     * EventBus calls this on the main thread for RouteEvents posted by the controller, so views
     * can be changed directly. Codes 1006 and 1008 bracket sharing with a progress dialog. Codes
     * 1000 and 1002 set the collect views directly instead of reloading the key. Code 0 expects a
     * String payload to show.
     */
    public void onEventMainThread(RouteEvent msg) {
        int msgId = msg.code;
        switch(msgId){
            case 1019:
                navigateToMap();
                break;
            case 1026:
                {
                    navigateToSegmentMap(msg);
                    break;
                }
            case 1008:
                {
                    MProgressDialog.dismiss();
                    shareRoute(msg.getExtras());
                    break;
                }
            case 1006:
                {
                    MProgressDialog.show(getActivity(), null,
                            "正在准备分享，请稍候...");
                    break;
                }
            case 1007:
                {
                    MToast.show(getActivity(), "获取不到分享URL");
                    break;
                }
            case 1013:
                updateCollectState(routeDataManager.getFavoriteKey());
                break;
            case 1000:
                MToast.show(getActivity(), "已添加到收藏夹");
                collectTextView.setText("已收藏");
                collectImageView.setImageResource(R.drawable.icon_details_collect_selected);
                break;
            case 1002:
                MToast.show(getActivity(), "删除成功");
                collectTextView.setText("收藏");
                collectImageView.setImageResource(R.drawable.icon_details_collect_normal);
                break;
            case 1001:
                MToast.show(getActivity(), "添加失败");
                break;
            case 1003:
                MToast.show(getActivity(), "删除失败");
                break;
            case 1004:
                MToast.show(getActivity(), "本地收藏夹已满");
                break;
            case 1005:
                MToast.show(getActivity(), "同名或名称为空");
                break;
            case 0:
                MToast.show(getActivity(), (String) msg.payload);
                break;
        }
    }

    /**
     * Commits the current route and passes -1 as the segment, unlike navigateToSegmentMap, which
     * passes the tapped segment, then opens the detail map page.
     */
    private void navigateToMap(){
        routeDataManager.selectCurrentRoute();
        routeDataManager.selectSegment(-1);
        Bundle bundle = new Bundle();
        bundle.putInt("routePlan", 10);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultBusDetailMapPage.class.getName(), bundle);
    }

    private void navigateToSegmentMap(RouteEvent msg){
        Bundle bundle = new Bundle();
        routeDataManager.selectCurrentRoute();
        // The tapped segment's position comes from the event extras under positionInAll; if the
        // key is missing, Bundle.getInt gives 0.
        routeDataManager.selectSegment(msg.getExtras().getInt("positionInAll"));
        bundle.putInt("routePlan", 10);
        bundle.putBoolean("is_from_favorite", routeDataManager.isFromFavorite());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailSegmentMapPage.class.getName(), bundle);
    }

    private void shareRoute(Bundle bundle) {
        // Created here with the activity context; if handleShareResult ran first, its
        // application-context instance is reused.
        if (shareTools == null) {
            shareTools = new ShareTools(getActivity(), 1);
        }
        shareTools.share(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause sends a route favorite sync request, so favorite changes made on this page
        // are followed by a sync request when the user leaves.
        FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.ROUTE);
    }
}
