/*
 * Backs a grid of recommendation cells. Each cell shows a RecommandHolder's name, a check mark
 * when the item is checked, and a separate background when it is new. The constructor keeps the
 * caller's list by reference, so later changes to it appear once the grid redraws.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.model.RecommandHolder;

import java.util.ArrayList;

public class AddRecommandGridAdapter extends BaseAdapter {

    private ArrayList<RecommandHolder> recommands;
    private LayoutInflater inflater;
    private Context context;

    public AddRecommandGridAdapter(Context context, ArrayList<RecommandHolder> datas) {
        this.inflater = LayoutInflater.from(context);
        this.recommands = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. Because the grid only asks getView for positions below
        // this count, getView can index the list directly.
        return recommands != null ? recommands.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return recommands != null ? recommands.get(position) : null;
    }

    @Override
    public long getItemId(int id) {
        // Every item reports id 0, so ids cannot be used to tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View itemView = convertView;
        GridItemViewHolder itemViewHolder = null;

        // A new cell inflates the layout and caches its three child views in a holder; a recycled
        // cell takes the holder back from its tag. Because a recycled cell keeps the previous
        // item's check visibility and background, each branch below sets both states explicitly.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.griditem_recommand, null);
            itemViewHolder = new GridItemViewHolder();
            itemViewHolder.checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            itemViewHolder.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            itemViewHolder.background =  itemView.findViewById(R.id.rl_griditem_bg);

            itemView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (GridItemViewHolder) itemView.getTag();
        }

        RecommandHolder recommand = recommands.get(position);
        // A null entry leaves the recycled cell showing whatever it showed before.
        if (recommand != null) {
            itemViewHolder.nameText.setText(recommand.getName());
            if (recommand.isChecked()) {
                itemViewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.checkIcon.setVisibility(View.GONE);
            }

            if (recommand.isNew()) {
                itemViewHolder.background.setBackgroundResource(R.drawable.griditem_background_new);
            } else {
                itemViewHolder.background.setBackgroundResource(R.drawable.griditem_background);
            }
        }

        return itemView;
    }

    /**
     * Caches a cell's child views so findViewById runs only when the cell is first inflated.
     */
    private class GridItemViewHolder {
        View background;
        ImageView checkIcon;
        TextView nameText;
    }

}
