/*
 * Lets a logged-in user add a username to the account and reports the outcome to the caller
 * through the activity result. Typing passes through afterTextChanged: spaces are removed, the
 * clear button is shown or hidden, and Done is enabled only for a username that passes
 * SapiUtils.isValidUsername. Pressing Done sends the session's bduss and ptoken with the typed
 * name to the account service. setupFilling switches the form between its idle and busy states.
 * The shared callBack leaves the busy state and then either finishes with RESULT_OK or shows one
 * error message, while Back during a request cancels it.
 */
package com.baidu.sapi2.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.FillUsernameCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.utils.SapiUtils;

/**
 * 补全用户名Activity
 * 
 */
public class FillUnameActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener {
    //正在补登标志
    private boolean mIsFilling = false;
    //显示指定登录用户
    private TextView mAccountTipText;
    /**
     * Filled with the session display name in onResume, only while a login exists.
     */
    private TextView mAccountText;
    //异常提示区域
    private LinearLayout mErrorTipLayout;
    /**
     * Shown whenever the error area is hidden and hidden whenever it is shown, so exactly one of
     * the two is visible.
     */
    private LinearLayout mNormalTipLayout;
    //用户名输入框
    private EditText mUsernameTxt;
    //清除按钮
    private Button mClearBtn;
    //完成按钮
    private RelativeLayout mDoneBtn;
    /**
     * Label inside the Done layout; setupFilling switches it between the done text and the filling
     * text.
     */
    private TextView mDoneText;
    private ImageView mLoading;
    /**
     * Taken from mLoading's background, so that background must be an AnimationDrawable or the
     * cast in setupViews throws.
     */
    private AnimationDrawable mLoadingDrawable;
    //异常提示
    private TextView mErrorText;
    //工作区
    private LinearLayout mWorkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account helper is initialised before the layout and before any SapiAccountManager
        // call in this activity.
        SapiAccountHelper.getInstance().init();
        setContentView(R.layout.layout_sapi_filluname);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shown account follows the current session; with no login
        // the two texts keep their layout values.
        if (SapiAccountManager.getInstance().isLogin()) {
            String displayName = SapiAccountManager.getInstance().getSession("displayname");
            mAccountTipText.setText(R.string.sapi_login_account_tip);
            mAccountText.setText(displayName);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The right button is set invisible, so only the left back button is usable and it goes to
        // onLeftBtnClick.
        setBtnText(R.string.sapi_back, R.string.sapi_back);
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_filluname);
        mAccountTipText = (TextView) findViewById(R.id.login_account_tip);  
        mAccountText = (TextView) findViewById(R.id.login_account); 
        mErrorTipLayout = (LinearLayout) findViewById(R.id.error_tip);
        mNormalTipLayout = (LinearLayout) findViewById(R.id.normal_tip);
        mUsernameTxt = (EditText) findViewById(R.id.username);
        // This activity is both the text watcher and the focus listener, and both decide the clear
        // button's visibility.
        mUsernameTxt.addTextChangedListener(this);
        mUsernameTxt.setOnFocusChangeListener(this);
        mClearBtn = (Button) findViewById(R.id.clear_username);
        // Clicks go to TitleActivity.onClick through the override below, which also handles Done
        // and clear.
        mClearBtn.setOnClickListener(this);
        mDoneBtn = (RelativeLayout) findViewById(R.id.done);
        mDoneText=(TextView) findViewById(R.id.done_text);
        mDoneBtn.setOnClickListener(this);
        mLoading = (ImageView) findViewById(R.id.loading);
        mLoadingDrawable = (AnimationDrawable)mLoading.getBackground();
        mErrorText = (TextView) findViewById(R.id.error_text);
        mWorkLayout = (LinearLayout) findViewById(R.id.worklayout);
        
        // The order matters: setupFilling(false) enables Done, then checkBtnEnable at the end
        // disables it again if the field holds no valid username.
        setupFilling(false);
        setupErrorText(false, 0);
        
        checkBtnEnable();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        // Leaving with the back button tells the caller no username was added.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a request is running, Back only cancels it and the key is consumed, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsFilling) {
            // 补登录时KEYCODE_BACK取消请求
            SapiAccountManager.getInstance().getAccountService().cancelRequest();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // super.onClick is called first so the title bar buttons still reach their hooks.
        super.onClick(v);
        if (v.getId() == R.id.done) {
            fillUsername();
        } else if (v.getId() == R.id.clear_username) {
            // Clearing the text fires afterTextChanged, which hides the clear button and disables
            // Done.
            mUsernameTxt.setText("");
        }
    }

    /**
     * 控制loading显示
     * 
     * @param show
     */
    private void setupLoading(boolean show) {
        if (show) {
            mLoading.setVisibility(View.VISIBLE);
            mLoadingDrawable.start();
        } else{
            mLoading.setVisibility(View.INVISIBLE);
            mLoadingDrawable.stop();
        }
    }

    /**
     * 控制错误文本显示
     * 
     * @param show
     */
    private void setupErrorText(boolean show, int res) {
        if (show) {
            mErrorTipLayout.setVisibility(View.VISIBLE);
            mNormalTipLayout.setVisibility(View.GONE);
            // res must be a valid string resource when show is true; callers pass 0 only with show
            // false.
            mErrorText.setText(res);
        } else {
            mErrorTipLayout.setVisibility(View.GONE);
            mNormalTipLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(null);
        }
        mErrorTipLayout.invalidate();
        mNormalTipLayout.invalidate();
        mWorkLayout.invalidate();
    }

    /**
     * 补登录状态处理
     * 
     * @param filling
     */
    private void setupFilling(boolean filling) {
        // The flag is written before the views change, so onKeyDown and fillUsername see the busy
        // state at once.
        mIsFilling = filling;
        if (filling) {
            mUsernameTxt.setEnabled(false);
            setupLoading(true);
            mDoneBtn.setEnabled(false);
            mDoneText.setText(R.string.sapi_filling);
        } else {
            mUsernameTxt.setEnabled(true);
            setupLoading(false);
            // Done is enabled without checking the username again; the next edit runs
            // checkBtnEnable.
            mDoneBtn.setEnabled(true);
            mDoneText.setText(R.string.sapi_done);
        }
    }

    /**
     * Every handler first calls setupFilling(false), which re-enables the field and Done, and then
     * either finishes or shows exactly one error message.
     */
    private FillUsernameCallBack callBack = new FillUsernameCallBack() {

        @Override
        public void onSuccess(SapiAccountResponse resp) {
            setupFilling(false);
            //用户看不到success，直接finish
            if (resp != null) {
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onUsernameFormatError() {
            setupFilling(false);
            setupErrorText(true, R.string.sapi_username_limit);
            // Focus returns to the username field for errors the user can correct, which also
            // brings back the clear button when text is present.
            mUsernameTxt.requestFocus();
        }

        @Override
        public void onUsernameAlreadyExist() {
            setupFilling(false);
            setupErrorText(true, R.string.sapi_username_exist);
            mUsernameTxt.requestFocus();
        }

        @Override
        public void onUserHaveUsername() {
            setupFilling(false);
            setupErrorText(true, R.string.sapi_user_has_username);
            mUsernameTxt.requestFocus();
        }

        @Override
        public void onInvalidBduss() {
            setupFilling(false);
            setupErrorText(true, R.string.sapi_user_offline);
            mUsernameTxt.requestFocus();
        }

        @Override
        public void onNetworkFailed() {
            // Network and system errors do not move focus, and the errorCode is not shown to the
            // user.
            setupFilling(false);
            setupErrorText(true, R.string.sapi_network_fail);
        }

        @Override
        public void onSystemError(int errorCode) {
            setupFilling(false);
            setupErrorText(true, R.string.sapi_unknown_error);
        }

    };

    /**
     * 补登录用户名
     */
    private void fillUsername() {
        // Session values are read on each tap, so the request uses the current login.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        String ptoken = SapiAccountManager.getInstance().getSession("ptoken");
        String username = mUsernameTxt.getEditableText().toString();
        // A request still marked as running is cancelled before a new one is started, so at most
        // one is in flight from this screen.
        if (mIsFilling) {
            SapiAccountManager.getInstance().getAccountService().cancelRequest();
        }

        boolean success = SapiAccountManager.getInstance().getAccountService()
            .fillUsername(callBack, bduss, ptoken, username);
        // When the service returns false the screen stays unchanged and no error is shown.
        if (success) {
            setupFilling(true);
            // Clearing focus makes onFocusChange hide the clear button while the request runs.
            mUsernameTxt.clearFocus();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.username) {
            if (hasFocus) {
                Editable text = mUsernameTxt.getEditableText();
                // A null Editable is treated as empty text, so the clear button is hidden.
                String userNameStr = text != null ? text.toString() : "";
                mClearBtn.setVisibility(userNameStr.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                mClearBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only changes from the username field are handled; the identity check compares the
        // Editable object itself.
        if (s == mUsernameTxt.getEditableText()) {
            // setText inside kickWhiteSpace fires this method again; that second pass finds no
            // spaces and goes on normally, so the recursion stops after one level.
            kickWhiteSpace(mUsernameTxt, s);
            String userNameStr = s != null ? s.toString() : "";
            // Here trimmed text decides visibility, while onFocusChange uses the raw length; after
            // kickWhiteSpace the two agree for plain spaces.
            mClearBtn.setVisibility(mUsernameTxt.isFocused() && userNameStr.trim().length() > 0 ? View.VISIBLE
                : View.GONE);
            checkBtnEnable();
        }
    }

    /**
     * 去除空格
     * @param editText
     * @param s
     */
    private void kickWhiteSpace(EditText editText, Editable s) {
        String str = s != null ? s.toString() : "";
        // Only the plain space character is removed; tabs and other whitespace stay.
        if (str.contains(" ")) {
            String noSpaces = str.replace(" ", "");
            // The cursor is clamped into 0..length, so a missing selection of -1 becomes 0.
            int cursor = Math.max(0, Math.min(editText.getSelectionEnd(), str.length()));
            // Example: text "a bc" with the cursor after 'b' (3) gives prefix "a b", which is
            // "ab", so the cursor moves to 2, just before 'c' in "abc".
            int pos = str.substring(0, cursor).replace(" ", "").length();
            editText.setText(noSpaces);
            editText.setSelection(pos);
        }
    }

    /**
     * 检查按钮是否可用
     */
    private void checkBtnEnable() {
        String username = mUsernameTxt.getEditableText().toString();
        // Done's enabled state follows only SapiUtils.isValidUsername, so empty or rejected text
        // keeps it disabled.
        if (SapiUtils.isValidUsername(username)) {
            mDoneBtn.setEnabled(true);
        } else {
            mDoneBtn.setEnabled(false);
        }
    }

}
