package com.baidu.wallet.widget.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;

/**
 * The card screen's overflow menu, dropped down under its anchor. Its one entry unbinds the card.
 */
public class OverflowMenuPopup implements OverflowMenu, View.OnClickListener {

    public static final int ITEM_UNBIND = 1;

    private final View anchor;

    private final PopupWindow popup;

    private OnMenuItemClickListener listener;

    public OverflowMenuPopup(View anchor) {
        this.anchor = anchor;
        LinearLayout items = new LinearLayout(anchor.getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        TextView unbind = new TextView(anchor.getContext());
        unbind.setText(ResourceUtil.getString(anchor.getContext(), "bd_wallet_cancel_bind"));
        unbind.setId(ITEM_UNBIND);
        unbind.setOnClickListener(this);
        items.addView(unbind);
        popup = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        popup.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        if (listener != null) {
            listener.onMenuItemClick(v.getId());
        }
    }
}
