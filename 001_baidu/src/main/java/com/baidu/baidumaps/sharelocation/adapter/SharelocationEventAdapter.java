/*
 * Shows a list of EventInfo records as inflated rows, recycling each row's child views through a
 * holder kept in the view tag. For each event it sets the row's picture, unread marker, name,
 * destination, start time and a single status line from the event's fields.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.object.model.EventInfo;
import com.baidu.baidumaps.sharelocation.util.ShareUtils;

import java.util.ArrayList;

/**
 * 事件列表的adapter
 *
 */
public class SharelocationEventAdapter extends BaseAdapter {
    /**
     * Replaced as a whole by setEvents; it starts empty, so getCount returns 0 before any data
     * arrives.
     */
    private ArrayList<EventInfo> events = new ArrayList<EventInfo>();
    private LayoutInflater inflater;

    public SharelocationEventAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return (events.size() > position) ? events.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置事件列表
     *
     * @param events
     */
    public void setEvents(ArrayList<EventInfo> events) {
        // The given list is kept by reference and no redraw is triggered, so notifyDataSetChanged
        // has to be called afterwards to show it.
        this.events = events;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EventViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.sharelocation_event_item, null);
            holder = new EventViewHolder();
            holder.memberPic = (ImageView) convertView.findViewById(R.id.event_member_pic);
            holder.newMessage = (ImageView) convertView.findViewById(R.id.event_new_message);
            holder.nameText = (TextView) convertView.findViewById(R.id.event_name);
            holder.timeStamp = (TextView) convertView.findViewById(R.id.event_time_stamp);
            holder.descFinish = (TextView) convertView.findViewById(R.id.event_desc_finish);
            holder.descOngoing = (TextView) convertView.findViewById(R.id.event_desc_ongoing);
            holder.descWaiting = (TextView) convertView.findViewById(R.id.event_desc_waitting);
            holder.locationText = (TextView) convertView.findViewById(R.id.event_location2);
            holder.locationInfo = (RelativeLayout) convertView.findViewById(R.id.event_loc_info);
            // The holder is built only for new rows; recycled rows get it back from the tag.
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }

        EventInfo info = (EventInfo) getItem(position);
        // More than two participants shows the group picture, otherwise the single one: 3 gives
        // the group picture and 2 the single picture.
        if (info.partNum > 2) {
            holder.memberPic.setImageResource(R.drawable.sharelocation_event_multi);
        } else {
            holder.memberPic.setImageResource(R.drawable.sharelocation_event_single);
        }

        // A readFlag of 0 marks the event as unread and shows the new-message marker.
        if ((info.readFlag == 0)) {
            holder.newMessage.setVisibility(View.VISIBLE);
        } else {
            holder.newMessage.setVisibility(View.GONE);
        }
        holder.nameText.setText(info.theme);
        // An empty or null destination hides the whole location block and clears its text, so a
        // recycled row shows no stale place.
        if (TextUtils.isEmpty(info.destDesc)) {
            holder.locationInfo.setVisibility(View.GONE);
            holder.locationText.setText("");
        } else {
            holder.locationInfo.setVisibility(View.VISIBLE);
            holder.locationText.setText(info.destDesc);
        }
        // info.tsStart is in seconds and is converted to milliseconds before being formatted against
        // the current time.
        holder.timeStamp.setText(ShareUtils.formatRecentTime(
                ShareUtils.secondsToMillis(info.tsStart),
                System.currentTimeMillis()));

        // state picks which of the three status views shows statusText, for 0, 1 and 2; any other
        // value hides all three. All three are set on every call because the row may be recycled.
        switch (info.state) {
            case 0:
                holder.descWaiting.setText(info.statusText);
                holder.descWaiting.setVisibility(View.VISIBLE);
                holder.descFinish.setVisibility(View.GONE);
                holder.descOngoing.setVisibility(View.GONE);
                break;
            case 1:
                holder.descOngoing.setText(info.statusText);
                holder.descOngoing.setVisibility(View.VISIBLE);
                holder.descFinish.setVisibility(View.GONE);
                holder.descWaiting.setVisibility(View.GONE);
                break;

            case 2:
                holder.descFinish.setText(info.statusText);
                holder.descFinish.setVisibility(View.VISIBLE);
                holder.descOngoing.setVisibility(View.GONE);
                holder.descWaiting.setVisibility(View.GONE);
                break;
            default:
                holder.descWaiting.setVisibility(View.GONE);
                holder.descFinish.setVisibility(View.GONE);
                holder.descOngoing.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private static class EventViewHolder {
        public TextView nameText;
        public TextView descWaiting;
        public TextView descFinish;
        public TextView descOngoing;
        public TextView timeStamp;
        public TextView locationText;
        public ImageView newMessage;
        public ImageView memberPic;
        public RelativeLayout locationInfo;
    }

}
