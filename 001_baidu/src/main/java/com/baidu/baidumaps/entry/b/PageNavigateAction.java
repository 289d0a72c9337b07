/*
 * Opens a page through the TaskManager from TaskManagerFactory on the controller's activity,
 * naming the page by its class name. A null bundle is replaced with an empty one, so the task
 * manager always receives arguments; the one-argument overload passes null to reach that case.
 */
package com.baidu.baidumaps.entry.b;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class PageNavigateAction extends BaseAction {

    public PageNavigateAction(OpenApiController controller, EntryUtils.LaunchMode mode) {
        super(controller, mode);
    }

    public void navigateTo(Class<? extends Page> pageClass, Bundle bundle) {
        TaskManager taskManager = TaskManagerFactory.getTaskManager();
        Bundle params = bundle;
        if (params == null) {
            params = new Bundle();
        }
        taskManager.navigateTo(controller.getActivity(), pageClass.getName(), params);
    }

    public void navigateTo(Class<? extends Page> pageClass) {
        navigateTo(pageClass, null);
    }

}
