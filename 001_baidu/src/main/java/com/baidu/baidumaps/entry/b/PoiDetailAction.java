/*
 * Opens the POI detail map page for the integer coordinates x and y, stored under "poiX" and
 * "poiY". The name is added as "poi_name" only when it is non-empty, so for a null or "" name the
 * page gets no such key.
 */
package com.baidu.baidumaps.entry.b;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class PoiDetailAction extends BaseAction {

    public PoiDetailAction(OpenApiController controller, EntryUtils.LaunchMode mode) {
        super(controller, mode);
    }

    public void navigateToPoi(final int x, final int y, final String name) {
        Bundle arguments = new Bundle();
        arguments.putInt("poiX", x);
        arguments.putInt("poiY", y);
        if (!TextUtils.isEmpty(name)) {
            arguments.putString("poi_name", name);
        }
        TaskManagerFactory.getTaskManager().navigateTo(controller.getActivity(), PoiDetailMapPage.class.getName(),
                arguments);
    }

}
