/*
 * Owns one RGHighwayDialog and forwards the route-guide view calls to it. show pauses the map
 * controller before the dialog appears. The dismiss listener set in the constructor resumes the
 * map controller. The update calls reach the dialog only while it is showing. destory dismisses
 * the dialog, drops it and clears RGHighwayModel, after which the null checks turn the other calls
 * into no-ops.
 */
package com.baidu.navisdk.ui.routeguide.subview.highway;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel;
import com.baidu.walknavi.ui.routeguide.subview.RGBaseView;
import com.baidu.navisdk.util.common.LogUtil;

public class RGHighwayControlView extends RGBaseView {
	private static final String TAG = "Highway";

	private RGHighwayDialog mHighwayDialog = null;

	public RGHighwayControlView(Activity activity, View viewRoot) {
		if (mHighwayDialog == null) {
			mHighwayDialog = new RGHighwayDialog(
					activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			mHighwayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// This is the only place the map controller is resumed, so it pairs with
					// onPause in show.
					BNMapController.getInstance().onResume();
				}
			});

		}
	}

	public void onOrientationChanged() {
		if (mHighwayDialog != null) {
			mHighwayDialog.onOrientationChanged();
		}
	}

	public void onUpdateStyle(boolean dayStyle) {
		if (mHighwayDialog != null) {
			mHighwayDialog.onUpdateStyle(dayStyle);
		}
	}

	@Override
	public void show() {
		if (mHighwayDialog != null && !mHighwayDialog.isShowing()) {
			// The map is paused while the dialog covers it.
			BNMapController.getInstance().onPause();
			mHighwayDialog.show();

			// A dialog that needs an orientation change takes that path instead of the enter
			// animation.
			if (mHighwayDialog.isNeedToChangeOrientation()) {
				mHighwayDialog.onOrientationChanged();
			} else {
				mHighwayDialog.performEnterAnim();
			}
			LogUtil.e(TAG, "mHighwayDialog isShowing: " + mHighwayDialog.isShowing());
		}
	}

	@Override
	public void hide() {
		if (mHighwayDialog != null && mHighwayDialog.isShowing()) {
			try {
				// hide keeps the dialog object for a later show, unlike dismiss, which fires the
				// dismiss listener.
				mHighwayDialog.hide();
			} catch (Exception e) {
				// 忽略异常，避免崩溃
			}
		}
	}

	public void dismiss() {
		if (mHighwayDialog != null && mHighwayDialog.isShowing()) {
			try {
				mHighwayDialog.dismiss();
			} catch (Exception e) {
				// 忽略异常，避免崩溃
			}
		}
	}

	@Override
	public void updateData(Bundle data) {
		if (mHighwayDialog != null && mHighwayDialog.isShowing()) {
			mHighwayDialog.updateAllData();
		}
	}

	public void updateSimpleAndRemainInfos() {
		if (mHighwayDialog != null && mHighwayDialog.isShowing()) {
			mHighwayDialog.updateSimpleAndRemainInfos();
		}
	}

	@Override
	public void destory() {
		if (mHighwayDialog != null) {
			try {
				if (mHighwayDialog.isShowing()) {
					mHighwayDialog.dismiss();
				}
			} catch (Exception e) {

			} finally {
				// The reference is cleared even if dismiss throws.
				mHighwayDialog = null;
			}
		}
		RGHighwayModel.destroy();
	}

	@Override
	public boolean isVisibility() {
		return mHighwayDialog != null && mHighwayDialog.isShowing();
	}
	
	public RGHighwayDialog getHighwayDialog(){
	    return mHighwayDialog;
	}
}
