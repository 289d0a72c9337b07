/*
 * Keeps the one list of snowflakes that PhysicsThread moves and ParticleView draws. emit first
 * reuses landed particles in list order. Each reused particle gets fresh random velocities, a
 * random x across SnowAnimation2DTask.screenWidth and a start 120 pixels above the top edge. Only
 * the shortfall is appended as new particles, so the list grows only when no landed particle is
 * free.
 */
package com.baidu.baidumaps.snow.animation;

import java.util.ArrayList;

/**
 *  粒子管理，本例中粒子为：雪花
 */
public class ParticleManager {
    ArrayList<Particle> particles;

    public ParticleManager() {
        particles = new ArrayList<Particle>();
    }

    public void emit(int particleCount, double currentTime){
        int set = 0;
        for (int i = 0; i < particles.size(); i++) {
            Particle p = particles.get(i);
            if (set >= particleCount) {
                return;
            } else {
            	//复用雪花粒子
                if (p.landed) {
                    p.landed = false;
                    // Vertical speed lies in [10, 20) and horizontal speed in (-20, 20], because
                    // Math.random returns a value in [0, 1).
                    p.verticalVelocity = 10 + Math.random() * 10;
                    p.horizontalVelocity = 20 - Math.random() * 40;
                    p.originX = (int) (Math.random() * SnowAnimation2DTask.screenWidth);
                    p.originY = -120;
                    p.startTime = currentTime;
                    set++;
                }
            }
        }
        // set counts the reused particles. For example, emit(1, t) with one landed particle reuses
        // it, set becomes 1, and this loop adds nothing; with no landed particle it adds one new
        // flake.
        for (int i = 0; i < particleCount - set; i++) {        
            //垂直速度：10 - 20 
            double tempv_v = 10 + Math.random() * 10;
            //水平速度：+-20 
            double tempv_h = 20 - Math.random() * 40;
            int tempX = (int) (Math.random() * SnowAnimation2DTask.screenWidth);
            int tempY = -120;              
            Particle particle = new Particle(tempv_v, tempv_h, tempX, tempY, currentTime);
            
            particles.add(particle);
        }
    }
}
