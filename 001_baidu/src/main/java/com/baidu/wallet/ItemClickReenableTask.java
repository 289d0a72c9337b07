/*
 * Runnable that makes a service item view clickable again; run uses only the view, not the stored
 * listener.
 */
package com.baidu.wallet;

import android.view.View;

class ItemClickReenableTask implements Runnable {

    private final View view;

    final ServiceItemClickListener listener;

    ItemClickReenableTask(ServiceItemClickListener lis, View v) {
        listener = lis;
        view = v;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
