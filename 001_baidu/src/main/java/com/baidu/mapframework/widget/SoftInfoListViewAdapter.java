/*
 * Feeds a ListView with one row per ResolveInfo, showing each entry's label and icon from the
 * PackageManager. Rows come from the shareitem layout and recycled views are reused.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.List;

public class SoftInfoListViewAdapter extends BaseAdapter {
    private List<ResolveInfo> resolveInfos = null;
    private Context context = null;

    /**
     * Leaves the list and context null, while getCount and getView dereference both, so display
     * needs the two-argument constructor.
     */
    public SoftInfoListViewAdapter() {

    }

    public SoftInfoListViewAdapter(Context mContext,
            List<ResolveInfo> resolveInfos) {
        this.context = mContext;
        // The list is kept by reference, not copied; the caller owns it and should call
        // notifyDataSetChanged after changing it.
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are stable only while the list order is.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Label and icon are loaded again on each call, even when a row view is reused.
        ResolveInfo resilve = resolveInfos.get(position);
        PackageManager pkgManager = context.getPackageManager();
        String label = resilve.loadLabel(pkgManager).toString();
        Drawable icon = resilve.loadIcon(pkgManager);

        // Inflating with a null parent skips parent layout params; a recycled convertView is
        // assumed to hold the shareitem layout's views.
        View itemContentView = convertView == null ? LayoutInflater.from(
                context).inflate(R.layout.shareitem, null) : convertView;

        ImageView iv = (ImageView) itemContentView
                .findViewById(R.id.shareItemImage);
        iv.setImageDrawable(icon);

        TextView tv = (TextView) itemContentView
                .findViewById(R.id.shareItemTitle);
        tv.setText(label);

        return itemContentView;
    }
}
