/*
 * Backs a full-screen view that steps through the segments of one route plan on the map.
 * restoreState loads the search parameter from RouteSearchModel and picks the title and segment
 * list for busIndex, or the first plan for favorites. It then fills the instruction, image and
 * street-scape fields for the current segment. The stepping index lives in RouteOverlayManager:
 * previousSegment, nextSegment and highlightSegment move it there and feed it back through
 * updateSegment, while showOnMap draws with the local segmentIndex field. The controller registers
 * as a model observer when constructed and parses results against routeParam. A flag 9 result
 * rebuilds the segment list from the walk plan when the page was not opened from the map.
 */
package com.baidu.baidumaps.route.detail;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteSearchScheduler;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * 换乘、步行方案全屏浏览
 */
public class RouteResultDetailSegmentMapController extends RouteResultBaseController {

    /** 详情数据源 */
    private ArrayList<HashMap<String, Object>> segmentList = new ArrayList<HashMap<String, Object>>();

    /** 路线段索引 */
    private int segmentIndex = 0;

    /** 公交路线索引 */
    private int busIndex = 0;

    /** 路线方案类型 */
    public int routePlan;

    /** 公交路线标题 */
    private String title = null;

    /** 公交路线段指示 */
    private Spanned instruction = null;

    /** 公交路线段图片 */
    private int imageRes = 0;

    /** 公交路线段街景图片 */
    private int streetScapeRes = 0;

    /** 封装路线搜索算路参数 */
    private RouteSearchParam routeParam = null;

    /** 保存设置的驾车策略，算路失败时恢复 */
    private int savedCarStrategy = 0;

    /** 是否是收藏夹传入参数 */
    private boolean fromFavorite = false;

    /**
     * Read from the page_from key and true when the key is absent. Only when it is false does a
     * flag 9 result rebuild the page data.
     */
    public boolean pageFromMap;

    /**
     * One event instance is reused for both the 1013 post and the code 0 post, and each post
     * overwrites its code.
     */
    private RouteEvent routeEvent = null;

    /**
     * Registers as a model observer immediately. unregisterListener removes it and clears the
     * model's suggestion and address fields.
     */
    public RouteResultDetailSegmentMapController() {
        this.routeEvent = new RouteEvent();
        registerController();
    }
    
    public int getSegmentIndex() {
        // The segment index is read from and written to RouteOverlayManager, not the segmentIndex
        // field. The field is loaded in restoreState, follows updateSegment and is used by
        // showOnMap.
        return RouteOverlayManager.getInstance().getSegmentIndex();
    }

    public void setSegmentIndex(int segmentIndex){
        RouteOverlayManager.getInstance().setSegmentIndex(segmentIndex);
    }

    /**
     * Counts the loaded segment list. It is 0 until setSegmentInfo replaces the initial empty
     * list.
     */
    public int getSegmentTotal() {
        return segmentList.size();
    }

    /** 注册控制层监听 */
    public void registerController() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    /**
     * 恢复中间态数据
     * 
     * @param bundle
     */
    public boolean restoreState(final Bundle bundle) {
        boolean isOk = false;
        // routeParam and the rollback strategy always come from the model, even when a bundle is
        // given. The param key written by saveState is not read here.
        routeParam = RouteSearchModel.getInstance().getRouteSearchParam();
        savedCarStrategy = routeParam.mCarStrategy;

        if (bundle != null) {
            // 获取bundle里面算路结果类型
            routePlan = bundle.getInt("routePlan");
            pageFromMap = bundle.getBoolean("page_from",true);
            if (routePlan == 10 || routePlan == 19) {
                busIndex = RouteSearchModel.getInstance().getBusIndex();
                fromFavorite = bundle.getBoolean("is_from_favorite");
            }
        }

        // The model's segment index seeds the local field, which updateSegment then uses to fill
        // the display fields.
        segmentIndex = RouteSearchModel.getInstance().getSegmentIndex();

        // Returns true only when both the title and a non-empty segment list are found. A title
        // failure skips the segment lookup and updateSegment entirely. Plan 19 reads the
        // cross-city segment lists, and other plans read the regular ones.
        if (!setTitle(RouteSearchModel.getInstance().getTitleListItems())) {
            BufferedLogger.logErrorMessage("RouteResultDetailSegmentMapController setTitle failed");
        } else {
            if (routePlan == 19) {
                if (!setSegmentInfo(RouteSearchModel.getInstance().getBusCrossCitySegmentInfoListItems())) {
                    BufferedLogger.logErrorMessage("RouteResultDetailSegmentMapController setSegmentInfo failed");
                    return isOk;
                }
            } else {
                if (!setSegmentInfo(RouteSearchModel.getInstance().getSegmentInfoListItems())) {
                    BufferedLogger.logErrorMessage("RouteResultDetailSegmentMapController setSegmentInfo failed");
                    return isOk;
                }
            }

            updateSegment(segmentIndex);
            isOk = true;
        }

        return isOk;
    }

    /**
     * 保存中间态数据
     * 
     * @return
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        // The favorite flag is written only when true, and a missing key reads as false.
        if (fromFavorite) {
            bundle.putBoolean("is_from_favorite", true);
        }
        // Saving also writes busIndex back to RouteSearchModel, which restoreState reads for plans
        // 10 and 19.
        RouteSearchModel.getInstance().setBusIndex(busIndex);
        bundle.putParcelable("param", routeParam);
        if (getFromPage() != null) {
            bundle.putString("from", getFromPage());
        }
        return bundle;
    }

    /**
     * 公交路线标题
     * 
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置公交路线标题
     * 
     * @param titleListItems
     * @return 是否设置成功
     */
    private boolean setTitle(final ArrayList<HashMap<String, Object>> titleListItems) {
        // Favorites always use the first title, and other cases use busIndex. A null list, an
        // index past the end or a missing ItemTitle returns false and leaves title unchanged. For
        // example, busIndex 2 with two titles returns false.
        if (titleListItems == null) {
            return false;
        }

        HashMap<String, Object> map = null;

        if (fromFavorite) {
            if (titleListItems.size() > 0) {
                map = titleListItems.get(0);
            }
        } else {
            if (titleListItems.size() > busIndex) {
                map = titleListItems.get(busIndex);
            }
        }

        if (map == null) {
            return false;
        }

        Object itemTitle = map.get("ItemTitle");
        if (itemTitle == null) {
            return false;
        }

        // Plan 19 titles go through Html.fromHtml and back to a string, which drops the markup.
        // Other plans use the raw text.
        if (routePlan == 19) {
            title = Html.fromHtml(itemTitle.toString()).toString();
        } else {
            title = itemTitle.toString();
        }

        return true;
    }

    /**
     * 设置路线段数据源
     * 
     * @param segmentInfo
     * @return 数据源是否非空
     */
    private boolean setSegmentInfo(ArrayList<ArrayList<HashMap<String, Object>>> segmentInfo) {
        if (segmentInfo == null) {
            return false;
        }

        // For favorites, plan 19 still uses busIndex while other plans use index 0; outside
        // favorites busIndex is used. If the chosen index is out of range, segmentList is not
        // replaced, and the check below runs on the list already held.
        if (fromFavorite) {
            if (routePlan == 19) {
                if (segmentInfo.size() > busIndex) {
                    segmentList = segmentInfo.get(busIndex);
                }
            } else {
                if (segmentInfo.size() > 0) {
                    segmentList = segmentInfo.get(0);
                }
            }
        } else {
            if (segmentInfo.size() > busIndex) {
                segmentList = segmentInfo.get(busIndex);
            }
        }

        // A null or empty selected list returns false, and segmentList stays as it was set.
        if (segmentList == null || segmentList.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * 返回公交路段图片
     * 
     * @return
     */
    public int getImageRes() {
        return imageRes;
    }

    /**
     * 返回公交路线段街景图片
     * 
     * @return
     */
    public int getStreetScapeRes() {
        return streetScapeRes;
    }

    /**
     * 返回公交路线段指示
     * 
     * @return
     */
    public Spanned getInstruction() {
        return instruction;
    }

    /**
     * 上一步
     */
    public void previousSegment() {
        // Bounds come from the overlay manager's index and the local list size. With 5 segments,
        // previous needs an index of at least 1 and next needs an index of at most 3. The manager
        // moves first, and its new index is then read back.
        if (getSegmentIndex() >= 1) {
            RouteOverlayManager.getInstance().prevSegment(routePlan);
            updateSegment(RouteOverlayManager.getInstance().getSegmentIndex());
        }
    }

    /**
     * 下一步
     */
    public void nextSegment() {
        if (getSegmentIndex() < getSegmentTotal() - 1) {
            RouteOverlayManager.getInstance().nextSegment(routePlan);
            updateSegment(RouteOverlayManager.getInstance().getSegmentIndex());
        }
    }

    /**
     * 非首末站点时重新聚焦
     */
    public void highlightSegment() {
        // Only interior segments are reshown: with 5 segments that is indices 1 to 3, and the
        // first and last do nothing.
        if (getSegmentIndex() >= 1 && getSegmentIndex() < getSegmentTotal() - 1) {
            RouteOverlayManager.getInstance().reshowSegment(routePlan);
            updateSegment(RouteOverlayManager.getInstance().getSegmentIndex());
        }
    }

    /**
     * 更新指定路线段的指示、图片和街景
     * 
     * @param pos
     */
    private void updateSegment(final int pos) {
        // The index is stored even when it is out of range, but the display fields are then left
        // unchanged.
        segmentIndex = pos;
        if (pos < 0 || pos >= segmentList.size()) {
            return;
        }
        HashMap<String, Object> map = segmentList.get(pos);
        if (map == null) {
            return;
        }

        // 设置指示
        if (map.containsKey("ItemInstrution")) {
            // The instruction and image keep their previous values when their keys are missing,
            // while the street-scape resource falls back to 0. ItemInstrution must hold a String
            // and the two image keys must hold Integer values, or the casts throw.
            this.instruction = Html.fromHtml((String) map.get("ItemInstrution"));
        }

        // 公交图片
        if (map.containsKey("ItemImage")) {
            this.imageRes = ((Integer) map.get("ItemImage")).intValue();
        }

        // 公交街景
        if (map.containsKey("ItemStreetScape")) {
            this.streetScapeRes = ((Integer) map.get("ItemStreetScape")).intValue();
        } else {
            this.streetScapeRes = 0;
        }
    }

    /**
     * 在地图上显示当前段
     * 
     * @param view 视图
     * @param isNeedOverview 是否需要Overview
     */
    public void showOnMap(final View view, final boolean isNeedOverview) {
        // Draws with the local segmentIndex, which updateSegment brings in line with the overlay
        // manager after each move. Plan 18 uses the model's car focus instead of busIndex. Only
        // plans 9 and 10 pass the overview flag, and any other plan draws nothing.
        switch (routePlan) {
            case 9:
                RouteOverlayManager.getInstance().showCarRoute(segmentIndex, segmentList, isNeedOverview);
                break;
            case 10:
                RouteOverlayManager.getInstance().showBusRoute(busIndex, segmentIndex,
                        segmentList, isNeedOverview);
                break;
            case 18:
                RouteOverlayManager.getInstance().selectSegment(
                        RouteSearchModel.getInstance().getCarFocus(), segmentIndex,segmentList, routePlan);
                break;
            case 19:
                RouteOverlayManager.getInstance().showBusSegment(busIndex, segmentIndex,segmentList);
                break;
            default:
                break;
        }
    }

    /**
     * 在地图上聚焦当前段
     */
    public void focusSegment() {
        // Focuses only when the current index is at least 1 and below the list size, so the first
        // segment is never focused here.
        if (!(getSegmentIndex() <= 0 || getSegmentIndex() >= segmentList.size())) {
            RouteOverlayManager.getInstance().setFocusOnCurrentSegment(routePlan, true);
        }
    }

    /**
     * 在地图上定位某一路段
     * @param stepIndex 路段index
     */
    public void focusStep(final int stepIndex) {
        RouteOverlayManager.getInstance().refreshRoute(stepIndex);
    }
    /**
     * 取消Overlay的聚焦状态
     */
    public void clearFocus() {
        RouteOverlayManager.getInstance().clearAllOverlays();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // After the superclass call, every SearchModel notification is parsed as a JSON result;
        // there is no separate bus parser path here.
        super.update(observable, arg);

        Integer requestFlag = (Integer) arg;
        if (observable instanceof SearchModel) {
            final String response = (String) SearchResolver.getInstance().querySearchResult(
                    requestFlag, 0);
            handleJsonResult(response, requestFlag);
        }
    }

    /** 当前数据请求异步线程的回调数据通知 */
    private void handleJsonResult(final String response, final int requestFlag) {
        // The progress dialog is not touched here. Only successful parses continue, and the branch
        // taken depends on the flag.
        boolean succ = RouteSearchModel.getInstance().parseResult(response, requestFlag, true, routeParam);
        if (succ) {
            switch (requestFlag) {
                case 9:
                    // Runs only when the page was not opened from the map. It reloads routeParam,
                    // restarts at segment 0 and wraps the freshly built walk items as the single
                    // plan list in the model. It then reads that list back, draws from segment 0
                    // with overview and posts 1013.
                    if(!pageFromMap){
                        routeParam = RouteSearchModel.getInstance().getRouteSearchParam();
                        segmentIndex = 0;
                        if (!setTitle(RouteSearchModel.getInstance().getTitleListItems())) {
                            BufferedLogger
                                    .logErrorMessage("RouteResultDetailSegmentMapController setTitle failed");
                        }
                        ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
                        WalkPlanUtils.buildRouteItems(mListItem);
                        ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
                        listItem.add(mListItem);
                        RouteSearchModel.getInstance().setSegmentInfoListItems(listItem);
                        // The wrapped list has one entry, so it is picked only when busIndex is 0,
                        // or for favorites with a plan other than 19. Otherwise the previous
                        // segmentList is kept.
                        if (!setSegmentInfo(RouteSearchModel.getInstance().getSegmentInfoListItems())) {
                            BufferedLogger
                                    .logErrorMessage("RouteResultDetailSegmentMapController setSegmentInfo failed");
                        }
                        RouteOverlayManager.getInstance().showCarRoute(segmentIndex, segmentList, true);
                        updateSegment(segmentIndex);
                        this.routeEvent.code = 1013;
                        EventBus.getDefault().post(routeEvent);
                    }
                    break;
                case 18:
                    // The scheduler status is posted only when the current car result has traffic
                    // data.
                    if (RouteResultUtils.getSearchCars() != null
                            && RouteResultUtils.hasTraffics(RouteResultUtils.getSearchCars())) {
                        RouteSearchScheduler.getInstance().postStatus();
                    }
                    break;
                default:
                    // Every successful flag other than 9 and 18 lands here. The strategy is rolled
                    // back to that of the restored parameter and a code-0 event is posted.
                    if (savedCarStrategy != routeParam.mCarStrategy) {
                        // Error 处理分发算路失败消息
                        routeParam.mCarStrategy = savedCarStrategy;
                    }
                    postRouteError(RouteSearchModel.getInstance().searchError);
                    break;
            }
        }
    }

    /** 注销控制层对数据层返回数据的监听 */
    public void unregisterListener() {
        // Clearing these model fields affects every user of the model, not only this controller.
        RouteSearchModel.getInstance().unregisterObserver(this);
        RouteSearchModel.getInstance().startSuggestion = null;
        RouteSearchModel.getInstance().endSuggestion = null;
        RouteSearchModel.getInstance().addrListResult = null;
    }

    /**
     * 进行实时路况的定时查询
     */
    public void updateRouteParam() {
        // Unlike RouteResultDetailController, no result type is checked: any car result with
        // traffic data schedules a refresh using routeParam, so restoreState must have set
        // routeParam first.
        if (RouteResultUtils.getSearchCars() != null
                && RouteResultUtils.hasTraffics(RouteResultUtils.getSearchCars())) {
            RouteSearchScheduler.getInstance().scheduleDefaultSearch(routeParam);
        }
    }

    /** 取消实时路况的定时请求 */
    public void clearRoute() {
        // Uses the same traffic check as updateRouteParam, so cancel runs only in the case where
        // this class could have scheduled a refresh.
        if (RouteResultUtils.getSearchCars() != null
                && RouteResultUtils.hasTraffics(RouteResultUtils.getSearchCars())) {
            RouteSearchScheduler.getInstance().cancel();
        }
    }

    /**
     * 使用 {@link EventBus } 分发算路失败事件
     * 
     * @param errorNo
     */
    private void postRouteError(final int errorNo) {
        this.routeEvent.code = 0;
        EventBus.getDefault().post(routeEvent);
    }

    /** 注册控制层对数据层的监听 */
    public void registerListener() {
        // Adds this controller as an observer again after unregisterListener; the constructor
        // already registered it once.
        RouteSearchModel.getInstance().registerObserver(this);
    }
}
