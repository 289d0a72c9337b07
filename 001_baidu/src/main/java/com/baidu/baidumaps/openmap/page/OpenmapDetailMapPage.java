/*
 * Map page that shows one item of the shared open map list at a time, with detailController (an
 * OpenMapOverlay) holding the current page, distance index, item index and the map markers. On a
 * fresh entry it applies the position from the page arguments, or leaves if there are no items. On
 * returning from another page it takes the page and distance index handed back and falls back to
 * the first item when they changed. Tapping a marker selects that item and updateView refills the
 * text sections and action buttons. A map search click requests a new list, and a successful
 * response resets the position to the first item and redraws.
 */
package com.baidu.baidumaps.openmap.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.mylocation.event.LocationPlaceholder;
import com.baidu.baidumaps.mylocation.event.PointItem;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.openmap.data.OpenMapRequester;
import com.baidu.baidumaps.openmap.net.OpenMapCallback;
import com.baidu.baidumaps.openmap.net.OpenmapItem;
import com.baidu.baidumaps.openmap.net.PoiActionHelper;
import com.baidu.baidumaps.openmap.net.OpenMapDataParser;
import com.baidu.baidumaps.openmap.list.OpenMapOverlay;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.MapSearchEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

/**
 * 树立详情首页的MapPage。
 *
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapDetailMapPage extends BasePage {

    /**
     * Kept across view recreations: onCreateView reuses it instead of inflating again, and
     * onDestroyView strips the map layout from it.
     */
    protected View rootView;

    DefaultMapLayout mapLayout;

    private MyLocationBar myLocationBar = null;

    protected View topBar = null;

    protected View bottomBar = null;

    /**
     * All position bundles this page sends (detail, list, nearby, route) are built from this
     * object's fields.
     */
    private OpenMapOverlay detailController = new OpenMapOverlay();

    protected TextView searchInput = null;

    private TextView sectionA = null;

    private TextView sectionB = null;

    private TextView sectionC = null;

    private TextView sectionD = null;

    /**
     * Set when a search request starts and cleared on cancel; both response callbacks show results
     * or toasts only while it is true, so a cancelled search's late reply only dismisses the
     * dialog.
     */
    private boolean requesting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            // Turning off the container's clickability keeps it from consuming clicks itself.
            container.setClickable(false);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.openmapdetail_map, container, false);
        } else {
            // A View can have only one parent, so the reused root is detached from its previous
            // container before being returned again; otherwise adding it would throw
            // IllegalStateException.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        myLocationBar = (MyLocationBar) rootView.findViewById(R.id.mylocationbar);

        // Paired with the unregister in onDestroyView, so each view lifetime registers once for
        // the onEventMainThread handlers.
        EventBus.getDefault().register(this);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the EventBus registration in onCreateView, so any event posted here can reach
        // this page's handlers.
        MyLocationBar.postPendingEvent();

        // Must run before animateIn and updateView, which use the bars and section views it looks
        // up.
        bindViews();
        animateIn();
        // false means the location mode is reset, as suits a fresh view; a configuration change
        // passes true to keep it.
        resetMapLayout(false);
        registerTapListener();

        // A fresh navigation reads the opener's arguments; a return from another page reads what
        // that page handed back.
        if (!isNavigateBack()) {
            Bundle args = getPageArguments();
            if (args != null) {
                detailController.restoreState(args);
            }

            // With no items there is nothing to show, so the page leaves at once.
            if (!hasData()) {
                goBack(null);

            } else {
                detailController.showOverlays();
                updateView();
            }
        } else {
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                // These keys match those this page sends when it opens OpenmapListPage.
                int page = bundle.getInt("current_page", 0);
                int distanceIndex = bundle.getInt("current_distance_index", 0);

                // Example: on page 0 at item 3, a return reporting page 1 resets the item to 0; so
                // does an unchanged page whose detail list now holds only 3 items, since index 3
                // would be out of range.
                if (detailController.currentPage != page || detailController.currentDistanceIndex != distanceIndex
                        || detailController.currentIndex >= OpenMapListStore.getInstance().getDetailList().size()) {
                    detailController.currentPage = page;
                    detailController.currentDistanceIndex = distanceIndex;
                    detailController.currentIndex = 0;
                }
                // Only a return from the list page redraws here; other returns rely on onResume to
                // show the overlays again.
                if ("OpenmapListPG".equals(bundle.getString("page_from"))) {
                    detailController.showOverlays();
                    updateView();
                }
            }

        }
    }

    private Animation slideInAnimation;

    private Animation slideOutAnimation;

    /**
     * Does nothing when animations are globally disabled. Both animations are built once, on first
     * use, and reused; each runs 300 ms and moves its bar from one own height away (above for the
     * top bar, below for the bottom bar) to its laid-out spot.
     */
    private void animateIn() {
        if (com.baidu.mapframework.common.config.GlobalConfig.getInstance().isAnimationEnabled()) {
            if (slideInAnimation == null) {
                slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
                slideInAnimation.setDuration(300);
            }
            if (slideOutAnimation == null) {
                slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
                slideOutAnimation.setDuration(300);
            }

            // The bottom bar gets the animation that starts one height below, so both bars move in
            // toward the map.
            bottomBar.startAnimation(slideOutAnimation);
            topBar.startAnimation(slideInAnimation);
        }
    }

    private void registerTapListener() {
        detailController.setTapListener(tapListener);
    }

    /**
     * Replaces the map layout with a new one, first removing any old one so rootView never holds
     * two.
     */
    private void resetMapLayout(boolean isOnConfigration) {
        if (mapLayout != null) {
            ((ViewGroup) rootView).removeView(mapLayout);
        }
        mapLayout = new DefaultMapLayout(getActivity());
        if (!isOnConfigration) {
            // Skipped on configuration change so a rotation does not reset the location mode.
            mapLayout.resetLocationMode();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 地图位于顶部栏与底部栏之间
        params.addRule(RelativeLayout.ABOVE, R.id.poidetail_map_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.rl_poidetail_top);
        ((ViewGroup) rootView).addView(mapLayout, params);
        mapLayout.setClearButtonVisible(true);
    }

    @Override
    public void onBackFromOtherPage(Bundle previousPageData) {
        super.onBackFromOtherPage(previousPageData);
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = true;
        // Back closes what is open in order: the location bar (through the same handler as a
        // LocationPlaceholder event), then the map popup, and only then the default back handling;
        // true means it was handled here.
        if (myLocationBar != null && myLocationBar.isAttached()) {
            onEventMainThread(new com.baidu.baidumaps.mylocation.event.LocationPlaceholder());
        } else if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
            mapLayout.dismissPopupWindow();
        } else {
            ret = super.onBackPressed();
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The map layout is rebuilt for the new configuration, then the bottom offset is
        // recomputed from the new sizes.
        resetMapLayout(true);
        updateBottomOffset();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Markers are shown again on every resume; if the shared list emptied while away, the page
        // leaves.
        detailController.showOverlays();
        if (!hasData()) {
            goBack(null);
        }
    }

    /**
     * Caches the bars and text sections; every click target shares clickListener, which dispatches
     * on the view id.
     */
    private void bindViews() {
        topBar = rootView.findViewById(R.id.rl_poidetail_top);
        bottomBar = rootView.findViewById(R.id.poidetail_map_bottom);

        searchInput = (TextView) rootView.findViewById(R.id.edittext_searchbox_search_input);
        sectionA = (TextView) rootView.findViewById(R.id.tv_setctionA);
        sectionB = (TextView) rootView.findViewById(R.id.tv_sectionB);
        sectionC = (TextView) rootView.findViewById(R.id.tv_sectionC);
        sectionD = (TextView) rootView.findViewById(R.id.tv_sectionD);

        rootView.findViewById(R.id.btn_poidetail_showmap).setOnClickListener(clickListener);
        rootView.findViewById(R.id.mynormalbar).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_poidetail_nav).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_poidetail_nearby).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_poidetail_phone).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_searchbox_search_back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.edittext_searchbox_search_input).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_searchbox_list_layout).setOnClickListener(clickListener);

        // clickListener has no case for this id, so a tap on the top bar is consumed by it and
        // nothing else happens.
        rootView.findViewById(R.id.rl_poidetail_top).setClickable(true);
        rootView.findViewById(R.id.rl_poidetail_top).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle;
            switch (v.getId()) {
            case R.id.iv_searchbox_search_back:
                getTask().goBack();
                break;
            case R.id.mynormalbar:
                // The normal bar and the show-map button both open the detail page at the current
                // position.
                openDetailPage();
                break;
            case R.id.btn_poidetail_showmap:
                openDetailPage();
                break;
            case R.id.btn_poidetail_nearby:
                // Nearby and route bundles are built from the current item index alone.
                bundle = PoiActionHelper.buildNearbyBundle(detailController.currentIndex);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(), bundle);
                break;
            case R.id.btn_poidetail_nav:
                bundle = PoiActionHelper.buildRouteBundle(detailController.currentIndex);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        "com.baidu.baidumaps.route.page.RouteSearchPage", bundle);
                break;
            case R.id.btn_poidetail_phone:
                // The phone button is visible only when the current item's tel is non-empty (see
                // updateView).
                PoiActionHelper.dialTel(getActivity(), detailController.getCurrentItem().tel);
                // The log name is this page's log tag plus the button name, giving
                // "PoiDMPG.button_call".
                ControlLogStatistics.getInstance().addLog("PoiDMPG" + ".button_call");
                break;
            case R.id.tv_searchbox_list_layout:
                bundle = new Bundle();
                // Opens the list at the same page and distance index; the list hands them back
                // under these keys, which onViewCreated reads.
                bundle.putInt("current_page", detailController.currentPage);
                bundle.putInt("current_distance_index", detailController.currentDistanceIndex);

                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        OpenmapListPage.class.getName(), bundle);

                break;
            }

        }
    };

    /**
     * 添加overlay点击事件
     */
    private BaiduMapItemizedOverlay.OnTapListener tapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(int index) {
            if (detailController != null) {
                // When detailController accepts the tapped index, the text is refreshed and any
                // open location bar is closed; returning true marks the tap as consumed.
                if (detailController.selectItem(index)) {
                    updateView();

                    onEventMainThread(new com.baidu.baidumaps.mylocation.event.LocationPlaceholder());
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
            // Taps on empty map area are not handled here.
            return false;
        }
    };

    /**
     * Returns early with no root view or no current item. Each text section is shown only when its
     * value is non-empty and otherwise set to GONE so the layout collapses.
     */
    protected void updateView() {
        if (rootView == null) {
            return;
        }

        OpenmapItem item = detailController.getCurrentItem();
        if (item == null) {
            return;
        }

        // The search box keeps its previous text when the store has no category.
        String category = OpenMapListStore.getInstance().getCategory();
        if (!TextUtils.isEmpty(category) && searchInput != null) {
            searchInput.setText(category);
        }

        if (!TextUtils.isEmpty(item.title)) {
            sectionA.setText(item.title);
            sectionA.setVisibility(View.VISIBLE);
        } else {
            sectionA.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.firstInfo)) {
            sectionB.setText(item.firstInfo);
            sectionB.setVisibility(View.VISIBLE);
        } else {
            sectionB.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.secondInfo)) {
            sectionC.setText(item.secondInfo);
            sectionC.setVisibility(View.VISIBLE);
        } else {
            sectionC.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.thirdInfo)) {
            sectionD.setText(item.thirdInfo);
            sectionD.setVisibility(View.VISIBLE);
        } else {
            sectionD.setVisibility(View.GONE);
        }

        // The call button appears only with a phone number; navigation and nearby appear only when
        // the item has a location.
        if (!TextUtils.isEmpty(item.tel)) {
            rootView.findViewById(R.id.btn_poidetail_phone).setVisibility(View.VISIBLE);

        } else {
            rootView.findViewById(R.id.btn_poidetail_phone).setVisibility(View.GONE);
        }

        if (item.location != null) {
            rootView.findViewById(R.id.btn_poidetail_nav).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_poidetail_nearby).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.btn_poidetail_nav).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_poidetail_nearby).setVisibility(View.GONE);
        }

        // The visibility changes above can alter the bottom bar's height, so the offset is
        // recomputed.
        updateBottomOffset();
    }

    private void updateBottomOffset() {
        if (rootView != null && getActivity() != null && getActivity().findViewById(R.id.poidetail_map_bottom) != null) {
            // Example: a 1200-pixel root with a 300-pixel bottom bar gives a rangeIndex of 900,
            // the height above the bar. The bar is looked up through the activity, and nothing is
            // set when either view is missing.
            detailController.rangeIndex = rootView.getHeight() - getActivity().findViewById(R.id.poidetail_map_bottom).getHeight();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes any open location bar and restores the normal bar before the view goes away.
        onEventMainThread(new LocationPlaceholder());

        EventBus.getDefault().unregister(this);
        // Markers are hidden while the view is gone; onResume shows them again.
        detailController.hideOverlays();

        // Because rootView is reused, the map layout must be detached now; resetMapLayout adds a
        // fresh one next time.
        if (rootView != null && mapLayout != null) {
            ((ViewGroup) rootView).removeView(mapLayout);
        }
    }

    @Override
    public String getPageLogTag() {
        // Same prefix used for the call button's log entry.
        return "PoiDMPG";
    }

    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        // All four custom page transition animations are zero.
        return new int[]{0, 0, 0, 0};
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PointItem event) {
        if (myLocationBar != null) {
            myLocationBar.setHideOnTap(false);
            myLocationBar.initialize(getActivity(), event);
            myLocationBar.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LocationPlaceholder event) {
        if (myLocationBar != null) {
            myLocationBar.release();
            myLocationBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.mynormalbar).setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(MapAnimationFinishEvent e) {
        // Once a map animation finishes, the search prompt is asked to become visible.
        EventBus.getDefault().post(new MapSearchEvent(MapSearchEvent.EVENT.EVENT_VISIABLE));
    }

    public void onEventMainThread(final MapSearchEvent event) {
        // Only EVENT_CLICK starts a request here; other event kinds are ignored.
        switch (event.mEvent) {
        case EVENT_CLICK:
            // The dialog is cancelable through cancelListener, which also drops any later reply.
            MProgressDialog.show(getActivity(), null,
                    "正在搜索您所需的信息...", cancelListener);

            Openmap.Info info = OpenMapListStore.getInstance().getInfos()
                    .get(OpenMapListStore.getInstance().errorCode);
            requesting = true;
            OpenMapRequester request = new OpenMapRequester();

            OpenMapListStore.getInstance().boundsEnabled = true;
            request.requestList(info.getId(), info.getDefaultGeotableId(), false, info.getBrand(), 0, 0, responseListener);
            break;
        }
    }

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Clearing the flag makes both response callbacks skip their results and toasts.
            requesting = false;
            MProgressDialog.dismiss();
        }
    };

    OpenMapCallback responseListener = new OpenMapCallback() {

        @Override
        public void onSuccess(byte[] data) {
            // The dialog is dismissed on every reply, even after a cancel.
            MProgressDialog.dismiss();
            if (requesting) {
                try {
                    Openlist openlist = (Openlist) OpenMapDataParser.parseResponse(data, 2);
                    if (openlist != null) {
                        // A result of 1 means new items: the prompt is hidden, the position is
                        // reset to the first item and the page redraws. A result of 2 means
                        // nothing in the searched area. Any other result, a null list or a parse
                        // exception ends in the generic failure toast.
                        int result = OpenMapListStore.getInstance().updateFromResponse(openlist);

                        if (1 == result) {
                            // 关闭提示视图
                            EventBus.getDefault().post(new MapSearchEvent(MapSearchEvent.EVENT.EVENT_GONE));

                            Bundle bundle = new Bundle();
                            bundle.putInt("current_index", 0);
                            bundle.putInt("current_page", 0);
                            bundle.putInt("current_distance_index", 0);
                            // Resets page, distance index and item index to 0 so the first new
                            // item is shown.
                            detailController.restoreState(bundle);

                            detailController.showOverlays();
                            updateView();
                            return;
                        } else if (2 == result) {
                            MToast.show(getActivity(), "当前检索区域无结果返回，请拖动图区再试。");
                            return;
                        }
                    }
                } catch (Exception e) {

                }

                MToast.show(getActivity(), "获取数据失败");
            }
        }

        @Override
        public void onFailure(byte[] responseBody) {
            MProgressDialog.dismiss();
            // A failure toast appears only if the request was not cancelled.
            if (requesting) {
                MToast.show(getActivity(), "获取数据失败");
            }
        }
    };


    /**
     * Passes the full position plus from_map=true to the detail page.
     */
    private void openDetailPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("current_page", detailController.currentPage);
        bundle.putInt("current_index", detailController.currentIndex);
        bundle.putInt("current_distance_index", detailController.currentDistanceIndex);
        bundle.putBoolean("from_map", true);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OpenmapDetailPage.class.getName(), bundle);
    }

    private boolean hasData() {
        // True when detailController has items to show; both onViewCreated and onResume leave the
        // page when it is false.
        return detailController.hasItems();
    }

}
