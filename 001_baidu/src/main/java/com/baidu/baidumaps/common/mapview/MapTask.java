/*
 * Runnable whose run simply delegates to the subclass's runTask method.
 */
package com.baidu.baidumaps.common.mapview;

public abstract class MapTask implements Runnable {

    @Override
    public void run() {
        runTask();
    }

    public abstract void runTask();
}
