/*
 * Builds and drives the user center screen: a header of account, weather and tool shortcuts above
 * an expandable list of further entries, with each tap routed to another page, activity, web view
 * or component. The view is built once in initViews, and onResume then switches the header between
 * logged-in and logged-out states. Weather and user-info results arrive as EventBus events and are
 * drawn by updateWeatherView and updateUserInfo. The static pendingAction records which
 * login-gated page to open once the user returns logged in. onPause saves the list's scroll
 * position into the user info store, and onResume restores it from there.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.baidumaps.common.events.ToolItem;
import com.baidu.baidumaps.common.redpoint.RedPointManager;
import com.baidu.baidumaps.common.subway.SubwayCityManager;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.common.widget.BaseCommonExpandableAdapter;
import com.baidu.baidumaps.component.ComponentDispatch;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.promote.PromoteEntryView;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.baidumaps.ugc.usercenter.custom.MyWeatherView;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterButton;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.baidumaps.ugc.usercenter.params.AppRecommendLauncher;
import com.baidu.baidumaps.ugc.usercenter.params.UserCenterDataManager;
import com.baidu.baidumaps.ugc.usercenter.model.PositionHolder;
import com.baidu.baidumaps.ugc.usercenter.model.ResultWrapper;
import com.baidu.baidumaps.ugc.usercenter.remote.UserCenterApi;
import com.baidu.baidumaps.ugc.usercenter.weather.WeatherInfo;
import com.baidu.components.radar.RadarManager;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.cloud.switcher.SwitchController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.baidu.sapi2.ui.activity.UserProfileActivity;
import com.baidu.wallet.api.BaiduWallet;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Registered against the maps activity task and listens for clicks on the header and tool views
 * and on list children. Most click targets lead to an open* method, which checks the activity, the
 * network or the login state before it navigates.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterPage extends BaseGPSOffPage implements View.OnClickListener, View.OnTouchListener, ExpandableListView.OnChildClickListener {

    /**
     * Root of the inflated layout, set in onCreateView, which runs before initViews reads it.
     */
    private View rootView;
    private ExpandableListView expandableListView;
    private BaseCommonExpandableAdapter adapter;
    private View headerView;
    private Button loginButton = null;
    private TextView userNameText = null;
    /**
     * Login-gated action to replay after login: 0 is footprint, 1 is the gift page, 2 is orders,
     * and -1 means none. It is static, so it survives the page being rebuilt while the login
     * activity is in front. onResume clears it on every call.
     */
    private static int pendingAction = -1;
    /**
     * Only one exit dialog is held at a time, because showExitDialog dismisses the previous one
     * before it builds a new one.
     */
    private BMAlertDialog exitDialog = null;
    private ImageView headBackgroundView = null;
    private UserCenterImageView userHeadIcon = null;
    private ImageView moreToolsRedPoint = null;
    private UserCenterButton messageButton = null;
    /**
     * Weather block inside the header, drawn by updateWeatherView and hidden by a weather event
     * with a non-zero error code.
     */
    private MyWeatherView weatherView = null;
    private MProgressDialog progressDialog = null;
    /**
     * Set in onViewCreated before initViews runs, because initViews reaches it through
     * loadCachedData and updateWeatherView.
     */
    private UserCenterApi userCenterManager = null;
    /**
     * Records which tool layout initViews chose, so that onClick can map tool buttons 2 to 4 to
     * the same actions their icons show.
     */
    private boolean taxiEnabled = false;

    /**
     * Passed to MProgressDialog.show in monitorLocation. Its body is empty, so cancelling the
     * dialog just closes it.
     */
    private DialogInterface.OnCancelListener cancelListener
            = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };
    /**
     * On a message whose what is 1 it dismisses the shared progress dialog, provided the
     * progressDialog field has been set in onCreateView. It ignores every other what value.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != progressDialog) {
                        MProgressDialog.dismiss();
                    }
                    break;
            }
        }
    };


    /**
     * Inflates without attaching to the container and leaves view wiring to onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_user_center_new, container, false);
        progressDialog = new MProgressDialog();
        return rootView;
    }

    /**
     * Registers with EventBus before building views, so a weather event posted during
     * loadCachedData can already reach this page. userCenterManager must be assigned before
     * initViews, which depends on it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        userCenterManager = UserCenterApi.getInstance(getActivity());
        initViews();
    }

    /**
     * Unregisters before the superclass tears the view down, so no event handler touches views
     * that are going away. This pairs with the register in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Wires every header control, picks one of two tool layouts from the taxi cloud switch, builds
     * the more-tools summary line, then attaches the header, promote and footer views and fills
     * the list. The header must be inflated before any lookup on it, and the ExpandableListView
     * must exist before addPromoteHeader runs.
     */
    private void initViews() {
        Context cachedContext = MapSdk.getContext();

        rootView.findViewById(R.id.user_center_close).setOnClickListener(this);
        rootView.findViewById(R.id.go_to_setting).setOnClickListener(this);

        // Inflated with a null parent because it is passed to the list as a header view, not added
        // to a layout.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_header, null);

        UserCenterButton favouriteButton = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_favourite);
        favouriteButton.setIcon(R.drawable.icon_user_center_favourite);
        favouriteButton.setTitle(cachedContext.getString(R.string.my_collect));
        favouriteButton.setOnClickListener(this);

        UserCenterButton myScoreButton = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_score);
        myScoreButton.setIcon(R.drawable.icon_user_center_scores);
        myScoreButton.setTitle(cachedContext.getString(R.string.my_integration));
        myScoreButton.setOnClickListener(this);

        UserCenterButton myTreasureButton = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_treasure);
        myTreasureButton.setIcon(R.drawable.icon_user_center_treasures);
        myTreasureButton.setTitle(cachedContext.getString(R.string.my_treasure));
        myTreasureButton.setOnClickListener(this);

        messageButton = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_message);
        messageButton.setIcon(R.drawable.icon_user_center_mc);
        messageButton.setTitle(cachedContext.getString(R.string.message_center));
        // The message button's hot point follows the data manager's new-message flag. onClick
        // clears that flag when the message button is tapped.
        if (UserCenterDataManager.getInstance().hasNewMsg()) {
            messageButton.setHotPointVisibility(View.VISIBLE);
        } else {
            messageButton.setHotPointVisibility(View.GONE);
        }
        messageButton.setOnClickListener(this);

        // The login button gets its click listener only in onResume, on the logged-out branch.
        this.loginButton = (Button) headerView.findViewById(R.id.user_center_login);

        this.userNameText = (TextView) headerView.findViewById(R.id.user_info_name);
        TextPaint textPaintUserName = userNameText.getPaint();
        textPaintUserName.setFakeBoldText(true);

        this.userHeadIcon = (UserCenterImageView) headerView.findViewById(R.id.user_info_user_head_icon);
        this.userHeadIcon.setRound(true);
        userHeadIcon.setOnClickListener(this);

        this.headBackgroundView = (ImageView) headerView.findViewById(R.id.user_info_user_head_background);

        this.weatherView = (MyWeatherView) headerView.findViewById(R.id.my_weather_view);

        // Starts a weather fetch when a network is present. updateWeatherView then draws whatever
        // the weather store holds right now, and a later PositionHolder event redraws it.
        loadCachedData();
        updateWeatherView();

        headerView.findViewById(R.id.my_order).setOnClickListener(this);
        headerView.findViewById(R.id.my_wallet).setOnClickListener(this);
        headerView.findViewById(R.id.my_travel).setOnClickListener(this);

        headerView.findViewById(R.id.monitor_location).setOnClickListener(this);

        UserCenterButton subwayButton = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_subway);
        subwayButton.setIcon(R.drawable.icon_subway);
        subwayButton.setTitle(cachedContext.getString(R.string.tools_subway));
        subwayButton.setTitleColor(cachedContext.getResources().getColor(R.color.defaultText));
        subwayButton.setOnClickListener(this);

        UserCenterButton toolButton2 = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_tool_btn2);
        toolButton2.setTitleColor(cachedContext.getResources().getColor(R.color.defaultText));
        toolButton2.setOnClickListener(this);

        UserCenterButton toolButton3 = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_tool_btn3);
        toolButton3.setTitleColor(cachedContext.getResources().getColor(R.color.defaultText));
        toolButton3.setOnClickListener(this);

        UserCenterButton toolButton4 = (UserCenterButton) headerView.findViewById(R.id.btn_user_center_tool_btn4);
        toolButton4.setTitleColor(cachedContext.getResources().getColor(R.color.defaultText));
        toolButton4.setOnClickListener(this);

        headerView.findViewById(R.id.more_tools).setOnClickListener(this);
        moreToolsRedPoint = (ImageView) headerView.findViewById(R.id.more_tools_redpoint);

        TextView moreToolsDesc = (TextView) headerView.findViewById(R.id.more_tools_desc);

        // Red point visibility is read once here from RedPointManager. openMoreTools clears the
        // flag, but this view is not updated again until initViews runs.
        updateMoreToolsRedPoint();

        // Summary entries are joined with the 、 separator. Example: with the violate switch on,
        // taxi on and panorama available, the text is navigation、violate、streetscape、measure
        // distance, four entries in all.
        StringBuilder moreToolsText = new StringBuilder();
        moreToolsText.append(getText(R.string.more_tools_navigation));
        if (SwitchController.getInstance().isSwitchOn("violate")) {
            moreToolsText.append("、");
            moreToolsText.append(getText(R.string.more_tools_violate));
        } else {
            moreToolsText.append("、");
            moreToolsText.append(getText(R.string.more_tools_sharelocation));
        }

        // With the taxi switch on, buttons 2, 3 and 4 show taxi, cruiser and offline map, and
        // streetscape moves into the more-tools text. With it off, they show cruiser, offline map
        // and streetscape. The offline map's red point follows whichever button carries the
        // offline map.
        if (ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi")) {
            toolButton2.setIcon(R.drawable.icon_taxi);
            toolButton2.setTitle(cachedContext.getString(R.string.tools_taxi));

            toolButton3.setIcon(R.drawable.icon_cruiser);
            toolButton3.setTitle(cachedContext.getString(R.string.tools_cruiser));

            toolButton4.setIcon(R.drawable.icon_offline);
            toolButton4.setTitle(cachedContext.getString(R.string.tools_offline));
            if (RedPointManager.getInstance().isLocalMapRed()) {
                toolButton4.setHotPointVisibility(View.VISIBLE);
            } else {
                toolButton4.setHotPointVisibility(View.GONE);
            }

            // Streetscape is listed in the summary only when it has no button of its own and the
            // panorama service is available.
            if (StreetscapeController.getInstance().isPanoramaAvailable()) {
                moreToolsText.append("、");
                moreToolsText.append(getText(R.string.more_tools_streetscape));
            }
            taxiEnabled = true;
        } else {
            toolButton2.setIcon(R.drawable.icon_cruiser);
            toolButton2.setTitle(cachedContext.getString(R.string.tools_cruiser));

            toolButton3.setIcon(R.drawable.icon_offline);
            toolButton3.setTitle(cachedContext.getString(R.string.tools_offline));
            if (RedPointManager.getInstance().isLocalMapRed()) {
                toolButton3.setHotPointVisibility(View.VISIBLE);
            } else {
                toolButton3.setHotPointVisibility(View.GONE);
            }

            toolButton4.setIcon(R.drawable.icon_my_more_360);
            toolButton4.setTitle(cachedContext.getString(R.string.tools_streetscape));
            taxiEnabled = false;
        }

        // Measure distance is always the last summary entry, in both layouts.
        moreToolsText.append("、");
        moreToolsText.append(getText(R.string.more_tools_messure_distance));
        moreToolsDesc.setText(moreToolsText.toString());

        expandableListView = (ExpandableListView) rootView.findViewById(R.id.el_list);
        expandableListView.setOnChildClickListener(this);
        // Returning true consumes group clicks, so groups can't be collapsed. Together with the
        // expandGroup loop below, every group stays open.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Headers are added before the adapter is set, as older ListView versions require. The
        // promote header is added second, so it sits below the user header.
        expandableListView.addHeaderView(headerView);
        addPromoteHeader();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_footer, null);
        expandableListView.addFooterView(v);
        adapter = new BaseCommonExpandableAdapter(getActivity());
        initListData();
        expandableListView.setAdapter(adapter);
        // Groups can only be expanded after the adapter is attached, so this loop runs after
        // setAdapter.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; ++i) {
            expandableListView.expandGroup(i);
        }

    }

    // The last constructor argument is the item id handled in onChildClick.
    private void initListData() {
        // The first group holds the tool entries and the second holds only the exit entry. Group
        // order matches the order of the addGroup calls.
        ArrayList<ToolItem> list = new ArrayList<ToolItem>();
        list.add(new ToolItem(R.string.my_set_home, R.drawable.set_home_icon,
                21));
        list.add(new ToolItem(R.string.user_radar, R.drawable.icon_radar,
                14));
        list.add(new ToolItem(R.string.user_feedback, R.drawable.icon_feedback,
                2));
        // The app recommendation entry (id 15) is added only when the BN dialog style is enabled
        // for this activity.
        if (DialogStyleDefaults.isBNDialogEnabled(getActivity())) {
            list.add(new ToolItem(R.string.user_app_recommended,
                    R.drawable.icon_app_recommended, 15));
        }
        // The component management entry (id 27) is added only when this boolean resource is true.
        if (MapSdk.getContext().getResources().getBoolean(
                com.baidu.navisdk.R.style.NSDK_Text_provinceListName)) {
            list.add(new ToolItem(R.string.component_management, R.drawable.icon_setting, 27));
        }
        adapter.addGroup(list);
        ArrayList<ToolItem> list1 = new ArrayList<ToolItem>();
        list1.add(new ToolItem(R.string.tools_exitap, R.drawable.icon_exitap,
                18));
        adapter.addGroup(list1);
        expandableListView.setAdapter(adapter);
    }

    /**
     * Adds the promote header to the list when the promote entry has something to show.
     */
    private void addPromoteHeader() {
        // PromoteEntryView.show decides whether the header is added at all. When it returns false,
        // the inflated view is dropped and the list has only the user header.
        View promoteView = LayoutInflater.from(getActivity()).inflate(R.layout.include_tools_promote_header, null);
        PromoteEntryView pv = (PromoteEntryView) promoteView.findViewById(R.id.ll_promote);
        if (pv.show(getActivity(), 5)) {
            expandableListView.addHeaderView(promoteView);
        }

    }

    /**
     * Dispatches on the clicked view's id. Most branches log a PCenterPG.* control statistic first
     * and then call an open* helper. The three tool buttons consult taxiEnabled so that each tap
     * matches the layout initViews built.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.user_center_close:
                getTask().goBack(null);
                break;
            case R.id.go_to_setting:
                openSettings();
                break;
            // Plain (non-SMS) login. No pendingAction is set, so nothing is replayed on return.
            case R.id.user_center_login: {
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.loginButton");
                this.openLogin(false);
                break;
            }
            case R.id.user_info_user_head_icon:
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.headPic");
                // Opens the profile activity directly, with no network or login check.
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_user_center_favourite:
                openFavorite();
                break;
            case R.id.btn_user_center_score:
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.myMark");
                openIntegralPage();
                break;
            case R.id.btn_user_center_treasure:
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.myTreasure");
                openGiftPage();
                break;
            case R.id.btn_user_center_message: {
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.myMessage");
                openMessageCenter();
                // The new-message flag is cleared after the message page is opened. The hot point
                // on messageButton is not changed here.
                UserCenterDataManager.getInstance().setHasNewMsg(false);
                break;
            }
            case R.id.my_order:
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.myOrder");
                openOrders();
                break;
            case R.id.my_wallet:
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.myWallet");
                BaiduWallet.getInstance().startWallet(getActivity());
                break;
            case R.id.my_travel:
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.myFootPrint");
                openFootprint();
                break;
            case R.id.monitor_location:
                monitorLocation();
                break;
            case R.id.btn_user_center_subway:
                openSubway();
                break;
            // Taxi layout: button 2 is taxi. Otherwise it is the cruiser, and opening it also
            // clears the cruiser red point.
            case R.id.btn_user_center_tool_btn2:
                if (taxiEnabled) {
                    openTaxi();
                } else {
                    openCruiser();
                    RedPointManager.getInstance().setCruiserRed(false);
                }
                break;
            case R.id.btn_user_center_tool_btn3:
                if (taxiEnabled) {
                    openCruiser();
                    RedPointManager.getInstance().setCruiserRed(false);
                } else {
                    RedPointManager.getInstance().setLocalMapRed(false);
                    openOfflineMap();
                }
                break;
            // Without the taxi layout, button 4 is streetscape, and a tap shows the service-closed
            // toast when panorama is unavailable at tap time.
            case R.id.btn_user_center_tool_btn4:
                if (taxiEnabled) {
                    RedPointManager.getInstance().setLocalMapRed(false);
                    openOfflineMap();
                } else {
                    if (StreetscapeController.getInstance().isPanoramaAvailable()) {
                        openStreetscape();
                    } else {
                        MToast.show(MapSdk.getContext(), getString(R.string.ss_service_closed));
                    }
                }
                break;
            case R.id.more_tools:
                openMoreTools();
                break;
            default:
        }
    }

    /**
     * Needs a network. The progress dialog it shows is not closed here; onPause, goBack or a
     * mainHandler message with what 1 dismisses it.
     */
    private void monitorLocation() {
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
        } else {
            MProgressDialog.show(getActivity(), cancelListener);
            Log.e("monitor", "go to monitor---");
            ComponentDispatch.dispatchMonitor();
            LocationManager.setNotify(0);
        }
    }

    /**
     * Saves scroll state before pausing, so onResume can put the list back where it was. The
     * observer removed here is the one onResume adds. The shared progress dialog is dismissed so
     * it doesn't outlive the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveScrollPosition();
        com.baidu.baidumaps.personalcenter.UserCenterDataManager.getInstance().deleteObserver(this);
        MProgressDialog.dismiss();
    }

    /**
     * Reattaches the observer and restores scroll, then redraws the header for the current login
     * state. A login-gated action recorded in pendingAction is replayed only when the user is
     * logged in and a network is present.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.baidu.baidumaps.personalcenter.UserCenterDataManager.getInstance().addObserver(this);
        restoreScrollPosition();
        // Offline: the name comes from the account helper, and the head image is given an empty
        // URL instead of the stored one.
        if (SapiAccountHelper.getInstance().isLogin2()) {
            if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {

                this.userNameText.setText(SapiAccountHelper.getInstance().getDisplayName());
                this.userHeadIcon.setImageUrl("");
            } else {

                this.userNameText.setText(SapiAccountHelper.getInstance().getDisplayName());
                this.userHeadIcon.setImageUrl(userCenterManager.getUserInfoStore().getImageUrl());
                refreshUserData();

                // Replays the page the user tried to open before logging in. Example: a tap on
                // orders while logged out sets 2 and opens SMS login; on return with a session and
                // a network, openOrders runs here.
                switch (pendingAction) {
                    case 0:
                        openFootprint();
                        break;
                    case 1:
                        openGiftPage();
                        break;
                    case 2:
                        openOrders();
                        break;
                    default:
                        break;
                }
            }
            this.userHeadIcon.setVisibility(View.VISIBLE);
            this.headBackgroundView.setVisibility(View.VISIBLE);
            this.loginButton.setVisibility(View.GONE);
            this.userNameText.setVisibility(View.VISIBLE);

        } else {
            this.userHeadIcon.setVisibility(View.GONE);
            this.headBackgroundView.setVisibility(View.GONE);
            this.loginButton.setVisibility(View.VISIBLE);
            // This is the only place the login button gets its click listener, so the listener is
            // attached each time the logged-out state is shown.
            this.loginButton.setOnClickListener(this);
            this.userNameText.setVisibility(View.GONE);
        }

        // Reset on every resume, whether or not the action ran. If the user comes back without
        // logging in, or offline, the pending action is dropped.
        if (pendingAction != -1) {
            pendingAction = -1;
        }
    }

    /**
     * A network mode string equal to "0" is treated as no connection: any progress dialog is
     * dismissed and a network-unavailable toast is shown. Otherwise a user info fetch starts. An
     * encoding exception from the fetch shows the same toast.
     */
    private void refreshUserData() {
        if (Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(getActivity()))) {
            MProgressDialog.dismiss();
            MToast.show(MapSdk.getContext(), "网络未连接，请检查网络设置后重试");
        } else {
            try {
                userCenterManager.fetchUserInfo();
            } catch (UnsupportedEncodingException e1) {
                MToast.show(MapSdk.getContext(), "网络未连接，请检查网络设置后重试");
            }
        }
    }

    /**
     * Starts a weather fetch under the same "0" network-mode test as refreshUserData. An encoding
     * exception is swallowed, which leaves the weather store's current contents in place.
     */
    private void loadCachedData() {
        if (!Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(getActivity()))) {
            try {
                userCenterManager.fetchWeather();
            } catch (UnsupportedEncodingException e1) {
            }
        }
    }


    public void onEventMainThread(PositionHolder userCenterWeatherInfo) {

        // Error code 0 redraws the weather block from the manager's current info. Any other code
        // hides the block.
        if (userCenterWeatherInfo.errorCode == 0) {
            updateWeatherView();
        } else {
            this.weatherView.setVisibility(View.GONE);
        }
    }


    /**
     * Draws the weather block from the manager's stored weather model, chosen by its status. Full
     * data shows city, temperature, pollution and icon. Partial data shows only city and
     * temperature. No data hides the whole block.
     */
    private void updateWeatherView() {

        WeatherInfo userCenterWeatherModel = userCenterManager.getWeatherStore();
        switch(userCenterWeatherModel.status){
            case weather_info_available:
                this.weatherView.setCity(userCenterWeatherModel.getCity());
                this.weatherView.setTemp(userCenterWeatherModel.getTemp());
                this.weatherView.setPollution(userCenterWeatherModel.getPm25(), userCenterWeatherModel.getPm25Text());
                this.weatherView.setIconUrl(userCenterWeatherModel.getConditionUrl());
                this.weatherView.setWeatherVisible(true);
                this.weatherView.setVisibility(View.VISIBLE);
                break;
            // City and temperature stay visible here, and setWeatherVisible(false) hides the rest
            // of the weather details.
            case weather_info_not_available:
                this.weatherView.setCity(userCenterWeatherModel.getCity());
                this.weatherView.setTemp(userCenterWeatherModel.getTemp());
                this.weatherView.setWeatherVisible(false);
                this.weatherView.setVisibility(View.VISIBLE);
                break;
            case weather_not_available:
                this.weatherView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread convention, so updateUserInfo
     * can touch views directly.
     */
    public void onEventMainThread(ResultWrapper userCenterInfo) {
        updateUserInfo(userCenterInfo);
    }

    /**
     * On result code 0 the header takes its nickname and head image from the result. A null
     * wrapper or any other code falls back to the account helper's display name and an empty image
     * URL. Either way the progress dialog is dismissed last.
     */
    private void updateUserInfo(ResultWrapper userCenterInfo) {
        if (userCenterInfo!=null&&userCenterInfo.code == 0) {
            String nickName = "";
            // Starts from an empty string and takes the result's nickname when it differs from
            // empty.
            if (!nickName.equals(userCenterInfo.status.nickName)) {
                nickName = userCenterInfo.status.nickName;
            }
            this.userNameText.setText(nickName);
            // Passes both the stored URL and the new one to the image view, then stores the new
            // URL, so the next onResume loads the latest head image.
            userHeadIcon.setImageUrlWithCache(userCenterManager.getUserInfoStore().getImageUrl(), userCenterInfo.status.headImageUrl);
            userCenterManager.getUserInfoStore().setImageUrl(userCenterInfo.status.headImageUrl);

        } else {
            this.userNameText.setText(SapiAccountHelper.getInstance().getDisplayName());
            this.userHeadIcon.setImageUrl("");

        }
        MProgressDialog.dismiss();
    }

    /**
     * Returning true consumes every touch event delivered to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Looks up the ToolItem at the tapped position and dispatches on the id it was built with in
     * initListData. Ids with no case do nothing. The method returns true in every case, marking
     * the click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ToolItem item = adapter.getChildItem(groupPosition, childPosition);
        switch (item.getId()) {
            case 21:
                ControlLogStatistics.getInstance().addLog(
                        "PCenterPG.myCommonPlace");

                // The common-places page is opened with an empty bundle.
                Bundle callbackBundle = new Bundle();
                TaskManagerFactory.getTaskManager()
                        .navigateTo(getActivity(), ShortcutSettingPage.class.getName(), callbackBundle);
                break;
            case 2:
                openFeedback();
                break;
            case 15:
                openAppRecommend();
                break;
            case 18:
                showExitDialog();
                break;
            case 14:
                openRadar();
                break;

            case 27:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        ComponentsManagementPage.class.getName());
                break;
        }
        return true;
    }

    /**
     * The PCenterPG prefix here matches the literal prefix used in onClick's log keys, so all this
     * page's statistics share one tag.
     */
    @Override
    public String getPageLogTag() {
        return "PCenterPG";
    }

    /**
     * Null when the fragment is detached. Navigation helpers return early in that case, because
     * they need an activity to navigate from.
     */
    private boolean isActivityNull() {
        return getActivity() == null;
    }

    /**
     * Stricter than isActivityNull: it also fails while the activity is finishing, which is the
     * state in which showing a dialog must be avoided.
     */
    private boolean isActivityAlive() {

        Activity mainActivity = getActivity();
        return (mainActivity != null && !mainActivity.isFinishing());
    }

    /**
     * Nulls the field after dismissing, so a second call is a no-op.
     */
    private void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Visibility follows RedPointManager's more-tools flag at the time of the call.
     */
    private void updateMoreToolsRedPoint() {
        if (RedPointManager.getInstance().isMoreToolsRed()){
            moreToolsRedPoint.setVisibility(View.VISIBLE);
        }else{
            moreToolsRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * The log entry is recorded even when the activity is null and the method returns. The bundle
     * always carries the last location city code.
     */
    private void openFavorite() {
        ControlLogStatistics.getInstance().addLog(
                "PCenterPG.favoriteButton");
        if (isActivityNull()) {
            return;
        }

        Bundle bundle = new Bundle();

        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();

        bundle.putInt("CityId", cityId);
        // Coordinates are added only for a valid location and are truncated to int. Example: a
        // longitude of 12958162.7 becomes 12958162. Without a valid fix, LocX and LocY are left
        // out of the bundle.
        if(LocationManager.getInstance().isLocationValid()){
            bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), FavoritePage.class.getName(), bundle);
        StatisticsManager.getInstance().addEvent("mainview_menu_favorite");
    }

    /**
     * Requires an activity, a context and a network. When logged out, it records action 1 and
     * opens standard login, so onResume can reopen the gift page.
     */
    private void openGiftPage() {

        if (getActivity() == null || MapSdk.getContext() == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
            return;
        } else {

            // The web page URL ends in the shared request parameters, and webview_apply_webback
            // asks the shell to handle back inside the web view.
            if (SapiAccountHelper.getInstance().isLogin2()) {
                String url = "http://user.portal.example/api/page/gift/main?"
                        + StatUrlBuilder.buildRequestParams();
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", url);
                bundle.putBoolean("webview_apply_webback", true);
                TaskManagerFactory
                        .getTaskManager()
                        .navigateTo(getActivity(),
                                WebShellPage.class.getName(), bundle);
            } else {
                pendingAction = 1;
                openLogin(false);
            }

        }
    }

    /**
     * Unlike the gift page it has no login check. The URL carries parameters built with the
     * session's bduss instead.
     */
    private void openIntegralPage() {
        if (getActivity() == null || MapSdk.getContext() == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
            return;
        } else {
            String url = "https://user.portal.example/api/page/integral/main?"
                    + StatUrlBuilder.buildRequestParamsWithBduss();
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            bundle.putBoolean("webview_apply_webback", true);
            TaskManagerFactory
                    .getTaskManager()
                    .navigateTo(getActivity(),
                            WebShellPage.class.getName(), bundle);
        }

    }
    /**
     * The footprint screen is a separate task started by intent, with an empty bundle under the
     * user center extra key. When logged out it records action 0 for replay after login.
     */
    private void openFootprint() {
        if (isActivityNull()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
        } else {
            if (SapiAccountHelper.getInstance().isLogin2()) {
                Intent ucIntent = new Intent(getActivity(), UserCenterFootmarkTask.class);
                Bundle bundle = new Bundle();
                ucIntent.putExtra("com.baidu.BaiduMap.USER_CENTER_BUNDLE", bundle);
                TaskManagerFactory.getTaskManager().navigateToTask(getActivity(), ucIntent);
            } else {
                pendingAction = 0;
                openLogin(false);
            }
        }
    }

    /**
     * Opens the message center in the user center web view page, with a fixed title, content type
     * and client type in the bundle.
     */
    private void openMessageCenter() {
        if (isActivityNull()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", "http://client.portal.example/msgcenter/index.html");
        bundle.putString("webview_title", "消息中心");
        bundle.putString("webview_content_type", "com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE");
        bundle.putString("webview_client_type", "new_window_client_type");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserCenterWebViewPage.class.getName(), bundle);

    }


    /**
     * Opens the order account-check page only when logged in. Otherwise it records action 2 and
     * opens SMS login instead of standard login.
     */
    private void openOrders() {
        if (getActivity() == null || MapSdk.getContext() == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
            return;
        } else {

            if (SapiAccountHelper.getInstance().isLogin2()) {
                TaskManagerFactory.getTaskManager().navigateTo(
                        getActivity(), MyOrderAccountCheckPage.class.getName());
            } else {
                pendingAction = 2;
                openLogin(true);
            }
        }
    }

    /**
     * Needs an activity, a context and a network, and shows a toast when the network is missing.
     * The flag picks the SMS login activity or the standard one. pendingAction is left to the
     * callers.
     */
    private void openLogin(boolean isSMSLogin) {

        if (getActivity() == null || MapSdk.getContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
        } else {
            Intent intent = new Intent();
            if (isSMSLogin) {
                intent.setClass(getActivity(), SmsLoginActivity.class);
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
            }

            startActivity(intent);
        }

    }

    /**
     * Logs the tap, sets the radar's first-run flag from the shortcut record, and then starts the
     * radar's main activity.
     */
    private void openRadar() {
        ControlLogStatistics.getInstance().addLog(
                getPageLogTag() + "." + "Radar");
        RadarManager mRadarHelper = new RadarManager(getActivity());
        // The guide is shown only on first use. markShortcutCreated makes every later open skip it.
        if(!mRadarHelper.isShortcutCreated()){
            mRadarHelper.setFirstRun(true);
            mRadarHelper.markShortcutCreated();
        }else{
            mRadarHelper.setFirstRun(false);
        }
        RadarManager.openMainActivity(getActivity());
    }

    /**
     * The log entry is written before the activity check. The statistics event is recorded only
     * when navigation goes ahead.
     */
    private void openFeedback() {
        ControlLogStatistics.getInstance().addLog(
                getPageLogTag() + "." + "feedback");
        if (isActivityNull()) {
            return;
        }

        StatisticsManager.getInstance()
                .addEvent("mainview_menu_feedback");
        String url = "http://client.portal.example/imap/cfg/res/faq/main";
        String postdata = StatUrlBuilder.buildStatString();
        // Joins the stat string onto the URL with the right separator. The fixed base URL holds no
        // '?', so the final branch applies: base, then '?', then the stat string, then the request
        // parameters appended directly after it.
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&") || postdata.startsWith("&")) {
                url += postdata;
            } else {
                url += ("&" + postdata);
            }
        } else {
            url += ("?" + postdata);
        }
        url += (StatUrlBuilder.buildRequestParams());

        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_apply_webback", true);
        TaskManagerFactory
                .getTaskManager()
                .navigateTo(getActivity(),
                        WebShellPage.class.getName(), bundle);
    }

    /**
     * Logs the tap and a statistics event, then hands the list page URL and the AppRecomPG page
     * tag to the launcher.
     */
    private void openAppRecommend() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "SoftwareRecommend");
        StatisticsManager.getInstance()
                .addEvent("tool_app_recommended");
        AppRecommendLauncher
                .launchWebPage(getActivity(),
                        "http://apps.portal.example/wap/applist/applists.php?api_key=YOUR_API_KEY", "AppRecomPG");
    }

    /**
     * Opens the settings page with an empty bundle, once the activity is known to be present.
     */
    private void openSettings() {

        ControlLogStatistics.getInstance().addLog(
                getPageLogTag() + "." + "settingButton");
        if (isActivityNull()) {
            return;
        }

        Bundle bundle = new Bundle();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SettingPage.class.getName(), bundle);
    }

    // 地铁地图入口
    private void openSubway() {

        // Opens the subway map for the map's current center city, not the user's location.
        ControlLogStatistics.getInstance().addLog(
                getPageLogTag() + "." + "Subway");

        SubwayCityManager.getInstance().navigateToSubway(getActivity(), 3,
                MapInfoProvider.getMapInfo().getMapCenterCity(),0,0);
    }

    //出租车入口
    private void openTaxi() {
        // Re-checks the taxi cloud switch at tap time, so a switch turned off after initViews
        // shows the no-service tip instead of dispatching.
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + "." + "Taxi");
        if (ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi")) {
            ComponentDispatch.dispatchTaxi((Bundle) null);
        } else {
            MToast.show(getActivity(), getActivity().getString(R.string.no_service_tip));
        }
    }

    /**
     * The red point flag is cleared before the activity check, so it is cleared even when
     * navigation doesn't happen.
     */
    private void openMoreTools(){
        RedPointManager.getInstance().setMoreToolsRed(false);
        ControlLogStatistics.getInstance()
                .addLog(getPageLogTag() + "." + "moreTool");
        if (isActivityNull()) {
            return;
        }

        Bundle bundle = new Bundle();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MoreToolsPage.class.getName(), bundle);
    }

    /**
     * Chooses among three states of the navigation manager's static flags. A failed engine gets a
     * cannot-use toast. A ready base engine, with no guidance init under way, either launches the
     * cruiser or first initializes the guidance engine. Any other state, including an init already
     * in progress, gets an initializing toast.
     */
    private void openCruiser() {
        ControlLogStatistics.getInstance()
                .addLog(getPageLogTag() + "." + "eDog");
        final Activity  activity = getActivity();
        if (BaiduNaviManager.sIsEngineInitialFailed) {
            Toast.makeText(activity, R.string.nav_can_not_use, Toast.LENGTH_SHORT).show();
        } else if (BaiduNaviManager.sIsBaseEngineInitialized && !BaiduNaviManager.sIsGuidanceEngineInitializing) {
            // The first use runs guidance engine init, and the cruiser launches from
            // engineInitSuccess. Later taps, after the flag is set, launch directly.
            if(!BaiduNaviManager.sIsGuidanceEngineInitialized){
                BaiduNaviManager.getInstance().initGuidanceEngine(
                        activity, new BNaviEngineManager.NaviEngineInitListener(){

                            @Override
                            public void engineInitSuccess() {
                                LogUtil.e("SDKHelper", "engineInitSuccess");
                                // Flags, dialog and launch work are posted with runOnUiThread, so
                                // they run on the UI thread whichever thread calls the listener.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaiduNaviManager.sIsGuidanceEngineInitialized = true;
                                        BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                                        MProgressDialog.dismiss();
                                        BaiduNaviManager.getInstance().launchCruiser(activity);
                                    }
                                });
                            }

                            @Override
                            public void engineInitStart() {
                                activity.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        MProgressDialog.show((FragmentActivity) activity, "",
                                                activity.getString(R.string.nav_engine_is_initializing));
                                    }
                                });
                                // Set at callback time, not inside the posted runnable, so the
                                // in-progress state takes effect at once. A second tap in the
                                // meantime falls through to the initializing toast.
                                BaiduNaviManager.sIsGuidanceEngineInitializing = true;

                            }

                            @Override
                            public void engineInitFail() {
                                activity.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        MProgressDialog.dismiss();
                                    }
                                });
                                // Clearing the in-progress flag lets a later tap try init again,
                                // since sIsGuidanceEngineInitialized is still false.
                                BaiduNaviManager.sIsGuidanceEngineInitializing = false;
                            }
                });
            } else{
                BaiduNaviManager.getInstance().launchCruiser(getActivity());
            }
        } else {
            Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the local map page only when external storage is enabled, and otherwise shows a toast.
     * The statistics event is recorded in both cases.
     */
    private void openOfflineMap() {
        ControlLogStatistics.getInstance().addLog(
                getPageLogTag() + "." + "offLineMapButton");
        if (StorageSettings.getInstance().isExternalStorageEnabled()) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    LocalMapPage.class.getName());
        } else {
            MToast.show(MapSdk.getContext(), "未检测到SD卡,无法使用离线地图");
        }
        StatisticsManager.getInstance().addEvent("mainview_menu_local_map");
    }

    /**
     * Needs an activity, a context and a network. It opens the streetscape recommendation page in
     * the user center web view, with the query string from getStreetscapeParams.
     */
    private void openStreetscape() {
        ControlLogStatistics.getInstance().addLog("map_streetscape_userinfo_in");
        if (isActivityNull() || MapSdk.getContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", "https://client.portal.example/streetscape/index.html" + getStreetscapeParams());
        bundle.putString("webview_title", "全景推荐");
        bundle.putString("webview_content_type", "com.baidu.BaiduMap.STREETSCAPE_RECOMMAND_BUNDLE");
        bundle.putString("webview_client_type", "street_scape_type");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserCenterWebViewPage.class.getName(), bundle);
    }

    /**
     * Always carries the system type and the device cuid. The session's bduss is added only when
     * logged in. Example: logged out gives ?systemtype=android&cuid=<cuid>.
     */
    private String getStreetscapeParams() {
        String str = "?systemtype=" + "android" + "&cuid=" + SysOSAPIv2.getInstance().getCuid();
        if (SapiAccountHelper.getInstance().isLogin2()) {
            str += ("&sysbduss=" + SapiAccountHelper.getInstance().getBduss());
        }
        return str;
    }


    /**
     * OK logs its event and exits the whole app. Cancel only logs its event. The pop event is
     * recorded even when the activity is finishing and the dialog is not shown.
     */
    private void showExitDialog() {
        ControlLogStatistics.getInstance().addLog(
                getPageLogTag() + "." + "AppExit");
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                StatisticsManager.getInstance()
                        .addEvent("shd_act_s");
                BaiduMapApplication.getInstance().exitApp();
            }

        };

        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                StatisticsManager.getInstance()
                        .addEvent("shd_act_c");
            }

        };

        int exitMessageId = R.string.exit_tip;
        // Closing any earlier dialog first keeps a second tap from leaving an orphaned dialog on
        // screen.
        dismissExitDialog();
        exitDialog = new BMAlertDialog.Builder(getActivity())
                .setTitle(R.string.exit)
                .setMessage(exitMessageId).setPositiveButton(R.string.dlg_ok, okButtonListener)
                .setNegativeButton(R.string.dlg_cancel, cancelButtonListener).create();
        if (isActivityAlive()) {
            exitDialog.show();
        }
        StatisticsManager.getInstance()
                .addEvent("shd_act_pop");

    }

    /**
     * Stores the first visible position, which counts header views, and the pixel offset of the
     * top child. An empty list stores offset 0. The values go into the shared user info store, not
     * into this page.
     */
    private void saveScrollPosition() {
        int index = this.expandableListView.getFirstVisiblePosition();
        userCenterManager.getUserInfoStore().setIndex(index);
        View v = this.expandableListView.getChildAt(0);
        int top;
        if (v != null) {
            top = v.getTop();
        } else {
            top = 0;
        }
        userCenterManager.getUserInfoStore().setScrollY(top);
    }

    /**
     * setSelectionFromTop puts the saved position back at its saved offset. Example: index 2 with
     * top -40 shows item 2 scrolled 40 pixels up.
     */
    private void restoreScrollPosition() {

        if (this.expandableListView != null) {
            this.expandableListView.setSelectionFromTop(userCenterManager.getUserInfoStore().getIndex(), userCenterManager.getUserInfoStore().getScrollY());
        }
    }

    /**
     * Returning true tells the page stack that back was handled here, by goBack.
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    /**
     * Dismisses the shared progress dialog before popping the task, so a dialog from
     * monitorLocation or the cruiser init does not stay on the previous page.
     */
    @Override
    public void goBack() {
        MProgressDialog.dismiss();
        getTask().goBack(null);
    }
}
