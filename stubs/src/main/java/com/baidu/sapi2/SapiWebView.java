package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;

/**
 * Stand-in for the sign-in SDK's sign-in page (a web page there; plain fields here). The sign-in
 * page takes an account and a password and signs that account in; the SMS sign-in page takes a
 * phone number, sends it a code (see SapiAccountService) and signs the number in with that code.
 * An empty field or a wrong code is refused on the page and reported to the listener. With no
 * network the page shows the view set for a failed load instead.
 */
public class SapiWebView extends LinearLayout {
    private AuthorizationListener authorizationListener;
    private View noNetworkView;
    private TextView message;

    public SapiWebView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /**
     * The view shown when the sign-in page can't be loaded.
     */
    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    public void loadLogin() {
        if (!loaded()) {
            return;
        }
        final EditText account = field("Account", InputType.TYPE_CLASS_TEXT);
        final EditText password = field("Password",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        button("Log in").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account.length() == 0 || password.length() == 0) {
                    failed(SapiAccountService.ERROR_EMPTY_FIELD, "Fill in the account and the password");
                } else {
                    SapiAccountManager.getInstance().signIn(account.getText().toString(), false);
                    succeeded();
                }
            }
        });
        addMessage();
    }

    public void loadSmsLogin() {
        if (!loaded()) {
            return;
        }
        final EditText phone = field("Phone number", InputType.TYPE_CLASS_PHONE);
        final SapiAccountService service = SapiAccountManager.getInstance().getAccountService();
        button("Get code").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = phone.getText().toString();
                service.getDynamicPwd(new Answer<SapiResponse>() {
                    @Override
                    public void onSuccess(SapiResponse response) {
                        message.setText(SapiAccountService.codeSentText(number, service.sentCode(number)));
                    }
                }, number);
            }
        });
        final EditText code = field("SMS code", InputType.TYPE_CLASS_NUMBER);
        button("Log in").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                service.dynamicPwdLogin(new Answer<SapiAccountResponse>() {
                    @Override
                    public void onSuccess(SapiAccountResponse response) {
                        succeeded();
                    }
                }, phone.getText().toString(), code.getText().toString());
            }
        });
        addMessage();
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Whether the page can load; else the view for a failed load shows.
     */
    private boolean loaded() {
        if (SapiUtils.hasActiveNetwork(getContext())) {
            return true;
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field);
        return field;
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button);
        return button;
    }

    private void addMessage() {
        message = new TextView(getContext());
        addView(message);
    }

    private void succeeded() {
        message.setText(null);
        if (authorizationListener != null) {
            authorizationListener.onSuccess();
        }
    }

    private void failed(int errorCode, String text) {
        message.setText(text);
        if (authorizationListener != null) {
            authorizationListener.onFailed(errorCode, text);
        }
    }

    /**
     * A request of the SMS page: a refusal shows on the page and goes to the listener.
     */
    private abstract class Answer<R extends SapiResponse> implements SapiCallBack<R> {
        @Override
        public void onNetworkFailed() {
            failed(-1, "Network failed");
        }

        @Override
        public void onSystemError(int errorCode) {
            failed(errorCode, errorCode == SapiAccountService.ERROR_WRONG_CODE
                    ? "Wrong code" : "Fill in the phone number and the code");
        }
    }
}
