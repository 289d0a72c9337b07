/*
 * Custom view that draws a radar-scale background and, on a timer it drives from onDraw,
 * alternates between a few randomly placed dot bitmaps and the bare background. init sizes the
 * view from the background bitmap and creates the first random dot set. onDraw flips mShowDots,
 * schedules the next redraw with postInvalidateDelayed, and uses mNextDrawTime to tell phase
 * changes from redraws that arrive before the phase ends. Dots are placed inside a circle of
 * radius mRadius minus the dot's half-width, so they stay within the background square.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class CruiseRadarBGView extends View {

    private static final String TAG = CruiseRadarBGView.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int RADIUS_DEFAULT = 100;
    private static final int SHOW_DOTS_TIME = 2000;
    private static final int HIDE_DOTS_TIME = 800;
    /**
     * Preferred size used by measureWidth whenever the spec is not EXACTLY; init replaces it with
     * the background bitmap's width.
     */
    private int mWidth = 200;

    // 半径
    private int mRadius;
    private Drawable mBgDrawable;

    private int mDotRadius;//定位点的半径
    private Bitmap mDotBitmap;// 定位点的图片
    private List<Point> mPointList; // 定位点的位置
    private boolean mShowDots = true; // 交替展示定位点和刻度图
    private long mNextDrawTime = 0; // 控制onDraw的调用频率

    public CruiseRadarBGView(Context context) {
        super(context);
        init(0);
    }

    public CruiseRadarBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0);
    }

    /**
     * Both constructors pass 0, so the background bitmap's width always decides mWidth and
     * mRadius; for example, a 300 px wide background gives width 300 and radius 150. The
     * background and dot drawables must be BitmapDrawables for the casts here.
     */
    private void init(int radiusHint) {
        mWidth = radiusHint * 2;
        mRadius = radiusHint;
        LogUtil.e(TAG, "init circle radius " + radiusHint);
        // 用固定图片设置背景
        mBgDrawable = JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_cruise_radar_scale);
        setBackgroundDrawable(mBgDrawable);

        if (mRadius <= 0) {
            // 没有使用预定半径，才会启用背景图的宽高
            Bitmap bmp = ((BitmapDrawable) mBgDrawable).getBitmap();
            int bgHW = bmp.getWidth();
            mWidth = bgHW;
            // 使用背景的立方形，以宽度作为判定半径
            mRadius = bgHW / 2;
            LogUtil.e(TAG, "bg bitmap radius " + mRadius + ", width " + bgHW);
        }

        mDotBitmap = ((BitmapDrawable) JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_cruise_radar_dot)).getBitmap();
        // Points are used as the dot bitmap's top-left corner. With the circle radius reduced by
        // the dot's half-width, point coordinates fall in 0..2(mRadius−mDotRadius), and the dot's
        // far edge reaches at most 2·mRadius.
        mDotRadius = mDotBitmap.getWidth() / 2;
        LogUtil.e(TAG, "dot radius = " + mDotRadius);

        // 以外圆半径减去定位点图片的半径为边界,生成UI上用的定位点。
        mPointList = randomPointList(mRadius - mDotRadius, 5);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 在mNextDrawTime之前由系统触发的重绘只保持当前状态；到时后在显示定位点和隐藏定位点之间切换
        if (System.currentTimeMillis() < mNextDrawTime) {
            log("onDraw: ~~~~~~~~~ invalidate by system ~~~~~~~~~");
            // 控制隐藏定位点图的调用频率，避免一直在绘制
            if (!mShowDots) {
                // 根据初始化的位置信息，绘制定位点
                drawPoints(canvas);
            }
        } else {
            // mShowDots true means the next phase shows dots. They are drawn now and stay for
            // SHOW_DOTS_TIME (2000 ms); the flag is cleared so redraws during that time keep
            // drawing them.
            if (mShowDots) {
                mShowDots = false;
                log("onDraw: ============ show dots =============");
                drawPoints(canvas);
                // 1.移除之前还未执行的消息
                removeCallbacks(null);
                // 2.SHOW_DOTS_TIME时间内避免调用此刷新方法
                mNextDrawTime = System.currentTimeMillis() + SHOW_DOTS_TIME;
                // 3.一个请求调度
                postInvalidateDelayed(SHOW_DOTS_TIME);
            } else {
                // In the hide phase nothing is drawn for HIDE_DOTS_TIME (800 ms), and a fresh
                // random set is prepared so the next show places dots elsewhere; one full cycle
                // lasts about 2.8 s.
                mShowDots = true;
                log("onDraw: ============ hide dots =============");

                // 以外圆半径减去定位点图片的半径为边界,生成UI上用的定位点。
                mPointList = randomPointList(mRadius - mDotRadius, 5);

                // 1.移除之前还未执行的消息
                removeCallbacks(null);
                // 2.HIDE_DOTS_TIME时间内避免调用此刷新方法
                mNextDrawTime = System.currentTimeMillis() + HIDE_DOTS_TIME;
                // 3.一个请求调度
                postInvalidateDelayed(HIDE_DOTS_TIME);
            }
        }
    }


    /**
     * Each point is drawn as the bitmap's top-left corner with no Paint; null entries are skipped.
     */
    private void drawPoints(Canvas canvas) {
        if (canvas == null || mPointList == null) {
            return;
        }
        for (Point point : mPointList) {
            if (point != null) {
                canvas.drawBitmap(mDotBitmap, point.x, point.y,
                        null);
                log("draw point at x=" + point.x + ", y=" + point.y);
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void start() {
    }

    /**
     * The radius follows the smaller side, so 240×180 gives 90. Only mRadius changes; the current
     * dot list keeps the old bounds until the next hide phase regenerates it.
     */
    private void updateRadius(int width, int height) {
        int radius = Math.min(width, height);
        log("Adjust radius from " + mRadius + " to " + (radius / 2));
        mRadius = radius / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log("onSizeChanged: width " + w + ", height " + h + ", " +
                "oldw " + oldw + ", oldh " + oldh);

        updateRadius(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量宽高
        int measuredWidth = measureWidth(widthMeasureSpec);
        // Height uses the same rule as width, so with a non-exact height spec the height also
        // comes from mWidth.
        int measuredHeight = measureWidth(heightMeasureSpec);
        log("onMeasure width=" + measuredWidth + ", height=" + measuredHeight);
        // 设置View大小
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY takes the parent's size and AT_MOST caps mWidth at it, so mWidth 300 under AT_MOST
     * 200 gives 200; any other mode uses mWidth.
     */
    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                width = size;
                log("measureWidth: EXACTLY " + width);
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(mWidth, size);
                log("measureWidth: AT_MOST " + width);
                break;
            default:
                width = mWidth;
                log("measureWidth: OtherSpec " + mode + ", " + width);
        }
        return width;
    }

    // 生成max个以内的定位点
    private List<Point> randomPointList(int radius, int max) {
        int total = randomPointNum(max); // 生成1到max的随机数
        List<Point> pointList = new ArrayList<>(total);
        for (int i = 0; i < total; i++) {
            // 负责平面上一个点的随机生成
            Point point = randomPoint(radius);
            pointList.add(point);
        }
        return pointList;
    }

    // 随机生成定位点个数，cap不大于0时按5计
    private int randomPointNum(int cap) {
        int capacity = (cap <= 0) ? 5 : cap;
        // Math.random() is in [0,1), so with capacity 5, i runs 0..4.
        int i = (int) (Math.random() * capacity);
        return i + 1; // 产生1到capacity的随机正整数
    }

    private Point randomPoint(int radius) {
        // A non-positive radius puts every point at (0,0).
        if (radius <= 0) {
            return new Point(0, 0);
        }
        // 在半径为radius的圆内随机生成点(x,y)
        long delta = (long) (Math.random() * radius); // 随机距离
        long a = (long) (Math.random() * 360); // 随机给出角的大小
        int x = (int) (Math.sin(Math.toRadians(a)) * delta); // 角a的对边
        int y = (int) (Math.cos(Math.toRadians(a)) * delta); // 角a的邻边
        // Distance and angle are truncated to whole numbers, and adding radius to both coordinates
        // moves the circle's centre to (radius, radius). For example, radius 50, a = 90 and delta
        // 20 give (70, 50).
        return new Point(x + radius, y + radius);
    }

    private void log(String msg) {
        if (DEBUG) {
            LogUtil.e(TAG, msg);
        }
    }
}
