/*
 * A process-wide singleton that draws pupils on the shared map. Each pupil gets one marker on an
 * ItemClickOverlay, and a second overlay holds one detail marker whose image is a snapshot of a
 * bound detail view. updatePupils matches a new list against the held markers, focusPupil raises a
 * pupil's marker and animates the map to it, and showDetail renders selectedPupil into the detail
 * view and places its bitmap at that pupil, retrying through the timer while no bitmap is
 * available. The instance registers as the map view listener, so background taps hide the detail
 * and marker taps go to the PupilSelectListener. bindDetailView must come before showDetail can
 * draw anything.
 */
package com.baidu.components.monitor.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.components.api.extra.map.ComOverlayItem;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.util.DateFormatter;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.view.ItemClickOverlay;
import com.baidu.components.monitor.view.MarkerOverlay;
import com.baidu.components.monitor.view.PupilsGroup;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 学生群地图绘制
 *
 */
public class PupilOverlayManager extends BaseMapViewListener implements ItemClickOverlay.ItemClickListener {

    private static PupilOverlayManager instance;

    /**
     * Lazy and synchronized; the context is used only on the first call, and later arguments are
     * ignored until destroy clears the instance.
     */
    public static synchronized PupilOverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PupilOverlayManager(context);
        }
        return instance;
    }

    /**
     * Drops the static reference and cancels the timer; overlays and the map listener are
     * untouched, and the next getInstance builds a fresh manager.
     */
    public void destroy() {
        timer.cancel();
        instance = null;
    }

    private MapGLSurfaceView mapView;
    private MapController mapController;
    private MapStatus mapStatus;
    private ItemClickOverlay pupilLayer;
    private Context context;
    /**
     * onItemClick indexes this list with the clicked item position, so its order must match the
     * order of items in pupilLayer; focusPupil and updatePupils move or append a holder and its
     * item together.
     */
    private List<PupilOverlayHolder> holders;

    // 选中学生后的焦点标记
    private ComOverlayItem focusItem;

    private MarkerOverlay detailOverlay;

    private Pupil selectedPupil;

    /**
     * True from the start of a map animation until the timer task clears it span ms later, on the
     * timer thread; while true, animateToPupil does nothing.
     */
    private boolean animating;

    private Timer timer;
    private int[] batteryIcons;
    private PupilsGroup.PupilSelectListener pupilSelectListener;

    /**
     * mapStatus is kept and mutated in place by animateToPupil before being passed back to the
     * controller. focusItem starts at (0, 0) without a marker until showDetail fills it.
     */
    private PupilOverlayManager(Context context) {
        mapView = MapViewFactory.getInstance().getMapView();
        mapController = mapView.getController();
        mapController.setMapViewListener(this);
        mapStatus = mapController.getMapStatus();

        pupilLayer = new ItemClickOverlay(null, mapView);
        pupilLayer.setOnItemClickListener(this);

        detailOverlay = new MarkerOverlay(null, mapView);

        this.context = context;
        holders = new ArrayList<>(10);

        focusItem = new ComOverlayItem(new GeoPoint(0, 0), null, null);
        timer = new Timer();
        batteryIcons = new int[] { R.drawable.battery_0, R.drawable.battery_1, R.drawable.battery_2,
                R.drawable.battery_3, R.drawable.battery_4, R.drawable.battery_5, R.drawable.battery_6,
                R.drawable.battery_7, R.drawable.battery_8, R.drawable.battery_9, R.drawable.battery_10 };
    }

    /**
     * Records whether the detail marker was present before clearing. Clearing holders means the
     * next updatePupils recreates a marker for every pupil.
     */
    public void resetOverlays() {
        // 之前是否有详情
        boolean hasDetail = detailOverlay.size() > 0;

        holders.clear();
        // 清空图层
        pupilLayer.removeAll();
        detailOverlay.removeAll();
        // 添加图层
        mapView.addOverlay(pupilLayer);
        mapView.addOverlay(detailOverlay);

        // 显示详情
        if (hasDetail) {
            showDetail();
        }
    }

    /**
     * Moves the matching holder and its item to the end of both holders and pupilLayer, which
     * keeps the two in the same order. The foreach is left by break right after the removal, so
     * the list is not iterated after it changes.
     */
    public void focusPupil(Pupil pupil) {
        PupilOverlayHolder holder = null;
        for (PupilOverlayHolder temp : holders) {
            if (pupil.getId().equals(temp.pupil.getId())) {
                holder = temp;
                holders.remove(temp);
                holders.add(temp);

                pupilLayer.removeItem(temp.overlayItem);
                pupilLayer.addItem(temp.overlayItem);
                break;
            }
        }

        if (holder != null) {
            animateToPupil(holder.pupil, 500);
        }
    }

    /**
     * The view is centred and zoomed to level 16 on the pupil argument, but showDetail places the
     * detail marker at selectedPupil. GeoPoint takes Y before X, the same as everywhere else in
     * this class.
     */
    private void animateToPupil(Pupil pupil, int span) {
        // 动画中则忽略
        if (!animating) {
            mapStatus.level = 16;
            mapStatus.centerPtX = pupil.getLocX();
            mapStatus.centerPtY = pupil.getLocY();

            // 焦点覆盖物
            focusItem.setGeoPoint(new GeoPoint(pupil.getLocY(), pupil.getLocX()));

            showDetail();

            // 刷新图层
            mapView.refresh(pupilLayer);
            animating = true;

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    animating = false;
                }
            }, span);

            mapController.setMapStatusWithAnimation(mapStatus, span);
        }
    }

    /**
     * The index is used directly into holders, and the pupil is reported to the listener with the
     * flag true.
     */
    @Override
    public void onItemClick(int index) {
        if (pupilSelectListener != null) {
            pupilSelectListener.onPupilSelected(holders.get(index).pupil, true);
        }
    }

    /**
     * Compass, favourite, location-point and POI marker clicks are ignored.
     */
    protected void onCompassClick(MapObj arg0) {

    }

    protected void onFavouritePoiClick(MapObj arg0) {

    }

    protected void onLocationPointClick(MapObj arg0) {

    }

    protected void onPoiMarkerClick(MapObj arg0) {

    }

    /**
     * focusItem is the only item ever added to detailOverlay, so a non-empty overlay means the
     * detail is showing.
     */
    public void hideDetail() {
        // 有焦点图标，则移除
        if (detailOverlay.size() > 0) {
            detailOverlay.removeItem(focusItem);
            mapView.refresh(detailOverlay);
        }
    }

    /**
     * 更新学生列表
     *
     * @param list
     */
    public void updatePupils(List<Pupil> list) {
        // 没有学生的情况
        if (list == null) {
            // 清除当前的所有学生点
            for (PupilOverlayHolder holder : holders) {
                pupilLayer.removeItem(holder.overlayItem);
            }
            holders.clear();
            // 刷新地图
            mapView.refresh(pupilLayer);
            selectedPupil = null;
            return;
        }

        // 学生列表
        List<Pupil> pupils = new ArrayList<>();
        pupils.addAll(list);

        // 算法：遍历holders，找出holder中pupil在pupils数组中存在，
        // 1.如果找到了，则将数组中的pupil替换到holder中；并在pupils中移除；
        // 2.继续遍历holders，如果在pupils中没找到，则holder中所持有的OverlayItem移除掉。
        // 3.pupils的数组不为空的话，说明有新增的学生点需要显示出来。
        for (int i = holders.size() - 1; i >= 0; i--) {
            PupilOverlayHolder holder = holders.get(i);
            boolean isFind = false;

            // The !isFind condition stops the scan at the first match.
            for (int j = pupils.size() - 1; !isFind && j >= 0; j--) {
                Pupil temp = pupils.get(j);

                if (holder.pupil.equals(temp)) {
                    // 如果holder相应的pupil==selectedPupil,则替换selectedPupil，再刷新详情
                    if (holder.pupil.equals(selectedPupil)) {
                        selectedPupil = temp;
                    }

                    isFind = true;
                    // Removing each matched pupil leaves only pupils that have no marker yet,
                    // which are then appended.
                    pupils.remove(temp);
                    // The holder takes the new object, so a new location moves the existing marker
                    // instead of creating another one.
                    holder.pupil = temp;

                    GeoPoint geoPt = new GeoPoint(holder.pupil.getLocY(), holder.pupil.getLocX());
                    holder.overlayItem.setGeoPoint(geoPt);
                    pupilLayer.updateItem(holder.overlayItem);
                }
            }

            if (!isFind) {
                // 如果holder相应的pupil==selectedPupil,则清空selectedPupil
                if (holder.pupil.equals(selectedPupil)) {
                    selectedPupil = null;
                    hideDetail();
                }

                pupilLayer.removeItem(holder.overlayItem);
                holders.remove(holder);
            }
        }

        // 如果保留下来的pupils数组不为空的话，说明有新增的学生点需显示出来
        if (pupils.size() > 0) {
            for (Pupil pupil : pupils) {
                PupilOverlayHolder holder = new PupilOverlayHolder();
                holder.pupil = pupil;
                holder.overlayItem = createOverlayItem(pupil);
                holders.add(holder);
                pupilLayer.addItem(holder.overlayItem);
            }
        }
        // 刷新地图
        mapView.refresh(pupilLayer);

        // 刷新焦点
        refreshFocus();
    }

    /**
     * The detail overlay is emptied first, so a later resetOverlays finds no detail to restore.
     * Holders and the items in pupilLayer are kept until resetOverlays or updatePupils.
     */
    public void clearOverlays() {
        detailOverlay.removeAll();
        mapView.removeOverlay(pupilLayer);
        mapView.removeOverlay(detailOverlay);
    }

    /**
     * The cache can be null, for example when the view has no size yet; showDetail then retries.
     */
    private Bitmap getDetailBitmap() {
        detailView.buildDrawingCache();
        return detailView.getDrawingCache();
    }

    /**
     * Every pupil gets the same photo_map marker at its location.
     */
    public OverlayItem createOverlayItem(Pupil pupil) {
        OverlayItem itemCar = new OverlayItem(new GeoPoint(pupil.getLocY(), pupil.getLocX()), null, null);
        itemCar.setMarker(context.getResources().getDrawable(R.drawable.photo_map));
        return itemCar;
    }

    @Override
    public void onClickedBackground(int x, int y) {
        super.onClickedBackground(x, y);
        // 隐藏详情
        hideDetail();
    }

    public void onLongPress(MotionEvent arg0) {
    }

    /**
     * Redraws only when a detail is already showing; it never opens one.
     */
    public void refreshFocus() {
        if (detailOverlay.size() > 0) {
            // 焦点位置数据改变，重绘
            showDetail();
        }
    }

    /**
     * 将选中学生的详情视图绘制成焦点覆盖物显示在地图上，视图尚未绘制好时稍后重试
     */
    public void showDetail() {
        // View.getHandler is null while the view is not attached to a window, so nothing is drawn
        // until the view is bound and attached.
        if (detailView != null && detailView.getHandler() != null) {
            fillDetail();

            Bitmap bm = getDetailBitmap();

            if (bm != null) {
                // 更新焦点
                focusItem.setGeoPoint(new GeoPoint(selectedPupil.getLocY(), selectedPupil.getLocX()));
                focusItem.setMarker(new BitmapDrawable(bm));

                // 移除、添加
                if (detailOverlay.size() > 0) {
                    detailOverlay.updateItem(focusItem);
                } else {
                    detailOverlay.addItem(focusItem);
                }
                mapView.refresh(detailOverlay);
            } else {
                // Retries after 100 ms. The timer thread posts back through the view's handler so
                // showDetail runs on the view's thread, and this repeats until a bitmap is
                // obtained or the view detaches.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (detailView != null && detailView.getHandler() != null) {
                            detailView.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showDetail();
                                }
                            });
                        }
                    }
                }, 100);
            }
            // Runs after every attempt, including the retry branch, and resets the bound view's
            // texts and icon to placeholders.
            clearDetail();
        }
    }

    private TextView detailNickText;
    private TextView detailPowerText;
    private ImageView detailPowerIcon;
    private TextView detailTimeText;
    private TextView detailAddrText;
    private View detailView;

    /**
     * Does nothing when no pupil is selected, and the view keeps the placeholders from
     * clearDetail.
     */
    public void fillDetail() {
        if (selectedPupil != null) {
            detailNickText.setText(selectedPupil.getNick());
            detailPowerText.setText(selectedPupil.getPower() + "%");
            detailTimeText.setText(DateFormatter.formatTime(selectedPupil.getTs()));
            fillAddress();
            fillBattery();
        }
    }

    private void clearDetail() {
        detailNickText.setText("");
        detailPowerText.setText("-%");
        detailTimeText.setText("");
        detailAddrText.setText("");
        detailPowerIcon.setBackgroundResource(batteryIcons[0]);
    }

    /**
     * A null or blank address shows the loading text.
     */
    private void fillAddress() {

        String showAddr = selectedPupil.getAddr();
        if (showAddr == null || showAddr.trim().equals("")) {
            showAddr = "获取中...";
        }
        detailAddrText.setText(showAddr);
    }

    /**
     * Uses the same power / 10 mapping as the personal page: e.g. 57 gives battery_5, and 110 and
     * above gives battery_0.
     */
    private void fillBattery() {
        int each = selectedPupil.getPower() / 10;
        if (each < batteryIcons.length) {
            detailPowerIcon.setBackgroundResource(batteryIcons[each]);
        } else {
            detailPowerIcon.setBackgroundResource(batteryIcons[0]);
        }
    }

    /**
     * Only stores the pupil; the detail is not redrawn until showDetail or refreshFocus runs.
     */
    public void setSelectedPupil(Pupil selectedPupil) {
        this.selectedPupil = selectedPupil;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setPupilSelectListener(PupilsGroup.PupilSelectListener pupilSelectListener) {
        this.pupilSelectListener = pupilSelectListener;
    }

    private class PupilOverlayHolder {
        private Pupil pupil;
        private OverlayItem overlayItem;
    }

    /**
     * Caches the child text and icon views that fillDetail and clearDetail write into.
     */
    public void bindDetailView(View view) {
        detailView = view;
        detailNickText = (TextView) view.findViewById(R.id.pupil_detail_tvNick);
        detailPowerText = (TextView) view.findViewById(R.id.pupil_detail_tvPower);
        detailPowerIcon = (ImageView) view.findViewById(R.id.pupil_detail_ivPower);
        detailTimeText = (TextView) view.findViewById(R.id.pupil_detail_tvTime);
        detailAddrText = (TextView) view.findViewById(R.id.pupil_detail_tvAddr);
    }

    public void setDetailClickListener(MarkerOverlay.DetailClickListener detailClickListener) {
        detailOverlay.setOnDetailClickListener(detailClickListener);
    }

    /**
     * Installs this instance as the map view listener again, since the constructor registers it
     * only once.
     */
    public void resumeListener() {
        mapController.setMapViewListener(this);
    }
}
