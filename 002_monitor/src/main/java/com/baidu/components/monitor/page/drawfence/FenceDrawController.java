/*
 * Runs the fence-drawing overlay of a GeofencePage. The constructor inflates a ViewStub holding
 * the DrawCanvasView and a radar-scan layout. It then registers a lift listener that either
 * accepts the stroke or rejects it. An accepted, closed stroke starts a radar animation centred on
 * the fence and posts a DrawResult to the page handler one second later. A rejected stroke shows a
 * toast and resets the canvas. startDrawing, resetCanvas and exitDrawing drive the shared
 * FenceState singleton and expect the overlay views to have been found in the constructor.
 */
package com.baidu.components.monitor.page.drawfence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.components.monitor.R;
import com.baidu.components.monitor.page.GeofencePage;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

@SuppressLint("NewApi")
public class FenceDrawController {
    
    private GeofencePage page = null;

    private View container = null;
    
    private DrawCanvasView canvasView = null;

    private FenceState fenceState = null;

    private Context context;
    
    private View radarLayout = null;
    
    private ImageView radarView = null;
    
    private Animation radarAnimation = null;

    
    private boolean drawing = false;

    public FenceDrawController(GeofencePage page, Context ctx) {
        this.context = ctx;
    	this.page = page;
    	
        fenceState = FenceState.getInstance();

        // The stub is inflated only when it is found and still GONE; once inflated, a ViewStub
        // leaves the hierarchy, so a later lookup returns null and the views stay null.
        ViewStub vs = (ViewStub) page.rootView.findViewById(R.id.customsearch_sub);
        if (null != vs && vs.getVisibility() == View.GONE) {
            container = vs.inflate();
            
            if (null != container) {
            	canvasView = (DrawCanvasView) container.findViewById(R.id.customsearch_canvasview);
            	
            	radarLayout = container.findViewById(R.id.radar_scan_layout);
            	radarView = (ImageView) container.findViewById(R.id.radar_scan_view);
            }
        }
        
        if (canvasView != null) {
        	// A lift with a closed stroke leads to the radar scan and the result message. Any
        	// other lift shows a toast ("invalid drawing, please draw again") and re-enables
        	// drawing.
        	canvasView.setUpListener(new DrawCanvasView.UpListener() {
				
				@Override
				public void onCaptured(Bitmap bm) {
					if (fenceState.isClosed()) {
						startRadarScan();
		    			sendResult(bm);
					} else {
						Toast.makeText(context, "绘制无效，请重新绘制", Toast.LENGTH_SHORT).show();
						resetCanvas();
					}
				}
			});
        }
    }

    // 开始手势绘制
    public void startDrawing() {
    	// reset also turns input off, so enabling must come after it; invalidate clears the
    	// previous stroke from the screen.
    	fenceState.reset();
    	fenceState.setEnabled(true);
    	canvasView.invalidate();
    	container.setVisibility(View.VISIBLE);
    	
        drawing = true;
    }
    
    /**
     * Returns true only when a drawing session was ended; the radar is hidden and the shared state
     * cleared so the next session starts blank.
     */
    public boolean exitDrawing() {
        if (drawing) {
        	hideRadar();
        	fenceState.reset();
        	canvasView.invalidate();
        	container.setVisibility(View.GONE);
            drawing = false;
            return true;
        } else {
        	// Outside a session the controller drops its view references instead.
        	canvasView = null;
        	container = null;
        }
        return false;
    }

    public boolean isDrawing() {
        return drawing;
    }

    // 重置画布
    public void resetCanvas() {
    	// Same as starting a session, but overlay visibility and the drawing flag are left as they
    	// are.
    	fenceState.reset();
    	fenceState.setEnabled(true);
    	canvasView.invalidate();
    }

    private void sendResult(Bitmap bm){
    	DrawResult info = new DrawResult();
        // Bounds and geoPoints come from the map's current projection, so the pixel-to-map mapping
        // is taken at this moment; center and radius stay in screen pixels.
        info.bounds = fenceState.toBounds(page.mapView.getProjection());
        info.geoPoints = fenceState.toGeoPoints(page.mapView.getProjection());
        info.center = fenceState.getCenter();
        info.radius = fenceState.getRadius();
        info.bitmap = bm;
        
        Message msg = page.getHandler().obtainMessage();
        // 绘制结果消息
        msg.what = 3145734;
        msg.obj = info;
        
        // The one-second delay lets the radar scan started just before run before the page
        // receives the result.
        page.getHandler().sendMessageDelayed(msg, 1000);
    }
    
    /**
     * Result payload posted to the page: map bounds and the geo form of every stroke point, plus
     * center and radius in screen pixels. The bitmap field carries whatever the canvas passed,
     * which is null.
     */
    public class DrawResult {
    	public Bounds bounds;
    	
        public Point center;
    	//单位：像素
    	public int radius;
    	
    	//Geopoint
    	public List<GeoPoint> geoPoints;
    	
    	public Bitmap bitmap;
    }
    
    
    /**
     * Must only be called when FenceState is closed, since center and radius come from its extreme
     * points. The animation is loaded once and reused. The layout is a square of side 2×radius
     * placed so its centre sits on the fence centre. Radius is raised to at least 80 px: for a
     * radius of 50 at centre (300,400), the layout becomes 160×160 at (220,320).
     */
    public void startRadarScan() {
    	if (radarAnimation == null) {
    		radarAnimation = AnimationUtils.loadAnimation(context, R.anim.geofence_draw_radar_scan);
    	}
    	
    	if (radarLayout == null || radarView == null || radarAnimation == null) return;
    	Point cp = fenceState.getCenter();
    	int radius = fenceState.getRadius();
    	
    	if (radius < 80) radius = 80;
    	
    	radarLayout.setVisibility(View.VISIBLE);
    	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) radarLayout.getLayoutParams();
    	lp.width = 2 * radius;
    	lp.height = 2 * radius;
    	radarLayout.setLayoutParams(lp);
    	
    	radarLayout.setX(cp.x - radius);
    	radarLayout.setY(cp.y - radius);
    	
    	radarView.startAnimation(radarAnimation);
    }
    
    private void hideRadar() {
    	if (radarLayout != null) {
    		radarLayout.setVisibility(View.GONE);
    	}
    }
}
