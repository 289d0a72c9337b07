/*
 * Feeds an ExpandableListView that draws each group of ToolItems as one card, using the group view
 * only as a blank spacer: zero height for group 0 and a fixed interval for the rest. getChildView
 * picks a view class from the item's type (1 to 5), reusing recycled views through tag holders. It
 * stores the current holder in shared fields that applyCardMode and the bind methods then read, so
 * the view switch must run before either. Each child's place in its group picks a display mode for
 * its view: first, middle, last or only. The constructor puts an empty group at index 0, so groups
 * added with addGroup start at index 1.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.events.ToolItem;
import com.baidu.baidumaps.common.util.BufferedLogger;
import com.baidu.baidumaps.ugc.usercenter.custom.OpenmapEntryView;
import com.baidu.baidumaps.ugc.usercenter.custom.OpenmapStatusItemView;
import com.baidu.baidumaps.ugc.usercenter.custom.OpenmapTitleView;

import java.util.ArrayList;

/**
 * 使用ExpandableListView的卡片列表适配器，每个分组为一张卡片，分组视图只用作卡片之间的间隔。
 */
public class BaseCommonExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * One list per card, in display order; index 0 is the empty group added by the constructor.
     */
    private ArrayList<ArrayList<ToolItem>> groups = new ArrayList<ArrayList<ToolItem>>();
    private Context context;

    public BaseCommonExpandableAdapter(Context context) {
        this.context = context;
        groups.add(new ArrayList<ToolItem>());
    }

    public void addGroup(ArrayList<ToolItem> list) {
        groups.add(list);
        notifyDataSetChanged();
    }

    /**
     * Can also remove the starting empty group; once groups is empty, a further call throws
     * IndexOutOfBoundsException.
     */
    public void removeLastGroup() {
        groups.remove(groups.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Shared holders that each getChildView overwrites with the holder of the view it is building;
     * only the holder for the current child's type is fresh.
     */
    ItemHolder itemHolder = null;
    TitleHolder titleHolder = null;
    StatusHolder statusHolder = null;
    EntryHolder entryHolder = null;

    @Override
    public int getChildTypeCount() {
        // Six child types, 0 to 5; the types the items return (1 to 5) must stay in this range for
        // view recycling to work.
        return 1 + 1 + 1 + 3;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position past the end gives 0 children instead of throwing.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within a group, so they repeat across groups; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            // A plain View is enough because the group row only makes space between cards.
            convertView = new View(context);
        }
        AbsListView.LayoutParams params = null;
        int height = 0;
        if (groupPosition == 0) {
            height = 0;
        } else {
            height = context.getResources().getDimensionPixelSize(R.dimen.commom_card_layout_interval);
        }

        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
        convertView.setLayoutParams(params);
        return convertView;
    }

    public ArrayList<ToolItem> getGroupItems(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Defaults to type 1 when there is no item at the position.
        int type = 1;
        ToolItem item = getChildItem(groupPosition, childPosition);
        if (item != null) {
            type = item.getType();
        }
        return type;
    }

    public ToolItem getChildItem(int groupPosition, int childPosition) {
        // Returns null when either the group or the child position is past the end.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() > childPosition ? groups
                .get(groupPosition).get(childPosition) : null : null;
    }

    private class ItemHolder {

        public BaseCommonListItemView itemView;
    }

    private class TitleHolder {

        public OpenmapTitleView titleView;
    }

    private class StatusHolder {

        public OpenmapStatusItemView statusView;
    }

    private class EntryHolder {

        public OpenmapEntryView entryView;
    }

    // mode: 0 首项, 1 中间项, 2 末项, 3 唯一项
    private void applyCardMode(int childType, int mode) {
        switch (childType) {
        case 1:
        itemHolder.itemView.setDisplayMode(mode);
            break;
        case 2:
        titleHolder.titleView.setDisplayMode(mode);
            break;
        case 3:
        case 5:
        statusHolder.statusView.setDisplayMode(mode);
            break;
        case 4:
        entryHolder.entryView.setDisplayMode(mode);
            break;

        default:
            break;
        }
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        ToolItem item = getChildItem(groupPosition, childPosition);

        if (item != null) {
            int childType = item.getType();

            try {
                // A non-null convertView is assumed to carry the holder for this type and is cast
                // from its tag. Any exception, such as a failed cast, is logged and null is
                // returned. For a type outside 1 to 5, convertView passes through unchanged and
                // the holder fields keep earlier values.
                switch (childType) {
                case 1:
                    if (convertView == null) {
                        convertView = new BaseCommonListItemView(context);
                        itemHolder = new ItemHolder();
                        itemHolder.itemView = (BaseCommonListItemView) convertView;
                        convertView.setTag(itemHolder);
                    } else {
                        itemHolder = (ItemHolder) convertView.getTag();
                    }
                    break;
                case 2:
                    if (convertView == null) {
                        convertView = new OpenmapTitleView(context);
                        titleHolder = new TitleHolder();
                        titleHolder.titleView = (OpenmapTitleView) convertView;
                        convertView.setTag(titleHolder);
                    } else {
                        titleHolder = (TitleHolder) convertView.getTag();
                    }
                    break;
                case 3:
                case 5:
                    if (convertView == null) {
                        convertView = new OpenmapStatusItemView(context);
                        statusHolder = new StatusHolder();
                        statusHolder.statusView = (OpenmapStatusItemView) convertView;
                        convertView.setTag(statusHolder);
                    } else {
                        statusHolder = (StatusHolder) convertView.getTag();
                    }
                    break;
                case 4:
                    if (convertView == null) {
                        convertView = new OpenmapEntryView(context);
                        entryHolder = new EntryHolder();
                        entryHolder.entryView = (OpenmapEntryView) convertView;
                        convertView.setTag(entryHolder);
                    } else {
                        entryHolder = (EntryHolder) convertView.getTag();
                    }
                    break;
                }

            } catch (Exception ex) {
                BufferedLogger.logMessage(ex.getMessage());
                return null;
            }

            // A group of one gives mode 3; otherwise the last child gives 2, the first 0 and the
            // rest 1. A group of three gets modes 0, 1 and 2 in order.
            if (groups.size() > groupPosition && groups.get(groupPosition).size() == 1) {
            	applyCardMode(childType, 3);
            } else if (groups.size() > groupPosition
                    && childPosition == groups.get(groupPosition).size() - 1) {
            	applyCardMode(childType, 2);
            } else if (childPosition == 0) {
            	applyCardMode(childType, 0);
            } else {
            	applyCardMode(childType, 1);
            }

            if (item != null) {
                // Types 3 and 5 bind the same status view, but type 3 shows the status and type 5
                // hides it.
                switch (childType) {
                    case 1:
                        bindItemHolder(itemHolder, item);
                        break;
                    case 2:
                        bindTitleHolder(titleHolder, item);
                        break;
                    case 3:
                        bindStatusItem(statusHolder, item);
                        break;
                    case 4:
                        bindEntryHolder(entryHolder, item);
                        break;
                    case 5:
                        bindStatusWithAction(statusHolder, item);
                        break;
                }

            }
            return convertView;
        }

        // A position with no item gives a null view.
        return null;
    }

    /**
     * The title prefers a string resource id above 0 over the item's text; if neither is set, a
     * recycled view keeps its old title. The subtitle shows the source text when there is any and
     * is hidden otherwise.
     */
    private void bindEntryHolder(EntryHolder holder, ToolItem item) {
        if (holder != null && item != null) {
            if (item.getStrId() > 0) {
                holder.entryView.setTitle(item.getStrId());
            } else if (!TextUtils.isEmpty(item.getText())) {
                holder.entryView.setTitle(item.getText());
            }
            if (!TextUtils.isEmpty(item.getSrcText())) {
                holder.entryView.setSubtitle(item.getSrcText());
            } else {
                holder.entryView.hideSubtitle();
            }
        }
    }

    /**
     * Sets the title the same way as the other binders and always shows the status part.
     */
    private void bindStatusItem(StatusHolder holder, ToolItem item) {
        if (holder != null && item != null) {
            if (item.getStrId() > 0) {
                holder.statusView.setTitle(item.getStrId());
            } else if (!TextUtils.isEmpty(item.getText())) {
                holder.statusView.setTitle(item.getText());
            }
            holder.statusView.showStatus();
        }
    }


    /**
     * Same title rules as bindStatusItem, but always hides the status part.
     */
    private void bindStatusWithAction(StatusHolder holder, ToolItem item) {
        if (holder != null && item != null) {
            if (item.getStrId() > 0) {
                holder.statusView.setTitle(item.getStrId());
            } else if (!TextUtils.isEmpty(item.getText())) {
                holder.statusView.setTitle(item.getText());
            }
            holder.statusView.hideStatus();
        }
    }

    private void bindTitleHolder(TitleHolder holder, ToolItem item) {
        if (holder != null && item != null) {
            if (item.getStrId() > 0) {
                holder.titleView.setTitle(item.getStrId());
            } else if (!TextUtils.isEmpty(item.getText())) {
                holder.titleView.setTitle(item.getText());
            }
        }
    }

    /**
     * The left image is shown only for a drawable id above 0 and hidden otherwise, and the red
     * point follows the item's flag on every bind.
     */
    private void bindItemHolder(ItemHolder holder, ToolItem item) {
        if (holder != null && item != null) {
            if (item.getDrawableId() > 0) {
                holder.itemView.setLeftImageResource(item.getDrawableId());
                holder.itemView.showLeftImage();
            } else {
                holder.itemView.hideLeftImage();
            }
            if (item.getStrId() > 0) {
                holder.itemView.setTextResource(item.getStrId());
            } else if (!TextUtils.isEmpty(item.getText())) {
                holder.itemView.setText(item.getText());
            }
            holder.itemView.setRedPointVisible(item.isShowRedPoint());
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, spacer cards included.
        return true;
    }

}
