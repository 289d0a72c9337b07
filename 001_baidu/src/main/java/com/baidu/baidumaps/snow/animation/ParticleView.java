/*
 * Transparent SurfaceView that hosts the snow effect. The constructor creates a RenderThread and a
 * PhysicsThread over one ParticleManager, and surfaceCreated starts each thread that is not
 * already alive. surfaceDestroyed clears both running flags and drops the references, so the
 * threads stop after their current pass and a later surfaceCreated finds no thread left to start.
 * drawParticles runs on the render thread while the physics thread updates and grows the same
 * list.
 */
package com.baidu.baidumaps.snow.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;

public class ParticleView extends SurfaceView implements SurfaceHolder.Callback {
    RenderThread renderThread;
    PhysicsThread physicsThread;
    Bitmap snowBitmap;
    ParticleManager particleManager;

    public ParticleView(Context context) {
        super(context);
        
        //背景设置为透明
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Registering this view as the holder callback ties thread start and stop to the surface
        // lifecycle.
        getHolder().addCallback(this);
        
        //绘图线程
        renderThread = new RenderThread(this, getHolder());
        //物理计算线程
        physicsThread = new PhysicsThread(this);
        //粒子素材：雪花
        snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow_3d);
        particleManager = new ParticleManager();
    }

    /**
     * 绘制粒子
     * @param canvas
     */
    public void drawParticles(Canvas canvas) {
        //清理canvas、不影响底层视图
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        
        ArrayList<Particle> ps = particleManager.particles;
        int size = ps.size();
        for (int i = 0; i < size; i++) {
            try {
                Particle p = ps.get(i);
                if (p != null) {
                    if (!p.landed) {
                        //绘制粒子
                        canvas.drawBitmap(snowBitmap, p.x, p.y, null);
                    }
                    // The list can grow while drawing, so the bound is refreshed after each
                    // particle and newly emitted flakes are drawn in the same frame.
                    size = ps.size();
                } else {
                    // A null entry ends drawing for this frame.
                    break;
                }
            } catch (Exception e) {
                // Any exception from reading the list while it changes abandons the rest of this
                // frame instead of ending the render thread.
                break;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (renderThread != null && ! renderThread.isAlive()) {
            renderThread.start();
        }
        if (physicsThread != null && ! physicsThread.isAlive()) {
            physicsThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderThread != null) {
            renderThread.running = false;
            // Once the field is null, the checks in surfaceCreated skip this thread, so it is
            // never restarted.
            renderThread = null;
        }
        if (physicsThread != null) {
            physicsThread.running = false;
            physicsThread = null;
        }
    }
}
