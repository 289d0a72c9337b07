package com.baidu.wallet.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.Constants;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.task.PayRequestTask;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;

import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone recharge: the server makes an order for the number and amount (in yuan), which is then
 * paid in the cash desk as "pay_from_huafei".
 */
public class ChargeActivity extends BdWalletBaseActivity implements View.OnClickListener, PayCallBack {

    /**
     * Answer to the recharge request: the order's cash desk token.
     */
    public static class ChargeResponse extends BaseResponse {

        private static final long serialVersionUID = 1L;

        public Content content;

        public static class Content implements Serializable {

            private static final long serialVersionUID = 1L;

            public String order_token;
        }
    }

    EditText phoneInput;
    EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneInput = new EditText(this);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint("Phone input");
        amountInput = new EditText(this);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountInput.setHint("Amount input");
        Button chargeButton = new Button(this);
        chargeButton.setText(ResourceUtil.getString(this, "ebpay_confirm"));
        chargeButton.setOnClickListener(this);
        layout.addView(phoneInput);
        layout.addView(amountInput);
        layout.addView(chargeButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().replace(" ", "");
        String amount = amountInput.getText().toString();
        if (!CheckUtils.isMobileAvailable(phone)) {
            showToast(ResourceUtil.getString(this, "ebpay_error_phone"));
            return;
        }
        try {
            if (amount.length() == 0 || Long.parseLong(amount + "00") <= 0) {
                return;
            }
        } catch (NumberFormatException e) {
            return; // not a whole amount that a long holds in fen: as an empty one
        }
        List params = new ArrayList();
        params.add(new BasicNameValuePair("mobile", phone));
        params.add(new BasicNameValuePair("charge_amount", String.valueOf(Long.parseLong(amount) * 100)));
        GlobalUtil.safeShowDialog(this, 1, "");
        new PayRequestTask(this, WalletRequests.createCommonChargeRequest(params), ChargeResponse.class,
                new ChargeHandler(this)).start();
    }

    @Override
    public void onPayResult(int stateCode, String payDesc) {
        if (stateCode == 0) {
            finish();
        }
    }

    /**
     * Opens the cash desk for the recharge order.
     */
    static class ChargeHandler extends Handler {
        final ChargeActivity activity;

        ChargeHandler(ChargeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            GlobalUtil.safeDismissDialog(activity, 1);
            if (msg.what == Constants.MSG_SUCCESS) {
                ChargeResponse response = (ChargeResponse) msg.getData().getSerializable(Constants.EXTRA_PAY_RESULT);
                Map<String, Object> extra = new HashMap<String, Object>();
                extra.put("pay_from", "pay_from_huafei");
                BaiduPay.getInstance().doPay(activity, response.content == null ? null : response.content.order_token,
                        activity, extra);
            } else if (msg.what == Constants.MSG_NO_NETWORK) {
                GlobalUtil.safeShowDialog(activity, 11, "");
            } else {
                activity.showToast(msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
                        : ResourceUtil.getString(activity, "ebpay_req_fail"));
            }
        }
    }
}
