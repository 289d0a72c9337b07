/*
 * Click listener that makes a view act as a back button by calling onBackPressed on the wallet
 * activity.
 */
package com.baidu.wallet;

import android.view.View;

class ActionBarBackListener implements View.OnClickListener {
    final BaiduWalletMainEntry entry;

    ActionBarBackListener(BaiduWalletMainEntry act) {
        entry = act;
    }

    @Override
    public void onClick(View v) {
        entry.onBackPressed();
    }
}
