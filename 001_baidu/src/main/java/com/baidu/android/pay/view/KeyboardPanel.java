package com.baidu.android.pay.view;

import android.view.View;

/**
 * The number keyboard area of a pay screen, the view with the given id in the host's layout.
 */
public class KeyboardPanel {

    private final View panel;

    public KeyboardPanel(UiHost host, int viewId) {
        panel = host.getUiActivity().findViewById(viewId);
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
