/*
 * Shows and hides one BubbleView over the map in response to BubbleViewEvent posts, which the
 * default EventBus delivers on the main thread while the state is created. The bubble's view is
 * added to the parent of the factory's map view on the first event and removed when the state is
 * destroyed. isBubbleLayoutComplete records whether the view is currently added. Getters report
 * the bubble's point, type, title and visibility.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.ViewGroup;

import com.baidu.mapframework.common.beans.map.BubbleViewEvent;
import com.baidu.mapframework.common.beans.map.BubbleViewShowEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.mapview.BubbleView;
import com.baidu.mapframework.common.mapview.BubbleViewType;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import de.greenrobot.event.EventBus;

public class BubbleViewAction implements Stateful {

    private EventBus mEventBus = EventBus.getDefault();
    private BubbleView mBubbleView = new BubbleView();
    /**
     * Reset on destroy so that the next event adds the view to the map's parent again.
     */
    private boolean isBubbleLayoutComplete;

    @Override
    public void onStateCreate() {
        mEventBus.register(this);
    }

    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
        if(mBubbleView.isShow()) {
            mBubbleView.hide();
        }
        // Detaching the view from whatever parent holds it lets a later initBubbleLayout call
        // addView again. Android rejects adding a view that already has a parent.
        if (mBubbleView.getView().getParent() != null) {
            ((ViewGroup) mBubbleView.getView().getParent())
                    .removeView(mBubbleView.getView());
        }
        isBubbleLayoutComplete = false;

    }


    private void initBubbleLayout(){
        if (isBubbleLayoutComplete) {
            return;
        }
        ViewGroup parent = (ViewGroup)MapViewFactory.getInstance().getMapView().getParent();
        parent.addView(mBubbleView.getView(), mBubbleView.getLayoutParams());
        isBubbleLayoutComplete = true;
    }

    /**
     * A LayerShow event is cast to BubbleViewShowEvent, so every show event must be of that type.
     */
    public void onEventMainThread(BubbleViewEvent event) {
        initBubbleLayout();
        if(event instanceof LayerShow) {
            BubbleViewShowEvent bubbleViewShowEvent = (BubbleViewShowEvent) event;
            mBubbleView.setBtnShow(bubbleViewShowEvent.isShowButton());

            // The display time is in milliseconds. For 3000, showBubble gets 3 and a render is
            // requested after 3000 ms. For 1500, integer division gives 1.
            if(bubbleViewShowEvent.getDisplayTime() > 0) {
                mBubbleView.showBubble(bubbleViewShowEvent.getGeoPoint(),
                        bubbleViewShowEvent.getTitle(),
                        bubbleViewShowEvent.getDesc(),
                        bubbleViewShowEvent.getOffSet(), true, null, bubbleViewShowEvent.getType(),
                        (int) (bubbleViewShowEvent.getDisplayTime() / 1000));

                // The Runnable runs on the view's UI thread after the delay, so the map redraws
                // once the timed bubble is due to go.
                mBubbleView.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapViewFactory.getInstance().getMapView().requestRender();
                    }
                }, bubbleViewShowEvent.getDisplayTime());

            } else {
                // A zero or negative display time shows the bubble with no duration and schedules
                // no render.
                mBubbleView.showBubble(bubbleViewShowEvent.getGeoPoint(),
                        bubbleViewShowEvent.getTitle(),
                        bubbleViewShowEvent.getDesc(),
                        bubbleViewShowEvent.getOffSet(), true, null, bubbleViewShowEvent.getType());
            }

        } else if(event instanceof LayerHide) {
            if(mBubbleView.isShow()) {
                mBubbleView.hide();
            }
            // A render is requested even when no bubble was showing.
            MapViewFactory.getInstance().getMapView().requestRender();
        }
    }

    public GeoPoint getGeoPoint(){
        return mBubbleView.getGeoPoint();
    }

    public BubbleViewType getBubbleViewType(){
        return mBubbleView.getBubbleViewType();
    }

    public String getTitle() {
        return mBubbleView.getTitle();
    }

    public boolean isBubbleViewShow(){
        return mBubbleView.isShow();
    }

}
