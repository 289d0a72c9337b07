/*
 * Lists the user's bank cards. For a logged-in user who is not third-party, it shows dialog 1 and
 * starts a BankCardLoader that reports to MyBankCardHandler. Otherwise it shows the content layout
 * with no card data and a login button. payContent holds the loaded content that refreshUserInfo
 * and cacheUserInfo read; cacheUserInfo copies it into PayDataManager, where
 * BankCardDetailActivity reads the user. Any RESULT_OK from a started activity reloads the list.
 */
package com.baidu.wallet.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.loader.BankCardLoader;
import com.baidu.android.pay.model.DirectPayContent;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.PreferencesManager;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.ui.BdWalletBaseActivity;
import com.baidu.wallet.ui.MyBankCardLayout;

public class MyBankCardActivity extends BdWalletBaseActivity {

    Context activityContext;

    View bankContentLayout;

    MyBankCardLayout bankCardLayout;

    TextView addCardButton;

    Button loginButton;

    DirectPayContent payContent;

    private View rootView;

    private MyBankCardHandler handler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activityContext = this;
        // The handler must exist before checkLoginAndLoad, because queryBankCards passes it to the
        // loader.
        handler = new MyBankCardHandler(this);
        initViews();
        checkLoginAndLoad();

    }

    /**
     * Shows dialog 1, then loads cards. The results arrive through handler.
     */
    final void queryBankCards() {
        GlobalUtil.safeShowDialog(this, 1, "");
        new BankCardLoader(this, handler).load();
    }
    
    private void initViews(){
        rootView = LayoutInflater.from(activityContext).inflate(
                ResourceUtil.getLayoutId(activityContext, "bd_wallet_my_bank_card"), null);
        setContentView(rootView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bankContentLayout = rootView.findViewById(ResourceUtil.getId(
                activityContext, "bd_wallet_my_bank_content_layout"));
        bankCardLayout = (MyBankCardLayout) findViewById(ResourceUtil.getId(
                activityContext, "bd_wallet_my_bank_layout"));

        this.initActionBar("bd_wallet_my_bank_card");
        
        addCardButton = (TextView) rootView.findViewById(ResourceUtil.getId(
                activityContext, "bd_wallet_my_bank_card_btn"));

        loginButton = (Button) rootView.findViewById(ResourceUtil.getId(
                activityContext, "bd_wallet_login"));

        addCardButton.setOnClickListener(new AddCardClickListener(this));
    }
    
    /**
     * 检查登录
     */
    private void checkLoginAndLoad(){
        // 已登录且非第三方时查询银行卡
        if (BaiduWallet.getInstance().isLogin()
                && !BaiduWallet.getInstance().isThirdParty()) {
            // 显示加载框
            queryBankCards();
        } else {
            bankContentLayout.setVisibility(View.VISIBLE);
            // Passes the login state and null card data, so the layout is given no cards.
            bankCardLayout.setData(BaiduWallet.getInstance().isLogin(), null, this);
            loginButton.setVisibility(View.VISIBLE);
            // The login button is set up only on this branch. A logged-in user who is not
            // third-party never sees it.
            loginButton.setOnClickListener(new LoginClickListener(this));
        }
        
    }

    /**
     * Thin pass-through that stores the login token in Account under the given login type.
     */
    final void saveBduss(Context context, int loginType, String accesstoken) {
        Account.getInstance(context).saveBdussOrToken(loginType, accesstoken);
    }

    final void checkPassword() {
        PasswordUtil.getPassWordInstance().checkPwd(this,
                new PasswordCheckCallback(this));
    }

    final void refreshUserInfo() {
        // Does nothing unless both payContent and its user are present. UserInfoCallback receives
        // the update result.
        if (null != payContent && null != payContent.user) {
            PayDataManager.getInstance().updateUserInfo(this, payContent.user,
                    new UserInfoCallback(this));
        }
    }

    public void cacheUserInfo() {
        // Caching happens only when the pay content has an easypay section. The repaired flag is
        // stored as true only when is_repaired equals 1.
        if (payContent.pay.easypay != null) {
            PreferencesManager.getPreferencesManager(this).setRepaired(
                    payContent.user.is_repaired == 1);
            PayDataManager.getInstance().setUserInfo(payContent.user);
            PayDataManager.getInstance().setBindCards(payContent.pay);
            PayDataManager.getInstance().setSpInfo(payContent.sp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK, whatever the request code, triggers reload() instead of the load()
            // used on first entry.
            new BankCardLoader(activityContext, handler).reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "MyBankCard");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "MyBankCard");
    }
    
    @Override
    protected void onDestroy() {
        // Removing every callback and message before super.onDestroy stops queued loader results
        // from reaching this activity after teardown.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();        
    }
}
