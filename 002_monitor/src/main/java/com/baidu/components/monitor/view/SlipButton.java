/*
 * A two-state switch drawn from an on background, an off background and a handle bitmap, where the
 * handle follows the finger while tracking. onTouch updates currentX, tracking and checked and
 * then invalidates the view, and onDraw derives the background and handle position from those
 * fields. On release or cancel, the half-width line decides the new state, and the listener hears
 * only real changes. setChecked changes state without notifying and sets pendingChecked, which the
 * next draw consumes.
 */
package com.baidu.components.monitor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.components.monitor.R;

/**
 * 仿IOS开关按钮
 */
public class SlipButton extends View implements View.OnTouchListener {

	// 开关打开底图
	private Bitmap switchOnBitmap;
	// 开关关闭底图
	private Bitmap switchOffBitmap;
	// 开关活动图片
	private Bitmap handleBitmap;
	// 开关位置标识
	private boolean checked = false;
	// 滑动中标识
	private boolean tracking = false;
	// 按钮按下的初始位置与当前位置
	private float downX, currentX;
	// 开关关闭时手柄所在区域
	private Rect onRect;
	// 开关打开时手柄所在区域
	private Rect offRect;
	// Toggle监听事件
	private ToggleListener toggleListener;
	// 注册开关动作变动标识
	private boolean hasListener = false;

	/**
	 * Set only by setChecked(true) and reset to false by the next onDraw, so the on picture with
	 * the handle at the right is forced for one draw.
	 */
	private boolean pendingChecked;

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化控件
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化控件
		init();
	}

	public SlipButton(Context context) {
		super(context);
		// 初始化控件
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// 载入图片资源
		switchOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switchon_bg);
		switchOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switchoff_bg);
		handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle);
		// 开关关闭时的手柄区域（左侧）
		onRect = new Rect(0, 0, handleBitmap.getWidth(), handleBitmap.getHeight());
		// 开关打开时的手柄区域（右侧）
		offRect = new Rect(switchOffBitmap.getWidth() - handleBitmap.getWidth(), 0, switchOffBitmap
				.getWidth(), handleBitmap.getHeight());

		// 监听touch事件
		setOnTouchListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;

		// This uses integer division: with a 100-px background, the off picture is drawn while
		// currentX is below 50.
		if (currentX < (switchOnBitmap.getWidth() / 2)) { // 关闭状态
			canvas.drawBitmap(switchOffBitmap, matrix, paint); // 画出关闭时的背景
			/***
			 * 开关按钮x坐落点计算，此处触摸位置x坐标需要手
			 * 柄图片宽度一半（因为我们想要以按钮中心来定位）
			 */
			x = (currentX - (handleBitmap.getWidth() / 2));
		} else {// 开启状态
			canvas.drawBitmap(switchOnBitmap, matrix, paint); // 画出开启时的背景
			x = (switchOnBitmap.getWidth() - (handleBitmap.getWidth() / 2));
		}

		/*
		 * 按钮滑动处理
		 */
		if (tracking) { // 是否是在滑动状态,
			/**
			 * 滑动到按钮x坐标
			 */

			if (currentX >= switchOnBitmap.getWidth()) {
				// Past the right edge, x is the width minus half the handle. With width 100 and
				// handle 40 that gives 80, which the clamp below cuts to 60.
				x = switchOnBitmap.getWidth() - (handleBitmap.getWidth() / 2);
			} else if (currentX < 0) {// 滑动到最左边
				x = 0;
			} else {// 其余区域
				x = currentX - (handleBitmap.getWidth() / 2);
			}
		} else {
			/***
			 * 静止状态处理，主要是点击时按钮滑动的问题
			 */
			if (checked) {
				// When idle and checked, the on background is drawn over whichever background was
				// drawn first, and the handle goes to the right slot.
				x = offRect.left;
				canvas.drawBitmap(switchOnBitmap, matrix, paint);// 画出打开时状态
			} else {
				x = onRect.left;
			}
		}
		
		
		/**
		 * 处理通过setChecked设置的状态
		 */
		if (pendingChecked) {
			canvas.drawBitmap(switchOnBitmap, matrix, paint);// 画出开启时状态
			x = offRect.left;			
			pendingChecked = !pendingChecked;
		}

		/**
		 * 对开关按钮临界值处理
		 */
		if (x < 0) {// 左边界
			// This keeps the handle inside the background: with width 100 and handle 40, x ends up
			// between 0 and 60.
			x = 0;
		} else if (x > switchOnBitmap.getWidth() - handleBitmap.getWidth()) {// 右边界
			x = switchOnBitmap.getWidth() - handleBitmap.getWidth();
		}

		canvas.drawBitmap(handleBitmap, x, 0, paint);
	}

	/**
	 * 设置滑动开关监听事件
	 * 
	 * @param listener
	 *            监听事件
	 */
	public void setOnToggleListener(ToggleListener listener) {
		this.hasListener = true;
		this.toggleListener = listener;
	}

	/**
	 * 设置当前开关状态
	 * 
	 * @param checked
	 *            是否打开
	 */
	public void setChecked(boolean checked) {
		this.pendingChecked = checked;
		this.checked = checked;
		// For on, this is the same position ACTION_UP uses, such as 80 for width 100 and handle
		// 40. No listener is called.
		currentX = checked ? switchOnBitmap.getWidth() - handleBitmap.getWidth() / 2 : 0;
	}

	/**
	 * Toggle回调函数接口
	 * 
	 */
	public interface ToggleListener {
		public void onChanged(boolean checked);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// 按下：超出底图范围则不处理
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A down to the right of or below the background is refused by returning false, so
			// this listener does not consume it.
			if (event.getX() > switchOnBitmap.getWidth() || event.getY() > switchOnBitmap.getHeight()) {
				return false;
			}
			tracking = true;
			currentX = event.getX();
			downX = event.getX();
		}
		// 移动：跟随手指
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			currentX = event.getX();
		}
		// 抬起：根据位置确定开关状态
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			tracking = false;
			boolean LastChoose = checked;
			// Release decides by the finger's x against half the width: with width 100, lifting at
			// 60 turns the switch on. Cancel below decides by the last tracked currentX instead.
			if (event.getX() >= (switchOnBitmap.getWidth() / 2)) {
				currentX = switchOnBitmap.getWidth() - handleBitmap.getWidth() / 2;
				checked = true;
			} else {
				// Off shifts the tracked position left by half the handle, while onDraw's idle
				// branch still places the handle at the left.
				currentX = currentX - handleBitmap.getWidth() / 2;
				checked = false;
			}

			// The listener is called only when the state actually flips, so releasing on the same
			// side stays silent.
			if (hasListener && LastChoose != checked) {
				toggleListener.onChanged(checked);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			tracking = false;
			boolean choose = checked;
			if (currentX >= (switchOnBitmap.getWidth() / 2)) {
				currentX = switchOnBitmap.getWidth() - handleBitmap.getWidth() / 2;
				checked = true;
			} else {
				currentX = currentX - handleBitmap.getWidth() / 2;
				checked = false;
			}

			if (hasListener && choose != checked) {
				toggleListener.onChanged(checked);
			}
		}

		// 重新绘制控件
		invalidate();

		// Every event except a refused down is consumed, including actions not handled above.
		return true;
	}

}
