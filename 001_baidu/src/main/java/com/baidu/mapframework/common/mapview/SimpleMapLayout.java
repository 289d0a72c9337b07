/*
 * Hosts the map frame: it inflates the frame layout into itself, builds the map control actions
 * and collects them, together with location and sensor listeners, in one StatefulList. Five of the
 * actions are also bound to views in the inflated layout through ActionBinding. The list is
 * created on the first attach to a window and destroyed on detach, and mIsAttached makes each of
 * those happen once per attach cycle. Every touch is posted to the default EventBus before normal
 * handling. A map view listener can be swapped in at any time, and its create and destroy calls
 * are kept in step with attachment.
 */
package com.baidu.mapframework.common.mapview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.mapview.action.CompassLayerAction;
import com.baidu.mapframework.common.mapview.action.FavouriteLayerAction;
import com.baidu.mapframework.common.mapview.action.HotLayerAction;
import com.baidu.mapframework.common.mapview.action.IndoorLayerAction;
import com.baidu.mapframework.common.mapview.action.LayerClearAction;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.common.mapview.action.MapLayerAction;
import com.baidu.mapframework.common.mapview.action.MapSearchLayer;
import com.baidu.mapframework.common.mapview.action.RoadConditionAction;
import com.baidu.mapframework.common.mapview.action.StreetscapeAction;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

import de.greenrobot.event.EventBus;

public class SimpleMapLayout extends RelativeLayout {

    protected Context mContext;
    protected StatefulList mStatefulList;
    /**
     * True only between a list create on attach and the matching destroy on detach. It also
     * decides whether a newly set listener gets onStateCreate at once.
     */
    protected boolean mIsAttached = false;
    protected StreetscapeAction mStreetAction;
    protected LocationAction mLocationAction;
    protected MapSearchLayer mMapSearchAction;
    protected BaseMapViewListener mMapViewListener;
    protected MapLayerAction mMapLayerAction;
    protected LayerClearAction layerClearAction;

    public SimpleMapLayout(Context context) {
        this(context, null);
    }

    public SimpleMapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so initViews runs exactly once per instance, during
     * construction and before any attach.
     */
    public SimpleMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }



    protected void initViews(Context context) {
        mContext = context;
        // The layout must be inflated before the actions are built, because their constructors
        // receive this layout and look their views up in it, as LayerClearAction does with
        // R.id.map_clear.
        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);

        mStatefulList = new StatefulList();

        ZoomAction zoomAction = new ZoomAction(this);
        // Each bound action gets startBinding right after it is constructed, pairing it with this
        // layout as the view source.
        new ActionBinding(zoomAction, this).startBinding();

        RoadConditionAction roadConditionAction = new RoadConditionAction(this);
        new ActionBinding(roadConditionAction, this).startBinding();

        mMapLayerAction = new MapLayerAction(this);
        new ActionBinding(mMapLayerAction, this).startBinding();

        mStreetAction = new StreetscapeAction(this);
        new ActionBinding(mStreetAction, this).startBinding();

        layerClearAction = new LayerClearAction(this);
        new ActionBinding(layerClearAction, this).startBinding();

        // Nothing in the list is created here; create runs on attach. HotLayerAction and
        // IndoorLayerAction still read the factory's map view in their constructors, so that map
        // view must already exist when this layout is built.
        mStatefulList
                .add(mMapLayerAction)
                .add(zoomAction)
                .add(mStreetAction)
                .add(roadConditionAction)
                .add(new CompassLayerAction())
                .add(new FavouriteLayerAction())
                .add(new IndoorLayerAction())
                .add(new HotLayerAction())
                .add(new DefaultLocationChangeListener())
                .add(new DefaultSensorEventListener())
                .add(new LocationMapAction())
                .add(new GetLocatedAction())
        ;
    }

    public BaseMapViewListener getMapViewListener() {
        return mMapViewListener;
    }

    /**
     * The old listener is removed, and destroyed if the layout is attached, before the new one is
     * added. The new listener must not be null. onStateCreate is called on it at once if the layout
     * is attached, otherwise when the list is created on attach.
     */
    public void setMapViewListener(BaseMapViewListener mapViewListener) {
        if (mMapViewListener != null) {
            if (mIsAttached) {
                mMapViewListener.onStateDestroy();
            }
            // The old listener is removed even while detached, so the next attach will not create
            // it.
            mStatefulList.remove(mMapViewListener);
        }
        mMapViewListener = mapViewListener;
        mStatefulList.add(mMapViewListener);
        if (mIsAttached) {
            mMapViewListener.onStateCreate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is posted whether or not this view goes on to consume it.
        EventBus.getDefault().post(event);
        // While the map layer popup is showing, this returns true and super.onTouchEvent is
        // skipped.
        return isPopupWindowShowing() || super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard makes a second attach without a detach in between leave the list untouched.
        if (!mIsAttached) {
            mStatefulList.create();
            mIsAttached = true;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsAttached) {
            // The street button is disabled before the list is destroyed.
            if (mStreetAction != null && mStreetAction.isStreetBtnEnabled()) {
                mStreetAction.disableStreetBtn();
            }
            // The flag is cleared so that the next attach creates the list again.
            mIsAttached = false;
            mStatefulList.destroy();
        }
    }

    public void dismissPopupWindow() {
        mMapLayerAction.dismissPopupWindow();
    }

    public boolean isPopupWindowShowing() {
        return mMapLayerAction.isPopupWindowShowing();
    }

    public boolean isBubbleViewShow(){
        // Returns false until a listener has been set.
        return mMapViewListener != null && mMapViewListener.isBubbleViewShow();
    }

    public void enableStreetBtn() {
        if (mStreetAction != null) {
            mStreetAction.enableStreetBtn();
        }
    }

    public void setClearButtonVisible(boolean show) {
        layerClearAction.setClearButtonVisible(show);
    }

    public void setActivity(Activity activity){
        if(mStreetAction != null){
            mStreetAction.setActivity(activity);
        }
    }

}
