/*
 * Shows a chosen place on the map with a top search bar and, below, either a single info bar or a
 * swipeable pager of list or child places. Moving to another place reloads this same page instead
 * of opening a new one. Arguments go into a PoiDetailController through loadFromBundle. The
 * controller redraws overlays, runs detail searches and reports back through update, which posts
 * the refresh, focus or clear-focus runnables onto the cached root view. Map taps, pager swipes
 * and returns from later pages each build a Bundle and pass it to navigateWithBundle, which
 * reloads the controller and redraws. The controller's public state field is set here (1 on
 * navigation, 2 while a detail search runs) and read to drive the progress bar and the info bar's
 * click action.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadMapView;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.adapter.AdapterCallback;
import com.baidu.baidumaps.poi.adapter.PoiFatherSonAdapter;
import com.baidu.baidumaps.poi.adapter.PoiFatherSonViewPagerListener;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.search.PoiDetailController;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.baidumaps.snow.animation.SnowAnimationManager;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.PoiResult.Children;
import com.baidu.entity.pb.PoiResult.Contents;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.PoiChildItemOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Registered under the maps activity task. Implements AdapterCallback so the pager adapter calls
 * back into bindView to fill each page and into onPositionChanged when the user swipes.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiDetailMapPage extends ComBasePage implements AdapterCallback {
    /**
     * Replaced on every view creation and configuration change by setupMapLayout, which first
     * removes the previous instance from mainView so only one map layout is ever attached.
     */
    DefaultMapLayout mapLayout;
    /**
     * Looked up inside the current mapLayout and hidden at once; setupArButton then decides
     * whether it shows.
     */
    ImageButton arButton = null;

    /**
     * Found in onCreateView. A PointItem event shows it, and a LocationPlaceholder event, back
     * press, navigation or view teardown hides and releases it.
     */
    private MyLocationBar myLocationBar = null;

    /**
     * Single-place info bar; showSinglePoi and the map tap handlers make it visible, and
     * showPoiList hides it in favour of the pager.
     */
    private View normalBar = null;

    /**
     * 异步刷新显示等界面数据
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted onto mainView so the redraw runs later on the main thread; onDestroyView
            // removes it if it is still pending.
            refreshView();
        }
    };

    /**
     * 聚焦
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads poiIndex and poiChildIndex only when it runs. Either overlay may be absent
            // from the map view, so each is null-checked on its own.
            PoiOverlay overlay = (PoiOverlay) MapViewFactory.getInstance().getMapView().getOverlay(PoiOverlay.class);
            if (overlay != null) {
                overlay.setFocus(model.getDetail().poiIndex, true);
            }
            PoiChildItemOverlay childOverlay = (PoiChildItemOverlay) MapViewFactory.getInstance().getMapView().getOverlay(
                    PoiChildItemOverlay.class);
            // The child overlay is focused only when the detail is in child-focus mode, so a
            // father-only detail leaves child focus untouched.
            if (childOverlay != null && model.getDetail().isPoiChildFocus) {
                childOverlay.setFocus(model.getDetail().poiChildIndex, true);
            }
        }
    };

    /**
     * 消除聚焦
     */
    private Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            PoiOverlay overlay = (PoiOverlay) MapViewFactory.getInstance().getMapView().getOverlay(PoiOverlay.class);
            if (overlay != null) {
                // Passing false turns focus off; the index is then only a placeholder argument.
                overlay.setFocus(0, false);
            }
        }
    };

    /** 顶部bar */
    protected View topBar = null;
    /** 底部bar */
    protected ViewPager bottomViewPager = null;

    /**
     * Holds the loaded detail, the search result and the state field. Every view update on this
     * page reads from it, and SearchResolver registers it while the page is resumed.
     */
    private PoiDetailController model = new PoiDetailController();

    /** 弹出bar的标题 */
    protected TextView titleText = null;
    /** 弹出bar的评分 */
    protected RatingBar ratingBar = null;
    /** 弹出bar的评分 */
    private TextView rateText = null;
    /** 弹出bar的价格 */
    protected TextView priceText = null;
    /** 弹出bar的地址 */
    protected TextView addressText = null;

    protected ImageView streetIcon = null;

    protected ProgressBar loadingBar = null;

    /**
     * Created on the first pager setup and then kept. Later refreshes only swap its items, so the
     * ViewPager keeps one adapter for the page's lifetime.
     */
    private PoiFatherSonAdapter sonAdapter;
    private ImageView ticketFlag;

    private TextView gradeText ;
    private TextView discountText;
    private ImageView flagOne;
    private ImageView flagTwo;

    /**
     * Inflated once and reused when the view is recreated; onCreateView detaches it from any old
     * parent before returning it again.
     */
    protected View mainView;

    /**
     * Both are built lazily, only while animations are enabled in GlobalConfig, and then reused on
     * later view creations.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the location bar can be
     * touched directly. setHideOnTap(false) comes before initialize, so the settings are in place
     * when the bar is filled with the point.
     */
    public void onEventMainThread(PointItem point) {
        if (myLocationBar != null) {
            myLocationBar.setHideOnTap(false);
            myLocationBar.initialize(getActivity(), point);
            myLocationBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases and hides the bar. This page also calls it directly, with a fresh placeholder, to
     * close the bar on back press, navigation and teardown.
     */
    public void onEventMainThread(LocationPlaceholder placeholder) {
        if (myLocationBar != null) {
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            container.setClickable(false);
        }
        // Runs after the container is made non-clickable and before the cached layout is inflated
        // or reused.
        super.onCreateView(inflater, container, savedInstanceState);

        // 将布局缓存
        if (mainView == null) {
            // The first creation inflates without attaching, so the container can add the view
            // itself.
            mainView = inflater.inflate(R.layout.poidetail_map, container, false);
        } else if (mainView.getParent() != null) {
            ((ViewGroup) mainView.getParent()).removeView(mainView);
        }

        myLocationBar = (MyLocationBar) mainView.findViewById(R.id.mylocationbar);
        // Paired with the unregister call in onDestroyView; a second register without that call in
        // between would fail in EventBus.
        EventBus.getDefault().register(this);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Flushes any queued location event now that myLocationBar has been bound in onCreateView.
        MyLocationBar.postPendingEvent();
        // initViews must run first, because startAnimations animates topBar and bottomViewPager,
        // which it looks up.
        initViews();
        startAnimations();
		// Registered before loadFromBundle so updates the controller sends while loading reach
		// this page.
		registerModelView();
        if (!isNavigateBack()) {
            Bundle args = getPageArguments();
            if (args != null) {
                model.loadFromBundle(args);
            }

            // A detail without a geo point cannot be shown. The page goes back at once and returns
            // before the map layout is built.
            if (!hasValidGeo()) {
                goBack(null);
                return;
            }
            model.refreshOverlays();
            mainView.post(refreshRunnable);
        } else {
            // On return from a later page, PageIndex and AccFlag there are compared with the
            // current detail. The current accFlag is turned into 0 or 1 first so the two ints can
            // be compared.
            Bundle backargs = getBackwardArguments();
            if (backargs != null) {
                int index = backargs.getInt("PageIndex");
                int isaccflag = backargs.getInt("AccFlag");
                int curaccflag = 0;
                if (model.getDetail().accFlag) {
                    curaccflag = 1;
                }

                // 滑动分页后，重新刷新
                if ((index != model.getDetail().pageIndex || curaccflag != isaccflag)
                        && (model.getDetail().searchType == 11 || model.getDetail().searchType == 21)) {
                    Bundle pbBundle = buildPoiIndexBundle(0, index);
                    pbBundle.putInt("AccFlag", isaccflag);
                    navigateWithBundle(pbBundle);
                }
            }
            // Redraws the pager items with whatever data the adapter already holds.
            if (sonAdapter != null) {
                sonAdapter.notifyDataSetChanged();
            }
            model.getDetail().pendingBack = false;
        }

        // Passing false also resets the map's location mode, which only happens on view creation,
        // not on rotation.
        setupMapLayout(false);

        SnowAnimationManager.getInstance().onPageLeave(getActivity(), isNavigateBack());
    }

    /**
     * showAnimation slides the top bar down from one own height above to its place. hideAnimation
     * slides the pager up from one own height below. Both take 300 ms, and nothing runs while
     * animations are disabled.
     */
    private void startAnimations() {
        if (GlobalConfig.getInstance().isAnimationEnabled()) {
            if (showAnimation == null) {
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
                showAnimation.setDuration(300);
            }

            if (hideAnimation == null) {
                hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
                hideAnimation.setDuration(300);
            }

            bottomViewPager.startAnimation(hideAnimation);
            topBar.startAnimation(showAnimation);
        }
    }

    private void registerModelView() {
        model.registerView(this);
    }

    /**
     * Builds a fresh DefaultMapLayout laid out between the top bar and the bottom bar ids,
     * attaches the tap listener and sets the clear button and AR button. isOnConfigration is true
     * only for rotation, which keeps the current location mode.
     */
    private void setupMapLayout(boolean isOnConfigration) {
        if (mapLayout != null) {
            ((ViewGroup)mainView).removeView(mapLayout);
        }

        mapLayout = new DefaultMapLayout(getActivity());
        if (!isOnConfigration) {
            mapLayout.resetLocationMode();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.poidetail_map_bottombbar);
        params.addRule(RelativeLayout.BELOW, R.id.rl_poidetail_top);

        ((ViewGroup) mainView).addView(mapLayout, params);
        mapLayout.setMapViewListener(new PoiMapClickListener());
        arButton = (ImageButton) mapLayout.findViewById(R.id.map_ar);
        arButton.setVisibility(View.GONE);

        if (shouldShowClearButton()) {
            mapLayout.setClearButtonVisible(true);
        } else {
            mapLayout.setClearButtonVisible(false);
        }

        setupArButton();
    }

    /**
     * True for list results, poiDetail types 9 and 5, or data from protobuf results.
     */
    private boolean shouldShowClearButton() {
        return model.getDetail().isPoiList || model.getDetail().poiDetail.type == 9 || model.getDetail().poiDetail.type == 5
                || model.getDetail().fromPb;
    }

    @Override
    public void onBackFromOtherPage(Bundle backMessage) {
        super.onBackFromOtherPage(backMessage);
    }

    /**
     * Handles only one thing per press, in this order: closing the location bar, then closing the
     * map popup, then normal page back handling. It returns true whenever it consumed the press
     * itself.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = true;
        if (myLocationBar != null && myLocationBar.isAttached()) {
            onEventMainThread(new LocationPlaceholder());
        } else if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
            mapLayout.dismissPopupWindow();
        } else {
            result = super.onBackPressed();
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The map layout is rebuilt after a configuration change without resetting the location
        // mode.
        setupMapLayout(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with regSearchModel in onResume, so search results reach the controller only
        // while the page is in the foreground.
        SearchResolver.getInstance().unRegSearchModel(model);
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(model);
        // The detail may have lost its geo point while the page was paused, so the check is
        // repeated here before anything is drawn.
        if (!hasValidGeo()) {
            goBack(null);
        } else {
            model.refresh();
            // A new detail search starts only when the controller reports a detail available, and
            // that search shows the progress bar.
            if (model.isDetailAvailable()) {
                requestNearbyPoi();
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    private void initViews() {

        // set onclick on header
        topBar = mainView.findViewById(R.id.rl_poidetail_top);
        // The top bar and the search input both open the search page; the back icon pops the task
        // and the list button opens the list.
        bottomViewPager = (ViewPager) mainView.findViewById(R.id.poidetail_map_bottom);
        mainView.findViewById(R.id.iv_searchbox_search_back).setOnClickListener(itemClickListener);
        mainView.findViewById(R.id.edittext_searchbox_search_input).setOnClickListener(itemClickListener);
        mainView.findViewById(R.id.tv_searchbox_list_layout).setOnClickListener(itemClickListener);

        mainView.findViewById(R.id.rl_poidetail_top).setClickable(true);
        mainView.findViewById(R.id.rl_poidetail_top).setOnClickListener(itemClickListener);

        // normalBar is a field because showSinglePoi and showPoiList switch its visibility against
        // the pager.
        normalBar = mainView.findViewById(R.id.mynormalbar);

        normalBar.setOnClickListener(itemClickListener);
    }

    /**
     * Points the shared text, icon and progress fields at the views under roomView: mainView for a
     * single place, or a pager page for list items. Each call moves the fields to the newest view,
     * so later updates reach only the view bound last.
     */
    private void bindHeaderViews(View roomView) {
        titleText = (TextView) roomView.findViewById(R.id.tv_poidetail_itemtitle);
        ratingBar = (RatingBar) roomView.findViewById(R.id.rb_poidetail_rate);
        rateText = (TextView) roomView.findViewById(R.id.tv_poidetail_rate);
        priceText = (TextView) roomView.findViewById(R.id.tv_poidetail_price);
        addressText = (TextView) roomView.findViewById(R.id.tv_poidetail_address);
        streetIcon = (ImageView) roomView.findViewById(R.id.icon_street);
        ticketFlag = (ImageView) roomView.findViewById(R.id.icon_flag_ticket);
        gradeText = (TextView) roomView.findViewById(R.id.tv_poidetail_grade);
        discountText = (TextView) roomView.findViewById(R.id.tv_poidetail_discount);
        flagOne = (ImageView) roomView.findViewById(R.id.icon_flag_one);
        flagTwo = (ImageView) roomView.findViewById(R.id.icon_flag_two);
        // The old progress bar is hidden before the field moves to the new view, so a spinner left
        // on an earlier page does not stay visible.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            loadingBar = null;
        }
        loadingBar = (ProgressBar) roomView.findViewById(R.id.progress_poidetail_bgdown);
        View normalBarItem = roomView.findViewById(R.id.mynormalbar_item);

        // Pager pages use mynormalbar_item and the main layout uses mynormalbar; the click
        // listener goes on whichever one the view has.
        if (normalBarItem == null) {
            roomView.findViewById(R.id.mynormalbar).setOnClickListener(itemClickListener);
        } else {
            roomView.findViewById(R.id.mynormalbar_item).setOnClickListener(itemClickListener);
        }

        roomView.findViewById(R.id.btn_poidetail_nav).setOnClickListener(itemClickListener);
        roomView.findViewById(R.id.btn_poidetail_nearby).setOnClickListener(itemClickListener);
        roomView.findViewById(R.id.btn_poidetail_phone).setOnClickListener(itemClickListener);
    }

    /**
     * Fills a bar from the map-based place data of a full detail. A result type of 1 from
     * PoiDetailHelper chooses the rich place layout, and anything else chooses the plain address
     * layout. The progress bar is then synced with the controller state.
     */
    private void bindPlaceItem(View roomView, String name, String postTypeText, String addr, HashMap<String, Object> placeParam,
            PoiResult.Contents.Show showTemplet) {
        bindNameText(roomView, name, postTypeText, addr);
        if (PoiDetailHelper.getPoiResultType(model.getDetail().poiDetail, model.getDetail().nodeType) == 1) {
            bindPlaceLayout(roomView, placeParam, showTemplet);
        } else {
            showNormalLayout(roomView, addr);
        }
        updateProgressBar();
    }

    /**
     * Same flow as bindPlaceItem, but it reads the protobuf Ext of one pager item instead of the
     * deep detail's parameter map.
     */
    private void bindExtItem(View roomView, String name, String postTypeText, String addr, PoiResult.Contents.Ext ext, PoiResult.Contents.Show showTemplet) {
        bindNameText(roomView, name, postTypeText, addr);
        if (PoiDetailHelper.getPoiResultType(model.getDetail().poiDetail, model.getDetail().nodeType) == 1) {
            bindExtLayout(roomView, ext, showTemplet);
        } else {
            showNormalLayout(roomView, addr);
        }

        updateProgressBar();
    }

    /**
     * Picks the title in three ways. A favorite's stored name comes first. Next, a list search
     * with searchType 11 or 21 gives a numbered HTML title unless a child is focused: poiIndex 2
     * with name "Cafe" shows "3.Cafe". Otherwise the detail's own name and type text are used.
     * Then it sets the phone, list and street icons and the search box text.
     */
    private void bindNameText(View roomView, String name, String postTypeText, String addr) {
        if (postTypeText == null) {
            postTypeText = "";
        }

        if (model.getDetail().fromFav == 1 && model.getDetail().favPoiName != null && model.getDetail().favPoiName.length() > 0) {
            if (model.getDetail().searchType == 21 || model.getDetail().searchType == 11) {
                titleText.setText(String.format("%d.%s", model.getDetail().poiIndex + 1, model.getDetail().favPoiName));
            } else {
                titleText.setText(model.getDetail().favPoiName);
            }

        } else if (model.getDetail().searchType == 21 || model.getDetail().searchType == 11) {
            String titleString = name + postTypeText;
            if (model.getDetail().isPoiChildFocus) {
                titleText.setText(Html.fromHtml(titleString));
            } else {
                int index = model.getDetail().poiIndex + 1;
                titleText.setText(Html.fromHtml(index + "." + titleString));
            }
        } else {
            // For a detail that is not a list search, the type text passed in is replaced by the
            // detail's own type text, or by an empty string when it has none.
            if (model.getDetail().poiDetail.poi_type_text != null) {
                postTypeText = model.getDetail().poiDetail.poi_type_text;
            } else {
                postTypeText = "";
            }

            String nearbyText = model.getDetail().poiDetail.nearby;
            // When nearby text exists, the title shows the address as HTML instead of the name.
            if (nearbyText != null && !"".equals(nearbyText)) {
                titleText.setText(Html.fromHtml(addr));
            } else {
                titleText.setText(Html.fromHtml((model.getDetail().poiDetail.name + postTypeText)));
            }
        }

        // The call button shows only when the detail has a phone number.
        if (TextUtils.isEmpty(model.getDetail().poiDetail.tel)) {
            roomView.findViewById(R.id.btn_poidetail_phone).setVisibility(View.GONE);
        } else {
            roomView.findViewById(R.id.btn_poidetail_phone).setVisibility(View.VISIBLE);
        }

        if (model.getDetail().isPoiList) {
            mainView.findViewById(R.id.tv_searchbox_list_layout).setVisibility(View.VISIBLE);
        } else {
            mainView.findViewById(R.id.tv_searchbox_list_layout).setVisibility(View.GONE);
        }

        // Without a search key, the box shows the fixed prompt text.
        if (model.getDetail().searchKey != null) {
            ((TextView) mainView.findViewById(R.id.edittext_searchbox_search_input)).setText(model.getDetail().searchKey);
        } else {
            ((TextView) mainView.findViewById(R.id.edittext_searchbox_search_input)).setText("搜索");
        }

        // Both the detail's pano flag being 1 and the panorama service being available are
        // required for the street icon.
        if (model.getDetail().pano == 1 && StreetscapeController.getInstance().isPanoramaAvailable()) {
            streetIcon.setVisibility(View.VISIBLE);
        } else {
            streetIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses pager mode or single mode from the detail's flags on each call. The mainView check
     * covers a call that comes before the layout exists.
     */
    protected void refreshView() {
        if (mainView != null) {
            if (isSonPoiMode()) {
                showPoiList();
            } else {
                showSinglePoi();
            }
        }
    }

    /**
     * Pager mode needs the detail to come from a search or protobuf result and to have searchType
     * 11 or 21.
     */
    private boolean isSonPoiMode() {
        return (model.getDetail().fromSearch || model.getDetail().fromPb)
                && (model.getDetail().searchType == 11 || model.getDetail().searchType == 21);

    }

    /**
     * 绑定单个的场景
     */
    private void showSinglePoi() {
        // Hides the pager and shows the fixed bar, then binds that bar from mainView.
        bottomViewPager.setVisibility(View.GONE);
        normalBar.setVisibility(View.VISIBLE);
        bindHeaderViews(mainView);
        HashMap<String, Object> placeParam = null;
        // The deep detail's parameter map is used when present; otherwise placeParam stays null
        // and price and rating come from the controller's detail fields.
        if (model.getDetail().poiDetail.getDeepDetail() != null) {
            placeParam = model.getDetail().poiDetail.getDeepDetail().placeParam;
        }
        // A null type text is turned into an empty string by bindNameText; the null show template
        // leads to the non-template rating path.
        bindPlaceItem(mainView, model.getDetail().poiDetail.name, null, model.getDetail().poiDetail.addr, placeParam, null);
    }

    /**
     * 绑定父子节点的场景
     */
    private void showPoiList() {
        normalBar.setVisibility(View.GONE);
        bottomViewPager.setVisibility(View.VISIBLE);

        List<PoiResult.Contents> data = null;
        // In child focus the pager lists the focused father's children and opens at poiChildIndex;
        // otherwise it lists the result contents and opens at poiIndex.
        if (model.getDetail().isPoiChildFocus) {
            data = getChildPoiListData();
            setupPoiPager(model.getDetail().poiChildIndex, data);
        } else {
            data = getPoiListData();
            setupPoiPager(model.getDetail().poiIndex, data);
        }
    }

    /**
     * Returns the contents of the current result. When accFlag is set, only entries whose accFlag
     * is above 0 are kept: flags 0, 2, 1 give two entries. poiIndex is then used as a position in
     * this shorter list.
     */
    private List<Contents> getPoiListData() {
        List<Contents> data = null;
        PoiResult poiresult = model.getPoiResult();
        if (poiresult != null) {
            data = poiresult.getContentsList();
        }
        if (data != null && data.size() > 0) {
            if (model.getDetail().accFlag) {
                List<Contents> poiAccFlagInfos = new ArrayList<PoiResult.Contents>();
                for (int i = 0; i < data.size(); i++) {
                    Contents poiInfo = data.get(i);
                    if(poiInfo.getAccFlag() <= 0) continue;
                    poiAccFlagInfos.add(poiInfo);
                }
                return poiAccFlagInfos;
            }
        }
        return data;
    }

    /**
     * Finds the father at poiIndex in the contents and returns the child list of the first
     * children group whose father id equals that uid. The result is null when there is no result,
     * no group or no match. poiIndex has to be a valid index into the contents.
     */
    private List<Contents> getChildPoiListData() {
        List<Contents> data = null;
        PoiResult poiresult = null;
        if (model.getPoiResult() != null) {
            poiresult = model.getPoiResult();
            if (poiresult != null) {
                String uid = poiresult.getContents(model.getDetail().poiIndex).getUid();
                List<Children> childrens = poiresult.getChildrenList();
                if (childrens != null && childrens.size() > 0) {
                    for (int i = 0; i < childrens.size(); i++) {
                        Children children = childrens.get(i);
                        if (null != uid && uid.equals(children.getFaterId())) {
                            data = children.getChildrenContentList();
                            break;
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Does nothing for null or empty data, which leaves the pager with its earlier content. The
     * page change listener is replaced on every call. setCurrentItem without smooth scroll jumps
     * straight to the given page.
     */
    private void setupPoiPager(int index, List<PoiResult.Contents> data) {
        if (data != null && data.size() > 0) {
            if (null == sonAdapter) {
                sonAdapter = new PoiFatherSonAdapter();
                sonAdapter.setBottomViewListener(this);
                // On first creation the items are set before the adapter is attached, so the pager
                // builds its pages from the real data.
                sonAdapter.setItems(data);
                bottomViewPager.setAdapter(sonAdapter);
            }
            sonAdapter.setItems(data);
            bottomViewPager.setOnPageChangeListener(new PoiFatherSonViewPagerListener(this));
            sonAdapter.notifyDataSetChanged();
            bottomViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Switches to the rich layout and fills rating, price, flags and scenic tags from placeParam,
     * falling back to the controller's price and placeRate. If price, rating bar and rating text
     * all end up hidden, it switches back to the plain layout with the address.
     */
    private void bindPlaceLayout(View roomView, HashMap<String, Object> placeParam, PoiResult.Contents.Show showTemplet) {
        roomView.findViewById(R.id.rl_poidetail_normal_layout).setVisibility(View.GONE);
        roomView.findViewById(R.id.ll_poidetail_place_layout).setVisibility(View.VISIBLE);

        PoiDetailInfo poiDetailInfo = model.getDetail().poiDetail;

        String poiprice = null;
        // Values from the deep detail map take priority; missing keys fall back to the values the
        // controller loaded from the arguments.
        if (placeParam != null && placeParam.get("price") != null) {
            poiprice = (String) placeParam.get("price");
        } else {
            poiprice = model.getDetail().price;
        }

        String grade = null;
        if (placeParam != null && placeParam.get("overall_rating") != null) {
            grade = (String) placeParam.get("overall_rating");
        } else {
            grade = model.getDetail().placeRate;
        }

        //hotel special!
        if (placeParam != null && "hotel".equals((String) placeParam.get("src_name"))) {

            ratingBar.setVisibility(View.GONE);
            rateText.setVisibility(View.VISIBLE);
            rateText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (TextUtils.isEmpty(grade)) {
                SpannableString str = new SpannableString("暂无评分");
                str.setSpan(new ForegroundColorSpan(0xFF999999), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rateText.setText(str);

            } else {
                // The score is styled apart from the "/5.0分" suffix. With grade "4.5" the text is
                // "4.5/5.0分", 8 characters: characters 0 to 3 are bold, colored and 15 dp, and
                // characters 3 to 8 are normal weight with a second color at the same size.
                SpannableString str = new SpannableString(String.format("%s/5.0分", grade));
                // 设置字体加粗
                str.setSpan(new StyleSpan(Typeface.BOLD), 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置分数的颜色
                str.setSpan(new ForegroundColorSpan(0xFF349BF2), 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置分数的大小
                str.setSpan(new AbsoluteSizeSpan(15, true), 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 这里将字体样式改回来
                str.setSpan(new StyleSpan(Typeface.NORMAL), grade.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 将“分”作为颜色和大小区分
                str.setSpan(new ForegroundColorSpan(0xFF999999), grade.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                str.setSpan(new AbsoluteSizeSpan(15, true), grade.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rateText.setText(str);
            }
        } else if (showTemplet != null) {
            // With a show template, the template's overall-rating switch decides whether any
            // rating is shown.
            applyShowRating(showTemplet, grade);
        } else {
            rateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // An unparsable grade still shows its text, but the bar stays at 0 stars.
            if (!TextUtils.isEmpty(grade)) {
                float rate = 0;
                try {
                    rate = Float.parseFloat(grade);
                } catch (NumberFormatException e) {
                }
                ratingBar.setVisibility(View.VISIBLE);
                rateText.setVisibility(View.VISIBLE);
                ratingBar.setRating(rate);
                rateText.setText(grade);
            } else if (TextUtils.isEmpty(grade)) {
                ratingBar.setVisibility(View.GONE);
                rateText.setVisibility(View.GONE);
            }
        }

        // priceText takes priority over the plain price, which is shown with a "人均：" prefix. With
        // a show template, the price is shown only when its price field is 1.
        if (showTemplet != null) {
            // The template needs both a price field and a price value of 1 to show a price. If
            // neither price source has text, priceText keeps its earlier visibility.
            if (showTemplet.hasPrice() && showTemplet.getPrice() == 1) {
                if (!TextUtils.isEmpty(model.getDetail().priceText)) {
                    // 通过自定义标题来解析带有<br> <font tag
                    priceText.setText(Html.fromHtml(model.getDetail().priceText));
                    priceText.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(poiprice)) {
                    priceText.setText("人均：" + poiprice);
                    priceText.setVisibility(View.VISIBLE);
                }
            } else {
                priceText.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(model.getDetail().priceText)) {
                // 通过自定义标题来解析带有<br> <font tag
                priceText.setText(Html.fromHtml(model.getDetail().priceText));
                priceText.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(poiprice)) {
                priceText.setText("人均：" + poiprice);
                priceText.setVisibility(View.VISIBLE);
            } else {
                priceText.setVisibility(View.GONE);
            }

        }

        // Example: a template with price and rating both off hides all three views, so the plain
        // address layout shows instead. The hotel path always leaves rateText visible, so it never
        // falls back.
        if (priceText.getVisibility() == View.GONE && ratingBar.getVisibility() == View.GONE && rateText.getVisibility() == View.GONE) {
            roomView.findViewById(R.id.rl_poidetail_normal_layout).setVisibility(View.VISIBLE);
            roomView.findViewById(R.id.ll_poidetail_place_layout).setVisibility(View.GONE);
            addressText.setText(model.getDetail().poiDetail.addr);
        }

        // Runs after the fallback check, so the scenic tags' hiding of rateText never brings back
        // the plain layout.
        applyFlagIcons(placeParam);
        applyScenicTags(placeParam);
    }

    /**
     * Same as bindPlaceLayout, reading price, rating, source name, flags and scenic fields from
     * the pager item's Ext. Unlike bindPlaceLayout, it has no switch back to the plain layout when
     * price and rating are all hidden.
     */
    private void bindExtLayout(View rootView, Contents.Ext ext, PoiResult.Contents.Show showTemplet) {
        rootView.findViewById(R.id.rl_poidetail_normal_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_poidetail_place_layout).setVisibility(View.VISIBLE);

        PoiDetailInfo poiDetailInfo = model.getDetail().poiDetail;

        // A null Ext gives a null detailInfo, and each field then falls back to the controller's
        // detail.
        Contents.Ext.DetailInfo detailInfo = ext == null ? null : ext.getDetailInfo();

        String poiprice = null;
        if (detailInfo != null && detailInfo.getPrice() != null) {
            poiprice = detailInfo.getPrice();
        } else {
            poiprice = model.getDetail().price;
        }

        String grade = null;
        if (detailInfo != null && detailInfo.getOverallRating() != null) {
            grade = detailInfo.getOverallRating();
        } else {
            grade = model.getDetail().placeRate;
        }

        //hotel special!
        if (detailInfo != null && "hotel".equals(ext.getSrcName())) {

            ratingBar.setVisibility(View.GONE);
            rateText.setVisibility(View.VISIBLE);
            rateText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (TextUtils.isEmpty(grade)) {
                SpannableString str = new SpannableString("暂无评分");
                str.setSpan(new ForegroundColorSpan(0xFF999999), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rateText.setText(str);

            } else {
                SpannableString str = new SpannableString(String.format("%s/5.0分", grade));
                // 设置字体加粗
                str.setSpan(new StyleSpan(Typeface.BOLD), 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置分数的颜色
                str.setSpan(new ForegroundColorSpan(0xFF349BF2), 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置分数的大小
                str.setSpan(new AbsoluteSizeSpan(15, true), 0, grade.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 这里将字体样式改回来
                str.setSpan(new StyleSpan(Typeface.NORMAL), grade.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 将“分”作为颜色和大小区分
                str.setSpan(new ForegroundColorSpan(0xFF999999), grade.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                str.setSpan(new AbsoluteSizeSpan(15, true), grade.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rateText.setText(str);
            }
        } else if (showTemplet != null) {
            // The template path here checks only the overall-rating value, not whether the field
            // is present.
            applyShowRatingExt(showTemplet, grade);
        } else {
            rateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (!TextUtils.isEmpty(grade)) {
                float rate = 0;
                try {
                    rate = Float.parseFloat(grade);
                } catch (NumberFormatException e) {
                }
                ratingBar.setVisibility(View.VISIBLE);
                rateText.setVisibility(View.VISIBLE);
                ratingBar.setRating(rate);
                rateText.setText(grade);
            } else if (TextUtils.isEmpty(grade)) {
                ratingBar.setVisibility(View.GONE);
                rateText.setVisibility(View.GONE);
            }
        }

        if (showTemplet != null) {
            if (showTemplet.getPrice() == 1) {
                if (!TextUtils.isEmpty(model.getDetail().priceText)) {
                    // 通过自定义标题来解析带有<br> <font tag
                    priceText.setText(Html.fromHtml(model.getDetail().priceText));
                    priceText.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(poiprice)) {
                    priceText.setText("人均：" + poiprice);
                    priceText.setVisibility(View.VISIBLE);
                }
            } else {
                priceText.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(model.getDetail().priceText)) {
                // 通过自定义标题来解析带有<br> <font tag
                priceText.setText(Html.fromHtml(model.getDetail().priceText));
                priceText.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(poiprice)) {
                priceText.setText("人均：" + poiprice);
                priceText.setVisibility(View.VISIBLE);
            } else {
                priceText.setVisibility(View.GONE);
            }

        }

        applyFlagIconsExt(detailInfo);
        applyScenicTagsExt(ext);
    }

    /**
     * Applies the template's overall-rating switch. When on, the bar always shows: an empty grade
     * gives 0 stars and empty text, and an unparsable grade gives 0 stars with rateText left
     * unchanged. rateText's visibility is set only when the switch is off, which hides both views.
     */
    private void applyShowRating(PoiResult.Contents.Show show, String grade) {
        rateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (show.hasOverallRating() && show.getOverallRating() == 1) {
            if (grade == null || "".equals(grade)) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(0);
                rateText.setText(grade);
            } else {
                try {
                    float rate = Float.parseFloat(grade);
                    ratingBar.setRating(rate);
                    rateText.setText(grade);
                } catch (NumberFormatException e) {
                    ratingBar.setRating(0);
                }
                ratingBar.setVisibility(View.VISIBLE);
            }
        } else {
            ratingBar.setVisibility(View.GONE);
            rateText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as applyShowRating but reads the overall-rating value without checking that the field
     * is present.
     */
    private void applyShowRatingExt(PoiResult.Contents.Show show, String grade) {
        rateText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (show.getOverallRating() == 1) {
            if (grade == null || "".equals(grade)) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(0);
                rateText.setText(grade);
            } else {
                try {
                    float rate = Float.parseFloat(grade);
                    ratingBar.setRating(rate);
                    rateText.setText(grade);
                } catch (NumberFormatException e) {
                    ratingBar.setRating(0);
                }
                ratingBar.setVisibility(View.VISIBLE);
            }
        } else {
            ratingBar.setVisibility(View.GONE);
            rateText.setVisibility(View.GONE);
        }
    }

    /**
     * Plain layout: clears every rich-only tag and flag so none is left from an earlier bind, then
     * shows the nearby text if any, else the address.
     */
    private void showNormalLayout(View roomView, String addr) {

        ticketFlag.setVisibility(View.GONE);
        gradeText.setVisibility(View.GONE);//景点评分
        discountText.setVisibility(View.GONE);//景区门票折扣

        flagOne.setVisibility(View.GONE);
        flagTwo.setVisibility(View.GONE);

        roomView.findViewById(R.id.rl_poidetail_normal_layout).setVisibility(View.VISIBLE);
        roomView.findViewById(R.id.ll_poidetail_place_layout).setVisibility(View.GONE);

        String nearbyText = model.getDetail().poiDetail.nearby;

        if (nearbyText != null && !"".equals(nearbyText)) {
            addressText.setText(nearbyText);
        } else {
            addressText.setText(addr);
        }
    }

    /**
     * Tags apply only when placeType is "scope". The ticket icon needs wap_bookable to be "1". The
     * rating text is hidden in favour of the scenery grade, and the grade and discount strings are
     * shown as HTML. All three tags are hidden first so they reset for other place types.
     */
    private void applyScenicTags(HashMap<String, Object> placeParam) {
        ticketFlag.setVisibility(View.GONE);
        gradeText.setVisibility(View.GONE);
        discountText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getDetail().placeType) && model.getDetail().placeType.equals("scope")) {
            if (placeParam != null && !TextUtils.isEmpty((String) placeParam.get("wap_bookable")) && "1".equals((String) placeParam.get("wap_bookable"))) {
                ticketFlag.setVisibility(View.VISIBLE);
                ticketFlag.setBackgroundResource(R.drawable.poi_result_list_flag_ticket);
            }
            // 景点评级显示
            rateText.setVisibility(View.GONE);
            if (placeParam != null && !TextUtils.isEmpty((String) placeParam.get("scenery_grade"))) {
                String grade = (String) placeParam.get("scenery_grade");
                if (grade != null) {
                    gradeText.setText(Html.fromHtml(grade));
                    gradeText.setVisibility(View.VISIBLE);
                }
            }
            // 景区门票折扣显示
            if (placeParam != null && !TextUtils.isEmpty((String) placeParam.get("scenery_discount"))) {
                String discount = (String) placeParam.get("scenery_discount");
                if (discount != null) {
                    discountText.setText(Html.fromHtml(discount));
                    discountText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same as applyScenicTags, reading bookable, grade and discount from the item's Ext detail
     * info; it also requires that detail info to exist.
     */
    private void applyScenicTagsExt(Contents.Ext ext) {
        ticketFlag.setVisibility(View.GONE);
        gradeText.setVisibility(View.GONE);
        discountText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getDetail().placeType) && model.getDetail().placeType.equals("scope") && ext != null && ext.getDetailInfo() != null) {
            if (!TextUtils.isEmpty(ext.getDetailInfo().getWapBookable()) && "1".equals(ext.getDetailInfo().getWapBookable())) {
                ticketFlag.setVisibility(View.VISIBLE);
                ticketFlag.setBackgroundResource(R.drawable.poi_result_list_flag_ticket);
            }
            // 景点评级显示
            rateText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ext.getDetailInfo().getGrade())) {
                String grade = ext.getDetailInfo().getGrade();
                if (grade != null) {
                    gradeText.setText(Html.fromHtml(grade));
                    gradeText.setVisibility(View.VISIBLE);
                }
            }
            // 景区门票折扣显示
            if (!TextUtils.isEmpty(ext.getDetailInfo().getDiscount())) {
                String discount = ext.getDetailInfo().getDiscount();
                if (discount != null) {
                    discountText.setText(Html.fromHtml(discount));
                    discountText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Both flag icons are hidden first, then shown again only from the "flag" list in the map, if
     * one is there.
     */
    private void applyFlagIcons(HashMap<String, Object> placeParam) {
        flagOne.setVisibility(View.GONE);
        flagTwo.setVisibility(View.GONE);

        if (placeParam != null && placeParam.get("flag") != null) {
            // The list is the object stored in placeParam, so showFlagIcons' removals change the
            // map's own list.
            ArrayList<String> iconFlagArray = (ArrayList<String>) placeParam.get("flag");
            showFlagIcons(iconFlagArray);
        }
    }

    /**
     * Same as applyFlagIcons, taking the flag list from the item's detail info.
     */
    private void applyFlagIconsExt(Contents.Ext.DetailInfo detailInfo) {
        flagOne.setVisibility(View.GONE);
        flagTwo.setVisibility(View.GONE);

        if (detailInfo != null && detailInfo.getFlagList() != null) {
            showFlagIcons(detailInfo.getFlagList());
        }
    }

    /**
     * Drops the first "hotel" and "life" entries, then maps only the first two remaining flags to
     * drawables. Example: groupon, hotel, rebate becomes groupon, rebate, and the two flag slots
     * get the groupon and discount icons. Flags with no entry in the table leave their slot
     * hidden.
     */
    private void showFlagIcons(List<String> iconFlagArray) {
        iconFlagArray.remove("hotel");//去掉普通酒店
        iconFlagArray.remove("life");//去掉生活信息
        Map<String, Integer> iconDictionay = new HashMap<String, Integer>();
        iconDictionay.put("groupon", R.drawable.poi_result_list_flag_groupon);
        iconDictionay.put("premium", R.drawable.poi_result_list_flag_premium);
        iconDictionay.put("ktv", R.drawable.poi_result_list_flag_price);
        iconDictionay.put("venue", R.drawable.poi_result_list_flag_price);
        iconDictionay.put("rebate", R.drawable.poi_result_list_flag_discount);
        iconDictionay.put("hotel", R.drawable.poi_result_list_flag_hotel);

        // A list shorter than two fills only the first slot; an empty list leaves both hidden.
        if (iconFlagArray != null && iconFlagArray.size() > 0) {
            int iconCount = iconFlagArray.size();
            if (iconCount >= 1) {
                if (iconDictionay.containsKey(iconFlagArray.get(0))) {
                    flagOne.setBackgroundResource(iconDictionay.get(iconFlagArray.get(0)));
                    flagOne.setVisibility(View.VISIBLE);
                }
                if (iconCount >= 2) {
                    if (iconDictionay.containsKey(iconFlagArray.get(1))) {
                        flagTwo.setBackgroundResource(iconDictionay.get(iconFlagArray.get(1)));
                        flagTwo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    private class PoiMapClickListener extends StreetRoadMapView {
        /**
         * Handles taps on map objects by their type, using only the first object. Type 3 opens
         * that index on the current page. Type 4 opens by uid. Type 31 opens that child under the
         * current father. Other types only go to the base class.
         */
        @Override
        public void onClickedPoiObj(List<MapObj> poiObjList) {
            super.onClickedPoiObj(poiObjList);

            if (poiObjList != null && poiObjList.size() != 0) {
                MapObj mapClickItem = poiObjList.get(0);
                Bundle args = null;
                if (mapClickItem.nType == 3) {
                    args = buildPoiIndexBundle(mapClickItem.nIndex, model.getDetail().pageIndex);
                } else if (mapClickItem.nType == 4) {
                    args = buildUidBundle(mapClickItem.strUid);
                    // Overrides the BackSearchType that buildUidBundle wrote through
                    // putBackArguments.
                    args.putInt("BackSearchType", 510);
                } else if (mapClickItem.nType == 31) {
                    args = buildChildPoiBundle(model.getDetail().poiIndex, model.getDetail().pageIndex, mapClickItem.nIndex);
                    ControlLogStatistics.getInstance().addLog("chi_node_click");
                }
                if (args != null) {
                    navigateWithBundle(args);
                }
                // Statistics are logged after navigateWithBundle, so the placeType read here comes
                // from the controller after it has loaded the new arguments.
                if (mapClickItem.nType == 4) {
                    StatisticsManager.getInstance().addArg("uid", mapClickItem.strUid);
                    StatisticsManager.getInstance().addArg("pltype", model.getDetail().placeType);
                    StatisticsManager.getInstance().addLog("map_bkpoi_click");
                } else if (mapClickItem.nType == 3) {
                    StatisticsManager.getInstance().addArg("uid", mapClickItem.strUid);
                    StatisticsManager.getInstance().addArg("pltype", model.getDetail().placeType);
                    StatisticsManager.getInstance().addLog("map_waterpoi_click");
                    PoiResult poiresult = model.getPoiResult();
                    if (poiresult != null) {
                        int count = poiresult.getContentsCount();
                        // The index is checked against the content count before reading, since the
                        // tapped index comes from the map.
                        if (mapClickItem.nIndex < count) {
                            PoiResult.Contents poiInfo = poiresult.getContents(mapClickItem.nIndex);
                            if (poiInfo != null && poiInfo.getFatherSon() == 1) {
                                ControlLogStatistics.getInstance().addLog("par_node_click");
                            }
                        }
                    }
                }
            }
        }

        /**
         * Opens a tapped map marker as a new detail in this page. One level of backslashes is
         * removed from its text: "A\B" becomes "AB". The list context and back target are carried
         * along only when the current detail is a list result.
         */
        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            bottomViewPager.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
            mapObj.strText = mapObj.strText.replaceAll("\\\\", "");
            Bundle args = new Bundle();
            args.putString("poi_name", mapObj.strText);
            args.putString("uid", mapObj.strUid);
            args.putInt("poiX", mapObj.geoPt.x);
            args.putInt("poiY", mapObj.geoPt.y);
            args.putInt("nodeType", mapObj.nType);
            args.putBoolean("FromMap", true);
            if (model.getDetail().isPoiList) {
                args.putBoolean("ispoilist", true);
                args.putString("SearchKey", model.getDetail().searchKey);
                args.putInt("PageIndex", model.getDetail().pageIndex);
                args.putBoolean("fromtravel", model.getDetail().fromTravel);
                args.putByteArray("PbData", model.getDetail().pbData);
                if (model.getDetail().accFlag) {
                    args.putInt("AccFlag", 1);
                } else {
                    args.putInt("AccFlag", 0);
                }
                args.putBoolean("IsBackEnable", true);
                putBackArguments(args);
            }
            navigateWithBundle(args);
            StatisticsManager.getInstance().addArg("uids", mapObj.strUid);
            StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
        }

        /**
         * Looks up the favorite by the tapped object's text and does nothing if none is stored.
         * Optional fields from the favorite's JSON are added only when non-empty or non-zero, so
         * missing values leave their keys out of the bundle.
         */
        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            bottomViewPager.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
            FavSyncPoi fav = FavoritePois.getPoiInstance().getFavPoiInfo(mapObj.strText);
            if (fav != null) {
                Bundle args = new Bundle();
                if (model.getDetail().isPoiList) {
                    args.putBoolean("ispoilist", true);
                    args.putString("SearchKey", model.getDetail().searchKey);
                    args.putInt("PageIndex", model.getDetail().pageIndex);
                    args.putBoolean("fromtravel", model.getDetail().fromTravel);
                    args.putByteArray("PbData", model.getDetail().pbData);
                    if (model.getDetail().accFlag) {
                        args.putInt("AccFlag", 1);
                    } else {
                        args.putInt("AccFlag", 0);
                    }
                    putBackArguments(args);
                }
                args.putString("poi_name", fav.poiName);
                args.putString("uid", fav.poiId);
                args.putInt("poiX", mapObj.geoPt.x);
                args.putInt("poiY", mapObj.geoPt.y);
                args.putInt("nodeType", mapObj.nType);
                args.putBoolean("FromMap", true);
                args.putInt("havafav", 1);
                args.putString("FavPoiName", fav.poiName);
                args.putInt("CityId", fav.cityid);
                args.putString("poi_addr", fav.content);
                args.putInt("poitype", fav.poiType);
                args.putInt("fromfav", 1);
                args.putString("FavKey", mapObj.strText);

                if (!TextUtils.isEmpty(fav.poiJsonData)) {
                    FavPoiInfo favInfo = FavPoiInfoUtils.parseJsonToFavPoiInfo(fav.poiJsonData);
                    if (favInfo.resultType != 0) {
                        args.putInt("SearchType", favInfo.resultType);
                    }
                    if (!TextUtils.isEmpty(favInfo.placeName)) {
                        args.putString("placename", favInfo.placeName);
                    }
                    if (!TextUtils.isEmpty(favInfo.placeRate)) {
                        args.putString("placerate", favInfo.placeRate);
                    }
                    if (!TextUtils.isEmpty(favInfo.placePrice)) {
                        args.putString("price", favInfo.placePrice);
                    }
                    if (!TextUtils.isEmpty(favInfo.tel)) {
                        args.putString("tel", favInfo.tel);
                    }
                    if (favInfo.commentNum != 0) {
                        args.putInt("CommentNum", favInfo.commentNum);
                    }
                    if (!TextUtils.isEmpty(favInfo.imageUrl)) {
                        args.putString("ImageUrl", favInfo.imageUrl);
                    }
                    if (!TextUtils.isEmpty(favInfo.jsonResult)) {
                        args.putString("JsonData", favInfo.jsonResult);
                    }
                }
                navigateWithBundle(args);
                StatisticsManager.getInstance().addArg("uids", mapObj.strUid);
                StatisticsManager.getInstance().addLog("mapview_map_clickable_poi");
            }
        }

        /**
         * Opens a detail for a tapped map point. Longitude and latitude are cast to int, dropping
         * any fraction, and FromGeo marks the request as point-based. The back target is recorded
         * only for list results.
         */
        @Override
        protected void showPoiDetailAt(GeoPoint point) {
            bottomViewPager.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
            Bundle args = new Bundle();
            args.putBoolean("ispoilist", model.getDetail().isPoiList);
            args.putString("SearchKey", model.getDetail().searchKey);
            args.putInt("PageIndex", model.getDetail().pageIndex);
            args.putByteArray("PbData", model.getDetail().pbData);
            args.putBoolean("fromsearch", model.getDetail().fromSearch);
            args.putBoolean("fromtravel", model.getDetail().fromTravel);
            args.putBoolean("FromMap", true);
            if (model.getDetail().accFlag) {
                args.putInt("AccFlag", 1);
            } else {
                args.putInt("AccFlag", 0);
            }
            if (model.getDetail().isPoiList) {
                args.putBoolean("IsBackEnable", true);// 从列表
                putBackArguments(args);
            }
            args.putInt("poiX", (int) point.getLongitude());
            args.putInt("poiY", (int) point.getLatitude());
            args.putBoolean("FromGeo", true);
            navigateWithBundle(args);
        }

        /**
         * After each map animation, a background keyword search runs for the visible area and the
         * AR button is checked again.
         */
        @Override
        public void onMapAnimationFinish() {
            super.onMapAnimationFinish();
            model.searchPoiBkgKeyword();
            setupArButton();
        }

        /**
         * Tapping empty map goes back for nodeType above 0 other than 6, for address results, and
         * for search results with searchType 44; other details ignore the tap.
         */
        @Override
        public void onClickedBackground(int x, int y) {

            // 此处处理点击详情图层在标注点以外时返回
            if (model.getDetail().nodeType > 0 && model.getDetail().nodeType != 6) {
                goBackFromMap();
            } else if (model.getDetail().isAddrResult || (model.getDetail().fromSearch && model.getDetail().searchType == 44)) {
                goBackFromMap();
            }
        }

        /**
         * If a back target is stored, it rebuilds the list bundle from the back fields and reloads
         * in place. Otherwise it pops the page, but only when the page below on the stack is a
         * MapFramePage. Example: with three pages on the stack, the one at index 1 is checked.
         */
        private void goBackFromMap() {
            if (model.getDetail().isBackEnable) {
                Bundle args = new Bundle();
                args.putInt("SearchType", model.getDetail().backSearchType);
                args.putInt("poiindex", model.getDetail().backPoiIndex);
                args.putString("uid", model.getDetail().backPoiUid);
                args.putBoolean("ispoilist", true);
                args.putBoolean("fromsearch", model.getDetail().backFromSearch);
                args.putBoolean("frompb", model.getDetail().backFromPb);
                args.putByteArray("PbData", model.getDetail().pbData);
                args.putBoolean("FromMap", true);
                args.putString("SearchKey", model.getDetail().searchKey);
                args.putBoolean("fromtravel", model.getDetail().fromTravel);
                putBackArguments(args);
                navigateWithBundle(args);
            } else {
                int len = getTask().getPageStack().size();
                if (len > 1) {
                    Page nextPages = getTask().getPageStack().elementAt(len - 2);
                    if (nextPages instanceof MapFramePage) {
                        goBack();
                    }
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller needs the activity; getActivity is read after super.onAttach has run.
        model.setActivity(getActivity());
    }

    /**
     * Tears down in reverse of setup: closes the location bar, unregisters from EventBus and the
     * controller, and clears overlays. Pending runnables are removed so none runs against the
     * detached view. mainView itself is kept for reuse by the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onEventMainThread(new LocationPlaceholder());
        EventBus.getDefault().unregister(this);
        model.unRegisterView(this);
        model.clearOverlays();
        if (mainView != null) {
            mainView.removeCallbacks(refreshRunnable);
            mainView.removeCallbacks(focusRunnable);
            mainView.removeCallbacks(clearFocusRunnable);
            if (mapLayout != null) {
                ((ViewGroup) mainView).removeView(mapLayout);
            }
        }
    }

    @Override
    public String getPageLogTag() {
        return "PoiDMPG";
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    /* Start Observer */
    // //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void update(Observable observable, Object data) {
        // data must be a non-null Integer status, or the unboxing cast throws. Updates from other
        // observables are ignored.
        int status = (Integer) data;
        if (observable instanceof PoiDetailController) {
            switch (status) {
            // Status 1 redraws at once and hides the spinner; status 2 only posts a redraw and
            // leaves the spinner as it is.
            case 1:
                refreshView();
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
                break;
            case 2:
                mainView.post(refreshRunnable);
                break;
            case 3:// 聚焦
                int delay = 500;
                // focusRunnable reads poiIndex and poiChildIndex when it runs, not when it is
                // posted, so the focus follows the detail loaded at that moment.
                mainView.postDelayed(focusRunnable, delay);
                break;
            case 5:// 取消聚焦
                delay = 300;
                // Clearing focus waits 300 ms, shorter than the 500 ms focus delay.
                mainView.postDelayed(clearFocusRunnable, delay);
                break;
            default:
                break;
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    /* End Observer */
    // //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        // Returns four zero entries, meaning no custom animation resources.
        return new int[4];
    }

    /**
     * 点击下方poibar中的文字或者地图上的气泡进行详情跳转, 1:正常 2:正在请求数据 3:跳转到详情页面 4:没有更多数据
     */
    private void onNormalBarClick() {
        // With a detail available, the controller state decides: 3 or 1 opens the detail page with
        // true or false, 2 shows a "requesting" toast and 4 shows a "no result" toast. Without a
        // detail, it always opens the detail page with false.
        if (model.isDetailAvailable()) {
            if (model.state == 3) {
                model.openDetailPage(true);
            } else if (model.state == 1) {
                model.openDetailPage(false);
            } else if (model.state == 2) {
                if (getActivity() != null) {
                    MToast.show(getActivity(), "正在请求数据.");
                }
            } else if (model.state == 4) {
                if (getActivity() != null)
                    MToast.show(getActivity(), "未搜索到结果");
            }
        } else {
            model.openDetailPage(false);
        }

    }

    /**
     * One listener serves every clickable view in the header and info bars, chosen by view id. The
     * nav, nearby and call cases log the place uid only when it is non-empty.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_searchbox_search_back:
                getTask().goBack();
                break;
            case R.id.edittext_searchbox_search_input:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName());
                break;
            case R.id.rl_poidetail_top:
                Bundle args = new Bundle();
                if (model != null && model.getDetail() != null) {
                    args.putString("SearchKey", model.getDetail().searchKey);
                }
                // The header opens the search page with the current key so the search can continue
                // from it.
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), args);
                break;
            case R.id.mynormalbar:
            case R.id.mynormalbar_item:
                onNormalBarClick();
                break;

            case R.id.btn_poidetail_nearby:
                args = PoiDetailHelper.buildPoiCenterBundle(model.getDetail(), getActivity());
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(), args);
                if (!TextUtils.isEmpty(model.getDetail().poiDetail.uid)) {
                    ControlLogStatistics.getInstance().addArg("uid", model.getDetail().poiDetail.uid);
                }
                ControlLogStatistics.getInstance().addLog("PoiDMPG.searchNearby");
                break;
            case R.id.btn_poidetail_nav:
                args = PoiDetailHelper.buildRouteParamBundle(model.getDetail(), 1, getActivity());
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), "com.baidu.baidumaps.route.page.RouteSearchPage", args);
                if (!TextUtils.isEmpty(model.getDetail().poiDetail.uid)) {
                    ControlLogStatistics.getInstance().addArg("uid", model.getDetail().poiDetail.uid);
                }
                ControlLogStatistics.getInstance().addLog("PoiDMPG.goThere");
                break;
            case R.id.btn_poidetail_phone:
                model.callPhone();
                if (!TextUtils.isEmpty(model.getDetail().poiDetail.uid)) {
                    ControlLogStatistics.getInstance().addArg("uid", model.getDetail().poiDetail.uid);
                }
                ControlLogStatistics.getInstance().addLog("PoiDMPG.button_call");
                break;
            case R.id.tv_searchbox_list_layout:
                // A travel detail goes back instead of opening the controller's list.
                if (model.getDetail().fromTravel) {
                    goBack();
                } else {
                    model.openPoiList();
                }
                break;
            default:
                break;
            }

        }
    };

    /**
     * Shows the AR button only when the controller reports AR support, and then starts the AR task
     * on tap.
     */
    private void setupArButton() {
        // mapLayout must already exist. This runs after setupMapLayout and again after each map
        // animation, so the button follows the current AR check.
        ImageButton arBtn = (ImageButton) mapLayout.findViewById(R.id.map_ar);
        if (model.isArSupported()) {
            arBtn.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on every call, so repeated calls leave only one
            // listener on the button.
            arBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    model.startArTask();
                }
            });
        } else {
            arBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Moves this page to a new place without a page change. The state is reset to 1 and the
     * location bar closed before the arguments load. A detail without geo goes back; otherwise
     * overlays and view are refreshed. An available detail then starts a detail search, which
     * leaves the state at 2.
     */
    private void navigateWithBundle(Bundle args) {
        model.state = 1;
        onEventMainThread(new LocationPlaceholder());
        model.loadFromBundle(args);
        if (!hasValidGeo()) {
            goBack(null);
        } else {
            model.refreshOverlays();
            mainView.post(refreshRunnable);

            if (model.isDetailAvailable()) {
                requestNearbyPoi();
            }
        }
    }

    /**
     * Both the detail and its geo point must be present; each entry path checks this before
     * drawing.
     */
    private boolean hasValidGeo() {
        return model.getDetail().poiDetail != null && model.getDetail().poiDetail.geo != null;
    }

    /**
     * The state is set to 2 before the search starts and before updateProgressBar runs, so the
     * spinner shows until a status update hides it.
     */
    private void requestNearbyPoi() {
        model.state = 2;
        Bundle params = new Bundle();

        String clickSrc = null;
        // cl_src is "bkg" for a searchType 510 search and "marker" for nodeType 17. Otherwise
        // the key is left out.
        if (model.getDetail().fromSearch && model.getDetail().searchType == 510) {
            clickSrc = "bkg";
        } else if (model.getDetail().nodeType == 17) {
            clickSrc = "marker";
        }

        if (!TextUtils.isEmpty(clickSrc)) {
            params.putString("cl_src", clickSrc);
        }

        model.searchPoiDetail(params);
        updateProgressBar();
    }

    /**
     * Only state 2 shows the spinner; every other state hides it. A null loadingBar, before any
     * header bind, is skipped.
     */
    private void updateProgressBar() {
        switch (model.state) {
        case 2:
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            break;
        default:
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Records where back navigation should return. Without a stored back target, the current
     * detail becomes it. With one, the stored one is passed on, so after several hops the target
     * stays the first list place.
     */
    private void putBackArguments(Bundle bundle) {
        if (!model.getDetail().isBackEnable) {
            bundle.putBoolean("BackFromPb", model.getDetail().fromPb);
            bundle.putBoolean("BackFromSearch", model.getDetail().fromSearch);
            bundle.putInt("BackSearchType", model.getDetail().searchType);
            bundle.putInt("BackPoiIndex", model.getDetail().poiIndex);
            bundle.putString("BackPoiUid", model.getDetail().poiDetail.uid);
        } else {
            bundle.putBoolean("BackFromPb", model.getDetail().backFromPb);
            bundle.putBoolean("BackFromSearch", model.getDetail().backFromSearch);
            bundle.putInt("BackSearchType", model.getDetail().backSearchType);
            bundle.putInt("BackPoiIndex", model.getDetail().backPoiIndex);
            bundle.putString("BackPoiUid", model.getDetail().backPoiUid);
        }
    }

    /**
     * 用于POI搜索的跳转
     * 
     * @param poiIdx
     *            跳转的点所在的索引
     * @param pagInfo
     *            当前分页信息
     */
    private Bundle buildPoiIndexBundle(int poiIdx, int pagInfo) {
        // Bundle for opening place poiIdx of page pagInfo in a list search: SearchType 21 for the
        // new search flow, else 11. When a back target exists or the current searchType is 510,
        // the search and protobuf flags come from the back target.
        Bundle build = new Bundle();
        if (model.getDetail().isNewSearchFlow) {
            build.putInt("SearchType", 21);
        } else {
            build.putInt("SearchType", 11);
        }

        build.putInt("poiindex", poiIdx);
        if (model.getDetail().isBackEnable || model.getDetail().searchType == 510) {
            build.putBoolean("fromsearch", model.getDetail().backFromSearch);
            build.putBoolean("frompb", model.getDetail().backFromPb);
        } else {
            build.putBoolean("fromsearch", model.getDetail().fromSearch);
            build.putBoolean("frompb", model.getDetail().fromPb);
        }
        build.putByteArray("PbData", model.getDetail().pbData);
        build.putBoolean("FromMap", true);
        build.putBoolean("ispoilist", true);
        build.putBoolean("fromtravel", model.getDetail().fromTravel);
        build.putString("SearchKey", model.getDetail().searchKey); // 关键字
        build.putInt("PageIndex", pagInfo);
        build.putInt("CenterPtX", model.getDetail().centerPtX);
        build.putInt("CenterPtY", model.getDetail().centerPtY);
        if (model.getDetail().accFlag) {
            build.putInt("AccFlag", 1);
        } else {
            build.putInt("AccFlag", 0);
        }
        return build;
    }

    /**
     * 用于POI搜索的跳转
     * 
     * @param uid
     *            跳转的UID
     */
    public Bundle buildUidBundle(String uid) {
        // Bundle for opening a place by uid with SearchType 510, carrying the back target, list
        // data, key, page, center and AccFlag as 0 or 1.
        Bundle args = new Bundle();
        args.putInt("SearchType", 510);
        args.putString("uid", uid);
        if (model.getDetail().isBackEnable) {
            args.putBoolean("fromsearch", model.getDetail().backFromSearch);
            args.putBoolean("frompb", model.getDetail().backFromPb);
        } else {
            args.putBoolean("fromsearch", model.getDetail().fromSearch);
            args.putBoolean("frompb", model.getDetail().fromPb);
        }
        putBackArguments(args);
        args.putByteArray("PbData", model.getDetail().pbData);
        args.putBoolean("FromMap", true);
        args.putBoolean("ispoilist", true);
        args.putBoolean("fromtravel", model.getDetail().fromTravel);
        args.putString("SearchKey", model.getDetail().searchKey); // 关键字
        args.putInt("PageIndex", model.getDetail().pageIndex);
        args.putInt("CenterPtX", model.getDetail().centerPtX);
        args.putInt("CenterPtY", model.getDetail().centerPtY);
        if (model.getDetail().accFlag) {
            args.putInt("AccFlag", 1);
        } else {
            args.putInt("AccFlag", 0);
        }
        return args;
    }

    /**
     * 用于POI的父子节点的跳转
     * 
     * @param fatherIndex
     *            所在父节点的索引
     * @param pagInfo
     *            当前分页信息
     * @param index
     *            跳转的子点所在的索引
     */
    private Bundle buildChildPoiBundle(int fatherIndex, int pagInfo, int index) {
        // Bundle for focusing child index under father fatherIndex; SearchType is always 11 and
        // the flags come from the back target on the same rule as buildPoiIndexBundle.
        Bundle build = new Bundle();
        build.putInt("SearchType", 11);
        build.putBoolean("ispoichildfocus", true);// 子点聚焦
        build.putInt("poichildindex", index);
        build.putInt("poiindex", fatherIndex);
        if (model.getDetail().isBackEnable || model.getDetail().searchType == 510) {
            build.putBoolean("fromsearch", model.getDetail().backFromSearch);
            build.putBoolean("frompb", model.getDetail().backFromPb);
        } else {
            build.putBoolean("fromsearch", model.getDetail().fromSearch);
            build.putBoolean("frompb", model.getDetail().fromPb);
        }
        build.putByteArray("PbData", model.getDetail().pbData);
        build.putBoolean("FromMap", true);
        build.putBoolean("ispoilist", true);
        build.putBoolean("fromtravel", model.getDetail().fromTravel);
        build.putString("SearchKey", model.getDetail().searchKey); // 关键字
        build.putInt("PageIndex", pagInfo);
        build.putInt("CenterPtX", model.getDetail().centerPtX);
        build.putInt("CenterPtY", model.getDetail().centerPtY);
        if (model.getDetail().accFlag) {
            build.putInt("AccFlag", 1);
        } else {
            build.putInt("AccFlag", 0);
        }
        return build;
    }

    /**
     * 滑动分页或是父子节点跳转
     */
    @Override
    public void onPositionChanged(int pos) {
        // A swipe in child mode opens that child under the same father; otherwise it opens that
        // list position on the current page. Both reload this page through navigateWithBundle.
        if (model.getDetail().isPoiChildFocus) {
            // 父子
            Bundle args = buildChildPoiBundle(model.getDetail().poiIndex, model.getDetail().pageIndex, pos);
            navigateWithBundle(args);
        } else {
            // 分页
            Bundle args = buildPoiIndexBundle(pos, model.getDetail().pageIndex);
            navigateWithBundle(args);
        }
    }

    @Override
    public void bindView(View itemView, int pos, List<?> data) {
        // Points the header fields at this page's view first, so bindExtItem writes into that
        // page.
        bindHeaderViews(itemView);
        if (data != null) {
            // Only lists of Contents are bound; pos must be inside the list, and the cast of the
            // whole list rests on this check of one element.
            if (data.get(pos) instanceof Contents) {
                List<Contents> sondata = (List<Contents>) data;
                bindExtItem(itemView, sondata.get(pos).getName(), sondata.get(pos).getPoiTypeText(), sondata.get(pos).getAddr(), sondata.get(pos)
                        .getExt(), sondata.get(pos).getShow());
            }
        }
    }
}
