/*
 * Turns touch events and click callbacks into map changes. handleTouchEvent splits events by
 * pointer count: single-pointer down, move and up go through handleTouchDown, handleTouchMove and
 * handleTouchUp, while two-pointer events are sorted into zoom or rotation. Every path ends in
 * MapMsgProc, which either drags the base map or edits a MapStatus and writes it back through the
 * main map view's controller. Screen points travel through MapMsgProc packed as y << 16 | x. A
 * down must come before moves for dragging to happen, and touch up or a fling clears the
 * two-finger state.
 */
package com.baidu.wnplatform.comapi.map;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.BNaviModuleManager;
import com.baidu.walknavi.comapi.mapcontrol.BNMapController;
import com.baidu.walknavi.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.walknavi.util.WalkSysOSAPI;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.wnplatform.comapi.basestruct.Point;
import com.baidu.wnplatform.comjni.map.basemap.AppBaseMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes map gestures to the base map through MapMsgProc. Touch state (mMultiTouch, touchMode,
 * pointerBalance and the timestamps) is static, so every instance shares one gesture in progress.
 */
public class WalkNaviMapController implements View.OnKeyListener {

	/**
	 * Only STREET changes behaviour in this class: it blocks the two-finger-tap zoom-out in
	 * MapMsgProc and lets a fling drag at any speed.
	 */
	public static enum MapControlMode {
		DEFAULT(1), INDOOR(2), STREET(3), STREET_WAITING(4);
		private final int id;

		private MapControlMode(int id) {
			this.id = id;
		}
	}

	public MapControlMode mMapControlMode = MapControlMode.DEFAULT;

	/**
	 * Holds the current two-finger gesture. start* keep the first positions, x1/y1/x2/y2 the
	 * positions the next event is compared with, centerX/centerY the tracked fixed point, and
	 * length the finger distance when the gesture began, which every zoom ratio is taken against.
	 */
	public static class MultiTouch {

		float startX1;
		float startX2;
		float startY1;
		float startY2;
		float x1;
		float y1;
		float x2;
		float y2;
		float centerX;
		float centerY;
		final int MAP_TWO_TOUCH = 2;
		public boolean mTwoTouch;
		double length;

		MultiTouch() {
		}
	}

	public static MultiTouch mMultiTouch = new MultiTouch();
	public static final int TOUCH_MODE_LOOKOVER = 1;
	public static final int TOUCH_MODE_ZOOM_ROTATE = 2;
	public static final int TOUCH_MODE_ZOOM = 3;
	public static final int TOUCH_MODE_ROTATE = 4;
	/**
	 * LOOK_ROATE_BUNDARY and ROATE_BUNDARY are compared with whole degrees. ZOOM_BUNDARY and
	 * LOOK_ZOOM_BUNDARY are compared with deltaLevel, which is log2 of the distance ratio times
	 * 10000, so 3000 means a ratio of about 1.23 and 2000 about 1.15.
	 */
	private static final int LOOK_ROATE_BUNDARY = 1;
	private static final int ZOOM_BUNDARY = 2000;
	private static final int LOOK_ZOOM_BUNDARY = 3000;
	private static final int ROATE_BUNDARY = 10;

	private static int pointerBalance = 0;
	/**
	 * 0 means the two-finger gesture is not yet classified; only resetTouchMode puts it back to 0.
	 */
	private static int touchMode;
	private static boolean enterZoomRotate;
	/**
	 * Position of the last single-pointer down, the origin for the small-move test and the drag
	 * distance in handleTouchMove.
	 */
	private static float clickPointX, clickPointY;
	private static boolean lastClickDown;
	private static long mMultiDownTime, mMultiUpTime, mMultiDownTimeTem,
			mMultiUpTimeTem;

	/**
	 * Set by MapMsgProc message 4 on each down. mPtMove holds (-1, -1) until the first move, and
	 * mPtFlingFrom is the point a later fling drags from.
	 */
	private Point mPtDown;
	private Point mPtMove;
	private Point mPtFlingFrom;
	private static VelocityTracker velocityTracker;
	private static final int DRAG_MIN_DIST = 20;
	private float mDensity = 1;
	private boolean mIs3DSet = true;
	private boolean mEnableTouchModeLookover = false;
	private boolean bMapclick = true;
	private boolean mIsEnableDDZoom = true;
	private boolean mEnableRotation = false;
	private AppBaseMap mBasemap = null;
	private boolean mbDown = false;
	/**
	 * Zoom level captured when scaling starts, so each scale step is added to this base rather
	 * than to the current level; -1 means no base is held.
	 */
	private float mLevel = -1.0F;
	private int screenWidth, screenHeight;
	final Handler mFocusHandler = new Handler();
	private BNMapController.WalkNavMapViewListener mWalkNavMapViewListener;
	private int nearlyRadius = 20;
	private static final boolean ENABLE_LOOKOVER = false;
	private static long mDoubleClickTime = 0;
	private static final int DB_CLICK_NON_CONFLICT = 300; // 双击后这段时间内的拖动不处理

	private static boolean ifGestureZoomin = false;
	private static boolean ifGestureZoomout = false;

	public static final int NEARLYRADIUS_NEAREST_OBT = 50;
	public static final int NEARLYRADIUS = 25;

	public WalkNaviMapController(Context context, MapGLSurfaceView mapview,
			BNMapController.WalkNavMapViewListener walkNavMapViewListener, Bundle b) {

		mWalkNavMapViewListener = walkNavMapViewListener;
		initBaseMap(b);

	}

	public void initBaseMap(Bundle b) {
		// Scales NEARLYRADIUS by density dpi against 240, e.g. 480 dpi gives 25 * 480 / 240 = 50.
		// The "right" and "bottom" values become the screen size used to flip y and to find the
		// centre.
		nearlyRadius = NEARLYRADIUS * WalkSysOSAPI.GetDensityDpi() / 240;
		screenWidth = b.getInt("right");
		screenHeight = b.getInt("bottom");
		if (mBasemap == null) {
			mBasemap = new AppBaseMap();

		}

	}

	public AppBaseMap getBaseMap() {
		return mBasemap;
	}

	/**
	 * Afterwards the null-guarded getters fall back to level 18 and unit 1, while methods that
	 * call mBasemap directly need initBaseMap to run again.
	 */
	public void unInit() {
		if (mBasemap != null) {
			mBasemap = null;
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/** 触摸判断 **/

	public boolean handleTouchEvent(MotionEvent event) {
		boolean ret = false;

		// Exactly two pointers take the gesture path; any other count goes to the single-pointer
		// dispatch in the else branch.
		if (mMultiTouch.MAP_TWO_TOUCH == event.getPointerCount()) {
			// 双指触摸
			double length = 0.0;
			// Y is flipped against the screen height so angles are measured with y growing upward;
			// the stored mMultiTouch coordinates use the same flipped space.
			float y1Tmp = (float) getScreenHeight() - event.getY(0);
			float y2Tmp = (float) getScreenHeight() - event.getY(1);
			float x1Tmp = event.getX(0);
			float x2Tmp = event.getX(1);
			// Both branches stamp down and up times for the first and second pointer, the ...Tem
			// fields for the first, and feed the two-finger tap check further down.
			if (Build.VERSION.SDK_INT < 8) {
				int ActionMasked = event.getAction();
				switch (ActionMasked) {
				case MotionEvent.ACTION_POINTER_1_DOWN:
					mMultiDownTimeTem = event.getEventTime();
					// pointerBalance goes down on each pointer down and up on each pointer up. It is back at
					// zero only when every down has been matched by an up, which the two-finger
					// tap check requires.
					pointerBalance--;
					break;
				case MotionEvent.ACTION_POINTER_1_UP:
					mMultiUpTimeTem = event.getEventTime();
					pointerBalance++;
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
					mMultiDownTime = event.getEventTime();
					pointerBalance--;
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
					mMultiUpTime = event.getEventTime();
					pointerBalance++;
					break;
				default:
					break;
				}
			} else {

				int ActionMasked = event.getActionMasked();
				switch (ActionMasked) {
				case MotionEvent.ACTION_POINTER_DOWN:
					int downindex = event.getActionIndex();
					int downpointid = event.getPointerId(downindex);
					if(0==downpointid){
						mMultiDownTimeTem = event.getEventTime();
						pointerBalance--;
					}else if (1==downpointid) {
						mMultiDownTime = event.getEventTime();
						pointerBalance--;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					int upindex = event.getActionIndex();
					int upid = event.getPointerId(upindex);
					if (0==upid) {
						mMultiUpTimeTem = event.getEventTime();
						pointerBalance++;
					}else if (1==upid) {
						mMultiUpTime = event.getEventTime();
						pointerBalance++;
					}
					break;
				default:
					break;
				}
			}

			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			int mMinimumFlingVelocity;
			int mMaximumFlingVelocity;
			ViewConfiguration config = ViewConfiguration.get(BNaviModuleManager
					.getContext());
			if (null == config) {
				mMinimumFlingVelocity = ViewConfiguration
						.getMinimumFlingVelocity();
				mMaximumFlingVelocity = ViewConfiguration
						.getMaximumFlingVelocity();
			} else {
				mMinimumFlingVelocity = config.getScaledMinimumFlingVelocity();
				mMaximumFlingVelocity = config.getScaledMaximumFlingVelocity();
			}
			// Velocities come out in pixels per second, capped at the maximum fling velocity;
			// without a ViewConfiguration the unscaled defaults are used.
			velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
			float vY1, vX1, vY2, vX2;
			if (Build.VERSION.SDK_INT < 8) {
				vX1 = velocityTracker.getXVelocity();
				vY1 = velocityTracker.getYVelocity();
				vX2 = velocityTracker.getXVelocity();
				vY2 = velocityTracker.getYVelocity();
			} else {

				vX1 = velocityTracker.getXVelocity(0);
				vY1 = velocityTracker.getYVelocity(0);
				vX2 = velocityTracker.getXVelocity(1);
				vY2 = velocityTracker.getYVelocity(1);
			}

			// Any component faster than the minimum fling velocity counts as gesture movement;
			// slower two-pointer events go to the two-finger tap check instead.
			if (Math.abs(vX1) > mMinimumFlingVelocity
					|| Math.abs(vY1) > mMinimumFlingVelocity
					|| Math.abs(vX2) > mMinimumFlingVelocity
					|| Math.abs(vY2) > mMinimumFlingVelocity) {

				if (mMultiTouch.mTwoTouch){
					// Classification happens only when both fingers move the same way vertically
					// with 3D on; otherwise the gesture goes straight to ZOOM_ROTATE.
					if (touchMode == 0) {
						if ((((mMultiTouch.y1 > y1Tmp) && (mMultiTouch.y2 > y2Tmp))
								|| ((mMultiTouch.y1 < y1Tmp) && (mMultiTouch.y2 < y2Tmp))) && true == mIs3DSet) {
							// 角度
							double ang1 = Math.atan2((y2Tmp - y1Tmp),
									(x2Tmp - x1Tmp));
							double ang2 = Math.atan2(
									(mMultiTouch.y2 - mMultiTouch.y1),
									(mMultiTouch.x2 - mMultiTouch.x1));
							double ang = ang1 - ang2;

							// 长度
							length = FloatMath.sqrt((x2Tmp - x1Tmp)
									* (x2Tmp - x1Tmp)
									+ (y2Tmp - y1Tmp)
									* (y2Tmp - y1Tmp));

							double delta = length / mMultiTouch.length;
							int deltaLevel = (int) ((Math.log(delta) / Math
									.log(2)) * 10000);
							// E.g. ang = 0.2 rad gives (int)(36 / 3.1416) = 11 degrees, which
							// passes ROATE_BUNDARY.
							int angle = (int) ((ang * 180 / 3.1416));

							if ((delta > 0 && (deltaLevel > LOOK_ZOOM_BUNDARY || deltaLevel < -LOOK_ZOOM_BUNDARY))
									|| Math.abs(angle) >= ROATE_BUNDARY) {
								touchMode = TOUCH_MODE_ZOOM_ROTATE;
							} else if (Math.abs(angle) < LOOK_ROATE_BUNDARY) {
								touchMode = TOUCH_MODE_LOOKOVER;
							}
						} else {
							touchMode = TOUCH_MODE_ZOOM_ROTATE;
						}
						// No threshold met: return before the stored positions are updated, so the
						// next event compares against the same earlier positions.
						if (0 == touchMode) {
							// 未进入手势
							return true;
						}
					}
					// LOOKOVER is not handled here, so such events only update the stored
					// positions.
					if (touchMode == TOUCH_MODE_ZOOM_ROTATE || touchMode == TOUCH_MODE_ROTATE || touchMode == TOUCH_MODE_ZOOM) {
						if (!enterZoomRotate) {
							enterZoomRotate = true;
						}
						// 角度
						double ang1 = Math.atan2((y2Tmp - y1Tmp),
								(x2Tmp - x1Tmp));
						double ang2 = Math.atan2(
								(mMultiTouch.y2 - mMultiTouch.y1),
								(mMultiTouch.x2 - mMultiTouch.x1));
						double ang = ang1 - ang2;

						// 长度
						length = FloatMath.sqrt((x2Tmp - x1Tmp)
								* (x2Tmp - x1Tmp) + (y2Tmp - y1Tmp)
								* (y2Tmp - y1Tmp));

						double delta = length / mMultiTouch.length;
						int deltaLevel = (int) ((Math.log(delta) / Math
								.log(2)) * 10000);

						// 固定点
						double fixangle = Math.atan2(mMultiTouch.centerY
								- mMultiTouch.y1, mMultiTouch.centerX
								- mMultiTouch.x1);
						double fixlength = FloatMath.sqrt((mMultiTouch.centerX - mMultiTouch.x1)
								* (mMultiTouch.centerX - mMultiTouch.x1)
								+ (mMultiTouch.centerY - mMultiTouch.y1)
								* (mMultiTouch.centerY - mMultiTouch.y1));
						float cx = (float) (Math.cos(ang + fixangle) * fixlength * delta + x1Tmp);
						float cy = (float) (Math.sin(ang + fixangle) * fixlength * delta + y1Tmp);
						int angle = (int) ((ang * 180 / 3.1416));

						if (mIs3DSet) {
							// A gesture commits to zoom once |deltaLevel| passes 2000, or to
							// rotation once |angle| passes 10 degrees, and then stays in that mode
							// until resetTouchMode. Without 3D every event zooms.
							if ((delta > 0) && (3 == touchMode || Math.abs(deltaLevel) > ZOOM_BUNDARY && 2 == touchMode)) {
								touchMode = TOUCH_MODE_ZOOM;
								if (delta > 1) {
									ifGestureZoomin = true;
								} else if (delta < 1) {
									ifGestureZoomout = true;
								}
								// The base map level becomes mLevel + deltaLevel / 10000; a finger
								// distance doubled from 200 to 400 px gives deltaLevel 10000, one
								// level up.
								MapMsgProc(8193, 3, deltaLevel);
								mWalkNavMapViewListener.onDoubleFingerZoom();
							} else if ((mIs3DSet && 0 != angle) && (4 == touchMode || Math.abs(angle) > ROATE_BUNDARY && 2 == touchMode)) {
								touchMode = TOUCH_MODE_ROTATE;
								MapMsgProc(8193, 1, angle);
								mWalkNavMapViewListener.onDoubleFingerRotate();
							}
						} else {
							touchMode = TOUCH_MODE_ZOOM;
							MapMsgProc(8193, 3, deltaLevel);
							mWalkNavMapViewListener.onDoubleFingerZoom();
						}
						mMultiTouch.centerX = cx;
						mMultiTouch.centerY = cy;
					}

				}

			} else {
				// 双指轻点，缩小一级
				if (touchMode == 0 && pointerBalance == 0) {
					// Takes the later of each pair of times, so the window runs from the second
					// finger landing to the last finger lifting; under 200 ms counts as a tap.
					mMultiUpTime = mMultiUpTime > mMultiUpTimeTem ? mMultiUpTime : mMultiUpTimeTem;
					mMultiDownTime = mMultiDownTime < mMultiDownTimeTem ? mMultiDownTimeTem : mMultiDownTime;
					if (mMultiUpTime - mMultiDownTime < 200) {
						MapMsgProc(8193, 4, 0);
					}
				}
			}
			// In ZOOM_ROTATE the stored positions stay at their earlier values, so the angle keeps
			// growing until a threshold is passed. In ZOOM and ROTATE they advance each event,
			// which makes rotation steps incremental while delta stays measured against the
			// starting length.
			if (TOUCH_MODE_ZOOM_ROTATE != touchMode) {
				mMultiTouch.y1 = y1Tmp;
				mMultiTouch.y2 = y2Tmp;
				mMultiTouch.x1 = x1Tmp;
				mMultiTouch.x2 = x2Tmp;
			}
			// First two-pointer event of a gesture: the centre starts at mid-screen and the
			// starting positions are recorded.
			if (!mMultiTouch.mTwoTouch) {
				mMultiTouch.centerX = getScreenWidth() / 2;
				mMultiTouch.centerY = getScreenHeight() / 2;
				mMultiTouch.startX1 = x1Tmp;
				mMultiTouch.startY1 = y1Tmp;
				mMultiTouch.startX2 = x2Tmp;
				mMultiTouch.startY2 = y2Tmp;
				mMultiTouch.mTwoTouch = true;
				// Measured only when length is zero, which resetTouchMode ensures for a new
				// gesture, so later events keep dividing by the starting distance.
				if (0 == mMultiTouch.length) {
					length = FloatMath.sqrt((mMultiTouch.x2 - mMultiTouch.x1)
							* (mMultiTouch.x2 - mMultiTouch.x1)
							+ (mMultiTouch.y2 - mMultiTouch.y1)
							* (mMultiTouch.y2 - mMultiTouch.y1));
					mMultiTouch.length = length;
				}
			}

		} else {
			// Zoom direction flags last only while two pointers are down.
			if (ifGestureZoomin)
				ifGestureZoomin = false;
			if (ifGestureZoomout)
				ifGestureZoomout = false;
			/** 处理鼠标事件 **/
			switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				handleTouchDown(event);
				break;
			case MotionEvent.ACTION_UP:
				handleTouchUp(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handleTouchMove(event);
				break;
			default:
				return false;
			}

			ret = true;
		}

		return ret;
	}

	private void handleTouchDown(MotionEvent event) {

		int xScreen = (int) event.getX();
		int yScreen = (int) event.getY();

		clickPointX = xScreen;
		clickPointY = yScreen;

		// E.g. x = 100, y = 200 packs to (200 << 16) | 100 = 13107300.
		MapMsgProc(4, 0, (yScreen << 16 | xScreen));
		lastClickDown = true;

	}

	public boolean handleTouchMove(MotionEvent event) {
		boolean bRet = true;

		if (mMultiTouch.mTwoTouch) {
			// 两点拖动
		}

		else {
			boolean down = false;
			// Moves within 300 ms of a double tap are swallowed so they don't drag the zooming
			// map.
			if (System.currentTimeMillis() - mDoubleClickTime < DB_CLICK_NON_CONFLICT) {
				return true;
			}
			// try to ignore the small move
			float mPtMovedX = event.getX() - clickPointX;
			float mPtMovedY = event.getY() - clickPointY;
			float absPtMovedX = Math.abs(mPtMovedX);
			float absPtMovedY = Math.abs(mPtMovedY);

			// E.g. density 2 gives a multiplier of 3, so moves of up to 9 px from the down point
			// still count as a click; density 1.5 allows 4.5 px.
			float touchDetecMulti = (float) (WalkSysOSAPI.density > 1.5 ? WalkSysOSAPI.density * 1.5
					: WalkSysOSAPI.density);
			if (lastClickDown && absPtMovedX / touchDetecMulti <= 3
					&& absPtMovedY / touchDetecMulti <= 3) {
				// 判定为地图点击
				return true;
			} else {
				lastClickDown = false;
			}
			int xScreen = (int) event.getX();
			int yScreen = (int) event.getY();

			// Clamped because a negative x OR-ed into the packed int would set its high bits and
			// corrupt y.
			if (xScreen < 0)
				xScreen = 0;
			if (yScreen < 0)
				yScreen = 0;
			MapMsgProc(3, 0,
					(yScreen << 16 | xScreen));

			// With mDensity 1, a move of 20 px on either axis from the down point reports an
			// obvious move.
			if (Math.abs(clickPointX - event.getX()) >= DRAG_MIN_DIST
					* mDensity
					|| Math.abs(clickPointY - event.getY()) >= DRAG_MIN_DIST
							* mDensity) {
				// 发起地图移动事件
				mWalkNavMapViewListener.onMapObviousMove();
			}

			return down;

		}
		return bRet;
	}

	public boolean handleTouchUp(MotionEvent event) {
		/** 处理触屏up事件 **/
		if (mMultiTouch.mTwoTouch) {

		} else {
			if (Math.abs(event.getX() - clickPointX) < 10
					&& Math.abs(event.getY() - clickPointY) < 10) {
			}

		}
		// Resetting first makes the next two-pointer event start a new gesture, measuring a fresh
		// starting length.
		resetTouchMode();

		int xScreen = (int) event.getX();
		int yScreen = (int) event.getY();

		if (xScreen < 0)
			xScreen = 0;
		if (yScreen < 0)
			yScreen = 0;
		// Message 5 clears mbDown, so later moves only record their position until the next down.
		MapMsgProc(5, 0, (yScreen << 16 | xScreen));

		return true;
	}

	private static void resetTouchMode() {
		touchMode = 0;
		enterZoomRotate = false;
		mMultiTouch.mTwoTouch = false;
		mMultiTouch.length = 0;
	}

	public boolean handleTouchSingleClick(MotionEvent event) {
		LogUtil.e("Map", "handleTouchSingleClick");
		int x = (int) event.getX();
		int y = (int) event.getY();
		// When clicks are disabled, GetNearlyObject is never queried.
		return bMapclick && GetNearlyObject(x, y);

	}

	public void handleDoubleTouch(MotionEvent event) {
		if (mIsEnableDDZoom) {
			// Tap point and screen centre are packed into the two parameters; message 8195 raises
			// the level by one with a 300 ms animation.
			this.MapMsgProc(
					8195,
					((int) event.getX()) | (((int) event.getY()) << 16),
					(this.screenWidth / 2)
							| ((this.screenHeight / 2) << 16));
			mDoubleClickTime = System.currentTimeMillis();
		}

	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	public void setDoubleClickZoom(boolean isZoom) {
		this.mIsEnableDDZoom = isZoom;
	};

	public void set3DGestureEnable(boolean bValue) {
		mIs3DSet = bValue;
	};

	public void enableTouchEventLookover(boolean enable) {
		mEnableTouchModeLookover = enable;
	};

	public void enableRotation(boolean enable) {
		mEnableRotation = enable;
	};

	public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean bRet = true;

		if (mMultiTouch.mTwoTouch) {
			bRet = false;
		} else {

			// E.g. velocities 300 and 400 give a speed of 500, passed as lwparam.
			float fvel = (float) Math.sqrt(velocityX * velocityX + velocityY
					* velocityY);
			int ivel = (int) fvel;
			int downX = (int) e2.getX();
			int downY = (int) e2.getY();
			// Message 34 drags only at 300 px/s or more, unless the mode is STREET.
			MapMsgProc(34, ivel, downX
					| (downY << 16));
			resetTouchMode();

		}
		return bRet;
	}

	public void handleLongClick(MotionEvent e) {
		MapMsgProc(20737, 0, ((int) e.getX())
				| (((int) e.getY()) << 16));
	}

	public void handleClick(MotionEvent e) {
		MapMsgProc(20738, 0, ((int) e.getX())
				| (((int) e.getY()) << 16));
	}

	public void handleRightClick() {
		MapMsgProc(20739, 0, 0);
	}

	private boolean GetNearlyObject(int x, int y) {
		boolean bRet = false;

		// Search radius in map units: e.g. nearlyRadius 50 at level 16 gives 50 * 2^2 = 200.
		int radius = (int) (nearlyRadius * getZoomUnitsInMeter());
		// Queries the main map view's base map, not mBasemap.
		String strJson = BNMapViewFactory.getInstance().getMainMapView()
				.getController().getBaseMap()
				.GetNearlyObjID(-1, x, y, radius);

		if (!TextUtils.isEmpty(strJson)) {
			try {
				JSONObject jsonObject = new JSONObject(strJson);
				JSONArray jsonArray = jsonObject.getJSONArray("dataset");
				if (jsonArray.length() > 0) {
					JSONObject array;
					int ty;
					// Only the first hit in "dataset" is checked; a malformed string is caught and
					// yields false.
					array = (JSONObject) jsonArray.get(0);
					ty = array.getInt("ty");
					switch (ty) {
					case 19: // 指南针图层
						mWalkNavMapViewListener.onClickedCompassLayer();
						bRet = true;
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {

			}
		}

		return bRet;
	}

	public boolean getMapClickEnable() {
		return bMapclick;
	}

	public void setMapClickEnable(boolean b) {
		bMapclick = b;
	}

	public void setMapControlMode(MapControlMode mode) {
		mMapControlMode = mode;
	}

	public void setMapStatus(MapStatus mapStatus) {
		BNMapViewFactory.getInstance().getMainMapView().getController()
		.setMapStatus(mapStatus);
	}

	public void setMapStatusWithAnimation(MapStatus mapStatus,
			int animateTime) {
		BNMapViewFactory.getInstance().getMainMapView().getController().setMapStatusWithAnimation(mapStatus, animateTime);
	}


	public MapStatus getMapStatus() {
		return BNMapViewFactory.getInstance().getMainMapView().getController()
				.getMapStatus();
	}

	public int getZoomLevel() {
		// Floors the fractional base map level; without a base map, returns 18.
		return mBasemap == null ? 18
				: (int) FloatMath.floor(mBasemap.getZoomLevel());
	}

	public float getLevel() {
		return mBasemap == null ? 18.0F : mBasemap.getZoomLevel();
	}

	public double getZoomUnitsInMeter() {
		// 2^(18 - level), e.g. level 16 gives 4 and level 18 gives 1.
		return mBasemap == null ? 1 : Math.pow(2,
				(18 - mBasemap.getZoomLevel()));
	}

	public boolean setLevel(int nLevel) {
		return mBasemap.setLevel(nLevel);
	}

	/**
	 * Rotation is animated over 300 ms, while setOverlook applies at once; both do nothing when no
	 * status is available.
	 */
	public void setRotation(int angle) {
		MapStatus mapstatus = getMapStatus();
		if (mapstatus != null) {
			mapstatus.rotation = angle;
			setMapStatusWithAnimation(mapstatus, 300);
		}
	}

	public void setOverlook(int angle) {
		MapStatus mapstatus = getMapStatus();
		if (mapstatus != null) {
			mapstatus.overlooking = angle;
			setMapStatus(mapstatus);
		}
	}

	/**
	 * 
	 * @param layerType
	 * @return boolean true/false.true if success
	 */
	public boolean showLayer(int layerType, boolean isShow) {
		return (mBasemap != null && mBasemap.showLayer(layerType, isShow));
	}

	/**
	 * 
	 * @param nType
	 * @return boolean true/false.true if success
	 */
	public boolean updateLayer(int nType) {
		return (mBasemap != null && mBasemap.updateLayer(nType));
	}

	public boolean UpdataBaseLayers() {
		// Unlike showLayer and updateLayer, this and clearLayer expect mBasemap to be set.
		return mBasemap.UpdataBaseLayers();
	}

	/**
	 * 
	 * @param layerType
	 * @return boolean true/false.true if success
	 */
	public boolean clearLayer(int layerType) {
		return mBasemap.clearLayer(layerType);
	}

	/**
	 * Fixed table for levels 1 to 20; any other level returns 0.
	 */
	public static int getScaleDis(int nLevel) {
		int nDis = 0;

		switch (nLevel) {
		case 1:
			nDis = 10000000;
			break;
		case 2:
			nDis = 5000000;
			break;
		case 3:
			nDis = 2000000;
			break;
		case 4:
			nDis = 1000000;
			break;
		case 5:
			nDis = 500000;
			break;
		case 6:
			nDis = 200000;
			break;
		case 7:
			nDis = 100000;
			break;
		case 8:
			nDis = 50000;
			break;
		case 9:
			nDis = 25000;
			break;
		case 10:
			nDis = 20000;
			break;
		case 11:
			nDis = 10000;
			break;
		case 12:
			nDis = 5000;
			break;
		case 13:
			nDis = 2000;
			break;
		case 14:
			nDis = 1000;
			break;
		case 15:
			nDis = 500;
			break;
		case 16:
			nDis = 200;
			break;
		case 17:
			nDis = 100;
			break;
		case 18:
			nDis = 50;
			break;
		case 19:
			nDis = 20;
			break;
		case 20:
			nDis = 10;
			break;
		default:
			break;
		}

		return nDis;
	}

	/**
	 * lwparam and lparam mean different things per message; points arrive in lparam packed y << 16
	 * | x and are unpacked with & 0xFFFF and >> 16. The result is true for every message.
	 */
	private boolean MapMsgProc(int message, int lwparam, int lparam) {
		boolean bRet = true;

		switch (message) {
		// Steps the map status by fixed amounts chosen by lwparam: 2.5 for overlooking, 5 degrees
		// for rotation, 100 for the centre.
		case 1:
			MapStatus mapstatus;
			mapstatus = getMapStatus();
			switch (lwparam) {
			case 87:
				// The sum is truncated to int, e.g. 10 + 2.5 gives 12.
				mapstatus.overlooking = (int) (mapstatus.overlooking + 2.5);
				setMapStatus(mapstatus);
				break;
			case 83:
				mapstatus.overlooking = (int) (mapstatus.overlooking - 2.5);
				setMapStatus(mapstatus);
				break;
			case 68:
				mapstatus.rotation += 5;
				setMapStatus(mapstatus);
				break;
			case 65:
				mapstatus.rotation -= 5;
				setMapStatus(mapstatus);
				break;
			case 19:
				mapstatus.centerPtY += 100;
				setMapStatus(mapstatus);
				break;
			case 17:
				mapstatus.centerPtY -= 100;
				setMapStatus(mapstatus);
				break;
				
			case 16:
				mapstatus.centerPtX += 100;
				mapstatus.rotation += 5;
				setMapStatus(mapstatus);
				break;
				
			case 18:
				mapstatus.centerPtY -= 100;
				mapstatus.rotation -= 5;
				setMapStatus(mapstatus);
				break;
			default:
				break;
			}
			break;

		case 4:

			mbDown = true;
			// Unpacks the down point; both the drag start and the fling start begin here.
			mPtDown = new Point((lparam) & 0xFFFF, (lparam) >> 16);
			mPtMove = new Point(-1, -1);

			mPtFlingFrom = new Point((lparam) & 0xFFFF, (lparam) >> 16);
			break;
		case 8195:

			// 双击
			mapstatus = getMapStatus();
			// mLevel ends at -1 either way, so a following scale gesture takes a fresh base.
			if (-1.0F == mLevel) {
				mLevel = mapstatus.level;
			}
			mapstatus.level = mapstatus.level + 1;
			if (-1.0F != mLevel) {
				mLevel = -1F;
			}
			setMapStatusWithAnimation(mapstatus, 300);
			
			break;
			
		case 5:

			// Lifting the finger drops the zoom base, so the next gesture captures the current
			// level.
			if (-1.0F != mLevel) {
				mLevel = -1F;
			}
			mbDown = false;
			break;

		case 3:
			// The first move after a down replaces the (-1, -1) marker with the down point, so
			// dragging starts from where the finger landed. Each move then drags from the previous
			// point, which also becomes the fling start.
			Point ptTmp = new Point((lparam) & 0xFFFF, (lparam) >> 16);
			if (mbDown) {
				if (mPtMove.equals(new Point(-1, -1))) {
					mPtMove = mPtDown;
				}
				dragMap(mPtMove.getmPtx(), mPtMove.getmPty(), ptTmp.getmPtx(),
						ptTmp.getmPty(), 0, 0);
				mPtFlingFrom.setmPtx(mPtMove.getmPtx());
				mPtFlingFrom.setmPty(mPtMove.getmPty());
			}
			mPtMove = ptTmp;
			break;
		case 8193:
			// 手势：1 旋转，2 缩放(限制级别)，3 缩放，4 缩小一级
			mapstatus = getMapStatus();
			if (1 == lwparam) {
				if (mEnableRotation) {
					int iAngle = lparam;

					// Steps of 20 degrees or more are dropped. The result wraps into 0..359, e.g.
					// 355 + 10 = 365 becomes 5.
					iAngle %= 360;
					if (Math.abs(iAngle) < 20) {
						mapstatus.rotation += iAngle;
						if (mapstatus.rotation < 0) {
							mapstatus.rotation += 360;
						}
						if (mapstatus.rotation >= 360) {
							mapstatus.rotation -= 360;
						}
						setMapStatus(mapstatus);
					}
				}
			} else if (2 == lwparam) {
				int iScale = lparam;
				float fScale = (float) iScale / (float) 10000;
				if (-1.0F == mLevel) {
					mLevel = mapstatus.level;
				}
				// Clamped to levels 3 through 20 around the captured base.
				mapstatus.level = Math.max(3, Math.min(mLevel + fScale,
						20));
				setMapStatus(mapstatus);
			} else if (3 == lwparam) {
				int iScale = lparam;
				float fScale = (float) iScale / (float) 10000;
				if (-1.0F == mLevel) {
					mLevel = mapstatus.level;
				}
				// Writes the level to the base map directly rather than through setMapStatus.
				mBasemap.setLevel(mLevel + fScale);
			} else if (4 == lwparam
					&& mMapControlMode != MapControlMode.STREET) {
				if (-1.0F == mLevel) {
					mLevel = mapstatus.level;

				}
				mapstatus.level = mapstatus.level - 1;
				setMapStatusWithAnimation(mapstatus, 300);
			}
			break;
		case 34:
			LogUtil.e("Map",
					"V_WM_ONFING  mPtFlingFrom  " + mPtFlingFrom);
			// Drags from the last move point to the fling end with a 500 ms animation, then resets
			// the start to (-1, -1) so a second fling waits for new moves.
			if (mPtFlingFrom != null && !mPtFlingFrom.equals(new Point(-1, -1))) {
				Point pt_from = mPtFlingFrom;
				Point pt_to = new Point((lparam) & 0xFFFF, (lparam) >> 16);
				if (mMapControlMode == MapControlMode.STREET || lwparam >= 300) {
					dragMap(pt_from.getmPtx(), pt_from.getmPty(),
							pt_to.getmPtx(), pt_to.getmPty(), lwparam, 500);
					mPtFlingFrom = new Point(-1, -1);
				}

			}
			break;
		default:
			break;
		}

		return bRet;
	}

	public void dragMap(int sx, int sy, int dx, int dy, long dragSpeed,
			long animationTime) {
		// Without a base map, drag requests are dropped.
		if (mBasemap != null) {
			mBasemap.dragMap(sx, sy, dx, dy, dragSpeed, animationTime);
		}
	}

	public void showSatelliteMap(boolean bSetting, boolean bShowSatellite) {

		if(mBasemap!=null){
			mBasemap.showSatelliteMap(bSetting, bShowSatellite);
		}
	}

}
