/*
 * Shows a progress dialog for an APK download and keeps its text and progress in fields, so the
 * figures survive a rebuild of the dialog. Callers pass numbers to updateProgress, which only
 * formats text, and then call refreshViews to copy that text onto the views while the dialog is
 * showing. buildDialog inflates the layout, applies the stored text and chooses buttons by
 * isForce: a background/cancel pair, or a single exit button with the back key swallowed. The
 * state field records whether the dialog is shown, hidden to the background or gone, and callers
 * read it to decide whether to rebuild.
 */
package com.baidu.baidumaps.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.util.Logger;

import java.text.DecimalFormat;

public class DownloadDialog {

	public static enum DialogState {
		DIALOG_NULL,
		DIALOG_HIDE,
		DIALOG_SHOW
	};

	private final Context context;

	/**
	 * Null until buildDialog or dismiss first runs; DIALOG_HIDE means the user sent the download
	 * to the background, and refreshViews leaves the views alone then.
	 */
	private DialogState state;

	private BMAlertDialog dialog = null;
	private RelativeLayout dialogView = null;
	private TextView messageView = null;
	private TextView ratioView = null;
	private ProgressBar progressBar = null;
	private TextView percentView = null;

	private int totalSize		= 0;
	private int currentRatio	= 0;
	private String downloadingMessage	= "正在下载新版本百度地图...";
	private String ratioText 	= "已完成：";
	private String percentText  = " ";

	private boolean isForce = false;


	public DownloadDialog(Context context, boolean isForce) {
		this.context = context;
		this.isForce = isForce;
	}
	

	public void show() {
		buildDialog();
	}

	public void refreshViews() {
		// The text fields are updated even when this check fails, so a later buildDialog still
		// shows the latest progress.
		if(dialog != null && state == DialogState.DIALOG_SHOW) {
			messageView.setText(downloadingMessage);
			ratioView.setText(ratioText);
			progressBar.setProgress(currentRatio);
			percentView.setText(percentText);
		}
	}

	public void updateProgress(int totalsize, int currentratio) {
		totalSize		= totalsize;
		currentRatio	= currentratio;
		// Applies the percentage to the total size, with the long cast keeping the product from
		// overflowing: 50,000,000 bytes at 45% gives 2,250,000,000, above the int maximum, then
		// 22,500,000. A zero total gives 0.
		int finished = totalSize == 0 ? 0 : (int)((long)currentRatio * totalSize / 100);

		// For example, a total of 10,485,760 at ratio 45 gives 4,718,592 finished, shown as
		// "4.50M/10.00M" with percent text "45%".
		ratioText	= "已完成：" + formatSize(finished) + "/" + formatSize(totalSize);
		percentText	= String.format("%d", currentRatio) + "%";
	}

	public void buildDialog() {
		dialogView = (RelativeLayout)View.inflate(context, R.layout.version_download_alert, null);
		messageView = (TextView)dialogView.findViewById(R.id.TextView_Caption);
		ratioView = (TextView)dialogView.findViewById(R.id.TextView_RealRatio);
		progressBar = (ProgressBar)dialogView.findViewById(R.id.ProgressBar_Loading);
		percentView = (TextView)dialogView.findViewById(R.id.TextView_SimiRatio);

		messageView.setText(downloadingMessage);
		ratioView.setText(ratioText);
		progressBar.setProgress(currentRatio);
		percentView.setText(percentText);
		int title = R.string.update_title;
		int okstring;

		// Returns before any dialog exists, so dialog and state keep their earlier values.
		if(context == null || ((Activity) context).isFinishing()) {
			return;
		}

		if(!isForce) {
			okstring = R.string.update_background_update;
			int canclestring = R.string.update_cancel;
			dialog = new BMAlertDialog.Builder(context).
				setTitle(title).
				setPositiveButton(okstring, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Only marks the dialog hidden; progress keeps arriving through
						// updateProgress but is not drawn until buildDialog runs again.
						state= DialogState.DIALOG_HIDE;	
					}
				}).
				setNegativeButton(canclestring, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						state= DialogState.DIALOG_NULL;
						UpdateController.cancelPatch();
					}
				}).
				setView(dialogView).
				create();
			dialog.setCanceledOnTouchOutside(false);
		} else {
			okstring = R.string.update_exit_program;


			dialog = new BMAlertDialog.Builder(context).
				setTitle(title).
				setPositiveButton(okstring, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						state = DialogState.DIALOG_NULL;
						UpdateController.cancelPatch();
						BaiduMapApplication.getInstance().exitApp();
					}
				}).
				setOnKeyListener(new DialogInterface.OnKeyListener(){

					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Consuming the back key leaves the exit button as the only way out of the
						// forced dialog.
						if (keyCode == KeyEvent.KEYCODE_BACK)
							return true;
						return false;
					}}).
				setView(dialogView).
				create();
			dialog.setCanceledOnTouchOutside(false);
		}

		// Set before show so a refreshViews call made right after this method reaches the views.
		state = DialogState.DIALOG_SHOW;
		dialog.show();
	}
	

	public DialogState getState() {
		return state;
	}

	public void dismiss() {
		Logger.d("zhangsan", "dialog dismiss");
		if(dialog != null) {
			dialog.dismiss();
		}
		// Reset even when no dialog was ever built.
		state= DialogState.DIALOG_NULL;
	}


	/**
	 * Picks the unit by range: below 1024 raw bytes (1023 gives "1023B"), below 1 MiB whole
	 * kilobytes (3000 gives "3K"), below 1 GiB two decimals, else three decimals; since an int
	 * tops out near 2 GiB, the G branch covers only about 1 to 2 GiB.
	 */
	private String formatSize(int nSize) {
		String strSize = "";
		DecimalFormat df = new DecimalFormat();

		if(nSize < 1024) {
			strSize	= String.valueOf(nSize);
			strSize += "B";

		}  else if(nSize < 1024 * 1024) {
			df.applyPattern("0");
			double temp	= (double)nSize / (double)1024;
			strSize	= String.valueOf(df.format(temp));
			strSize += "K";
		} else if (nSize < 1024 * 1024 * 1024) {
			df.applyPattern("0.00");
			double temp	= (double)nSize / (double)(1024 * 1024);
			strSize	= String.valueOf(df.format(temp));
			strSize += "M";
		} else {
			df.applyPattern("0.000");
			double temp	= (double)nSize / (double)(1024 * 1024 * 1024);
			strSize	= String.valueOf(df.format(temp));
			strSize += "G";
		}

		return strSize;
	}
}
