/*
 * Shows a point-of-interest detail page with title, address, phone button, street-view entry, a
 * list of nearby places and action buttons, all filled from the POI model held by a
 * PoiSearchController2. The page registers itself as the controller's view when its view is
 * created, and registers the model with the SearchResolver while resumed. It receives results
 * through update(), where message 2 carries a favourite prompt. Arguments restore the model state
 * and the slide offset before the animations are built and before bindData runs. One click
 * listener dispatches every button, and leaving the page goes through goBack, which may first play
 * a slide-out animation.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.common.widget.ReportWebViewDialog;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.search.PoiSearchController2;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.walknavi.R;

import java.util.ArrayList;
import java.util.Observable;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiNormalDetailPage extends BaseGPSOffPage {
    /**
     * Created once per page instance, so the model and its fromMap flag set in setArguments
     * outlive view recreation; it is registered with the SearchResolver only between onResume and
     * onPause.
     */
    private PoiSearchController2 model = new PoiSearchController2();
    private View rootView;

    private TextView favText = null;
    private ImageView favIcon = null;
    private TextView titleText = null;
    private TextView addressText = null;
    private RelativeLayout streetscapeLayout = null;
    private RelativeLayout thereIsLayout = null;
    private TextView thereIsText = null;
    private ReportWebViewDialog reportDialog = null;
    private Animation exitAnimation = null;
    private Animation enterAnimation = null;
    /**
     * Vertical offset in pixels read from the "animposition" argument; both slide animations move
     * between this offset and the view's own place. It is 0 when the key is absent, so both
     * animations then stay in place.
     */
    private int animPosition = 0;
    /**
     * Posted rather than called directly so bindData runs on a later pass of the UI thread's
     * queue; onDestroyView removes it so it cannot run against a view that is gone.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            bindData();
        }
    };

    @Override
    public void update(Observable baseModel, Object data) {
        // The cast assumes every notification carries an android.os.Message; any other payload
        // throws ClassCastException.
        Message msg = (Message) data;
        switch (msg.what) {
            // Only what == 2 is handled: the prompt is shown as a toast, the favourite name is
            // fetched again and the icon and label are redrawn. A null prompt or a page with no
            // activity skips all three.
            case 2:
                String prompt = (String) msg.obj;
                if (prompt != null && getActivity() != null) {
                    MToast.show(getActivity().getApplicationContext(), prompt);
                    PoiDetailHelper.getFavPoiName(model.getPoiModel(), getActivity());
                    updateFavState();
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tree is reused only until onDestroyView clears rootView; after that a fresh one is
        // inflated. initViews runs on every call either way.
        if (rootView == null) {
            rootView = inflater.inflate(com.baidu.BaiduMap.customGear.R.layout.poidetail_normal, container, false);
        }
        initViews();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with regSearchModel in onResume, so search results reach this model only while
        // the page is in the foreground. The favourite sync is requested on every pause, whether
        // or not favourites changed.
        SearchResolver.getInstance().unRegSearchModel(model);
        FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.POI);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before bindData is posted, so update() can receive controller messages from
        // here until onDestroyView unregisters it.
        model.registerView(this);
        // Applied before setupAnimation because applyArguments sets animPosition, which both
        // TranslateAnimations read when they are built.
        final Bundle bundle = getPageArguments();
        if (bundle != null) {
            applyArguments(bundle);
        }
        rootView.post(updateRunnable);
        setupAnimation();
    }

    private void setupAnimation() {
        // With animations off both fields stay null, and goBack falls straight through to the
        // default navigation.
        if (GlobalConfig.getInstance().isAnimationEnabled()) {
            // Exit slides from the view's own place down by animPosition pixels in Y while X stays
            // fixed. With animPosition 300 the view moves from y=0 to y=300 over 500 ms.
            exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, animPosition);
            exitAnimation.setDuration(500);

            // Enter is the reverse: it starts animPosition pixels below and ends at the view's own
            // position.
            enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.ABSOLUTE, animPosition, Animation.RELATIVE_TO_SELF, 0);
            enterAnimation.setDuration(500);

            // The slide-in is not played when isNavigateBack() is true.
            if(!isNavigateBack()){
                rootView.startAnimation(enterAnimation);
            }

            // Leaving is deferred to the end of the slide-out: goBack starts this animation, and
            // this listener calls the task's goBack directly, so the page's overridden goBack is
            // not entered again.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getTask().goBack(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(model);
    }

    @Override
    public String getPageLogTag() {
        return "PoiNDPG";
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        Bundle b = getPageArguments();
        if (b != null) {
            model.getPoiModel().fromMap = b.getBoolean("FromMap");
        }
    }


    /**
     * Must run before setupAnimation, which reads the animPosition set here.
     */
    public void applyArguments(Bundle bundle) {
        PoiDetailHelper.restoreStateFromBundle(bundle, model.getPoiModel());
        animPosition = bundle.getInt("animposition");

    }

    /**
     * Only caches views and attaches the two layout listeners; texts and visibility are set later
     * by bindData.
     */
    private void initViews() {
        titleText = (TextView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.tv_poidetail_itemtitle);
        addressText = (TextView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.tv_poidetail_address);
        streetscapeLayout = (RelativeLayout) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.poidetail_normal_streetscape_layout);
        streetscapeLayout.setOnClickListener(clickListener);
        thereIsLayout = (RelativeLayout) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.poidetail_normal_thereis_layout);
        thereIsLayout.setOnClickListener(clickListener);
        thereIsText = (TextView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.poidetail_normal_thereis);

        favText = (TextView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.txt_poidetail_normal_fav);
        favIcon = (ImageView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.iv_poidetail_normal_fav);
    }

    private void bindData() {

        // The place layout is hidden on this page regardless of data.
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.ll_poidetail_place_layout).setVisibility(View.GONE);
        // Without detail info, title, address and phone button keep their layout defaults, but the
        // rest of the binding still runs.
        PoiDetailInfo info = model.getPoiModel().poiDetail;
        if (info != null) {
            // The favourite name replaces the POI name only for a favourited POI (favState 1)
            // whose favPoiName is non-empty.
            if(model.getPoiModel().favState == 1 && model.getPoiModel().favPoiName != null && model.getPoiModel().favPoiName.length()>0){
                titleText.setText(model.getPoiModel().favPoiName);
            }else{
                titleText.setText(info.name);
            }
            // An empty or null address removes the row with GONE, so it takes no space instead of
            // showing blank text.
            if (!TextUtils.isEmpty(info.addr)) {
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(info.addr);
            } else {
                addressText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(info.tel)) {
                rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_phone).setVisibility(View.GONE);
            } else {
                rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_phone).setVisibility(View.VISIBLE);
            }
        }

        // Street view is offered only when the POI has pano == 1 and panoramas are available; the
        // title then gets a street-view icon on its right edge, and otherwise any earlier icon is
        // cleared.
        if (model.getPoiModel().pano == 1&& StreetscapeController.getInstance().isPanoramaAvailable()) {
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.baidu.BaiduMap.customGear.R.drawable.main_map_icon_streetscape_normal, 0);
            streetscapeLayout.setVisibility(View.VISIBLE);
        } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            streetscapeLayout.setVisibility(View.GONE);
        }

        AddrResult addresult = model.getPoiModel().addrResult;
        // The row shows whenever the surround list exists, even if it is empty, and then the text
        // keeps its previous value. For nearby places A and B the text becomes the prefix followed
        // by "A;B;", a semicolon after each name.
        if (addresult != null && addresult.getSurround_poi() != null) {
            thereIsLayout.setVisibility(View.VISIBLE);
            ArrayList<AddrResult.GeoPoiInfo> list = addresult.getSurround_poi();
            if (list != null && list.size() > 0) {
                StringBuffer strBuf = new StringBuffer(128);
                strBuf.append("这里有 : ");
                for (AddrResult.GeoPoiInfo poi : list) {
                    strBuf.append(poi.name);
                    strBuf.append(';');
                }
                thereIsText.setText(strBuf.toString());
            }
        } else {
            thereIsLayout.setVisibility(View.GONE);
        }
        // Listeners are set on every bind; each call replaces the previous one, so repeated binds
        // do not stack handlers.
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.tv_topbar_right_map_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.bnav_rg_btn_speed_set).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.poidetail_normal_head).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_nav).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_nearby).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_phone).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.cafe_container).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.snake_container).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.hotel_container).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.busstation_container).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.more_container).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_normal_share).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_normal_fav).setOnClickListener(clickListener);
        rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_normal_correct).setOnClickListener(clickListener);
        model.getPoiModel().needRefresh = false;
        updateFavState();
        // Correction needs a uid, since reportError builds its URL from it, so without one the
        // button and its separator are hidden. A null poiDetail leaves both visible.
        if (model.getPoiModel().poiDetail != null) {
            if (TextUtils.isEmpty(model.getPoiModel().poiDetail.uid)) {
                rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.split_poidetail_normal_correct).setVisibility(View.GONE);
                rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_poidetail_normal_correct).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws only the favourite icon and label from favState: 1 selects the collected icon and
     * label, any other value the normal ones.
     */
    private void updateFavState() {
        if (model.getPoiModel().favState == 1) {
            favIcon.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.icon_details_collect_selected);
            favText.setText("已收藏");
        } else {
            favIcon.setImageResource(com.baidu.BaiduMap.customGear.R.drawable.icon_details_collect_normal);
            favText.setText("收藏");
        }
    }

    private void goToMap() {
        // When opened from the map it returns through goBack, which may animate; otherwise it
        // opens PoiDetailMapPage with a bundle built from the current model.
        if (model.getPoiModel().fromMap) {
            goBack();
        } else {
            Bundle bundle = PoiDetailHelper.buildPoiBundle(model.getPoiModel());
           TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * One listener shared by every clickable view, dispatched by view id. The street view,
     * surround, category and more entries act without logging a statistics tag; the other branches
     * log one first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Leaves through goBack, so this button gets the same slide-out as the system back
                // key.
                case R.id.bnav_rg_btn_speed_set:
                    ControlLogStatistics.getInstance().addLog("PoiNDPG.back");
                    goBack();
                    break;
                // The top-bar map button and the header fall through to the same map action.
                case com.baidu.BaiduMap.customGear.R.id.tv_topbar_right_map_layout:
                case com.baidu.BaiduMap.customGear.R.id.poidetail_normal_head:
                    ControlLogStatistics.getInstance().addLog("PoiNDPG.toMapBt");
                    goToMap();
                    break;
                case com.baidu.BaiduMap.customGear.R.id.btn_poidetail_normal_correct:
                    ControlLogStatistics.getInstance().addLog("PoiNDPG.errRecovery");
                    reportError();
                    break;

                case com.baidu.BaiduMap.customGear.R.id.btn_poidetail_normal_share:
                    ControlLogStatistics.getInstance().addLog("PoiNDPG.shareBt");
                    PoiDetailHelper.shareDetail(model.getPoiModel(), getActivity());
                    break;
                case com.baidu.BaiduMap.customGear.R.id.btn_poidetail_normal_fav:
                    ControlLogStatistics.getInstance().addLog("PoiNDPG.favoriteButton");
                    // The icon is drawn from the state before loadAsync runs. The result
                    // comes back through update() with what == 2, which calls updateFavState
                    // again.
                    updateFavState();
                    model.loadAsync("");
                    break;
                case com.baidu.BaiduMap.customGear.R.id.btn_poidetail_nav:
                    ControlLogStatistics.getInstance().addLog("PoiNDPG.goThere");
                    // Builds route parameters with mode 1 and opens the route page by its class
                    // name.
                    Bundle b = PoiDetailHelper.buildRouteParamBundle(model.getPoiModel(), 1, getActivity());
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), "com.baidu.baidumaps.route.page.RouteSearchPage", b);
                    break;
                case com.baidu.BaiduMap.customGear.R.id.btn_poidetail_nearby:
                    ControlLogStatistics.getInstance().addLog("PoiNDPG.searchNearby");
                    Bundle nearbyBundle = PoiDetailHelper.buildPoiCenterBundle(model.getPoiModel(), getActivity());
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), "com.baidu.baidumaps.nearby.NearbyPage", nearbyBundle);
                    break;
                case com.baidu.BaiduMap.customGear.R.id.poidetail_normal_streetscape_layout:
                    model.openStreetscape();
                    break;
                case com.baidu.BaiduMap.customGear.R.id.poidetail_normal_thereis_layout:
                    model.showSurroundPois();
                    break;
                // Each category container runs a search with its own fixed keyword through the
                // controller.
                case com.baidu.BaiduMap.customGear.R.id.cafe_container:
                    model.search("美食");
                    break;
                case com.baidu.BaiduMap.customGear.R.id.snake_container:
                    model.search("小吃");
                    break;
                case com.baidu.BaiduMap.customGear.R.id.hotel_container:
                    model.search("酒店");
                    break;
                case com.baidu.BaiduMap.customGear.R.id.busstation_container:
                    model.search("公交站");
                    break;
                case com.baidu.BaiduMap.customGear.R.id.more_container:
                    PoiDetailHelper.openPoiScenesPage(PoiNormalDetailPage.this.getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the controller after super has handled it.
        model.onShareResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Returns true only when a uid exists and the dialog was loaded; a null model, detail or uid
     * shows nothing. The dialog is created once and reused, each time loading the correction URL
     * for the uid with the cached statistics data.
     */
    private boolean reportError() {
        boolean result = false;

        if (model.getPoiModel() != null && model.getPoiModel().poiDetail != null && model.getPoiModel().poiDetail.uid != null) {
            String url = StatUrlBuilder.buildPoiCorrectUrl(model.getPoiModel().poiDetail.uid);
            String cachedPostData = StatUrlBuilder.getCachedStat();

            if (reportDialog == null) {
                reportDialog = new ReportWebViewDialog(getActivity());
            }
            reportDialog.loadUrl(url, cachedPostData);
            reportDialog.setDialogTitle(com.baidu.BaiduMap.customGear.R.string.poi_bug_report);
            result = true;
        }

        return result;
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back key and routes it through goBack, so the slide-out plays when
        // enabled.
        goBack(null);
        return true;
    }

    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false; // 由于自定义了动画
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[4]; // 由于通过自定义View实现了自定义动画，所以默认的getCustomAnimations返回的自定义动画设为0
    }

    @Override
    public void goBack(Bundle bundle) {
        // With animations on and both the view and exit animation present, navigation waits for
        // the exit animation's end listener, which passes null, so the bundle is dropped on that
        // path. If the view is gone or setupAnimation built nothing, it navigates at once.
        if (GlobalConfig.getInstance().isAnimationEnabled()) {
            if (rootView != null && exitAnimation != null) {
                rootView.startAnimation(exitAnimation);
            } else {
                super.goBack(bundle);
            }

        } else {
            super.goBack(bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending bind is removed before rootView is cleared, as the call needs the view.
        // Clearing it afterwards makes goBack skip the animation and onCreateView inflate anew.
        rootView.removeCallbacks(updateRunnable);

        model.unRegisterView(this);
        rootView = null;
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateView, so the controller has an activity before any click handler or
        // update() can call into it.
        super.onAttach(activity);
        // 给model设置一个宿主activity
        model.setActivity(getActivity());
    }
}
