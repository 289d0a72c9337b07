/*
 * A process-wide set of MapTask objects, reached through a lazily loaded holder singleton, whose
 * tasks runAll runs one by one on the calling thread.
 */
package com.baidu.baidumaps.common.mapview;

import java.util.HashSet;

public final class RunnableQueue {

    /**
     * A HashSet: tasks equal by equals are kept once, and the order runAll uses is not defined.
     */
    private HashSet<MapTask> runnables = new HashSet<>(3);

    public static RunnableQueue getInstance() {
        return Holder.instance;
    }

    public void addRunnable(MapTask runnable) {
        if(!runnables.contains(runnable)) {
            runnables.add(runnable);
        }
    }

    public void removeRunnable(MapTask runnable) {
        runnables.remove(runnable);
    }

    public void runAll() {
        // A task must not add or remove entries during runAll, or the HashSet iterator throws
        // ConcurrentModificationException.
        for(MapTask runnable : runnables) {
            runnable.run();
        }
    }

    public void clear() {
        runnables.clear();
    }

    static final class Holder {
        static final RunnableQueue instance = new RunnableQueue();
    }

}
