/*
 * Builds a text-input dialog for changing the user's nickname and reports the outcome through a
 * ResultCallback. Confirming shows a progress dialog, subscribes this object to ShareEventNotifier
 * and sends the new name through ShareLocationMgr. The reply arrives later in update, which
 * reports the result, unsubscribes and closes both dialogs. Subscribing before the request is sent
 * means the reply cannot arrive while nothing is listening. Cancelling the progress dialog drops
 * the callback, unsubscribes and cancels the pending request.
 */
package com.baidu.baidumaps.sharelocation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.sharelocation.controller.ProtocolDialogHelper;
import com.baidu.baidumaps.sharelocation.event.MessageResult;
import com.baidu.baidumaps.sharelocation.event.ShareEventNotifier;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.sharelocation.ShareLocationMgr;

import java.util.Observable;
import java.util.Observer;

public class NickNameDialog extends InputDialogBuilder implements Observer{
	
	private FragmentActivity activity;
	public NickNameDialog(final FragmentActivity activity){


		this.activity = activity;

		// Installed here as the dialog's listener; setListener below does not replace it.
		listener = new InputDialogListener(){

			@Override
			public void onConfirm(Dialog dialog,  String input) {
				ControlLogStatistics.getInstance().addLog("nick_set_y");
				NickNameDialog.this.dialog = dialog;
				// Cancelling the progress dialog abandons the request, so no result is reported
				// and later replies are not received.
				MProgressDialog.show(activity, null, activity.getResources().getString(R.string.modifying_nickname), new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						resultCallback = null;
						ShareEventNotifier.getInstance().deleteObserver(NickNameDialog.this);
						ShareLocationMgr.getInstance().cancelRequest();
					}

				});
				ShareEventNotifier.getInstance().addObserver(NickNameDialog.this);
				// A false return means the request was not sent, so the observer and progress
				// dialog are removed here and failure is reported at once; the callback field is
				// kept.
				if (!modifyNickname(input)) {
					ShareEventNotifier.getInstance().deleteObserver(NickNameDialog.this);
					MProgressDialog.dismiss();
					if (resultCallback != null) {
						resultCallback.onResult(false, activity.getResources().getString(R.string.modify_failed));
					}
				}
			}

			@Override
			public void onCancel(Dialog dialog) {
				ControlLogStatistics.getInstance().addLog("nick_set_c");
				// Cancelling the input dialog drops the callback and the subscription, so a late
				// reply reports nothing.
				NickNameDialog.this.dialog = null;
				resultCallback = null;
				ShareEventNotifier.getInstance().deleteObserver(NickNameDialog.this);
			}

		};
	}

	/**
	 * Sends the bduss and the new nickname through ShareLocationMgr.updateAccountCfg and returns its
	 * result.
	 */
	private boolean modifyNickname(String nick){
		Bundle pt = new Bundle();
		pt.putString("bduss", SapiAccountHelper.getInstance().getBduss());
		pt.putString("nick", nick);
		return ShareLocationMgr.getInstance().updateAccountCfg(pt);
	}

	/**
	 * Set by buildDialog and again by onConfirm; update cancels it once a reply is handled.
	 */
	public Dialog dialog;
	
	@Override
	public Dialog buildDialog(Context context) {
		dialog = super.buildDialog(context);
		return dialog;
	}

	@Override
	public NickNameDialog setTitle(String title) {
		super.setTitle(title);
		return this;
	}

	@Override
	public NickNameDialog setHint(String hintText) {
		super.setHint(hintText);
		return this;
	}

	@Override
	public NickNameDialog setDescribe(String describe) {
		super.setDescribe(describe);
		return this;
	}

	@Override
	public NickNameDialog setInputText(String text) {
		super.setInputText(text);
		return this;
	}

	@Override
	public NickNameDialog setConfirmText(String text) {
		super.setConfirmText(text);
		return this;
	}

	@Override
	public NickNameDialog setCancelText(String text) {
		super.setCancelText(text);
		return this;
	}

	public NickNameDialog setResultCallback(ResultCallback resultCallback){
		this.resultCallback = resultCallback;
		return this;
	}

	/**
	 * Returns this without storing the argument, so the listener set in the constructor stays in
	 * force.
	 */
	@Override
	public NickNameDialog setListener(InputDialogListener listener) {
		return this;
	}
	
	private ResultCallback resultCallback;
	
	public interface ResultCallback{
		public void onResult(boolean status, String msg);
	}
	
	@Override
	public void update(Observable observable, final Object data) {
		MessageResult msg = (MessageResult)data;
		// Only messages with lParam 627 are handled; other notifications leave the subscription in
		// place.
		if (msg.lParam == 627) {
			// wParam 0 reports success and 1 or 2 report failure. 1000 dismisses the progress
			// dialog and shows the protocol dialog without calling the callback. Other codes
			// report nothing but still go through the cleanup below.
			switch (msg.wParam) {
			case 0: // 改昵称成功，设置昵称成功
				if (resultCallback != null){
					resultCallback.onResult(true, activity.getResources().getString(R.string.modify_success));
				}
				break;
			case 1:
			case 2: // 设置昵称失败
				if (resultCallback != null) {
					resultCallback.onResult(false, activity.getResources().getString(R.string.modify_failed));
				}
				break;
			case 1000:
				MProgressDialog.dismiss();
				new ProtocolDialogHelper(activity).showProtocolDialog();
				break;
			default:
				break;
			}
			// Cleanup runs for every handled code, so one reply gives at most one callback and
			// also closes the input dialog.
			resultCallback = null;
			ShareEventNotifier.getInstance().deleteObserver(this);
			MProgressDialog.dismiss();
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}

	/**
	 * False until a dialog has been built or passed in by onConfirm.
	 */
	public boolean isShowing() {		
		if(dialog!=null)
		{
			return dialog.isShowing();
		}
		return false;		
	}
	
	public void dismiss() {		
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();			
		}
	}

}
