/*
 * Shows the main map page positioned by an open-API query, either fitted to a bound or centered on
 * a point at a zoom level. The traffic state is posted before the page is opened in clean mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.params.MapViewParams;
import com.baidu.platform.comapi.basestruct.Point;

public class ShowApiCommand extends ApiCommand {

    private MapViewParams request;

    public ShowApiCommand(String rawQuery) {
        request = new MapViewParams(rawQuery);
    }

    @Override
    public boolean isValid() {
        // The non-null view type keeps the switch in execute from failing on a null enum.
        return request.getViewType() != null;
    }

    @Override
    public void execute(OpenApiController controller) {
        OpenApiUtils.postTrafficState(request.getTraffic());

        Bundle bundle = new Bundle();
        // Any view type other than these two opens the map with an empty bundle.
        switch (request.getViewType()) {
            case MAP_BOUND:
                bundle.putSerializable("bound", request.getBound());
                break;
            case ZOOM_POINT:
                Point point = request.getCenter();
                bundle.putInt("ptx", point.x);
                bundle.putInt("pty", point.y);
                bundle.putInt("level", request.getZoom());
                break;
        }
        PageNavigateAction mapAction
                = new PageNavigateAction(controller, EntryUtils.LaunchMode.CLEAN_MODE);
        mapAction.navigateTo(MapFramePage.class, bundle);
    }

}
