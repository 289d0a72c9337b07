/*
 * Shows footmarks in an expandable list. Each group is a CommentsListItem showing the author's
 * name and address, the comment text, the creation date split into month.day, year and weekday,
 * the average pay and a rating icon. Each child is one of that item's CommentsListShare entries,
 * with three text fields and an image. Group views are inflated once and reused through
 * GroupViewHolder, and child views through ChildViewHolder. Children cannot be selected, and ids
 * are positions.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.model.CommentsListItem;
import com.baidu.baidumaps.ugc.usercenter.model.CommentsListShare;
import com.baidu.mapframework.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FootmarkListAdapter extends BaseExpandableListAdapter {
    private ArrayList<CommentsListItem> footmarks;
    private LayoutInflater inflater;
    /**
     * The three formatters are created lazily on first use and then reused; they format with the
     * default locale and time zone.
     */
    private SimpleDateFormat yearFormat;
    private SimpleDateFormat weekdayFormat;
    private SimpleDateFormat dayFormat;

    public FootmarkListAdapter(Context context, ArrayList<CommentsListItem> footmarkList) {
        this.inflater = LayoutInflater.from(context);
        footmarks = footmarkList;
    }

    /**
     * Only swaps the reference; notifyDataSetChanged has to be called separately for the list to
     * redraw.
     */
    public void setFootmarks(ArrayList<CommentsListItem> footmarkList) {
        footmarks = footmarkList;
    }

    @Override
    public int getGroupCount() {
        return footmarks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position past the end reports zero children instead of throwing.
        return (groupPosition >= footmarks.size()) ? 0 : footmarks.get(groupPosition).getShares().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return footmarks.size() > groupPosition ? footmarks.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for a null list, a group past the end, a group without a shares list, or a
        // child past the end of that list; getChildView skips binding when it gets null.
        if (footmarks == null || footmarks.size() - 1 < groupPosition || footmarks.get(groupPosition).getShares() == null || footmarks.get(groupPosition).getShares().size() - 1 < childPosition) {
            return null;
        }

        return footmarks.get(groupPosition).getShares().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_footmark_listitem, null);
            holder = new GroupViewHolder();
            holder.commentText = (TextView) convertView.findViewById(R.id.item_comment);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.item_address);
            holder.createDayText = (TextView) convertView.findViewById(R.id.footmark_createDay);
            holder.createYearText = (TextView) convertView.findViewById(R.id.footmark_createYear);
            holder.createWeekdayText = (TextView) convertView.findViewById(R.id.footmark_createDayOfWeek);
            holder.averagePayText = (TextView) convertView.findViewById(R.id.item_average_pay);
            holder.rateIcon = (ImageView) convertView.findViewById(R.id.item_rate);
            holder.payInfoLayout = (LinearLayout) convertView.findViewById(R.id.item_pay_info);
            holder.addressTriangleIcon = (ImageView) convertView.findViewById(R.id.item_address_triangle_icon);
            convertView.setTag(holder);
        }  else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        CommentsListItem ucclType = (CommentsListItem) getGroup(groupPosition);
        holder.addressText.setText(ucclType.author.address);
        holder.nameText.setText(ucclType.author.name);

        String commentContent = ucclType.info.content;
        // The comment row is hidden when the content is null or blank after trimming; otherwise it
        // shows the untrimmed text.
        if (commentContent == null || (commentContent != null && commentContent.trim().length() == 0) || (commentContent != null && "".equals(commentContent.trim()))) {
            holder.commentText.setVisibility(View.GONE);
        } else
        {
            holder.commentText.setText(ucclType.info.content);
            holder.commentText.setVisibility(View.VISIBLE);
        }
        // createTime is a string of epoch seconds, parsed once for each of the three formatters; a
        // non-numeric value makes Long.parseLong throw NumberFormatException, which is not caught
        // here.
        holder.createDayText.setText(formatDay(Long.parseLong(ucclType.info.createTime)));
        holder.createYearText.setText(formatYear(Long.parseLong(ucclType.info.createTime)));
        holder.createWeekdayText.setText(formatWeekday(Long.parseLong(ucclType.info.createTime)));

        // A zero or negative average pay hides the whole pay row; a value of 35 shows as ￥35.
        if (ucclType.info.averagePay > 0) {
            holder.averagePayText.setText("￥" + ucclType.info.averagePay);
            holder.payInfoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.payInfoLayout.setVisibility(View.GONE);
        }

        // The rating falls back to 5 when recomType is null, empty or not an integer, so such rows
        // get the satisfied icon.
        int recomType = 5;
        if (ucclType.info.recomType != null && !"".equals(ucclType.info.recomType)) {
            try {
                recomType = Integer.parseInt(ucclType.info.recomType);
            } catch (NumberFormatException e) {
                recomType = 5;
            }
        } else {
            recomType = 5;
        }

        // The triangle beside the address shows when either the comment or the pay row is visible,
        // and hides only when both are GONE; this check must come after both visibilities are set
        // above.
        if (holder.payInfoLayout.getVisibility() == holder.commentText.getVisibility() && holder.payInfoLayout.getVisibility() == View.GONE)
        {
            holder.addressTriangleIcon.setVisibility(View.GONE);
        } else {
            holder.addressTriangleIcon.setVisibility(View.VISIBLE);
        }

        holder.rateIcon.setImageResource(getRecomIcon(recomType));

        return convertView;
    }

    /**
     * Maps ratings 4 and 5 to icon_satisfy, 2 and 3 to icon_general, and 1 to icon_unsatisfy; any
     * other value, such as 0 or 7, falls back to icon_satisfy.
     */
    private int getRecomIcon(int recomType) {
        int retInt;
        switch (recomType) {
            case 5:
            case 4:
                retInt = R.drawable.icon_satisfy;
                break;
            case 3:
            case 2:
                retInt = R.drawable.icon_general;
                break;
            case 1:
                retInt = R.drawable.icon_unsatisfy;
                break;
            default:
                retInt = R.drawable.icon_satisfy;
                break;
        }
        return retInt;
    }

    // the time values are seconds since the epoch
    private String formatWeekday(long longdate) {
        if(weekdayFormat == null){
            // The pattern E gives the short weekday name in the default locale.
            weekdayFormat = new SimpleDateFormat("E");
        }
        // Date takes milliseconds, so seconds are multiplied by 1000; for example, 86400 seconds
        // becomes 86400000 ms, one day after the epoch.
        Date date=new Date(longdate * 1000);
        return weekdayFormat.format(date);
    }

    private String formatYear(long longdate) {
        if(yearFormat == null){
            // The pattern yyyy gives the four-digit year.
            yearFormat = new SimpleDateFormat("yyyy");
        }
        Date date=new Date(longdate * 1000);
        return yearFormat.format(date);
    }

    private String formatDay(long longdate) {
        if(dayFormat == null){
            // The pattern MM.dd zero-pads month and day, so March 5 shows as 03.05.
            dayFormat = new SimpleDateFormat("MM.dd");
        }
        Date date=new Date(longdate * 1000);
        return dayFormat.format(date);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_poi_share_listitem, null);
            holder = new ChildViewHolder();
            holder.recomText = (TextView) convertView.findViewById(R.id.item_recomstr);
            holder.recomText2 = (TextView) convertView.findViewById(R.id.item_recomstr2);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
            holder.pictureView = (AsyncImageView) convertView.findViewById(R.id.item_picture);
            // The picture size is set only when the child view is first created; reused views keep
            // it.
            holder.pictureView.setWidthHeight(200, 170);
            convertView.setTag(holder);
        }
        else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        CommentsListShare uclsType = (CommentsListShare) getChild(groupPosition, childPosition);
        if (uclsType != null) {
            // Concatenating with an empty string makes the text the word null when shareUrl is
            // null.
            holder.recomText.setText(uclsType.shareUrl + "");
            // imageUrl is wrapped in full-width parentheses.
            holder.recomText2.setText("（"+uclsType.imageUrl+"）");
            holder.contentText.setText(uclsType.content);
            // ShareParser keeps the share's "picture" in createTime; imageUrl holds its recomClass.
            holder.pictureView.setImageUrl(uclsType.createTime);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Holds the group row's widgets, found once in getGroupView and saved as the row's tag so a
     * reused row skips findViewById.
     */
    private static class GroupViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView createDayText;
        public TextView commentText;
        public TextView createYearText;
        public TextView createWeekdayText;
        public ImageView rateIcon;
        public TextView averagePayText;
        public LinearLayout payInfoLayout;
        public ImageView addressTriangleIcon;
    }

    /**
     * Holds the child row's widgets, found once when the row is inflated and then reused through
     * the view's tag.
     */
    private static class ChildViewHolder {
        public TextView recomText;
        public TextView recomText2;
        public TextView contentText;
        public AsyncImageView pictureView;
    }
}
