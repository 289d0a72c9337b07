/*
 * Declares callbacks for binding a list row's view and reporting position changes.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.View;

import java.util.List;

public interface AdapterCallback {
    public void bindView(View view, int position, List<?> data);

    public void onPositionChanged(int position);
}
