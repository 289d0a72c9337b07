/*
 * Draws a sectioned list of titled rows with icons and a right arrow. Subclasses give the section
 * count and each section's size. updateStates turns these into a per-position background state in
 * stateMap, and getView uses that state for the background, top margin and section header. Callers
 * must set titles, icons, context, the four state values and stateMap first, because getView
 * unboxes stateMap.get(position), so every drawn position needs a state. notifyDataSetChanged
 * recomputes the states before refreshing.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class UserCenterBaseAdapter extends BaseAdapter {

    /**
     * One list position per title; icons is indexed by the same position and must be at least as
     * long.
     */
    String[] titles;
    List<String> headers;
    int[] icons;
    Context context;

    /**
     * The values stored in stateMap for the first, last, inner and only item of a section;
     * getView's switch handles the values 1 to 4.
     */
    Integer topState;
    Integer bottomState;
    Integer middleState;
    Integer singleState;
    Map<Integer, Integer> stateMap;

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        if (convertView == null) {

            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_user_center, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.userCenterListContent);
            holder.rowNumber = (TextView) convertView
                    .findViewById(R.id.userCenterListRowNumber);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // If updateStates has not assigned this position, unboxing the null from the map throws.
        int state = stateMap.get(position);

        holder.title.setText(titles[position]);
        Drawable left = context.getResources().getDrawable(icons[position]);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        Drawable right = context.getResources().getDrawable(
                R.drawable.list_item_arrow_right);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        holder.title.setCompoundDrawables(left, null, right, null);

        // The row fills the width and wraps its height, with a top margin of -2 so it overlaps the
        // row above. States 1 and 4 reset the margin to 0 and show the header view.
        android.widget.LinearLayout.LayoutParams lp =
                new android.widget.LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, -2, 0, 0);

        switch (state) {
            case 1:
                holder.title
                        .setBackgroundResource(R.drawable.user_center_list_background_up);
                holder.rowNumber.setVisibility(View.VISIBLE);
                lp.setMargins(0, 0, 0, 0);
                holder.title.setLayoutParams(lp);
                break;
            case 2:
                holder.title
                        .setBackgroundResource(R.drawable.user_center_list_background_down);
                holder.title.setLayoutParams(lp);
                holder.rowNumber.setVisibility(View.GONE);
                break;
            case 3:
                holder.title
                        .setBackgroundResource(R.drawable.user_center_list_background_center);
                holder.rowNumber.setVisibility(View.GONE);
                holder.title.setLayoutParams(lp);
                break;
            case 4:
                holder.title
                        .setBackgroundResource(R.drawable.user_center_list_background);
                holder.rowNumber.setVisibility(View.VISIBLE);
                lp.setMargins(0, 0, 0, 0);
                holder.title.setLayoutParams(lp);
                break;
        }

        // For states 1 and 4, the header text is the headers entry for the section this position
        // falls in. With section sizes 2, 2, 3, 1 and 2, position 4 is in section 2.
        if (headers != null && (state == 1 || state == 4)) {
            String tempText = headers.get(getRowOf(position));
            holder.rowNumber.setText(tempText);
        } else {
            holder.rowNumber.setText("");
        }

        return convertView;
    }

    public abstract int getRowCount();

    public abstract int getRowItemCount(int row);

    /**
     * Walks the sections in order, marking a one-item section single and otherwise its first item
     * top, last bottom and the rest middle, until count reaches titles.length. With no sections it
     * returns and leaves stateMap as it was.
     */
    public void updateStates() {
        int rows = getRowCount();
        if (rows == 0)
            return;
        int count = 0;
        for (int i = 0; i < rows; i++) {
            int rowItemCount = getRowItemCount(i);
            for (int j = 0; j < rowItemCount && count != titles.length; j++) {
                if (j == 0 && rowItemCount == 1)
                    stateMap.put(count++, singleState);
                else if (j == 0)
                    stateMap.put(count++, topState);
                else if (j == rowItemCount - 1)
                    stateMap.put(count++, bottomState);
                else
                    stateMap.put(count++, middleState);
            }
        }

        // If titles ran out inside a section, its last assigned item is top or middle and is
        // turned into single. With sizes 2, 2, 3, 1, 2 and nine titles, position 8 goes from top
        // to single.
        int comPensate = this.stateMap.get(count-1);
        boolean flag = true;//剩余项的第一项是否按top加入
        if (comPensate == topState || comPensate == middleState){
            stateMap.put(count-1, singleState);
            flag = false;
        }

        // Titles beyond all sections form one more group. With twelve titles and sections
        // totalling ten, positions 10 and 11 become top and bottom, and a single leftover title
        // becomes single.
        int leftRow = titles.length - count;
        int index = count;
        if (count < titles.length) {
            for (int i = 0; i < leftRow; i++) {
                if (leftRow == 1) {
                    stateMap.put(index++, singleState);
                    break;
                }

                if (i == 0 && flag)
                    stateMap.put(index++, topState);
                else if (i == leftRow - 1)
                    stateMap.put(index++, bottomState);
                else
                    stateMap.put(index++, middleState);
            }
        }
    }

    static class ItemHolder {
        TextView title;
        TextView rowNumber;
    }

    /**
     * Adds section sizes until the sum passes position. A position past every section returns the
     * section count, so with five sections totalling ten, position 10 gives 5 and headers needs an
     * entry at that index.
     */
    private int getRowOf(int position) {

        int rows = getRowCount();
        int count = 0;
        for (int i = 0; i < rows; i++) {

            count += getRowItemCount(i);
            if (count > position) {
                return i;
            }
        }

        return rows;
    }

    /**
     * States are rebuilt before the base notify so rows redrawn after it read current values.
     */
    @Override
    public void notifyDataSetChanged() {
        updateStates();
        super.notifyDataSetChanged();
    }
}
