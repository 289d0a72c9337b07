/*
 * Screen that shows only the snow ParticleView, drawn on top and translucent. It publishes the
 * display size in the static screenWidth and screenHeight, which ParticleManager and PhysicsThread
 * read to place flakes and to decide when they have landed. Any touch, key press or pause finishes
 * the screen with no transition animation. A configuration change re-derives width and height for
 * the new orientation from the metrics captured in onCreate.
 */
package com.baidu.baidumaps.snow.animation;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.mapview.MapViewFactory;

/**
 * 使用 SurfaceView 绘制粒子
 */
public class SnowAnimation2DTask extends BaseTask {
    /**
     * Written on the UI thread in onCreate and onConfigurationChanged, and read by the particle
     * threads.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    
    DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //记录屏幕尺寸
        metrics = new DisplayMetrics();
        // metrics is filled only here, and onConfigurationChanged reuses these values instead of
        // measuring again.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        //使用雪花的 surfaceview 来当作主界面
        ParticleView particleSurfaceView = new ParticleView(this);
        //surfaceview 的背景半透明
        particleSurfaceView.setZOrderOnTop(true);    
        particleSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        //注册触摸事件:点击返回
        particleSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				overridePendingTransition(0,0);
				// Returning true consumes the touch after finishing.
				return true;
			}
		});
        setContentView(particleSurfaceView);        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Resumes the shared map view from MapViewFactory whenever this screen comes to the front.
    	MapViewFactory.getInstance().getMapView().onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Any pause finishes the screen, so it is never resumed later.
    	this.finish();
    	overridePendingTransition(0,0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	this.finish();
    	overridePendingTransition(0,0);
    	// Every key, including back, finishes the screen and is consumed.
    	return true;
    }
    
    //支持竖屏与横屏
    @Override
    public void onConfigurationChanged(Configuration conf) {
    	super.onConfigurationChanged(conf);
    	if (conf.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
    		// Example: metrics of 1080x1920 give width 1920 and height 1080 in landscape, and 1080
    		// and 1920 otherwise.
    		screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
            screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
    }
    
	
}
