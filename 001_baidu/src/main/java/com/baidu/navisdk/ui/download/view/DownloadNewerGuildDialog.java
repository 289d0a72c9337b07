/*
 * Shows a one-button guide dialog for downloads. Its width is 98% of the screen's shorter side,
 * and touching outside it does not close it. show locks the activity to its current orientation,
 * and the confirm button restores the saved requested orientation and then dismisses the dialog.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class DownloadNewerGuildDialog extends Dialog{

	private TextView mButton;
	private Activity mActivity;
	private int mRequestedOrientation;
	
	public DownloadNewerGuildDialog(Activity context) {
		super(context);
		mActivity = context;
		// Saved when the dialog is built, and replaceable through setRequestedOrientation. This is
		// the value the confirm button restores.
		mRequestedOrientation = mActivity.getRequestedOrientation();
		// 设置默认主题
		Resources.Theme theme = JarUtils.getResources().newTheme();
		theme.applyStyle(R.style.BNDialog, true);
		JarUtils.setDialogThemeField(this, theme);
		
		View dialogLayout = JarUtils.inflate(context,
				 R.layout.nsdk_layout_download_newerguide, null);
		setContentView(dialogLayout);

		/*
		 * 对话框宽度设为屏幕短边的98%
		 */
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		ViewGroup.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// The shorter side is used, so for example a 1080x1920 display gives 1080 * 0.98 = 1058.4,
		// truncated to 1058 pixels.
		int width = d.getWidth() > d.getHeight() ? d.getHeight() : d.getWidth();
		p.width = (int) (width * 0.98);
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) p);

		mButton = (TextView) dialogLayout.findViewById(R.id.confirm_btn);
		mButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Restores the orientation recorded before show() locked it, then closes.
				mActivity.setRequestedOrientation(mRequestedOrientation);
				dismiss();
			}
		});

		// 点击窗口外部不关闭
		setCanceledOnTouchOutside(false);
	}

	public void show(){
		// Does nothing when the activity is finishing, so the orientation is not locked either.
		if (!mActivity.isFinishing()){
			int oriention = mActivity.getResources().getConfiguration().orientation;
			LogUtil.e("NewerGuideDialog", "current orientation " + oriention);
			// A portrait value keeps portrait. Any other value requests landscape.
			if (oriention == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			super.show();
		}
	}
	
	/**
	 * Changes only the orientation that the confirm button later restores, not the current one.
	 */
	public void setRequestedOrientation(int oriention){
		mRequestedOrientation = oriention;
	}
}
