/*
 * Dismisses dialog 17, then opens the dialer prefilled with the ebpay_help_phone_no string.
 * ACTION_DIAL only fills in the number and needs no call permission.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

class PwdCheckCallPhoneListener implements View.OnClickListener {

    final BaseActivity activity;

    PwdCheckCallPhoneListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 17);
        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + ResourceUtil.getString(activity, "ebpay_help_phone_no"))));
    }
}
