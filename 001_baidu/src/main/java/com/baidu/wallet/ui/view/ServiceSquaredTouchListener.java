/*
 * Touch listener for a BDWalletServiceSquaredView that always returns false, so each touch still
 * reaches the view's normal handling.
 */
package com.baidu.wallet.ui.view;

import android.view.MotionEvent;
import android.view.View;

class ServiceSquaredTouchListener implements View.OnTouchListener {

    final BDWalletServiceSquaredView view;

    ServiceSquaredTouchListener(BDWalletServiceSquaredView bdwalletservicesquaredview) {
        this.view = bdwalletservicesquaredview;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
