/*
 * Pops up a list bubble above a map point so the user can pick one of several map objects. The
 * owner adds getBubbleView to the map's container with getLayoutParams, sets a Projection, passes
 * objects to setData and calls showAt. The bubble is placed above the first object's point. If
 * that crosses a margin, the map is asked to move through OffsetChangeListener and the bubble
 * appears 300 ms later. Clicking a row hands that object to ItemSelectListener and hides the
 * bubble.
 */
package com.baidu.baidumaps.sharelocation.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.adapter.ListBubbleAdapter;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.statistics.StatisticsLogger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享位置列表，点击地图圆点弹出列表选择
 * 
 */
public class ShareLocListBubbleView implements AdapterView.OnItemClickListener {
	
	/**
	 * dp values turned into pixels by the DPI ratio. The arrow height lifts the bubble above the
	 * point, the edge margin keeps it below the top, and the side margin keeps it off the left and
	 * right.
	 */
	private static final int ARROW_HEIGHT = (int) (2.0 * SysOSAPIv2.getInstance()
			.getDpiRatio());
	private static final int EDGE_MARGIN = (int) (10.0 * SysOSAPIv2
			.getInstance().getDpiRatio());
	private static final int SIDE_MARGIN = (int) (70.0 * SysOSAPIv2
			.getInstance().getDpiRatio());

	private OffsetChangeListener offsetListener; // 显示时底图移动回调

	private Context context;
	private ListView listView;
	private ListBubbleAdapter adapter;
	private List<MapObj> mapObjs;
	private ItemSelectListener itemSelectListener;

	private View bubbleView;
	private Projection projection;
	private Point tempPoint;
	private FrameLayout.LayoutParams layoutParams;

	public ShareLocListBubbleView(final Context c,
			final OffsetChangeListener l) {
		this.context = c;
		this.offsetListener = l;
		initView();
		initLayoutParams();
		initData();
	}

	private void initData() {
		tempPoint = new Point();
		mapObjs = new ArrayList<MapObj>();
		adapter = new ListBubbleAdapter(this.context, mapObjs);
		listView.setAdapter(adapter);
	}

	private void initView() {
		bubbleView = LayoutInflater.from(this.context).inflate(
				R.layout.shareloc_list_bubble, null);
		if (bubbleView != null) {
			listView = (ListView) bubbleView
					.findViewById(R.id.sharelocation_list);
			listView.setOnItemClickListener(this);
		}
	}

	private void initLayoutParams() {
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	}

	public View getBubbleView() {
		return bubbleView;
	}

	public FrameLayout.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public void setProjection(Projection project) {
		this.projection = project;
	}

	/**
	 * Refills the list the adapter already holds, so the adapter sees the new items without being
	 * replaced. Null data is ignored and the old items stay.
	 */
	public void setData(List<MapObj> data) {
		if (data != null && mapObjs != null) {
			mapObjs.clear();
			mapObjs.addAll(data);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
		}
	}

	/**
	 * Does nothing for an empty list. Otherwise layoutBubble needs a Projection from setProjection
	 * and the bubble already attached to a parent view.
	 */
	public void showAt(int mapOffsetDetalX, int mapOffsetDetalY) {
		if (mapObjs == null || mapObjs.size() < 1) {
			return;
		}
		resizeList();
		layoutBubble(mapObjs.get(0).geoPt, mapOffsetDetalX, mapOffsetDetalY);
	}

	public void hide() {
		if (isShowing()) {
			bubbleView.setVisibility(View.GONE);			
		}
	}

	public boolean isShowing() {
		return bubbleView.getVisibility() == View.VISIBLE;
	}

	private void resizeList() {
		// Shows at most three rows. E.g. five 60 px rows with 2 px dividers give 3*60 + (2 + 30) +
		// 2*2 = 216.
		int linesCount = Math.min(adapter.getCount(), 3);
		if (linesCount == 0) {
			return;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 主要是为了能显示一半个item
		int height = 0;
		// Only the first row is measured, and its height is used for every row.
		View listItem = adapter.getView(0, null, (ViewGroup) bubbleView);
		if (listItem != null) {
			listItem.measure(0, 0);
			int itemHeight = listItem.getMeasuredHeight();
			height += linesCount * itemHeight;
            if (adapter.getCount() > 3) {
				height += listView.getDividerHeight() + itemHeight / 2;
			}		
		}
        height += (linesCount - 1) * listView.getDividerHeight();
      
		params.height = height;
		listView.setLayoutParams(params);
	}

	private void layoutBubble(Point point, int mapOffsetDetalX,
			int mapOffsetDetalY) {
		// GeoPoint takes the point's y first and then its x.
		GeoPoint mGeoPt = new GeoPoint(point.y, point.x);
		projection.toPixels(mGeoPt, tempPoint);
		int popX = tempPoint.x;
		int popY = tempPoint.y - ARROW_HEIGHT;
		
		View mapView = (View)bubbleView.getParent();
		int pw = mapView.getWidth();
		
		// 判断view的宽和高
		bubbleView.measure(0, 0);
		int viewWidth = bubbleView.getMeasuredWidth();
		int viewHeight = bubbleView.getMeasuredHeight();
		
		// Centred on the point and ending above it; right is the margin from the parent's right
		// edge. E.g. point x 100, width 300, parent 1080 gives left -50 and right 830.
		int left = popX - viewWidth / 2;
		int top = popY - viewHeight;
		int right = pw - (left + viewWidth);
		int bottom = 0;
		
		// 判断是否需要底图移动
		
		int changeX = 0;
		int changeY = 0;
		
		// change records how far each clamp moved the bubble. The right check runs after the left
		// one, so it wins when both apply. Continuing the example with a 140 px side margin:
		// changeX 190, left 140, right 640.
		if (top < EDGE_MARGIN) {
			changeY = EDGE_MARGIN - top;
			top = EDGE_MARGIN;						
		} 
	
		if (left < SIDE_MARGIN) {
			changeX = SIDE_MARGIN - left;
			right -= changeX;
			left = SIDE_MARGIN;
		} 
		
		if (right < SIDE_MARGIN) {
			changeX = right - SIDE_MARGIN;
			left += changeX;
			right = SIDE_MARGIN;
		} 		 		
		
		// 设置布局的偏移
		left += mapOffsetDetalX;
		right -= mapOffsetDetalX;
		top += mapOffsetDetalY;
		bottom += mapOffsetDetalY;
		layoutParams.setMargins(left, top, right, bottom);		
				
		// The map shift is reported only when a clamp happened, and the bubble then waits 300 ms
		// before showing. Otherwise it shows at once. Both paths log the item count.
		if (offsetListener != null &&  (changeX != 0 || changeY != 0)) {
			offsetListener.onOffsetChanged(changeX, changeY);
			bubbleView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					StatisticsLogger.getInstance().addArg("num", mapObjs == null ? 0 : mapObjs.size());
	        	    StatisticsLogger.getInstance().addLog("sh_mfirlist_view");
					bubbleView.setVisibility(View.VISIBLE);
				}
			}, 300);
		} else {
		  StatisticsLogger.getInstance().addArg("num", mapObjs == null ? 0 : mapObjs.size());
      	  StatisticsLogger.getInstance().addLog("sh_mfirlist_view");
 		  bubbleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 地图底图移动回调接口
	 */
	public interface OffsetChangeListener {
		public void onOffsetChanged(int dx, int dy);
	}

	/**
	 * item选择回调接口
	 */
	public interface ItemSelectListener {
		public void onItemSelected(MapObj o);
	}

	public void setItemSelectListener(ItemSelectListener l) {
		itemSelectListener = l;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no ItemSelectListener, clicks are ignored and the bubble stays open.
		if (itemSelectListener != null) {
			MapObj o = mapObjs.get(position);
			if (o != null) {
				StatisticsLogger.getInstance().addArg("num", mapObjs.size());
				StatisticsLogger.getInstance().addLog("sh_mfirlist_clk");
				itemSelectListener.onItemSelected(o);
				hide();
			}
		}

	}
}
