/*
 * Lists every saved login account and lets the user switch to one, unbind one in edit mode, or
 * open login from the list footer. The right title button toggles the editing flag and the adapter
 * mode together. refreshList rebuilds the adapter from SapiAccountManager's login accounts and
 * marks the one whose uid matches the session. It runs from initList and again on each onResume,
 * so accounts added through login appear on return.
 */
package com.baidu.sapi2.ui.activity.multiaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.TitleActivity;

import java.util.List;

public class AccountMgrActivity extends TitleActivity {
    private boolean editing = false;
    private AccountListAdapter adapter;
    /**
     * Set only in onUnbind, to the item most recently unbound.
     */
    private AccountListItem unbindAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_account_mgr);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setBtnVisibility(View.VISIBLE, View.VISIBLE);

        setTitleText(R.string.sapi_account_mgr_title_label);
        mLeftBtn.setText(R.string.sapi_common_back_btn_text);
        mRightBtn.setText(R.string.sapi_account_mgr_edit_btn_label);
        initList();
    }

    private void initList() {
        ListView accountList = (ListView) findViewById(R.id.account_list);

        // The footer comes after all account rows, which the item click handler relies on to
        // detect it by position.
        View footerView = getLayoutInflater().inflate(R.layout.layout_sapi_list_footer_account, null);
        accountList.addFooterView(footerView);

        this.adapter = new AccountListAdapter(this, R.layout.layout_sapi_list_item_account);
        accountList.setAdapter(this.adapter);
        this.adapter.setUnbindBtnClickListener(new AccountListAdapter.UnbindBtnClickListener() {
            @Override
            public void onUnbind(int pos) {
                unbindAccount = adapter.getItem(pos);
                // The row is removed from the adapter before the account manager is called. The
                // current account is logged out; any other account is removed from the saved
                // logins.
                adapter.remove(unbindAccount);
                if (unbindAccount.isCurAccount()) {
                    SapiAccountManager.getInstance().logout();
                } else {
                    SapiAccountManager.getInstance().removeLoginAccount(unbindAccount.getAccount());
                }
            }
        });

        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 点击底部的添加账户按钮，则切换到Login页面
                if (pos == adapter.getCount()) {
                    // With three accounts the rows are positions 0 to 2 and the footer is position
                    // 3, which equals getCount.
                    Intent intent = new Intent(AccountMgrActivity.this, LoginActivity.class);
                    SapiAccountManager.getInstance().login(intent);
                } else {
                    AccountListItem item = adapter.getItem(pos);
                    // 点击当前帐号，不做处理；编辑模式下，不做处理
                    if (!item.isCurAccount() && adapter.getMode() == AccountListAdapter.MODE_VIEW) {
                        switchAccount(item);
                    }
                }
            }
        });

        refreshList();
    }

    private void refreshList() {
        this.adapter.clear();
        List<SapiAccount> accounts = SapiAccountManager.getInstance().getLoginAccounts();
        for (SapiAccount account : accounts) {
            // A null session, such as after logout, leaves every item not current.
            boolean curAccount = false;
            if (SapiAccountManager.getInstance().getSession() != null && account.uid.equals(SapiAccountManager.getInstance().getSession().uid)) {
                curAccount = true;
            }
            this.adapter.add(new AccountListItem(account, true, curAccount));
        }
    }

    private void switchAccount(AccountListItem curItem) {
        // The local marks are updated and redrawn before the account manager is asked to switch;
        // the second argument is passed as null.
        this.adapter.setCurAccount(curItem);
        this.adapter.notifyDataSetChanged();
        SapiAccountManager.getInstance().switchAccount(curItem.getAccount(), null);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // The editing flag, the button text and background, and the adapter mode are changed
        // together so they stay in step.
        this.editing = !this.editing;
        if (this.editing) {
            mRightBtn.setText(R.string.sapi_account_mgr_finish_btn_label);
            mRightBtn.setBackgroundResource(R.drawable.sapi_title_btn_pressed);
            this.adapter.setMode(AccountListAdapter.MODE_EDIT);
        } else {
            mRightBtn.setText(R.string.sapi_account_mgr_edit_btn_label);
            mRightBtn.setBackgroundResource(R.drawable.sapi_title_btn_selector);
            this.adapter.setMode(AccountListAdapter.MODE_VIEW);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, right after initList has already filled the list; later
        // resumes pick up accounts added or removed elsewhere.
        refreshList();
    }
}
