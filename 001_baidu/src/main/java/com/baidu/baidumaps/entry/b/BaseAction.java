/*
 * Base for entry actions. Constructing one sets the controller's launch mode and reports the
 * action through onRedirect, which in SearchResultHandler triggers release.
 */
package com.baidu.baidumaps.entry.b;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class BaseAction {

    protected OpenApiController controller;

    public BaseAction(OpenApiController controller, EntryUtils.LaunchMode mode) {
        this.controller = controller;
        controller.setLaunchMode(mode);
        controller.onRedirect(this);
    }

}
