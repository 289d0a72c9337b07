package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.OfflineDataUtil;

import java.util.ArrayList;

/**
 * A list of offline data packages: name, size, and whether the package is on the device.
 */
public abstract class DownloadListAdapter extends BaseAdapter {

    protected Activity mActivity;

    public DownloadListAdapter(Activity activity) {
        mActivity = activity;
    }

    protected abstract ArrayList<OfflineDataInfo> getDownloadItems();

    @Override
    public int getCount() {
        ArrayList<OfflineDataInfo> items = getDownloadItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDownloadItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
        OfflineDataInfo item = getDownloadItems().get(position);
        String text = item.mName + " (" + OfflineDataUtil.ByteSizeToString(item.mSize) + ")";
        if (item.mStatus == 2) {
            text += " " + JarUtils.getResources().getString(R.string.nsdk_string_dl_is_added);
        }
        row.setText(text);
        return row;
    }
}
