/*
 * Handles a shared street-view link by rewriting the component parameters and the page bundle,
 * checking the network through StreetscapeController, and then opening the indoor or the outdoor
 * panorama. On proceed it first tries to dispatch a "streetscape"/"DISPATCH" request through
 * ComponentManager, and it navigates to the page class directly only when that dispatch returns
 * false. Cancelling, or a null bundle, opens MapFramePage instead. All navigation uses MAP_MODE
 * through one PageNavigateAction that the callbacks share.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

public class StreetScapeShareParser extends BaseParser2 {

    public StreetScapeShareParser(OpenApiController controller) {
        super(controller);
    }

    public void handleStreetScapeShare(Bundle bundle, ComBaseParams parameters) {
        final PageNavigateAction redirector = new PageNavigateAction(controller, EntryUtils.LaunchMode.MAP_MODE);

        // Parameters and bundle may each be null independently, and each is tagged with
        // from_source "share" only when it is present.
        if (parameters != null) {
            parameters.putBaseParameter("from_source", "share");

            int heading = 0;
            // heading and pitch arrive as strings and are replaced by Integer values, so later
            // readers get an int. A missing, empty or non-numeric value becomes 0 and the parse
            // error is logged: "90" gives 90, and "abc" gives 0. The cast expects a String or null
            // under these keys.
            String tempHeading = (String) parameters.getBaseParameter("heading");
            if (!TextUtils.isEmpty(tempHeading)) {
                try {
                    heading = Integer.valueOf(tempHeading);
                } catch (NumberFormatException e) {
                    BufferedLogger.logMessage(e.getMessage());
                }
            }
            parameters.putBaseParameter("heading", heading);
            int pitch = 0;
            String tempPitch = (String) parameters.getBaseParameter("pitch");
            if (!TextUtils.isEmpty(tempPitch)) {
                try {
                    pitch = Integer.valueOf(tempPitch);
                } catch (NumberFormatException e) {
                    BufferedLogger.logMessage(e.getMessage());
                }
            }
            parameters.putBaseParameter("pitch", pitch);
        }
        if (bundle != null) {
            bundle.putString("from_source", "share");
            // When the bundle has no panotype key, no network check and no navigation are started
            // here.
            if (bundle.containsKey("panotype")) {
                final String type = bundle.getString("panotype");

                // Only the exact value "inter" selects the indoor page; every other value,
                // including null, takes the outdoor branch.
                if ("inter".equals(type)) {
                    // 室内
                    StreetscapeController.getInstance().checkNetworkThen(controller.getActivity(),
                            new StreetscapeController.ProceedCallback() {
                                @Override
                                public void onProceed() {
                                    // The dispatch sees the heading and pitch already converted
                                    // above. A null parameters object makes it return false, which
                                    // leads straight to page navigation.
                                    if (!dispatchStreetScape(parameters, type)) {
                                        redirector.navigateTo(
                                                com.baidu.components.street.page.IndoorScapePage.class,
                                                bundle);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    redirector.navigateTo(MapFramePage.class, null);
                                }
                            });
                } else {
                    // 室外
                    StreetscapeController.getInstance().checkNetworkThen(controller.getActivity(),
                            new StreetscapeController.ProceedCallback() {
                                @Override
                                public void onProceed() {
                                    if (!dispatchStreetScape(parameters, type)) {
                                        redirector.navigateTo(
                                                com.baidu.components.street.page.StreetscapePage.class,
                                                bundle);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    redirector.navigateTo(MapFramePage.class, null);
                                }
                            });
                }
            }
        } else {
            redirector.navigateTo(MapFramePage.class, null);
        }
    }


    /**
     * Writes the indoor or outdoor target page name into parameters, so the caller's object is
     * changed before the dispatch.
     */
    private boolean dispatchStreetScape(final ComBaseParams parameters, final String type) {
        if (parameters == null) {
            return false;
        }
        DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
        ComRequest request = requestFactory.newComRequest("streetscape", "DISPATCH");
        if ("inter".equals(type)) {
            parameters.setTargetParameter("indoor_scape_page");
        } else {
            parameters.setTargetParameter("street_scape_page");
        }
        return dispatchComRequest(parameters, request);
    }


    /**
     * A ComException from the dispatch is swallowed and reported as false. Callers treat that the
     * same as an unhandled request and navigate to the page directly.
     */
    private boolean dispatchComRequest(ComBaseParams parameters, ComRequest request) {
        boolean result = false;
        request.setParams(parameters);
        try {
            result = ComponentManager.getComponentManager()
                    .dispatch(request);
        } catch (ComException e) {
        }
        return result;
    }
}
