/*
 * A full-screen SurfaceView that shows the live camera preview and can take a JPEG picture.
 * surfaceCreated opens the camera and starts the preview. surfaceChanged picks a preview size that
 * matches the surface's aspect ratio and rotates the preview to the last angle the sensor
 * reported. surfaceDestroyed releases the camera. An OrientationEventListener is enabled and
 * disabled along with the surface and keeps mLastOrientation current. mCamera is shared by the
 * callbacks and by takePicture, which does nothing while it is null.
 */
package com.baidu.navisdk.ui.routeguide.subview.ar;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.List;

public class RGCameraView extends SurfaceView implements SurfaceHolder.Callback{
	
	private static final String TAG = "AR";
	
	private Context mContext;
	private int mLastOrientation = 0;
	
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private OrientationEventListener mOrientationEventListener;

	public RGCameraView(Context context) {
		super(context);
		mContext = context;
		mHolder = this.getHolder();//获取holder  
		mHolder.addCallback(this);  
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Seeds the angle before any sensor report arrives: a portrait configuration (1) gives 0
		// and a landscape one (2) gives 270.
		mLastOrientation = (mContext.getResources().getConfiguration().orientation - 1) * 270;
		mOrientationEventListener = new OrientationEventListener(mContext) {
			@Override
			public void onOrientationChanged(int orientation) {
				// May receive ORIENTATION_UNKNOWN, which is ignored so the last known angle is
				// kept.
				if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
					mLastOrientation = orientation;
				}
			}
		};
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mOrientationEventListener.enable();
		try {
			// A camera still held from an earlier surface is released first, so it is not opened
			// twice.
			if (mCamera != null) {
				releaseCamera();
			}
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);//通过surfaceview显示取景画面  
			mCamera.startPreview();//开始预览 
		} catch (Exception e) {
			LogUtil.e("", e.toString());
			if (mCamera != null) {
				releaseCamera();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Camera.Parameters p = null;
		try {
			// 获得相机参数
			if (mCamera != null) {
				p = mCamera.getParameters();
			}
			LogUtil.e(TAG, "surfaceChanged: width " + width + ", height " + height);
			
			// 选择合适的预览尺寸  
			if (p != null) {
				List<Camera.Size> sizeList = p.getSupportedPreviewSizes();
				Camera.Size optimalSize = getOptimalPreviewSize(sizeList, width, height);
				p.setPreviewSize(optimalSize.width, optimalSize.height);
				LogUtil.e(TAG, "optimalPreviewSizes " + optimalSize.width + " : " + optimalSize.height);
			}
			
			// 横屏拍照值0，故竖屏拍照角度为90度
			LogUtil.e(TAG, "mLastOrientation = " + roundOrientation(mLastOrientation) + " d");
			// The rounded angle is shifted by 90 to get the display rotation, for example a raw
			// angle of 100 rounds to 90 and gives 180, and 300 rounds to 270 and gives 0.
			int latchedOrientation = (roundOrientation(mLastOrientation) + 90) % 360;
			LogUtil.e(TAG, "latchedOrientation = " + latchedOrientation + " d");
			if (mCamera != null) {
				mCamera.stopPreview();
				p.set("rotation", latchedOrientation);
				// The call goes through reflection, so a missing method lands in the catch below
				// and is only logged.
				mCamera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class}).invoke(mCamera, latchedOrientation);
				mCamera.setParameters(p);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			LogUtil.e("", e.toString());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mOrientationEventListener.disable();
		releaseCamera();
	}
	
	/**
	 * 释放相机资源
	 * 
	 */
	public void releaseCamera() {
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}			
		} catch (Exception e) {
			LogUtil.e("", e.toString());
		}
	}
	
	/**
	 * Snaps an angle to the nearest multiple of 90, with a tie going upward: 44 gives 0, 45 gives
	 * 90, and 350 gives 360, which wraps to 0; ORIENTATION_UNKNOWN is returned unchanged.
	 */
	public static int roundOrientation(int orientationInput) {
		int orientation = orientationInput;
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			orientation = (orientation + 45) / 90 * 90;
			orientation %= 360;
		}
		return orientation;
	}
	
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		if (sizes == null) {
			return null;
		}
		
		final double ASPECT_TOLERANCE = 0.25; // 容忍度
		// The ratio is forced to be at least 1, so a 1080x1920 portrait surface gives 1.78 and
		// matches a 1920x1080 camera size.
		double targetRatio = (double)w / h; // 纵横比
		if (targetRatio < 1) {
			targetRatio = (double)h / w;
		}

		Camera.Size optimalSize = null;

		// Returns the first size in list order whose width/height ratio is within 0.25 of the
		// target, or null if none is.
		for (Camera.Size size : sizes) {
			double ratio = (double)size.width / size.height;
			// 返回第一个纵横比在容忍度内的尺寸
			if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) {
				optimalSize = size;
				break;
			}
		}

		return optimalSize;
	}

	public void takePicture(Camera.PictureCallback jpeg) {
		if (mCamera != null) {
			mCamera.takePicture(null, null, jpeg);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always takes the whole display size, which needs mContext
		// to be an Activity for the cast.
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		LogUtil.e(TAG, "onMeasure: width " + width + ", height " + height);
		this.setMeasuredDimension(width,height);
	}
}
