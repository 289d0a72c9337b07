/*
 * Runs on its own thread. It first calls prepare on every Prepared updatable, then ticks each
 * updatable and the owning system with the elapsed seconds about every 50 ms. pause ends the tick
 * loop, after which the thread idles in 700 ms sleeps until terminate ends it. terminate alone
 * does not stop a running tick loop, so BaseArSystem.pause calls pause first.
 */
package com.baidu.ar.system;

import android.os.SystemClock;

import com.baidu.ar.scene.Prepared;
import com.baidu.ar.scene.Tickable;
import com.baidu.ar.util.ObjectArray;

public class SystemUpdater implements Runnable {
    /**
     * Volatile, so flags written from another thread are seen by the loop.
     */
    private volatile boolean running = true;
    private volatile boolean alive = true;
    /**
     * Set at construction, so the first delta also covers the time before the thread started.
     */
    private long lastTime = SystemClock.uptimeMillis();
    private ObjectArray<Tickable> updateables = new ObjectArray<Tickable>();
    private String tag = "jdoe SystemUpdater";
    BaseArSystem system;

    public void run() {
        for (int i = 0; i < updateables.size; i++) {
            if (updateables.get(i) instanceof Prepared) {
                ((Prepared) updateables.get(i)).prepare();
            }
        }

        int i;
        while (alive) {
            while (running) {
                long time = SystemClock.uptimeMillis();
                // Converts milliseconds to seconds; a 55 ms gap gives 0.055.
                float delta = (time - lastTime) / 1000f;
                lastTime = time;
                for (i = 0; i < updateables.size; i++) {
                    updateables.get(i).update(delta);
                }
                if(system!=null){
                    system.update(delta);
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }

            // 暂停状态
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
            }
        }
    }

    public void addUpdateable(Tickable art) {
        updateables.add(art);
    }

    public void pause() {
        running = false;
    }

    public void terminate() {
        alive = false;
    }
}
