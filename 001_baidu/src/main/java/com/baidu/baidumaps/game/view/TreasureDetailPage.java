/*
 * A map-page screen that shows one game treasure: its title and a web page about it, with buttons
 * to collect or accept it, share or throw it, put it back, ask for feedback or leave. The treasure
 * and the page tag come from the page arguments through a TreasureDetailController, and that tag
 * (result page, list page or other) decides which labels the buttons show and which action a tap
 * takes. Clicks start controller requests and the outcomes come back as EventBus events: GameData
 * result codes and ShareEvent codes. The awaitingShare and shareSucceeded flags carry a share
 * across the pause and resume of this page. A weakly held Handler turns message 101 into a check
 * of nearby-search results, which can open the POI list page.
 */
package com.baidu.baidumaps.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.common.widget.ReportWebViewDialog;
import com.baidu.baidumaps.game.GameAccount;
import com.baidu.baidumaps.game.GameData;
import com.baidu.baidumaps.game.model.Treasure;
import com.baidu.baidumaps.game.treasure.TreasureDetailController;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered under the MapsActivity task name, so the task manager's navigateTo can reach this
 * page by class name, as other pages here reach GameWebShellPage and PoiListPage.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TreasureDetailPage extends BasePage implements View.OnClickListener {

    /**
     * Inflated only while null and set back to null in onDestroyView, so each new view cycle
     * inflates a fresh layout.
     */
    private View rootView;

    /**
     * Built from the page arguments by the controller. When it is null the page goes back at once
     * and initView never runs, so the other methods assume it is set.
     */
    private Treasure treasure;

    private BaseWebView webView;

    private TreasureWebViewClient webViewClient;
    private JsLoginChromeClient chromeClient;

    private Button putBackButton;
    private TextView actionText;
    private View collectButton;

    /**
     * Set to true only by submitTreasure once a logged-in user starts a save. Read and cleared in
     * onResume.
     */
    private boolean awaitingShare = false;
    /**
     * Set to true only by a matching ShareEvent with code 0. Together with awaitingShare it tells
     * onResume that a share finished while the page was hidden.
     */
    private boolean shareSucceeded = false;

    /**
     * Created once and kept if onCreate runs again. It holds the page tag, save state, share id
     * and latest POI result that this page reads.
     */
    private TreasureDetailController controller;

    private Context context;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        if (controller == null) {
            controller = new TreasureDetailController();
        }

        // PageHandler keeps only a weak reference to this page, so messages the controller still
        // has queued do not keep a closed page reachable.
        handler = new PageHandler(this);
        controller.setHandler(handler);

        // Started only after the handler is set, so any message the controller posts has somewhere
        // to go.
        controller.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_treasure_detail, container, false);
        }

        // Subscribes both onEventMainThread methods. The unregister in onDestroyView balances it,
        // so each view cycle registers exactly once.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        // The controller both parses the treasure and keeps the bundle's page tag, which initView
        // and onClick use later.
        treasure = controller.loadFromBundle(bundle);

        if (treasure != null) {
            initView();
        } else {
            getTask().goBack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any progress dialog left by a click handler, including those shown just before
        // navigating to another page.
        MProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both flags are true only if a save was started and the share was then reported as
        // successful. A type 5 treasure asks the controller for its status again, and every other
        // type closes this page.
        if (awaitingShare && shareSucceeded) {

            final int treasureType = controller.getTreasureInfo().getType();
            if (5 == treasureType) {
                controller.requestTreasureStatus();
            } else {
                goBack();
            }
        }

        // Cleared on every resume, so a later return to the page cannot act on an old share.
        awaitingShare = false;
        shareSucceeded = false;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        // Returning true together with the default orientation below keeps the page in portrait.
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
    /**
     * Only events whose id equals the controller's share id count, and a zero id on either side
     * never matches. Code 0 marks success for onResume. Code 1 drops the pending share quietly.
     * Code 2 drops it and shows a failure toast.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event.getId() != 0L && controller.getShareId() != 0L && event.getId() == controller.getShareId()) {

            switch (event.getCode()) {
                case 0:
                    shareSucceeded = true;
                    break;
                case 1:
                    awaitingShare = false;
                    break;
                case 2:
                    MToast.show(getActivity(), getResources().getString(R.string.share_failture));
                    awaitingShare = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Controller results. 2010 means the save succeeded. 2011 means it failed, and the toast
     * wording depends on whether the treasure is type 1, a prize to accept. 2013 and 2014 both go
     * back with is_drop set.
     */
    public void onEventMainThread(GameData gameData){

        switch (gameData.code) {
            case 2010:
                onSaveResult();
                break;
            case 2011:
                MProgressDialog.dismiss();

                if(treasure.getType() == 1){
                    MToast.show(getActivity(), getResources().getString(R.string.accept_prize_failture));
                }else{
                    MToast.show(getActivity(), getResources().getString(R.string.save_treasure_failed));
                }

                break;
            case 2013:
            case 2014:
                // Coming from the result page, its stack record is removed first, so going back
                // does not land on that page again.
                if (controller.getPageTag().equals("TreasureResultPG")) {
                    removeGameResultRecord();
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("is_drop", true);
                goBack(bundle);

                break;
            default:
                break;
        }
    }

    /**
     * Removes the GameResultPage record of the MapsActivity task from the page stack.
     */
    private void removeGameResultRecord() {
        HistoryRecord resultRecord = new HistoryRecord(MapsActivity.class.getName(), GameResultPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(resultRecord);
    }

    /**
     * Removes both this page and the result page from the stack, so that back from the next page
     * skips them.
     */
    private void removeDetailAndResultRecords() {
        HistoryRecord detailRecord = new HistoryRecord(MapsActivity.class.getName(), TreasureDetailPage.class.getName());
        HistoryRecord resultRecord = new HistoryRecord(MapsActivity.class.getName(), GameResultPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(detailRecord);
        TaskManagerFactory.getTaskManager().removeStackRecord(resultRecord);
    }

    /**
     * Same as above, but it removes the treasure list page instead of the result page.
     */
    private void removeDetailAndListRecords() {
        HistoryRecord detailRecord = new HistoryRecord(MapsActivity.class.getName(), TreasureDetailPage.class.getName());
        HistoryRecord resultRecord = new HistoryRecord(MapsActivity.class.getName(), TreasureListPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(detailRecord);
        TaskManagerFactory.getTaskManager().removeStackRecord(resultRecord);
    }

    /**
     * Type 1 prizes continue in GameWebShellPage with this page and the result page removed from
     * the stack. Any other type returns to the page below with is_save_success, after the result
     * page record is dropped.
     */
    private void onSaveResult() {

        if (treasure != null) {
            Bundle bundle = new Bundle();

            switch (treasure.getType()) {
                case 1:
                    removeDetailAndResultRecords();

                    bundle.putString("page_tag", "TreasureDeailPG");
                    bundle.putSerializable("treasure_info", treasure);

                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), GameWebShellPage.class.getName(), bundle);
                    break;

                default:
                    bundle.putBoolean("is_save_success", true);
                    removeGameResultRecord();
                    goBack(bundle);
                    break;
            }
        }
    }

    /**
     * The header views are reused: the location layout becomes a feedback button and the speed-set
     * view acts as the back button. Which labels the action buttons get depends on the page tag
     * and the treasure type.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        TextView tvSearch = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        tvSearch.setText(R.string.feed_back);
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setOnClickListener(this);
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);

        collectButton = rootView.findViewById(R.id.btn_collect_treasures);
        collectButton.setOnClickListener(this);

        actionText  = (TextView) rootView.findViewById(R.id.set_padding_image);

        putBackButton = (Button)rootView.findViewById(R.id.btn_put_back);
        putBackButton.setOnClickListener(this);

        // The result-page branch. A type 1 prize shows "accept prize" and hides the put-back
        // button. Any other type shows "collect" with a favourite icon and a put-back button.
        if("TreasureResultPG".equals(controller.getPageTag())){

            TextView tvTitle = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);

            tvTitle.setText(R.string.treasure_detail);

            if(1 == treasure.getType()){
                actionText.setText(R.string.accept_prize);
                putBackButton.setVisibility(View.GONE);
            }else{
                actionText.setText(R.string.collect_treasures);
                Drawable drawable= this.getResources().getDrawable(R.drawable.icon_favorite);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // to its intrinsic size first or the icon has no area.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                actionText.setCompoundDrawables(drawable,null,null,null);

                putBackButton.setText(R.string.put_back);
            }

        }else{
            TextView tvTitle = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);

            tvTitle.setText(com.baidu.navisdk.R.string.nsdk_string_dl_newerguide_dlg_msg);

            // Off the result page, "accept prize" appears only for a type 1 treasure that is
            // neither used nor expired. Type 5 gets "thrown to friends" and every other case gets
            // "tell friends".
            if(1 == treasure.getType() && !treasure.isUsed() && !treasure.isExpired()){
                actionText.setText(R.string.accept_prize);
                putBackButton.setVisibility(View.GONE);
            }else{
                if(5 == treasure.getType()){

                    actionText.setText(R.string.thrown_friends);
                    Drawable drawable= this.getResources().getDrawable(R.drawable.game_result_send_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    actionText.setCompoundDrawables(drawable,null,null,null);

                }else{
                    actionText.setText(R.string.tell_friends);
                    Drawable drawable= this.getResources().getDrawable(R.drawable.game_result_share_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    actionText.setCompoundDrawables(drawable,null,null,null);
                }

            }

            // Set in every non-result case, even when the button was hidden above for an unused
            // prize.
            putBackButton.setText(R.string.throw_treasure);
        }


        TextView tvTreasureName = (TextView) rootView.findViewById(R.id.tv_title);
        tvTreasureName.setText(treasure.getTitle());

        webView = (BaseWebView) rootView.findViewById(R.id.webview);
        webViewClient= new TreasureWebViewClient(webView);
        chromeClient = new JsLoginChromeClient(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Mode 0 on getDir gives a private directory under the app's data folder, used for the
        // WebView's database storage.
        String databasePath = getActivity().getDir("database", 0).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(webViewClient);
        webView.requestFocusFromTouch();
        webView.requestFocus();

        webView.setWebChromeClient(chromeClient);

        int cityCode = GlobalConfig.getInstance().getLastLocationCityCode();

        // The longitude and latitude are truncated to int before being put into the query string.
        int curLon = (int)LocationManager.getInstance().getCurLocation(null).longitude;
        int curLat = (int)LocationManager.getInstance().getCurLocation(null).latitude;

        // The result-page URL carries no uid, while the other path adds GameAccount's uid. Both
        // send the treasure id, last city code and the truncated location.
        if("TreasureResultPG".equals(controller.getPageTag())){
            String url = String.format("http://i.portal.example/api/page/boluo/viewtreasure?treasureId=%s&cityCode=%s&location=%d,%d",
                    treasure.getTreasureId(), cityCode, curLon, curLat);
            webView.loadUrl(url);
        }else {
            String userId = GameAccount.getUid();
            String url = String.format("http://i.portal.example/api/page/boluo/viewtreasure?treasureId=%s&uid=%s&cityCode=%s&location=%d,%d",
                    treasure.getTreasureId(), userId,  cityCode, curLon, curLat);
            webView.loadUrl(url);
        }

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        // The controller is stopped together with the view, so it runs only while this page has a
        // view.
        controller.stop();

        rootView = null;
    }

    @Override
    public void onClick(View v) {
        // When two or more of the three buttons are held at once, for example collect and put back
        // pressed together, the count is 2 and the tap is ignored.
        if(countPressedButtons() > 1){
            return;
        }

        switch (v.getId()) {
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
                // Once a save has succeeded, back returns with treasure_SAVE_SUCCESS so the page
                // below learns of it. Otherwise this is a plain goBack.
                if (controller.isSaveSuccess()) {
                    goBackWithSaveSuccess();
                } else {
                    getTask().goBack();
                }

                break;

            case com.baidu.walknavi.R.id.bnav_rg_location_layout:
                showFeedback();

                break;
            case R.id.btn_collect_treasures:
                // Both action buttons check the network and toast a retry message before any
                // dialog or request, so with no network nothing is sent.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    MToast.show(getActivity(), "网络暂时无法连接，请稍后重试");
                    break;
                }
                MProgressDialog.show(getActivity(), cancelListener);

                // An unused, unexpired prize opened from the list skips saving. This page and the
                // list are removed from the stack and GameWebShellPage takes over, flagged as
                // coming from the list.
                if (controller.getPageTag().equals("TreasureListPG") && treasure.getType() == 1 && !treasure.isUsed() && !treasure.isExpired()){
                    removeDetailAndListRecords();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_from_treasure_list", true);
                    bundle.putString("page_tag", "TreasureDeailPG");
                    bundle.putSerializable("treasure_info", treasure);

                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), GameWebShellPage.class.getName(), bundle);
                }else if(controller.getPageTag().equals("TreasureResultPG")){
                    StatisticsManager.getInstance().addLog("digtreasurePG.saveBt");

                    // After a successful save a second tap goes straight to the post-save step
                    // instead of saving again.
                    if (controller.isSaveSuccess()) {
                        onSaveResult();
                    } else {
                        collectTreasure();
                    }

                }else {
                    // Logs a share-click statistic per type (2, 3, 4, 5) before saving. Other
                    // types log nothing but still save.
                    switch (treasure.getType()) {
                        case 2:
                            StatisticsManager.getInstance().addLog("dt_groupon_share_click");
                            break;
                        case 3:
                            StatisticsManager.getInstance().addLog("dt_coupon_share_click");
                            break;
                        case 4:
                            StatisticsManager.getInstance().addLog("dt_piece_share_click");
                            break;
                        case 5:
                            StatisticsManager.getInstance().addLog("dt_shit_share_click");
                            break;
                        default:
                            break;
                    }
                    submitTreasure();
                }

                break;
            case R.id.btn_put_back:
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    MToast.show(getActivity(), "网络暂时无法连接，请稍后重试");
                    break;
                }
                MProgressDialog.show(getActivity(), cancelListener);
                // Put-back only asks the controller for the treasure's status. What follows
                // arrives later as controller events.
                controller.requestTreasureStatus();

                break;
            default:
                break;
        }
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    /**
     * Opens a report dialog on the feedback page with the standard statistics parameters and the
     * feedback title.
     */
    private void showFeedback() {

        ReportWebViewDialog mReportView = new ReportWebViewDialog(getActivity());
        mReportView.loadUrl("http://portal.example/maps/mo/android/feedback", StatUrlBuilder.buildWabaoUrlParams());
        mReportView.setDialogTitle(R.string.feedback);

    }

    /**
     * Counts how many of collect, put-back and the header back button are pressed right now, from
     * 0 to 3. onClick rejects counts above 1, and the web client blocks links when the count is
     * above 0.
     */
    private int countPressedButtons() {
        int result = 0;

        if (collectButton.isPressed()) {
            result++;
        }

        if(putBackButton.isPressed()) {
            result++;
        }

        if(rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).isPressed()) {
            result++;
        }

        return result;
    }

    /**
     * Consumes back only after a successful save, returning with the success flag. Otherwise the
     * base page handles it.
     */
    @Override
    public boolean onBackPressed(){
        boolean ret= false;
        if (controller.isSaveSuccess()) {
            goBackWithSaveSuccess();
            ret = true;
        } else {
            ret = super.onBackPressed();
        }

        return ret;
    }

    /**
     * Uses the key treasure_SAVE_SUCCESS, not the is_save_success key that onSaveResult sets.
     */
    private void goBackWithSaveSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("treasure_SAVE_SUCCESS", true);
        goBack(bundle);
    }

    /**
     * Without a login it only opens LoginActivity, and the user must tap again after logging in.
     * With a login it asks the controller for the treasure detail.
     */
    private void collectTreasure(){
        if (!SapiAccountHelper.getInstance().isLogin2()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            controller.requestTreasureDetail();
        }
    }

    /**
     * Marks a share as pending only on the logged-in path. Type 5 treasures are saved with the
     * account's display name, and the other types are saved without it.
     */
    private void submitTreasure(){
        final int treasureType = treasure.getType();

        if (!SapiAccountHelper.getInstance().isLogin2()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            awaitingShare = true;

            if(5 == treasureType){
                controller.saveTreasureForUser(getActivity(), SapiAccountHelper.getInstance().getDisplayName());
            }else{
                controller.saveTreasure(getActivity());
            }
        }
    }

    /**
     * The log tag matches the page_tag value this page passes to GameWebShellPage.
     */
    @Override
    public String getPageLogTag() {
        return "TreasureDeailPG";
    }

    /**
     * After trimming, the keyword must be 1 to 99 characters long. Otherwise the progress dialog
     * is closed, a length toast is shown and no search runs.
     */
    private void searchNearby(String pSearchKey, boolean isPreSearch) {
        String searchKey = pSearchKey.trim();

        if (searchKey.length() == 0 || (searchKey.length() > 99)) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance()
                            .getApplicationContext(),
                    "搜索关键字超过最大长度99");
            return;
        }

        // Stays at (0, 0) when no valid location is known, so the search box is then centred on
        // the origin.
        Point centerPoint = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            centerPoint.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            centerPoint.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        /*
         * 关键字检索
         */
        MProgressDialog.show(getActivity(),
                null, "正在搜索您所需的信息...",
                controller.cancelListener);
        // A square 5000 units each way around the centre. For example, a centre of (12950000,
        // 4825000) gives corners (12945000, 4820000) and (12955000, 4830000).
        MapBound mapBound = new MapBound();
        int delta = 5000;
        mapBound.leftBottomPt = new Point(centerPoint.x - delta, centerPoint.y
                - delta);
        mapBound.rightTopPt = new Point(centerPoint.x + delta, centerPoint.y
                + delta);
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("bt", "nmainview_near_group_click");
        // The statistics source includes the trimmed keyword, for example hotNbMenu. followed by
        // the search word.
        extras.put("da_src", "hotNbMenu." + searchKey);
        SearchManager.getInstance().areaSearch(
                new AreaSearchWrapper(searchKey, mapBound, centerPoint, extras));
    }

    /**
     * Called when message 101 arrives. It opens the POI list only when the controller holds a
     * result and SearchUtil decides that result should be shown as a list.
     */
    private void checkPoiResult() {
        PoiResult poiResult = controller.poiResult;
        boolean shouldJump2List = false;
        if (poiResult != null) {
            if (SearchUtil.shouldJump2List(poiResult)) {
                shouldJump2List = true;
            }
        }

        if (shouldJump2List) {

            navigateToPoiList();
        }
    }

    /**
     * Builds the arguments of a nearby search for the POI list: page 0, the same fixed keyword, a
     * 5000 radius around the current location, and map bounds of 5000 each way around the map
     * centre when a map status exists.
     */
    public void navigateToPoiList() {

        if ((controller != null) && (controller.poiResult != null)) {
            Bundle args = new Bundle();
            String placeName = null;
            // The place name stays null unless the result carries place info, in which case its
            // data type is used.
            if (controller != null && controller.poiResult != null
                    && controller.poiResult.hasPlaceInfo())
                placeName = controller.poiResult.getPlaceInfo().getDDataType();
            args.putString("placename", placeName);
            args.putBoolean("isNearbySearch", true);
            args.putInt("PageIndex", 0); // 指定重新加载第一页


            args.putInt("ResultKey", 1);
            args.putString("SearchFrom", "search");


            args.putString("SearchKey", "团购");

            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            int width = 5000;
            int height = 5000;

            // bundle is the same object as args, so every value put below also reaches the
            // navigation call.
            Bundle bundle = args;
            MapStatus mapStatus = mapInfo.getMapStatus();

            if (mapStatus != null) {
                bundle.putInt("LeftBottomPtX", (int) mapStatus.centerPtX - width);
                bundle.putInt("LeftBottomPtY", (int) mapStatus.centerPtY - height);
                bundle.putInt("RightTopPtX", (int) mapStatus.centerPtX + width);
                bundle.putInt("RightTopPtY", (int) mapStatus.centerPtY + height);
                bundle.putInt("MapLevel", (int) mapStatus.level);
            }


            bundle.putString("NearByName", "附近搜索");

            bundle.putInt("CenterPtX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("CenterPtY", (int) LocationManager.getInstance().getCurLocation(null).latitude);

            bundle.putInt("SearchRadius", 5000);


            bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
            // Records the start time under the POI list's tag before navigating, so the list
            // page's load time can be measured from here.
            PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiListPage.class.getName(),
                    args);
        }
    }

    /**
     * Opens the URL in a separate WebShellPage instead of this page's WebView.
     */
    public void openWebPage(final String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
    }

    /**
     * Adds link routing on top of the login client. The login client handles its own URLs first,
     * then the rules below decide where each other link goes.
     */
    final class TreasureWebViewClient extends LoginWebViewClient {

        public TreasureWebViewClient(BaseWebView baseWebView) {
            super(baseWebView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A null URL, or one the login client already handled, counts as consumed.
            if (url == null || super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }

            // While any action button is held down, every link is swallowed, so one touch cannot
            // both press a button and follow a link.
            if(countPressedButtons() > 0){
                return true;
            }

            // Phone and mail links go to the system through ACTION_VIEW. Any exception, such as
            // having no app to handle the link, is caught so the page stays open.
            if (url.startsWith("tel") || url.startsWith("mailto")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else if (url.startsWith("http://")) {
                openWebPage(url);
            } else if (url.startsWith("bdapi://")) {
                if (url.length() > 8) {
                    url.substring(8, url.length());
                    String keyWord = "团购";
                    searchNearby(keyWord, true);
                }
            } else {
                // Other schemes, https among them, return false and the WebView loads them itself.
                return false;
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Static so it holds no implicit reference to the page. If the page has been collected the
     * message is dropped, and only what 101 does anything.
     */
    static class PageHandler extends Handler {
        WeakReference<TreasureDetailPage> pageRef;

        PageHandler(TreasureDetailPage pMyview) {
            pageRef = new WeakReference<TreasureDetailPage>(pMyview);
        }

        @Override
        public void handleMessage(Message msg) {
            TreasureDetailPage myview = pageRef.get();
            if (myview == null) {
                return;
            }

            switch (msg.what) {
                case 101:
                    myview.checkPoiResult();
                    break;
                default:
                    break;
            }
        }
    }

}
