/*
 * Passes a map of URL parameters to ComponentDispatch.dispatchOpenApi. By the time this runs, the
 * constructor has already set the launch mode and notified the controller of the redirect.
 */
package com.baidu.baidumaps.entry.b;

import com.baidu.baidumaps.component.ComponentDispatch;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

import java.util.Map;

public class UrlParamComponentAction extends BaseAction {

    public UrlParamComponentAction(OpenApiController controller, EntryUtils.LaunchMode mode) {
        super(controller, mode);
    }

    public void dispatchUrlParams(Map<String, String> params) {
        ComponentDispatch.dispatchOpenApi(params);
    }

}
