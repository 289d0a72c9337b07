/*
 * Shows the step details of cross-city bus plans in a horizontally swipeable pager, with share and
 * favorite buttons. In onViewStateRestored a RouteShareController is loaded from the page
 * arguments; if that fails the page goes back, otherwise it supplies the step lists, the selected
 * plan index and the favorite key. Button taps call the controller, which reports outcomes as
 * RouteEvent codes over EventBus, and onEventMainThread turns them into toasts, favorite-label
 * updates, the share sheet or navigation to map pages. The favorite label is first set by a
 * background FavStatusTask and refreshed on each plan swipe. Registrations made in onCreateView
 * are undone in onDetach.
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
import com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.adapter.RouteCityCrossViewPageBusDetailAdapter;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.detail.RouteShareController;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.ComplexPt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跨城公交线路详情
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusCityCrossDetailPage extends BasePage implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Built once in initView and reused if the view is rebuilt; it is not recreated with the
     * controller's current lists.
     */
    private RouteCityCrossViewPageBusDetailAdapter adapter = null;
    private ViewPager pager = null;

    /**
     * Assigned only in initView, so updateCollectState and the favorite event codes rely on
     * initView having run.
     */
    private TextView collectText = null;
    private ImageView collectIcon = null;

    private RouteShareController controller = null;
    private View rootView = null;

    private EventBus eventBus = null;
    
    /**
     * Created lazily by whichever of handleShareResult or share runs first; the first uses the
     * application context, the second the activity.
     */
    private ShareTools shareTools = null;
    private FavStatusTask favStatusTask;

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The controller outlives view recreation; it is only created when missing.
        if (controller == null) {
            controller = new RouteShareController();
        }
        
        rootView = inflater.inflate(R.layout.fragment_busroute_citycross_detail, container, false);
        // Paired with unregisterModelObserver in onDetach.
        controller.registerModelObserver();
        // Get EventBus instance and register this object
        eventBus = EventBus.getDefault();
        // Paired with unregister in onDetach; RouteEvent posts reach onEventMainThread from here
        // on.
        eventBus.register(this);

        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bundle bundle = this.getArguments();
        // When the arguments cannot be loaded, initView is skipped, so the view fields and adapter
        // stay unset.
        if (!controller.initFromBundle(bundle)) {
            goBack();
        } else {
            initView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks for a route favorite sync every time the page pauses, so toggles made here are
        // picked up.
        FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.ROUTE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both fields are only set in onCreateView, hence the null checks.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        if (controller != null) {
            controller.unregisterModelObserver();
        }
    }

    private void initView() {
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_favorites).setOnClickListener(this);
        collectText = (TextView) rootView.findViewById(R.id.tv_collect);
        collectIcon = (ImageView) rootView.findViewById(R.id.iv_collect);
        
        // These two views come from the walknavi layout ids; onClick maps the location layout to
        // the cross-city map and the speed-set button to going back.
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setOnClickListener(this);
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);

        if (adapter == null) {
            adapter = new RouteCityCrossViewPageBusDetailAdapter(getActivity(), controller.getStepList(), controller.getAllRouteSteps());
        }
        // With a single plan the adapter is told to show one page.
        if (controller.getAllRouteSteps().size() == 1) {
            adapter.setPageCount(1);
        }
        // Worked example: with 3 plans and plan index 1 the pager starts at item 1 + 3 * 100 =
        // 301, and onPageSelected maps 301 % 3 back to plan 1.
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Start far into the pager so that it can be swiped in both directions
        pager.setCurrentItem(controller.getPlanIndex() + controller.getAllRouteSteps().size() * 100);
        pager.setOnPageChangeListener(this);

        // Reads the favorite key off the UI thread and applies it on the UI thread; each initView
        // starts a new task.
        favStatusTask = new FavStatusTask();
        favStatusTask.execute(new Void[0]);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Maps the pager position back to a plan index, e.g. 302 % 3 = 2; it requires at least one
        // plan.
        int i = index % controller.getAllRouteSteps().size();
        // Pages opened from favorites keep their plan: swiping neither selects a plan nor updates
        // the label.
        if (!controller.isFromFavorite()) {
            controller.selectPlan(i);
            updateCollectState(controller.getFavoriteKey());
        }
    }

    /**
     * A null key means the current plan is not saved; any non-null key shows the saved state.
     */
    private void updateCollectState(String favKey) {
        if (favKey == null) {
            collectText.setText("收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
        } else {
            collectText.setText("已收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
            getTask().goBack();
            break;
        case R.id.btn_share:
            controller.requestShareUrl();
            break;
        case R.id.btn_favorites:
            controller.toggleFavorite();
            break;
        case com.baidu.walknavi.R.id.bnav_rg_location_layout:
            navigateToCrossMap();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Sina authorization callback through the shared ShareTools.
        handleShareResult(getActivity(), requestCode, resultCode, data);
    }

    public void handleShareResult(Context context, int requestCode, int resultCode, Intent data) {
        if (shareTools == null) {
            shareTools = new ShareTools(context.getApplicationContext(), 1);
        }

        shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
    }

    ///////////////////////////////////////////////////////////////////////////////
    //// EventBus
    ///////////////////////////////////////////////////////////////////////////////
    
    public void onEventMainThread(RouteEvent msg) {
        // Code 0 carries toast text in the payload; 1000 and 1002 set the label directly, while
        // 1013 re-reads the key; 1006 opens the progress dialog that 1008 closes before sharing;
        // 1026 and 1019 open map pages.
        switch (msg.code) {
        case 0:
            MToast.show(getActivity(), (String) msg.payload);
            break;
        case 1000:
            MToast.show(getActivity(), "已添加到收藏夹");
            collectText.setText("已收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
            break;
        case 1001:
            MToast.show(getActivity(), "添加失败");
            break;
        case 1002:
            MToast.show(getActivity(), "删除成功");
            collectText.setText("收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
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
        case 1013:
            updateCollectState(controller.getFavoriteKey());
            break;
        case 1026:
            navigateToSegmentMap(msg);
            break;
        case 1006:
            MProgressDialog.show(getActivity(), null, "正在准备分享，请稍候...");
            break;
        case 1007:
            MToast.show(getActivity(), "获取不到分享URL");
            break;
        case 1008:
            MProgressDialog.dismiss();
            share(msg.getExtras());
            break;
        case 1019:
            navigateToCrossMap();
            break;
        default:
            break;
        }
    }

    private void navigateToCrossMap() {
        Bundle arguments = new Bundle();
        // Same routePlan value 19 as in navigateToSegmentMap; only the plan index and favorite
        // flag differ by page.
        arguments.putInt("routePlan", 19);
        arguments.putInt("routeIndex", controller.getPlanIndex());
        arguments.putBoolean("is_from_favorite", controller.isFromFavorite());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultCityCrossBusDetailMapPage.class.getName(),
                arguments);
    }
    
    private void navigateToSegmentMap(RouteEvent msg) {
        Bundle arguments = new Bundle();
        ArrayList<ArrayList<HashMap<String, Object>>> listItems =
                new ArrayList<ArrayList<HashMap<String, Object>>>();
        // Steps, paths, plan index and segment position are stored in the RouteSearchModel
        // singleton, so only routePlan and the favorite flag go in the bundle.
        RouteUtils.collectBusStepItems(listItems);
        
        ArrayList<ComplexPt> paths = new ArrayList<ComplexPt>();
        RouteUtils.collectBusPaths(paths, controller.getPlanIndex());
        RouteSearchModel.getInstance().setPaths(paths);
        RouteSearchModel.getInstance().setBusIndex(controller.getPlanIndex());
        RouteSearchModel.getInstance().setBusCrossCitySegmentInfoListItems(listItems);
        RouteSearchModel.getInstance().setSegmentIndex(
                msg.getExtras().getInt("positionInAll"));
        arguments.putInt("routePlan", 19);
        arguments.putBoolean("is_from_favorite", controller.isFromFavorite());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailSegmentMapPage.class.getName(),
                arguments);
    }

    private void share(Bundle data) {
        if (shareTools == null) {
            shareTools = new ShareTools(getActivity(), 1);
        }
        shareTools.share(data);
    }

    @Override
    public String getPageLogTag() {
        return "CrossCityBusDPG";
    }

    /**
     * Raw AsyncTask: the cast in doInBackground holds because initView passes a Void array, and
     * onPostExecute runs on the UI thread to set the label.
     */
    private class FavStatusTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return loadFavKey((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyFavState((String) result);
        }

        protected String loadFavKey(Void... params) {
            return controller.getFavoriteKey();
        }

        protected void applyFavState(String result) {
            updateCollectState(result);
        }
    }
}
