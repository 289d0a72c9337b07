/*
 * Base for wallet screens; it supplies managed dialogs by numeric id and a shared action-bar
 * setup. onCreateDialog builds a LoadingDialog for id 1, a TransferAuthDialog for id 19 and a
 * PromptDialog for any other id. onPrepareDialog then fills id 11 as a no-network prompt whose
 * buttons get listeners holding this activity. Subclasses call initActionBar after setContentView,
 * and use the toast helpers for messages.
 */
package com.baidu.wallet.ui;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.view.LoadingDialog;
import com.baidu.android.pay.view.PromptDialog;
import com.baidu.wallet.ui.view.TransferAuthDialog;
import com.baidu.wallet.widget.BdActionBar;

public class BdWalletBaseActivity extends Activity {

    public BdWalletBaseActivity() {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new LoadingDialog(BdWalletBaseActivity.this);
                break;
            case 19:
                dialog = new TransferAuthDialog(BdWalletBaseActivity.this);
                break;
            // Every other id, 11 included, gets a PromptDialog, which the cast in onPrepareDialog
            // depends on.
            default:
                dialog = new PromptDialog(BdWalletBaseActivity.this);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog activitydialog) {
        switch (id) {
            case 11:
                PromptDialog dialog = (PromptDialog) activitydialog;
                dialog.setMessageText(getString(ResourceUtil.getStringId(this, "ebpay_no_network")));
                // The prompt cannot be dismissed by tapping outside it, so the user has to pick
                // cancel or settings.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new BaseNetworkCancelListener(this));
                dialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_setting"), new BaseNetworkSettingsListener(this));
                break;
            default:
                super.onPrepareDialog(id, activitydialog);
                break;
        }
    }

    protected void initActionBar(String string) {
        // Works only after setContentView; a layout without a bdactionbar view yields null, and
        // the setup is skipped.
        BdActionBar actionBar = (BdActionBar) findViewById(ResourceUtil.getViewId(this,"bdactionbar"));
        if (actionBar != null) {
            actionBar.setBackgroundResource(ResourceUtil.getDrawableId(this,"bd_wallet_tab_bar_bg"));
            actionBar.setTitle(ResourceUtil.getStringId(this,string));
            actionBar.setTitleAlignment(1);
            actionBar.setTitleColor(ResourceUtil.getColor(this,"bd_wallet_black2"));
            actionBar.setLeftZoneOnClickListener(new BaseActionBarBackListener(this));
        }
    }

    protected void showToast(int resId) {
        GlobalUtil.toast(this,super.getString(resId));
    }

    public void showToast(String msg) {
        GlobalUtil.toast(this,msg);
    }
}
