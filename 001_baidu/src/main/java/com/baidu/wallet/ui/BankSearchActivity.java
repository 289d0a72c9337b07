/*
 * Shows the banks a user can pick from. onCreate sets the layout, locks portrait, sets the title
 * bar and finds the list view, then loadBanks binds a BankListAdapter over the initially empty
 * banks list. loadBanks then shows the loading dialog and asks a TransferDataLoader, given the
 * BankSearchHandler, to fetch the supported banks. Dialog 11 is prepared as a no-network prompt,
 * and resume and pause are reported to statistics under one page tag.
 */
package com.baidu.wallet.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.view.PromptDialog;
import com.baidu.wallet.banklist.BankListAdapter;
import com.baidu.wallet.transfer.TransferDataLoader;
import com.baidu.wallet.utils.PinyinComparator;

import java.util.ArrayList;

public class BankSearchActivity extends BdWalletBaseActivity {

    public static final String BANK_CODE = "bank_code";
    public static final String BANK_NAME = "bank_name";
    public static final int REQUEST_SEETINGS = 1000;
    private TransferDataLoader bankFetcher;
    private ListView bankListView;
    BankListAdapter bankAdapter;
    PinyinComparator pinyinComparator;
    /**
     * Handed to the adapter in loadBanks; it starts empty.
     */
    ArrayList banks = new ArrayList();
    private Handler handler = new BankSearchHandler(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getLayoutId(this, "bd_wallet_activity_select_bank"));
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        setRequestedOrientation(1);
        initActionBar("bd_wallet_select_bank");
        pinyinComparator = new PinyinComparator();
        bankListView = (ListView) findViewById(ResourceUtil.getViewId(this, "bank_listview"));
        // Must come after bankListView is looked up, because loadBanks attaches the adapter to it.
        loadBanks();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog activitydialog) {
        // Only id 11 is prepared here; super.onPrepareDialog is not called for other ids.
        if (id == 11) {
            PromptDialog dialog = (PromptDialog) activitydialog;
            dialog.setMessageText(getString(ResourceUtil.getStringId(this, "ebpay_no_network")));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new BaseNetworkCancelListener(this));
            dialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_setting"), new BaseNetworkSettingsListener(this));
        }
    }

    private void loadBanks() {
        bankAdapter = new BankListAdapter(this, bankListView);
        bankAdapter.setBanks(banks);
        bankListView.setAdapter(bankAdapter);
        // Id 1 maps to the LoadingDialog built in BdWalletBaseActivity.onCreateDialog, and it is
        // shown before the fetch starts.
        GlobalUtil.safeShowDialog(this, 1, "");
        bankFetcher = new TransferDataLoader(this, handler);
        bankFetcher.loadSupportBanks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page tag has to match the one passed in onPause so the two calls pair up.
        PayStatisticsUtil.onResume(this, "BankSearchAct");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BankSearchAct");
    }
}
