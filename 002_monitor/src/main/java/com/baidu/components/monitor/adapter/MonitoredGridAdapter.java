/*
 * Binds a list of Monitor entries to grid cells, each showing a nickname and a round head picture
 * that ImageLoader2 loads in the background. The mode field switches cells between plain display,
 * a multi-select look driven by the shared selectedIds list, and a delete look in which only the
 * long-clicked cell shows a delete icon and shakes. Neither setter refreshes anything itself, so
 * callers change the mode or the long-clicked position and then have the grid rebind its cells.
 */
package com.baidu.components.monitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.util.ImageLoader2;
import com.baidu.components.monitor.model.Monitor;
import com.baidu.components.monitor.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MonitoredGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<Monitor> monitors;
	/**
	 * Index of the cell that shows the delete icon and shakes; it is only read while mode is 2.
	 */
	private int longClickedPosition;
	// 1：多选模式，2：删除模式
	private int mode;
	/**
	 * The constructor replaces this with the caller's own list, so ids the caller adds or removes
	 * change which cells show a check mark on the next bind.
	 */
	private List<String> selectedIds = new ArrayList<String>();
	private Animation shakeAnimation;
	
	private ImageLoader2 imageLoader;
	
	public MonitoredGridAdapter(Context context, List<Monitor> monitors, List<String> selectedIds) {
	    this.context = context;
	    this.monitors = monitors;
	    this.selectedIds = selectedIds;
	    imageLoader = new ImageLoader2();
	    // Loaded once and reused for whichever cell is long-clicked in delete mode.
	    shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_photo);
	}

	@Override
	public int getCount() {
		return monitors == null ? 0 : monitors.size();
	}

	@Override
	public Object getItem(int position) {
		return monitors == null ? null : monitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder;
	    if (convertView == null) {
	        viewHolder = new ViewHolder();
	        convertView = APIProxy.res().inflate(R.layout.monitoredgridview_item, null);
	        viewHolder.container = convertView.findViewById(R.id.container);
	        viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.monitor_checkbox);
	        viewHolder.checkMark = (ImageView) convertView.findViewById(R.id.monitor_check_mark);
	        viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.monitor_delete);
	        viewHolder.head = (RoundedImageView) convertView.findViewById(R.id.monitor_head);
	        viewHolder.nick = (TextView) convertView.findViewById(R.id.monitor_nick);
	        convertView.setTag(viewHolder);
	        convertView.setVisibility(View.VISIBLE);
	    } else {
	        viewHolder = (ViewHolder) convertView.getTag();
	    }
	    
	    final Monitor tempMonitor = monitors.get(position);
	    final ViewHolder holder = viewHolder;
	    // Stops any shake left on a recycled cell before the mode check decides whether this cell
	    // should shake.
	    viewHolder.container.clearAnimation();
	    viewHolder.nick.setText(tempMonitor.getNick());
	    viewHolder.head.setBackgroundResource(R.drawable.monitor_fake_head);
	    // A recycled cell drops the previous monitor's picture; a cell showing the same monitor
	    // keeps its own while the loader fetches it again.
	    if (!TextUtils.equals(viewHolder.headUrl, tempMonitor.getHeadurl())) {
	        viewHolder.head.setImageBitmap(null);
	        viewHolder.headUrl = tempMonitor.getHeadurl();
	    }
	    imageLoader.display(tempMonitor.getHeadurl(), new ImageLoader2.LoadCallback() {

	        @Override
	        public void onBitmapLoaded(Bitmap bitmap, String urlKey) {
	            // The bitmap is set only if it belongs to this monitor's URL and the holder still
	            // points at that URL, so a cell recycled for another monitor while the load was
	            // pending ignores the late result.
	            if (bitmap != null && tempMonitor.getHeadurl().equals(urlKey)
	                    && urlKey.equals(holder.headUrl)) {
	                holder.head.setImageBitmap(bitmap);
	            }
	        }
	        
	    }, this);
	    
	    // All three overlays are hidden first so a recycled cell never keeps the check mark or
	    // delete icon of its previous row; the branches below turn on only what applies.
	    viewHolder.checkbox.setVisibility(View.GONE);
	    viewHolder.checkMark.setVisibility(View.GONE);
	    viewHolder.deleteIcon.setVisibility(View.GONE);
	    
	    // Example: in mode 1 with this monitor's id in selectedIds, both the checkbox and the
	    // check mark show; in mode 2 with position 3 long-clicked, only cell 3 gets the delete
	    // icon and the shake.
	    if (mode == 1) {
	        viewHolder.checkbox.setVisibility(View.VISIBLE);
            if (selectedIds.contains(tempMonitor.getId())) {
                viewHolder.checkMark.setVisibility(View.VISIBLE);
            }
	    } else if (mode == 2 && position == longClickedPosition) {
	        viewHolder.deleteIcon.setVisibility(View.VISIBLE);
	        viewHolder.container.startAnimation(shakeAnimation);
	    }
	    
		return convertView;
	}

	public int getMode() {
        return mode;
    }

    /**
     * Only stores the value; cells pick it up when the grid next calls getView.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLongClickedPosition(int longClicked) {
        this.longClickedPosition = longClicked;
    }

    /**
     * Caches one cell's views and the head URL it was last bound to; getView compares that URL to
     * decide whether to clear the old picture, and the load callback checks it before drawing.
     */
    static class ViewHolder {
        View container;
        TextView nick;
        RoundedImageView head;
        ImageView checkbox;
        ImageView checkMark;
        ImageView deleteIcon;
        String headUrl;
    }

}
