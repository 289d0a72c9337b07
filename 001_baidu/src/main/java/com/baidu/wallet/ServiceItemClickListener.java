/*
 * Disables the clicked view and schedules ItemClickReenableTask 500 ms later, blocking repeat taps
 * in that span, then forwards the item to the activity.
 */
package com.baidu.wallet;

import android.view.View;

import com.baidu.wallet.cms.ConfigItem;

class ServiceItemClickListener implements OnServiceItemClickListener {
    final BaiduWalletMainEntry entry;

    ServiceItemClickListener(BaiduWalletMainEntry act) {
        entry = act;
    }

    @Override
    public void onItemClick(View view, int pos, ConfigItem item) {
        view.setClickable(false);
        entry.handler.postDelayed(new ItemClickReenableTask(this, view), 500);
        entry.handleConfigItemClick(item);
    }
}
