/*
 * Runs the zoom-in and zoom-out buttons and the scale bar of the shared map view. Clicks step the
 * integer zoom level within 3 to 20. After a map animation, at map init or at construction,
 * judgeZoomBtnState enables or disables the buttons for the new level. Only when the level has
 * changed does calculateScaleLength pick a distance for that level and convert it to pixels.
 * updateScaleText then writes the distance into two overlaid labels and sizes the bar. Events
 * arrive through EventBus between onStateCreate and onStateDestroy.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

public class ZoomAction implements Binder, Stateful {
	private ImageButton mZoomInBtn;
	private ImageButton mZoomOutBtn;
	private View mScaleContainer;
	private TextView mScaleTextView;
	private TextView mScaleBgTextView;
	private Button mScaleDrawable;
	/**
	 * Stays 0 until the first level is judged; this makes the first evaluation count as a change
	 * and keeps the limit toasts from showing at that point.
	 */
	private float mLastZoomLevel;
	
	private MapGLSurfaceView mMapView;
	private Context mContext;
	
	public ZoomAction(View root) {
		mContext = root.getContext().getApplicationContext();
		mZoomInBtn = (ImageButton) root.findViewById(R.id.zoom_in);
		mZoomOutBtn = (ImageButton) root.findViewById(R.id.zoom_out);
		mScaleContainer = root.findViewById(R.id.map_scale_container);
		mScaleTextView = (TextView) root.findViewById(R.id.map_scale);
		mScaleBgTextView = (TextView) root.findViewById(R.id.map_scale_bg);
		mScaleDrawable = (Button) root.findViewById(R.id.scale_drawable);
		
		// The background label gets a 3 px stroke paint; with the same text in both labels this
		// draws an outline behind the scale text.
		TextPaint tp = mScaleBgTextView.getPaint();
		tp.setStrokeWidth(3);
		tp.setStyle(Paint.Style.STROKE);
		
		mMapView = MapViewFactory.getInstance().getMapView();
		
		// The construction path truncates the level to an int, while the event handlers pass the
		// fractional level through.
		int zoomLevel = (int)mMapView.getZoomLevel();
		
		if (judgeZoomBtnState(zoomLevel)) 
		{
			calculateScaleLength(zoomLevel);
		}
	}

	@Binding(@Id(R.id.zoom_in))
	private void onZoomInClick(View view) {
		ControlLogStatistics.getInstance().addLog("BaseMapPG.zoomButton");
		// The fractional level is truncated before stepping, e.g. 15.7 becomes 15 and zooms to 16;
		// at 20 or above the click does nothing.
		int zoomLevel = (int)mMapView.getZoomLevel();
		if (zoomLevel < 20) {
			mMapView.setZoomLevel(zoomLevel + 1);
		}
	}
	
	@Binding(@Id(R.id.zoom_out))
	private void onZoomOutClick(View view) {
		ControlLogStatistics.getInstance().addLog("BaseMapPG.shrinkButton");
		int zoomLevel = (int)mMapView.getZoomLevel();
		if (zoomLevel > 3) {
			mMapView.setZoomLevel(zoomLevel - 1);
		}
	}
	
	/**
	 * Enables or disables the zoom buttons for the given level.
	 * 
	 * @param zoomLevel
	 * @return true if the level changed since the last call
	 */
	private boolean judgeZoomBtnState(float zoomLevel) {
		boolean ret = false;
		
		// An exact float comparison, so a move from 15.0 to 15.2 counts as a change and refreshes
		// the scale bar.
		if (zoomLevel != mLastZoomLevel)
		{
			if(zoomLevel >= 20){
				mZoomInBtn.setEnabled(false);
			}else if(zoomLevel < 20){
				mZoomInBtn.setEnabled(true);
			}
    		
    		if(zoomLevel <= 3){
    			mZoomOutBtn.setEnabled(false);
    		}else if(zoomLevel > 3){
    			mZoomOutBtn.setEnabled(true);
    		}
            // The limit toasts fire only on exact levels 20 or 3, and never on the first
            // evaluation, when mLastZoomLevel is still 0.
            if (mLastZoomLevel != 0) {
                if (zoomLevel == 20) {
                    MToast.show(mContext, com.baidu.navisdk.R.string.nsdk_string_rg_no_name_road);
                }
                if (zoomLevel == 3) {
                    MToast.show(mContext, com.baidu.navisdk.R.string.nsdk_string_rg_unknown_road);
                }
            }
			
    		mLastZoomLevel = zoomLevel;
    		ret = true;
		}

		return ret;
		
	}
	
	/**
	 * 更新比例尺
	 * 
	 * @param levelLength 比例尺代表长度(m)
	 * @param pxLength 比例尺长度(pix)
	 */
	private void updateScaleText(int levelLength, int pxLength) {
		
		if(mScaleContainer.getVisibility() != View.VISIBLE)
			mScaleContainer.setVisibility(View.VISIBLE);
		
		String showText = "";
		// Distances of 1000 m or more are shown in whole kilometres with integer division, e.g.
		// 2500 becomes " 2公里 ".
		if(levelLength >= 1000)
		{
			showText = String.format(" %d公里 ", levelLength/1000);
		}
		else 
		{
			showText = String.format(" %d米 ", levelLength);
		}

		mScaleBgTextView.setText(showText);
		mScaleTextView.setText(showText);
		// The bar is drawn 2 px wider than the computed length.
		mScaleDrawable.setWidth(pxLength + 2);
	}

	@Override
	public void onBinded() {
		
	}

	@Override
	public void onStateCreate() {
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStateDestroy() {
	    EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(MapAnimationFinishEvent event) {
		// The level changes only after an animation finishes, so the buttons and scale bar refresh
		// once per zoom gesture rather than on every frame.
		float zoomLevel = mMapView.getZoomLevel();
		if (judgeZoomBtnState(zoomLevel))
		{
			calculateScaleLength(zoomLevel);
		}
	}
	
	// 地图初始化完成的时候更新比例尺
	public void onEventMainThread(MapInitEvent event)
	{
		float zoomLevel = mMapView.getZoomLevel();
		if (judgeZoomBtnState(zoomLevel))
		{
			calculateScaleLength(zoomLevel);
		}
	}
	
	/**
	 * 根据传入放大级别，计算比例尺长度和该长度下所代表的实际长度，并调用{@link #updateScaleText(int, int)}更新界面ui进行显示
	 * @param zoomlevel
	 */
	private void calculateScaleLength(float zoomlevel) {
		int tmpLevel = (int) zoomlevel;
		// m
		int levelLength = MapController.getScaleDis(tmpLevel);
		
	    final MapController mapController = mMapView.getController();
        double metersPerPixel = mapController.getAdapterZoomUnitsEx();
		// pix
        int pxLength = 0;
		
		// Example: a 200 m distance at 0.25 m per pixel gives ceil(800) = 800 px.
		pxLength = (int) Math.ceil(levelLength / metersPerPixel);
		
		// keep the scale bar within half of the screen width
		while (pxLength > (mapController.getScreenWidth() >> 1) && tmpLevel >= 3 && tmpLevel <= 20) {
			tmpLevel++;
			levelLength = MapController.getScaleDis(tmpLevel);
			pxLength = (int) Math.ceil(levelLength / metersPerPixel);
		}


		updateScaleText(levelLength, pxLength);
	}
	
	/**
     * Meters per pixel around the screen center, measured over 10 pixels.
     * 
     * @return meters per pixel, or 0 if the points could not be projected
     */
    private double getZoomUnitsInMeter() {
        // The native libraries are loaded first because both the projection and AppTools are used
        // below.
        MapSdk.loadNativeLibraries();
        DisplayMetrics dM = mContext.getResources().getDisplayMetrics();
        // The centre comes from the full display metrics, not from the map view's own size.
        int centerX = dM.widthPixels >> 1;
        int centerY = dM.heightPixels >> 1;

        Projection projection = mMapView.getProjection();
        // 像素转换为经纬度
        GeoPoint p1 = projection.fromPixels(centerX, centerY);
        // 像素转换为经纬度
        GeoPoint p2 = projection.fromPixels(centerX + 10, centerY);
        if (p1 == null || p2 == null) {
            return 0;
        }
        double distance = AppTools.getDistanceByMc(new Point(p1.getLongitudeE6(), p1.getLatitudeE6()), new Point(
                p2.getLongitudeE6(), p2.getLatitudeE6()));
        // Example: 25 m measured across the 10 px span gives 2.5 m per pixel.
        return distance / 10;

    }

}
