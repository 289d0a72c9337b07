/*
 * Inflates the bubble layout into its container and keeps the root view, with no data or behavior
 * of its own.
 */
package com.baidu.baidumaps.sharelocation.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.customGear.R;

/**
 * 位置共享列表气泡
 */
public class ShareStateFragment extends Fragment {
    private View bubbleView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bubbleView = inflater.inflate(R.layout.bubbleview, container, false);
        return bubbleView;
    }
}
