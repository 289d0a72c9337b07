/*
 * Fills a grid with one cell per pupil, showing a nickname and a portrait chosen by an index
 * stored under the pupil's id. The owner sets a status value and a long-clicked position. In
 * status 2 the cell at that position shows a delete icon and shakes, and every other cell is reset
 * to the still, icon-free state on each bind. Pupils are supplied through setPupils, and none of
 * the setters redraws the grid by itself.
 */
package com.baidu.components.monitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.page.HeadAndNickPage;
import com.baidu.components.monitor.view.RoundedImageView;

import java.util.List;

/**
 * 学生列表的grid adapter
 */
public class PupilGridAdapter extends BaseAdapter {

    /** 上下文 */
    private Context context;
    
    /** 待显示的学员列表 */
    private List<Pupil> pupils;
    
    /** 抖动动画 */
    private Animation shakeAnimation;
    
    /** 当前状态  */
    private int status;
    
    /**
     * Grid position of the cell picked by long press; it matters only while status is 2 and
     * defaults to 0.
     */
    private int longClickedPosition;

    /**
     * 构造方法
     * @param ctx 上下文
     */
    public PupilGridAdapter(Context ctx) {
        this.context = ctx;
        // Loaded once and shared by the shaking cell.
        this.shakeAnimation = AnimationUtils.loadAnimation(ctx, R.anim.shake_photo);
    }
    
    /**
     * 设置待显示的学员列表
     * @param data 待显示的学员列表
     */
    public void setPupils(List<Pupil> data) {
        this.pupils = data;
    }
    
    @Override
    public int getCount() {
        return this.pupils == null ? 0 : this.pupils.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pupils == null ? null : this.pupils.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PupilViewHolder viewHolder;
        if (convertView == null) {
            convertView = APIProxy.res().inflate(R.layout.monitoredgridview_item, null);
            viewHolder = new PupilViewHolder();
            viewHolder.container = convertView.findViewById(R.id.container);
            viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.monitor_checkbox);
            viewHolder.checkMark = (ImageView) convertView.findViewById(R.id.monitor_check_mark);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.monitor_delete);
            viewHolder.head = (RoundedImageView) convertView.findViewById(R.id.monitor_head);
            viewHolder.nick = (TextView) convertView.findViewById(R.id.monitor_nick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PupilViewHolder) convertView.getTag();
        }
        
        // getCount is 0 while the list is null, so this read only runs once pupils are set.
        Pupil pupil = this.pupils.get(position);
        // A recycled cell may still carry the shake and the visible delete icon from another
        // position, so both are reset before the status check.
        viewHolder.container.clearAnimation();
        viewHolder.nick.setText(pupil.getNick());
        viewHolder.deleteIcon.setVisibility(View.GONE);
        // An index outside portraitResIds, for example -1 or portraitResIds.length, falls back to
        // the default photo.
        int index = MonitorStore.getInstance(this.context).getPrefInt(pupil.getId());
        
        if (index >= 0 && index < HeadAndNickPage.portraitResIds.length) {
        	viewHolder.head.setImageResource(HeadAndNickPage.portraitResIds[index]);
        } else {
        	viewHolder.head.setImageResource(R.drawable.monitor_default_photo);
        }
        
        // 状态2：长按的学员显示删除图标并抖动
        if (this.status == 2 
        		&& position == this.longClickedPosition) {
            // Only this one cell shows the icon; all others keep the reset state from above.
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.container.startAnimation(this.shakeAnimation);
        }
        
        return convertView;
    }

    /**
     * 取得当前状态
     * @return 当前状态
     */
    public int getStatus() {
        return this.status;
    }
    
    /**
     * 设置当前状态
     * @param status 当前状态
     */
    public void setStatus(int status) {
        // Setting the status does not redraw the grid; notifyDataSetChanged is needed for the
        // cells to pick it up.
        this.status = status;
    }
    
    /**
     * 设置选中要删除的gridview item
     * @param pos 选中的删除的gridview item位置
     */
    public void setLongClickedPosition(int pos) {
        // Takes effect only on the next bind of that cell.
        this.longClickedPosition = pos;
    }
    
    /**
     * 学员项ViewHolder
     */
    static class PupilViewHolder {
        
        /**
         * Root view whose animation is started and cleared, so the whole cell shakes.
         */
        View container;
        RoundedImageView head;
        TextView nick;
    	ImageView checkbox;
    	ImageView checkMark;
    	ImageView deleteIcon;
    }
}
