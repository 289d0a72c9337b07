package com.baidu.baidumaps.sharelocation.page;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;

/**
 * Base of the location sharing pages: leaving one may lead to the sharing main page instead of the
 * page below it (for example when the page was opened from outside the app).
 */
public abstract class ShareLoactionBasePage extends BaseGPSOffPage {

    /**
     * Opens the main page in place of going back; true when it did.
     */
    protected boolean navigateToMainPage() {
        return false;
    }

    @Override
    public void goBack(Bundle args) {
        if (!navigateToMainPage()) {
            super.goBack(args);
        }
    }
}
