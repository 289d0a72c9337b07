/*
 * Runs a QR scan page. onCreate prepares the CameraManager singleton and an inactivity timer.
 * onCreateView inflates the layout and builds a scan-line animation sized to the viewfinder frame.
 * onResume opens the camera, either at once when the preview surface already exists or later from
 * surfaceCreated, and prepares the beep. A CaptureHandler decodes frames and calls handleDecode.
 * handleDecode gives feedback and returns the decoded text to the previous page. onPause stops the
 * handler and releases the camera. onDestroy shuts down the timer and the beep player.
 */
package com.baidu.components.monitor.qrcode;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.qrcode.camera.CameraManager;
import com.baidu.components.monitor.qrcode.decoding.CaptureHandler;
import com.baidu.components.monitor.qrcode.decoding.InactivityTimer;
import com.baidu.components.monitor.qrcode.view.ViewfinderView;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * This page opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 * 
 */
public class CapturePage extends ComBasePage implements
		SurfaceHolder.Callback {

	/**
	 * Non-null only from a successful initCamera until onPause; getHandler exposes it, so callers
	 * may see null.
	 */
	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Records whether the preview surface exists; it is set in surfaceCreated and cleared in
	 * surfaceDestroyed, and decides how onResume opens the camera.
	 */
	private boolean hasSurface;
	/**
	 * Both decodeFormats and characterSet are set to null on every resume and are passed as null
	 * to CaptureHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each resume from the ringer mode.
	 */
	private boolean playBeep;
	private boolean vibrate;
	
	private View rootView;

	// 扫描动画的直线图片
	private ImageView scanLine;
	// 扫描动画
	private Animation scanAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// CameraManager is initialised in onCreate, before initCamera and onPause call
		// CameraManager.get().
		super.onCreate(savedInstanceState);

		// 初始化 CameraManager
		CameraManager.init(getActivity());
		Log.d("XYZ", "onCreate getView:" + getView());
		hasSurface = false;

		inactivityTimer = new InactivityTimer(getActivity());
		Log.d("XYZ", "Capture Activity omCreate");
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = APIProxy.res().inflate(R.layout.capture_page,container, false);

		viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
		// 初始扫描直线位置
		scanLine = (ImageView) rootView.findViewById(R.id.qrcode_line);
		// The frame is read once, when the view is built. The line spans the frame's width and is
		// 10 px tall. TranslateAnimation offsets are relative to the line's laid-out position: for
		// a frame (100,200,500,600) the line is 400 px wide. It moves down from an offset of 200
		// to 585 over 4000 ms and repeats forever.
		Rect frame = viewfinderView.getFrameRect();
		ViewGroup.LayoutParams params = scanLine.getLayoutParams();
		params.width = frame.right - frame.left;
		params.height = 10;
		scanLine.setLayoutParams(params);
		scanAnimation = new TranslateAnimation(frame.left, frame.left, frame.top, frame.bottom - 15);
		scanAnimation.setDuration(4000);
		scanAnimation.setRepeatCount(Animation.INFINITE);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
		surfaceView.setZOrderMediaOverlay(true);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push buffers are required on older Android versions for a camera preview surface;
			// newer versions ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
		// The beep is kept only in normal ringer mode; silent and vibrate modes turn it off, while
		// vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

		scanLine.setVisibility(View.VISIBLE);
		// The scan line is shown and restarted on each resume, since a decode hides it.
		scanLine.startAnimation(scanAnimation);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// Decoding stops before the camera closes; nulling the handler makes the next
			// initCamera build a new one.
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			// A beep still playing is released by beepListener when it ends.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * If the camera cannot be opened, a toast asks the user to grant camera permission and no
	 * handler is created, so nothing decodes until a later resume succeeds. If handler creation
	 * fails, the same toast is shown and the page is left.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(getActivity(), "请允许示例应用使用摄像头权限", Toast.LENGTH_LONG).show();
			return;
		}
		if (handler == null) {
			try {
				handler = new CaptureHandler(this, decodeFormats, characterSet);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "请允许示例应用使用摄像头权限", Toast.LENGTH_LONG).show();
				goBack();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against starting the camera twice when the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated again, through the callback it
		// registers.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	/**
	 * Handler scan result
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();

		// The decoded frame is handed to the viewfinder; drawViewfinder clears it again.
		viewfinderView.setResultBitmap(barcode);

		playBeepAndVibrate();
		
		// The moving line is hidden over the result; onResume shows it again.
		scanLine.setVisibility(View.GONE);

		Bundle bundle = new Bundle();
		// The value of result.getText() is handed back to the previous page under the key qr_code.
		bundle.putString("qr_code", result.getText());

		goBack(bundle);
    }

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		// Rewinds the page's current player so the next start plays from the beginning; a player
		// no longer held by the page is released instead.
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// The page is destroyed: its last beep has ended.
			if (mediaPlayer != CapturePage.this.mediaPlayer) {
				mediaPlayer.release();
				return;
			}
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound() {
		// One player per page, created on the first resume that allows beeping and kept until
		// onDestroy.
		if (playBeep && mediaPlayer == null) {
			// Volume keys then adjust the music stream, which is the stream this player uses.
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Both channels play at one tenth of full volume.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// With the player nulled, no beep plays, and the next resume tries to create one
				// again.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// Starts from position 0, thanks to the rewind in beepListener.
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
			// A 200 ms vibration; vibrate is set true on every resume.
			vibrator.vibrate(200);
		}
	}
}
