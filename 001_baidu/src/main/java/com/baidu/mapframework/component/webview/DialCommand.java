/*
 * Handles the tel command, whose param text holds one number or several separated by commas. Each
 * chosen number is cleaned, checked and opened in the system dialer. When there are several
 * numbers, a list dialog lets the user pick one. Any exception along the way shows a wrong-format
 * toast.
 */
package com.baidu.mapframework.component.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;

public class DialCommand extends WebViewCommand {
	@Override
	public void execute() {
		String strTelNumber;
		try {
			strTelNumber = getParamData();
			// Nothing happens unless DialogStyleDefaults reports a full-screen title dialog for
			// the sandbox activity.
			if (!DialogStyleDefaults.isFullscreenTitleDialog(SandboxManager
					.getInstance().getActivity())) {
				return;
			}
			if (strTelNumber.contains(",")) {
				final String[] aryTelNumber = strTelNumber.split(",");

				new AlertDialog.Builder(SandboxManager.getInstance()
						.getActivity())
						.setTitle("拨打电话")
						.setItems(aryTelNumber,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (aryTelNumber != null
												&& aryTelNumber.length > which) {
											dialNumber(aryTelNumber[which]);
										}
									}
								}).show();
			} else {
				dialNumber(strTelNumber);
			}

		} catch (Exception e) {
			if (SandboxManager.getInstance().getActivity() != null) {
				MToast.show(SandboxManager.getInstance().getActivity(),
						"电话格式不对");
			}
		}

	}

	private void dialNumber(String strTemp) {
		// The click event is counted before validation, so invalid numbers are counted too.
		StatisticsManager.getInstance().addEvent("scnl_tel_clk");
		if (strTemp == null || strTemp.trim().length() < 1) {

			MToast.show(SandboxManager.getInstance().getActivity(), "电话格式不对");
		} else {
			// Parentheses are removed before the check, so "(010)12345678" becomes "01012345678".
			// ACTION_DIAL only fills in the dialer; the user still starts the call.
			String phoneNumber = strTemp.replace("(", "").replace(")", "")
					.trim();
			if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
				Intent myIntentDial = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNumber));
				SandboxManager.getInstance().getActivity()
						.startActivity(myIntentDial);
			} else {
				MToast.show(SandboxManager.getInstance().getActivity(),
						"电话格式不对");
			}
		}

	}

}
