/*
 * Opens the location-sharing map page for an external request identified by an aid value, or hands
 * the request to the controller's fallback when no aid is given.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.sharelocation.page.SharelocationMapPage;

public class OpenSharelocationParser extends BaseParser2 {

    public OpenSharelocationParser(OpenApiController controller) {
        super(controller);
    }

    public void openSharelocationPage(String aid) {
        // A null or empty aid goes to the fallback; otherwise the page receives the aid plus a
        // thirdentry flag set to true and is opened in CLEAN_MODE.
        if (TextUtils.isEmpty(aid)) {
            controller.openFallback(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("aid", aid);
            bundle.putBoolean("thirdentry", true);
            PageNavigateAction redirector = new PageNavigateAction(controller, EntryUtils.LaunchMode.CLEAN_MODE);
            redirector.navigateTo(SharelocationMapPage.class, bundle);
        }
    }
}
