/*
 * Backs one page of a grid of nearby categories. The constructor picks up to eight title/icon
 * entries for the given page index and wraps each in a NearbyGridItem whose hot flag comes from
 * HotChecker. getView binds those items to recycled views. updateHot, updateCounts and
 * onHotItemClicked change item flags and badges in place, and none of them calls
 * notifyDataSetChanged. hotDataMap is the static source of hot windows that HotChecker reads by
 * name.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.nearby.hot.HotChecker;
import com.baidu.baidumaps.nearby.hot.NearbyPrefs;
import com.baidu.baidumaps.nearby.view.NearbyRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearbyGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final NearbyGridItem[] gridItems;

    public static class GridViewHolder {
        public NearbyRelativeLayout container;
        public TextView title;
        public ImageView icon;
    }

    /**
     * Static and shared across all adapter instances and pages, keyed by item title. It is a plain
     * HashMap, so it has no locking of its own.
     */
    public static final Map<String, HotData> hotDataMap = new HashMap<String, HotData>();

    private Context context=null;
    /**
     * Page size; page id starts at index itemsPerPage * id in the types list.
     */
    private int itemsPerPage=8;

    /**
     * Each map in types needs a "title" and a numeric "icon" string, and id must keep itemsPerPage
     * * id within types.size(). With 19 entries, id 0 and id 1 take eight each and id 2 takes 19 -
     * 16 = 3. With id 3 the length would be negative and the array creation would throw.
     */
    public NearbyGridAdapter(Context context, ArrayList<HashMap<String, String>> types,
                             int columnNum, int id) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        int l;
        if ((types.size() - itemsPerPage * id) >= itemsPerPage) {
            l = itemsPerPage;
        } else {
            l = types.size() - itemsPerPage * id;
        }
        gridItems = new NearbyGridItem[l];
        for (int i = 0; i < gridItems.length; i++) {
            String name = types.get(itemsPerPage * id + i).get("title");
            gridItems[i] = new NearbyGridItem(name,
                    Integer.valueOf(types.get(itemsPerPage * id + i).get("icon")),
                    HotChecker.isHotActive(name));
        }
    }

    /**
     * Matches the first item whose title equals hotData.name, sets its flag, copies the badge even
     * when show is false, and returns the item's index. Returns -1 for null input or no match.
     */
    public int updateHot(HotData hotData, boolean show) {
        if (hotData != null) {
            for (int i = 0; i < gridItems.length; ++i) {
                NearbyGridItem holder = gridItems[i];
                if (holder.title.equals(hotData.name)) {
                    holder.setHot(show);
                    holder.badge = hotData.badge;
                    return i;
                }
            }

        }
        return -1;
    }


    @Override
    public int getCount() {
        return gridItems.length;
    }

    public NearbyGridItem getGridItem(int position) {
        return gridItems[position];
    }

    @Override
    public Object getItem(int position) {
        return getGridItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyGridItem item = getGridItem(position);


        GridViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the item root's XML layout params are ignored.
            convertView = inflater.inflate(R.layout.nearbygridview_item, null);

            viewHolder = new GridViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.grid_text);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.grid_img);
            viewHolder.container = (NearbyRelativeLayout) convertView.findViewById(R.id.relative);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }
        // Hands both the holder and the item to the container on every bind, whether or not the
        // view was recycled.
        viewHolder.container.setData(viewHolder, item);

        viewHolder.title.setText(item.title);
        viewHolder.icon.setBackgroundResource(item.iconResId);
        return convertView;
    }


    /**
     * The "酒店" check uses the title shown on the clicked view, while the hot check, the stored
     * click and the flag change all use name. Once a name is marked, HotChecker reports it as
     * inactive.
     */
    public void onHotItemClicked(String name, View view) {
        GridViewHolder viewHolder = (GridViewHolder) view.getTag();
        String click_name = viewHolder.title.getText().toString();
        if (!"酒店".equals(click_name) && HotChecker.isHotActive(name)) {
            NearbyPrefs.getInstance().markClicked(name);
            NearbyGridItem holder = findItemByName(name);
            if (holder != null) {
                holder.setHot(false);
            }
        }
    }

    /**
     * Linear scan by exact title; returns null for an empty or null name, or when nothing matches.
     */
    private NearbyGridItem findItemByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            int n = getCount();
            for (int i = 0; i < n; i++) {
                NearbyGridItem item = getGridItem(i);
                if (item.title.equals(name)) {
                    return item;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Only items titled "团购" or "优惠" are touched. A positive count becomes the badge text and sets
     * the hot flag, so 5 gives badge "5". Zero or less clears the flag, and because a fresh
     * HotData has a null badge, it clears the badge too.
     */
    public void updateCounts(int mGrouponNum, int mDiscountNum) {
        for (int i = 0; i < gridItems.length; i++) {
            NearbyGridItem item = gridItems[i];

            if(item.title.equals("团购"))
            {
                HotData holder = HotData.create("团购", null);
                if (mGrouponNum > 0) {
                    holder.badge = String.valueOf(mGrouponNum);
                    updateHot(holder, true);
                } else {
                    updateHot(HotData.create("团购", null), false);
                }
            }

            if (item.title.equals("优惠")) {
                HotData holder = HotData.create("优惠", null);
                if (mDiscountNum > 0) {
                    holder.badge = String.valueOf(mDiscountNum);
                    updateHot(holder, true);
                } else {
                    updateHot(HotData.create("优惠", null), false);
                }
            }
        }
    }

}
