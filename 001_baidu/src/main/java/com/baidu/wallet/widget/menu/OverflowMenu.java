package com.baidu.wallet.widget.menu;

/**
 * A menu opened from the action bar's overflow button.
 */
public interface OverflowMenu {

    interface OnMenuItemClickListener {

        void onMenuItemClick(int itemId);
    }

    void setOnMenuItemClickListener(OnMenuItemClickListener listener);

    void show();
}
