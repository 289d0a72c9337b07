package com.baidu.android.pay.util;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.ui.BaseActivity;
import com.baidu.android.pay.view.ConfirmDialog;

/**
 * Dialog 23: what to check when the SMS code does not come.
 */
public class IdentifyCodeGetFailDialog extends ConfirmDialog {

    public IdentifyCodeGetFailDialog(BaseActivity activity) {
        super(activity);
        setTitleMessage(ResourceUtil.getString(activity, "ebpay_get_sms_error"));
        setMessage(ResourceUtil.getString(activity, "ebpay_get_sms_error_tip"));
        hideNegativeButton();
    }
}
