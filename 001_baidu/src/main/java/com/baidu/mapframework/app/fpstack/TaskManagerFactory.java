package com.baidu.mapframework.app.fpstack;

public class TaskManagerFactory {
    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getTaskManager() {
        return INSTANCE;
    }
}
