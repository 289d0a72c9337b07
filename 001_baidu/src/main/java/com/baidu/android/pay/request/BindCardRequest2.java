package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.task.PayRequestTask;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a card's details with its bank, which sends the SMS code to the card's phone.
 */
public class BindCardRequest2 {

    private final Context context;

    public BindCardRequest2(Context context) {
        this.context = context;
    }

    /**
     * cardType is "1" credit or "2" debit; withoutPay "1" binds without paying; the order fields are
     * empty outside a payment.
     */
    public void request(String cardNo, String cardType, String cvv2, String validDate, String trueName,
            String phoneNumber, String identityCode, String channelNo, String withoutPay, String bindFlag,
            String orderNo, String spNo, String price, Handler handler) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("card_no", WalletRequests.encryptFieldIfSensitive("card_no", cardNo)));
        params.add(new BasicNameValuePair("card_type", cardType));
        params.add(new BasicNameValuePair("cvv2", WalletRequests.encryptFieldIfSensitive("cvv2", cvv2)));
        params.add(new BasicNameValuePair("valid_date",
                WalletRequests.encryptFieldIfSensitive("valid_date", validDate)));
        params.add(new BasicNameValuePair("true_name", trueName));
        params.add(new BasicNameValuePair("identity_type", "1"));
        params.add(new BasicNameValuePair("identity_code",
                WalletRequests.encryptFieldIfSensitive("identity_code", identityCode)));
        params.add(new BasicNameValuePair("phone_number",
                WalletRequests.encryptFieldIfSensitive("phone_number", phoneNumber)));
        params.add(new BasicNameValuePair("channel_no", channelNo));
        params.add(new BasicNameValuePair("bind_without_pay", withoutPay));
        params.add(new BasicNameValuePair("bind_flag", bindFlag));
        params.add(new BasicNameValuePair("order_no", orderNo));
        params.add(new BasicNameValuePair("sp_no", spNo));
        params.add(new BasicNameValuePair("total_amount", price));
        new PayRequestTask(context, WalletRequests.createCardCheckRequest(params), CheckCardInfoResponse.class,
                handler).start();
    }
}
