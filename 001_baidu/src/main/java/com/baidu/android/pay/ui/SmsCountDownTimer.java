/*
 * Countdown for the SMS resend button. Each tick disables getCodeButton and shows the seconds
 * left; finishing restores the get-code text and makes the button clickable and enabled again.
 */
package com.baidu.android.pay.ui;

import android.os.CountDownTimer;

import com.baidu.android.pay.resource.ResourceUtil;

class SmsCountDownTimer extends CountDownTimer {
	final PwdPaySmsActivity activity;

	SmsCountDownTimer(PwdPaySmsActivity activity,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}
	
	 @Override
     public void onTick(long millisUntilFinished) {
		 	activity.getCodeButton.setEnabled(false);
            // Seconds come from integer division, so 59500 ms left is shown as 59.
            activity.getCodeButton.setText(String.format(
            		ResourceUtil.getString(activity, "ebpay_resend"), (int) (millisUntilFinished / 1000)));
     }

     @Override
     public void onFinish() {
    	 	activity.getCodeButton.setText(ResourceUtil.getString(activity, "ebpay_get_sms_code"));
    	 	activity.getCodeButton.setClickable(true);
		 	activity.getCodeButton.setEnabled(true);
     }
}
