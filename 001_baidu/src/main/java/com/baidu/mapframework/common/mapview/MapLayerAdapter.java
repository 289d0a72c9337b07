package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 图层列表，每行一个 ItemLayerLayout
 */
public class MapLayerAdapter extends BaseAdapter {

    private final List<MapLayerModel> mModels;
    private final Context mContext;

    public MapLayerAdapter(List<MapLayerModel> models, Context context) {
        mModels = models;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 选中状态先于"新"标记设置，因为改变选中状态会隐藏"新"标记
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemLayerLayout item = convertView instanceof ItemLayerLayout
                ? (ItemLayerLayout) convertView : new ItemLayerLayout(mContext);
        MapLayerModel model = mModels.get(position);
        item.setMapLayerModel(model);
        item.setLayerIcon(model.getmLayerIcon());
        item.setLayerText(model.getmLayerText());
        item.setLayerIsChecked(model.isLayerOnOff());
        item.setIsLayerNew(model.isLayerNewOnOff());
        return item;
    }
}
