/*
 * Advances the snow simulation on its own thread until running is cleared. On every eighth pass it
 * emits one flake. Each pass moves every particle that has not landed along x = x0 + vh*t and y =
 * y0 + vv*t + g*t*t, where t is the particle's age in simulated time, and flags it landed once y
 * passes screenHeight. The pass then adds timeStep to the simulated clock and sleeps frameDelay
 * ms.
 */
package com.baidu.baidumaps.snow.animation;

import java.util.ArrayList;

/**
 * 计算线程，根据时间对粒子进行抛物线计算
 */
public class PhysicsThread extends Thread {
	
	ParticleView view;
    int frameDelay = 16, frameCounter = 0;
    double elapsedTime = 0;
    final double timeStep = 0.150;   //重要：时间间隔中间步距，越小粒子移动越不明显
    final double gravity = 0.900;    //重力加速度，暂时设置成较优值：0.9
    boolean running;

    public PhysicsThread(ParticleView view) {
        this.view = view;
        running = true;
    }

    @Override
    public void run() {
        while (running) {
            frameCounter++;
            //每隔 8 帧产生一片雪花
            if (frameCounter % 8 == 0) {
                view.particleManager.emit(1, elapsedTime);
            }            
            ArrayList<Particle> ps = view.particleManager.particles;
            int size = ps.size();
            // The bound is re-read after every step, so the loop covers any particle appended to
            // the list in the meantime.
            for (int i = 0; i < size; size = ps.size(), i++) {
                Particle p = ps.get(i);
                if (p != null) {
                    if (!p.landed) {
                    	/*重要：对粒子进行计算*/
                        //x = x0 + vh * t    
                        //y = y0 + vv * t + g * t * t   
                        double interval = elapsedTime - p.startTime;
                        
                        int tempx = (int)(p.originX + p.horizontalVelocity * interval);
                        // Example: for vv = 15, originY = -120 and an age of 10, y = -120 + 150 +
                        // 0.9*100 = 120.
                        int tempy = (int)(p.originY + p.verticalVelocity * interval + gravity * interval * interval);
                        
                        //粒子落地判断
                        if (tempy > SnowAnimation2DTask.screenHeight) {
                        	p.landed = true;
                        }
                        //最新计算结果赋值
                        p.x = tempx;
                        p.y = tempy;
                    }
                } 
            }
            // Simulated time advances by a fixed 0.15 per pass whatever the real time taken, so
            // the fall speed on screen depends on the sleep and the pass cost.
            elapsedTime += timeStep;
            
            try {
                Thread.sleep(frameDelay);
            } catch (Exception e) {
            }
        }
    }
}
