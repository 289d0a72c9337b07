/*
 * Shared singleton state for one hand-drawn fence, used by both the canvas view and the
 * controller. It holds the stroke points in screen pixels and flags for whether input is enabled
 * and whether the stroke was accepted as closed. updateClosed scans the points for the indices of
 * the top, bottom, left and right extremes. The getters for those points, and the center and
 * radius derived from them, return values only once closed is set. toBounds and toGeoPoints turn
 * pixels into map coordinates through a Projection supplied by the caller.
 */
package com.baidu.components.monitor.page.drawfence;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存绘制的自定义范围状态
 */
public class FenceState {
	/**
	 * getInstance has no synchronization; the shown callers run from view callbacks and page code.
	 */
	private static FenceState instance = null;

	private List<Point> points = new ArrayList<Point>();

	/**
	 * startIndex and endIndex bound the range updateClosed scans; -1 means not yet set, and reset
	 * restores -1 so the next stroke is scanned whole.
	 */
	private int startIndex = -1;
	
	private int endIndex = -1;
	
	/**
	 * These extreme-point indices index into points and are meaningful only after updateClosed has
	 * returned true.
	 */
	private int topIndex = -1;
	
	private int rightIndex = -1;
	
	private int bottomIndex = -1;
	
	private int leftIndex = -1;

	private boolean closed = false;
	
	private boolean enabled = false;
	
	private boolean finished = false;
	
	private boolean touched = false;

	public int mode = 0;
	
	public int lastIndex = -1;
	
	private FenceState() {
	}

	public static FenceState getInstance() {
		if (instance == null) {
			instance = new FenceState();
		}
		return instance;
	}

	/**
	 * Input is disabled as part of the reset, so callers that want to draw again must call
	 * setEnabled(true) afterwards.
	 */
	public void reset() {
		points.clear();
		
		startIndex = -1;
		endIndex = -1;
		topIndex = -1;
		rightIndex = -1;
		bottomIndex = -1;
		leftIndex = -1;

		closed = false;
		enabled = false;
		finished = false;
		touched = false;
	}
	
	public void addPoint(Point p) {
		points.add(p);
	}
	
	/**
	 * Returns the internal list itself, so points added later show up in the caller's reference.
	 */
	public List<Point> getPoints() {
		return points;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean e) {
		enabled = e;
	}

	public boolean isComplete() {
		return false;
	}
	
	public void setFinished(boolean e) {
		finished = e;
	}
	
	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * This and the other three extreme getters return null unless closed, which is why getRadius
	 * and getCenter check closed first.
	 */
	public Point getTopPoint() {
		if (closed) {
			return points.get(topIndex);
		}
		return null;
	}
	
	public Point getBottomPoint() {
		if (closed) {
			return points.get(bottomIndex);
		}
		return null;
	}
	
	public Point getLeftPoint() {
		if (closed) {
			return points.get(leftIndex);
		}
		return null;
	}
	
	public Point getRightPoint() {
		if (closed) {
			return points.get(rightIndex);
		}
		return null;
	}

	/**
	 * Half the diagonal of the stroke's bounding box in pixels, truncated to int. For left x 100,
	 * right x 400, top y 200 and bottom y 600: sqrt(300²+400²)=500, and 500/2=250.
	 */
	public int getRadius() {
		if (closed) {
			return (int) Math.sqrt((getRightPoint().x - getLeftPoint().x) * (getRightPoint().x - getLeftPoint().x)
					+ (getBottomPoint().y -  getTopPoint().y) * (getBottomPoint().y -  getTopPoint().y)) / 2;
		}
		return 0;
	}

	/**
	 * Midpoint of the bounding box with integer halving; the same box gives (100+150, 200+200) =
	 * (250, 400).
	 */
	public Point getCenter() {
		if (closed) {
			return new Point(getLeftPoint().x + (getRightPoint().x - getLeftPoint().x) / 2, 
					getTopPoint().y + (getBottomPoint().y - getTopPoint().y) / 2);
		}
		return null;
	}
	
	/**
	 * Precondition: closed must be true, or the extreme getters return null. Screen y grows
	 * downward, so the bottom point's y pairs with the left x for the lower-left corner. E6 points
	 * store longitude in x and latitude in y.
	 */
	public Bounds toBounds(Projection proj) {
		GeoPoint pLB = proj.fromPixels(getLeftPoint().x, getBottomPoint().y);
		GeoPoint pRT = proj.fromPixels(getRightPoint().x, getTopPoint().y);
		
		Bounds bound = new Bounds();
		
		bound.lowerLeft = pLB;
		bound.upperRight = pRT;
		
		bound.lowerLeftE6.x = pLB.getLongitudeE6();
		bound.lowerLeftE6.y = pLB.getLatitudeE6();
		bound.upperRightE6.x = pRT.getLongitudeE6();
		bound.upperRightE6.y = pRT.getLatitudeE6();
		
		return bound;
	}
	
	/**
	 * Converts every recorded point in drawing order, including the touch-down and lift positions.
	 */
	public List<GeoPoint> toGeoPoints(Projection proj) {
		List<GeoPoint> list = new ArrayList<GeoPoint>();
		for (Point point : points) {
			GeoPoint gp = proj.fromPixels(point.x, point.y);
			list.add(gp);
		}
		return list;
	}
	
	/**
	 * 根据点位设置更新绘制状态
	 * @return 是否构成有效的闭合区域
	 */
	public boolean updateClosed() {
		// closed is cleared first so every early return reports an unclosed stroke.
		closed = false;
		int indexMax = points.size();
		if (indexMax >= 3) {
			// The first call after a reset fixes the scan range to the whole list; later calls
			// reuse that range until the next reset.
			if (startIndex < 0) {
				startIndex = 0;
				endIndex = indexMax - 1;
			}
			
			// Rejects a range that is out of bounds or holds fewer than two indices.
			if (startIndex < 0 || startIndex >= indexMax 
					|| endIndex < 0 || endIndex >= indexMax
					|| startIndex >= endIndex) return closed;
			
			// The sentinels make the first scanned point set all four extremes, and strict
			// comparisons keep the earliest index on ties. For (0,0), (5,5), (0,10): top=0,
			// bottom=2, left=0, right=1.
			int tCurMinX = Integer.MAX_VALUE;
			int tCurMaxX = Integer.MIN_VALUE;
			int tCurMinY = Integer.MAX_VALUE;
			int tCurMaxY = Integer.MIN_VALUE;
			
			Point p = null;
			for (int i = startIndex; i <= endIndex; i++) {
				p = points.get(i);
				if (p.y > tCurMaxY) {
					tCurMaxY = p.y;
					bottomIndex = i;
				} 
				
				if (p.y < tCurMinY) {
					tCurMinY = p.y;
					topIndex = i;
				}
				
				if (p.x > tCurMaxX) {
					tCurMaxX = p.x;
					rightIndex = i;
				}
				
				if (p.x < tCurMinX) {
					tCurMinX = p.x;
					leftIndex = i;
				}
			}
			
			if (topIndex < startIndex || topIndex > endIndex
					|| bottomIndex < startIndex || bottomIndex > endIndex
					|| rightIndex < startIndex || rightIndex > endIndex
					|| leftIndex < startIndex || leftIndex > endIndex) {
				// 如果上下左右点位超出其他点位范围之外，则认为是无效绘画
				return false;
			}
			
			// Reaching here needs three or more points in a valid range; the extremes found above
			// then feed the getters, center and radius.
			closed = true;
			return closed;
		}
		
		return closed;
	}
}
