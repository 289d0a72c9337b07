package com.baidu.baidumaps.route.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the driving preference lists: one row per preference, the chosen one checked.
 */
public abstract class RouteDrivePreferencesAdapter extends BaseAdapter {
}
