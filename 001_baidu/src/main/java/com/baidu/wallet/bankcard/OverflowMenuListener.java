package com.baidu.wallet.bankcard;

import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.wallet.widget.menu.OverflowMenu;
import com.baidu.wallet.widget.menu.OverflowMenuPopup;

/**
 * The menu's unbind entry asks for confirmation (dialog 3).
 */
class OverflowMenuListener implements OverflowMenu.OnMenuItemClickListener {
    final BankCardDetailActivity activity;

    OverflowMenuListener(BankCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int itemId) {
        if (itemId == OverflowMenuPopup.ITEM_UNBIND) {
            GlobalUtil.safeShowDialog(activity, 3, "");
        }
    }
}
