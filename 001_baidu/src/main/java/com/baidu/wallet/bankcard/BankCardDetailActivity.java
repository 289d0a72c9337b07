/*
 * Shows one bound bank card, picked by the "pos" intent extra as an index into the card array
 * cached in PayDataManager, next to a WebView that loads the fixed limit page. The action bar's
 * right zone is the anchor for an overflow menu. Dialog 3 is a confirmation whose positive button
 * is a CancelBindClickListener. startUnbind sends the password unbind for the selected card to an
 * UnbindCallback. A successful SMS unbind result makes the activity return RESULT_OK and close.
 */
package com.baidu.wallet.bankcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.UserModel;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.UnBindCardUtil;
import com.baidu.android.pay.view.ConfirmDialog;
import com.baidu.wallet.ui.BdWalletBaseActivity;
import com.baidu.wallet.widget.BdActionBar;
import com.baidu.wallet.widget.menu.OverflowMenu;
import com.baidu.wallet.widget.menu.OverflowMenuPopup;

public class BankCardDetailActivity extends BdWalletBaseActivity {
    Context activityContext;

    private View contentView;

    UserModel userModel;

    /**
     * Index into bondCards, read from the "pos" extra. It defaults to -1 when the extra is absent,
     * and onCreate then calls finish.
     */
    int position;

    /**
     * Read once in onCreate from PayDataManager. position is used against it in onPrepareDialog
     * and startUnbind.
     */
    BondCard[] bondCards;

    WebView webView;

    /**
     * 银行卡限额信息url
     */
    public static final String BANK_CARD_DETAIL_URL = "http://co.wallet.example/content/mywallet/h5/limit.html";

    private View rightZoneView;

    OverflowMenu overflowMenu;

    /**
     * When this is non-zero, back reloads the limit page instead of leaving. That reload sets it
     * back to 0, so the next back press exits.
     */
    int reloadOnBack = 0;

    /**
     * Request code for an SMS unbind. onActivityResult acts only on RESULT_OK with this code.
     */
    public static final int REQUEST_CODE_FOR_SMSUNBIND = 1;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activityContext = this;

        position = getIntent().getIntExtra("pos", -1);

        userModel = PayDataManager.getInstance().getUserInfo();
        bondCards = PayDataManager.getInstance().getBondCards();

        // A negative index, no cached user, or a null or empty card array makes the activity call
        // finish.
        if (position < 0 || userModel == null || bondCards == null
                || bondCards.length <= 0) {
            finish();
        }

        contentView = LayoutInflater.from(activityContext).inflate(
                ResourceUtil.getLayoutId(activityContext,
                        "bd_wallet_bank_card_detail"), null);

        this.setContentView(contentView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 显示银行卡限额信息
        webView = (WebView) contentView.findViewById(ResourceUtil.getId(
                activityContext, "bd_wallet_bank_detail_webview"));

        // Script stays off for the limit page. clearCache(true) drops cached files so the page is
        // not shown from an older copy.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.clearCache(true);
        webView.setWebViewClient(new BankCardDetailWebClient(this));

        // removeJavascriptInterface exists only from API level 11, hence the version guard.
        if (Build.VERSION.SDK_INT >= 11) {
            // 移除系统注入的 searchBoxJavaBridge_ 接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webView.loadUrl(BANK_CARD_DETAIL_URL);

        // initActionBar must run before the menu is built. It assigns rightZoneView, which
        // OverflowMenuPopup takes as its anchor.
        this.initActionBar("bd_wallet_my_bank_card");

        overflowMenu = new OverflowMenuPopup(rightZoneView);
        overflowMenu.setOnMenuItemClickListener(new OverflowMenuListener(this));
    }

    @Override
    public void onBackPressed() {
        // reloadOnBack 非0时重新加载限额页而不退出
        if (reloadOnBack == 0)
            super.onBackPressed();
        else {
            reloadOnBack = 0;
            webView.loadUrl(BANK_CARD_DETAIL_URL);
        }
    }

    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 3 is refilled each time it is shown, so its text follows the current card.
        // Example: a card with unbund_card_enabled 0 and a non-empty unbund_card_desc gets the
        // base tip, a newline, then that description. A card with unbund_card_enabled 1 gets the
        // base tip alone.
        if (id == 3) {
            String tip = ResourceUtil.getString(activityContext,
                    "bd_wallet_cancel_bind_tip");
            if (bondCards[position].unbund_card_enabled == 0
                    && !TextUtils.isEmpty(bondCards[position].unbund_card_desc)) {
                tip += "\n" + bondCards[position].unbund_card_desc;
            }
            ConfirmDialog confirmDialog = (ConfirmDialog) dialog;
            confirmDialog.setMessage(tip);

            // The positive button is replaced on each prepare with a new listener bound to this
            // activity.
            confirmDialog.setPositiveButton(ResourceUtil.getString(activityContext,
                    "bd_wallet_cancel_bind"), new CancelBindClickListener(this));
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful SMS unbind closes the screen, passing RESULT_OK back to whoever
        // started it. Other results leave it open.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE_FOR_SMSUNBIND) {
            Log.d("dev", "BankCardDetailActivity.onActivityResult 短信解绑成功!");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void initActionBar(String title) {
        super.initActionBar(title);
        BdActionBar actionBar = (BdActionBar) this
                .findViewById(ResourceUtil.getId(activityContext, "bdactionbar"));
        rightZoneView = actionBar.getRightZoneView();// 为overflowmenu的anchor赋值
        actionBar.setRightTxtZone1Visibility(View.VISIBLE);
        actionBar.setRightImgZone2Visibility(View.VISIBLE);
        actionBar.setRightImgZone2Enable(true);
        actionBar.setRightImgZone2Src(ResourceUtil.getDrawableId(activityContext,
                "bd_wallet_overflow"));
        // The overflow button listener receives this activity, which owns overflowMenu.
        actionBar
                .setRightImgZone2OnClickListener(new OverflowButtonListener(
                        this));
    }

    /**
     * Shows dialog 1 through GlobalUtil, then sends a password unbind for the account_no of the
     * card at position. UnbindCallback receives the outcome.
     */
    final void startUnbind(String strPwd) {
        GlobalUtil.safeShowDialog(this, 1, "");
        UnBindCardUtil.startUnBindByPWD(activityContext,
                bondCards[position].account_no, strPwd, new UnbindCallback(
                        this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed in onPause so the statistics calls pair up.
        PayStatisticsUtil.onResume(this, "BankCardDetail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BankCardDetail");
    }

}
