/*
 * Shows an optional data-usage confirmation and then either the service agreement dialog or a
 * message with code 100 to the caller's handler. The confirmation is skipped when the list-item
 * option is off or the user has ticked the do-not-ask box, whose state is kept in preferences.
 * Confirming runs the same dispatch as skipping, and exiting or cancelling sends code 100 only
 * when opCode is 0. The last agreement dialog is kept in a field so that a new call can dismiss it
 * first.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.common.customize.defaults.ListStyleDefaults;
import com.baidu.mapframework.widget.BMAlertDialog;

public class ServiceAgreementDialog {
	
	private BMAlertDialog dialog;
	/*
	 * 该接口可以通用在流量确认弹框以及服务条款协议，opcode为0的时候弹服务条款
	 */
	public void showFlowPrompt(final int opCode, final Context context, final OnClickListener okListener, final OnClickListener cancelListener, final Handler handler) {
		// Both checks come first, so a saved do-not-ask flag or a disabled option goes straight to
		// the result without showing anything.
		boolean bNoAsk = getNoAskFlag(context);
		boolean bFlowHint = ListStyleDefaults.isListItemExEnabled(context);
		if (!bFlowHint || bNoAsk) {
			dispatchResult(opCode, context, okListener, cancelListener, handler);
			return;
		}

		final OnClickListener viewListener = new OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {
				dispatchResult(opCode, context, okListener, cancelListener, handler);
			}
		};

		final OnClickListener cancelViewListener = new OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {
				sendCancelMessage(opCode, handler);
			}
		};

		final View layout = View.inflate(context, R.layout.flow_alert, null);
		final CheckBox chbox = (CheckBox) layout.findViewById(R.id.flow_hint_ask);
		// The checkbox starts from the saved flag, which is false here, because the prompt is
		// shown only when that flag is not set.
		chbox.setChecked(bNoAsk);
		chbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// The flag is saved on every toggle, before the user confirms or exits, so it is
				// kept even if the user then chooses exit.
				setNoAskFlag(context, isChecked);
			}
		});

		final BMAlertDialog.Builder alertDlg = new BMAlertDialog.Builder(context);
		alertDlg.setView(layout);
		alertDlg.setTitle(R.string.flow_hint_title);
		alertDlg.setPositiveButton(R.string.flow_hint_sure, viewListener);
		alertDlg.setNegativeButton(R.string.flow_hint_exit, cancelViewListener);
		alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				sendCancelMessage(opCode, handler);
			}
		});
		alertDlg.show();
	}
	
	private void dispatchResult(int opCode, final Context context, final OnClickListener okListener, final OnClickListener cancelListener, final Handler handler) {
		// opCode 0 leads to the agreement dialog with the caller's listeners; any other code just
		// sends message 100.
		if (opCode == 0) { //显示服务条款
			showServiceAgreement(context, okListener, cancelListener);
		}else { //直接发送100，做流量确认操作 
			sendDefaultMessage(opCode, handler);
		}
	}
	
	/**
	 * Exiting the prompt reports code 100 only for opCode 0; for other codes nothing is sent.
	 */
	private void sendCancelMessage(int opCode, final Handler handler){
		if (opCode == 0 && handler != null) {
			handler.sendEmptyMessage(100);
		}
	}
	
	/**
	 * Unlike sendCancelMessage, opCode is ignored here: any code sends 100 when a handler is
	 * given.
	 */
	private void sendDefaultMessage(int opCode, final Handler handler){
		if (handler != null) 
			handler.sendEmptyMessage(100);
	}

	private boolean getNoAskFlag(final Context context) {
		boolean bNoAsk = false;
		if (context != null) {
			// The flag lives under the key "isask" in the "map_pre_install" preferences and
			// defaults to false when it is missing or when the context or preferences are null.
			final Preferences pref = Preferences.build(context, "map_pre_install");
			if (pref != null) {
				bNoAsk = pref.getBoolean("isask", false);
			}
		}
		return bNoAsk;
	}

	private void setNoAskFlag(final Context context, final boolean flag) {
		if (context != null) {
			final Preferences pref = Preferences.build(context, "map_pre_install");
			if (pref != null) {
				pref.putBoolean("isask", flag);
			}
		}
	}
	
    public void showServiceAgreement(final Context context, final OnClickListener okListener, final OnClickListener cancelListener) {
        // An earlier dialog is dismissed only while its owner activity is still alive, but the
        // reference is cleared either way.
        if (dialog != null) {
            if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        // The context is cast to Activity, so a non-Activity context fails here; a finishing
        // activity gets no dialog.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        final BMAlertDialog.Builder alertDlg = new BMAlertDialog.Builder(context);
        alertDlg.setMessage(R.string.service_items_detail);
        alertDlg.setTitle(R.string.service_items);
        alertDlg.setPositiveButton(R.string.accept, okListener);
        alertDlg.setNegativeButton(R.string.reject, cancelListener);
        alertDlg.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Only the release of the back key is reported to cancelListener as the negative
                // button. Returning false keeps the dialog's own key handling. cancelListener must
                // be non-null.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON2);
                }
                return false;
            }
        });

        dialog = alertDlg.create();
        dialog.show();

    }
    
}
