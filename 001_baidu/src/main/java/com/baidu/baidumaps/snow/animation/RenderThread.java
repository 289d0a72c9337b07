/*
 * Redraws the particle view in a loop on its own thread until running is cleared. Each pass locks
 * the holder's canvas, lets ParticleView.drawParticles paint it, posts it in finally so that a
 * locked canvas is released even after an exception, and then sleeps frameDelay ms.
 */
package com.baidu.baidumaps.snow.animation;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * 绘图渲染线程
 */
public class RenderThread extends Thread {
    ParticleView view;
    SurfaceHolder holder;
    int frameDelay = 5;
    boolean running;

    public RenderThread(ParticleView view, SurfaceHolder holder) {
        this.view = view;
        this.holder = holder;
        running = true;
    }

    @Override
    public void run() {
        Canvas canvas = null;
 
        while (running) {
            try {
                //canvas锁定
                canvas = holder.lockCanvas(null);
                synchronized (holder) {
                    // lockCanvas returns null while no surface is available, and that frame is
                    // then skipped.
                    if (canvas != null) {
                        //绘制粒子
                        view.drawParticles(canvas);
                    }
                }
            } catch (Exception e) {
            
            } finally {
                if (canvas != null) {
                    //canvas解锁、更新显示
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                Thread.sleep(frameDelay);
            } catch (Exception e) {
            }
        }
    }
}
