package com.baidu.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.data.BindFastInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.loader.BankCardLoader;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.ui.PwdCheckActivity;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * The pay password's screen: change it (old password first) or find it (prove a card). Both wait
 * for the user's info to load.
 */
public class SecurityCenterActivity extends BdWalletBaseActivity implements View.OnClickListener,
        PasswordUtil.PwdListener {

    private Button modifyButton;
    private Button findButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        modifyButton = new Button(this);
        modifyButton.setText(ResourceUtil.getString(this, "ebpay_modified_pwd"));
        findButton = new Button(this);
        findButton.setText(ResourceUtil.getString(this, "ebpay_title_find_pwd"));
        layout.addView(modifyButton);
        layout.addView(findButton);
        setContentView(layout);
        modifyButton.setEnabled(false);
        findButton.setEnabled(false);
        modifyButton.setOnClickListener(this);
        findButton.setOnClickListener(this);
        GlobalUtil.safeShowDialog(this, 1, "");
        new BankCardLoader(this, new UserLoadHandler(this)).load();
    }

    @Override
    public void onClick(View v) {
        if (v == modifyButton) {
            BindFastInfo info = new BindFastInfo();
            info.setmBindFrom(1);
            Intent intent = new Intent(this, PwdCheckActivity.class);
            intent.putExtra("pwd_from", 3);
            intent.putExtra("deliver_bind_info", info);
            startActivity(intent);
        } else {
            PasswordUtil.getPassWordInstance().fogetPasswd(this, null, null, this);
        }
    }

    @Override
    public void onSucceed() {
        showToast(ResourceUtil.getString(this, "ebpay_set_pwd_success"));
    }

    @Override
    public void onFail() {
    }

    /**
     * Keeps the loaded user for the password screens; only a user with a password may change it.
     */
    static class UserLoadHandler extends Handler {
        final SecurityCenterActivity activity;

        UserLoadHandler(SecurityCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            GlobalUtil.safeDismissDialog(activity, 1);
            if (msg.what == Constants.MSG_SUCCESS) {
                CashdeskResponse response = (CashdeskResponse) msg.getData().getSerializable(Constants.EXTRA_PAY_RESULT);
                if (response.content != null) {
                    PayDataManager.getInstance().setUserInfo(response.content.user);
                    PayDataManager.getInstance().setBindCards(response.content.pay);
                }
                activity.modifyButton.setEnabled(PayDataManager.getInstance().hasPwd());
                activity.findButton.setEnabled(PayDataManager.getInstance().isLoggedIn());
            } else if (msg.what == Constants.MSG_NO_NETWORK) {
                GlobalUtil.safeShowDialog(activity, 11, "");
            } else {
                activity.showToast(msg.obj instanceof String ? (String) msg.obj : "");
            }
        }
    }
}
