/*
 * Sends a component request through the ComponentManager singleton and returns its result. A
 * ComException becomes a fallback with an empty message, which in SearchResultHandler shows no
 * toast, and the method returns false.
 */
package com.baidu.baidumaps.entry.b;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

public class ComRequestAction extends BaseAction {

    public ComRequestAction(OpenApiController controller, EntryUtils.LaunchMode mode) {
        super(controller, mode);
    }

    public boolean dispatchRequest(ComRequest comRequest) {
        try {
            return ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            controller.openFallback("");
            return false;
        }
    }

}
