/*
 * Opens the game page in map mode after the location wait calls back, or shows the fallback
 * message when TreasureConfig reports STATE_DISABLED. The URL's toast and code parameters are
 * passed on in the page bundle when they are non-empty.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.ApiParams;
import com.baidu.baidumaps.game.treasure.TreasureConfig;
import com.baidu.baidumaps.game.view.GamePage;

public class GameShareApiConmmand extends ApiCommand {

    private ApiParams params;

    public GameShareApiConmmand(String aUrl) {
        params = new ApiParams(aUrl);
    }

    @Override
    public boolean isValid() {
        // Always valid; a missing toast or code value just leaves that bundle key out.
        return true;
    }

    @Override
    public void execute(final OpenApiController controller) {
        LocationWaiter locationWaiter = new LocationWaiter();
        locationWaiter.requestLocation(new LocationWaiter.LocationCallback2() {
            @Override
            public void onLocationReady() {
                openGame(controller);
            }
        });
    }

    private void openGame(OpenApiController controller) {
        // The enabled state is read at callback time, not when the command was built.
        if (TreasureConfig.getInstance().getEnabledState() == TreasureConfig.STATE_DISABLED) {
            controller.openFallback("抱歉，挖宝活动已结束");
        } else {
            Bundle bundle = new Bundle();
            // Empty or absent values are skipped, so the page finds no key at all rather than an
            // empty string.
            if (!TextUtils.isEmpty(params.getParam("toast"))) {
                bundle.putString("bundle_toast_key", params.getParam("toast"));
            }
            if (!TextUtils.isEmpty(params.getParam("code"))) {
                bundle.putString("bundle_shovel_key", params.getParam("code"));
            }
            PageNavigateAction redirector = new PageNavigateAction(controller,
                    EntryUtils.LaunchMode.MAP_MODE);
            redirector.navigateTo(GamePage.class, bundle);
        }
    }
}
