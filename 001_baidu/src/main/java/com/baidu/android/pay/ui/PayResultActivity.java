/*
 * Shows the outcome of a payment. initData takes a status code and an error text from saved state
 * or from the launching intent. initView then builds one of two variants. Status 0 shows the paid
 * amount, the goods or service line and a confirm button. Any other status shows a failure icon, a
 * failure message and buttons to pick another pay type or cancel. status and errorMessage are the
 * only fields saved across recreation, and the back key is swallowed, so the screen is left only
 * through its button listeners.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;

import java.math.BigDecimal;

public class PayResultActivity extends BasePayActivity {
    public static final String PAY_STATUS = "pay_result_status";
    public static final String PAY_ERROR_STR = "pay_result_error";
    private TextView resultTip;
    private TextView otherTip;
    private Button successButton;
    private Button selectPayTypeButton;
    private Button cancelButton;
    /**
     * Any value other than 0 selects the failure variant, so this default and the intent default
     * of 2 both mean failure.
     */
    int status = 6;
    private String errorMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("ebpay_bd_my_wallet");
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Returning false here signals the base class that there is no payment state to show.
        if (payStateContent == null) {
            return false;
        }
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes both keys, so a restored bundle carries the values
            // from before recreation.
            status = savedInstanceState.getInt(PAY_STATUS);
            errorMessage = savedInstanceState.getString(PAY_ERROR_STR);
        } else {
            status = getIntent().getIntExtra(PAY_STATUS, 2);
            errorMessage = getIntent().getStringExtra(PAY_ERROR_STR);
        }
        return true;
    }

    @Override
    protected void initView(String title) {
        super.initView("ebpay_layout_pay_result");
        resultTip = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_result_tip"));
        otherTip = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_other_tip"));

        selectPayTypeButton = (Button) findViewById(ResourceUtil.getId(this, "select_paytype_bt"));
        cancelButton = (Button) findViewById(ResourceUtil.getId(this, "pay_cancel"));
        successButton = (Button) findViewById(ResourceUtil.getId(this, "pay_success_bt"));

        // Only status 0 counts as success. For example, 2 from a missing intent extra falls
        // through to the failure branch.
        if (status == 0) {
            if (!TextUtils.isEmpty(mPrice)) {
                // mPrice is in hundredths. For "1999", 1999 × 0.01 = 19.99, and half-even rounding
                // to two places gives "19.99". "5" becomes "0.05". A non-numeric mPrice makes the
                // BigDecimal constructor throw NumberFormatException.
                BigDecimal price = new BigDecimal(mPrice);
                price = price.multiply(BigDecimal.valueOf(0.01));
                resultTip.setText(String.format(ResourceUtil.getString(this, "ebpay_pay_success"), price.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
            }
            SpannableString goodName;
            if ("pay_from_huafei".equals(mPayinfo.getPayFrom())) {
                goodName = new SpannableString(ResourceUtil.getText(this, "ebpay_payresult_huifei"));
                // Colours the last four characters blue and characters 2 to 4 red. The resource
                // text must be at least five characters long, or setSpan throws.
                goodName.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_blue")), goodName.length() - 4, goodName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodName.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_red")), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ("pay_from_zhuanzhang".equals(mPayinfo.getPayFrom())) {
                goodName = new SpannableString(ResourceUtil.getText(this, "ebpay_payresult_transfer"));
                goodName.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_blue")), goodName.length() - 4, goodName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodName.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_red")), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                goodName = new SpannableString(mGoodsName);
            }
            otherTip.setText(goodName);
            // 支付成功
            successButton.setVisibility(View.VISIBLE);
            selectPayTypeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            // The icon keeps its layout drawable on success and is swapped only here.
            ImageView icon = (ImageView) findViewById(ResourceUtil.getId(this, "ebpay_result_icon"));
            icon.setImageResource(ResourceUtil.getDrawableId(this, "ebpay_result_fail"));
            // 支付失败
            String failContent=ResourceUtil.getText(this, "ebpay_pay_error");
            // Top-up and transfer payments get their own failure headline. Every other source uses
            // the generic one.
            if("pay_from_huafei".equals(mPayinfo.getPayFrom())){
                failContent=ResourceUtil.getText(this, "ebpay_pay_error_huafei");
            }else if("pay_from_zhuanzhang".equals(mPayinfo.getPayFrom())){
                failContent=ResourceUtil.getText(this, "ebpay_pay_error_zhuanzhuang");
            }
            resultTip.setText(failContent);
            // With no error text, the tip is removed from the layout, although initEvent still
            // attaches its click listener.
            if (!TextUtils.isEmpty(errorMessage)) {
                otherTip.setText(errorMessage);
            } else {
                otherTip.setVisibility(View.GONE);
            }
            successButton.setVisibility(View.GONE);
            selectPayTypeButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        hideBackView();
    }

    @Override
    protected void initEvent() {
        // Relies on every view field having been assigned by initView. Listeners are attached to
        // all three buttons whichever variant is shown.
        successButton.setOnClickListener(new PayResultConfirmListener(this));
        // 选择其他支付方式
        selectPayTypeButton.setOnClickListener(new PayResultCloseListener(this));
        // 取消支付
        cancelButton.setOnClickListener(new PayResultCancelListener(this));
        otherTip.setOnClickListener(new PayResultTransRecordsListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving status and errorMessage here is what allows initData to rebuild the same variant
        // after recreation.
        outState.putInt(PAY_STATUS, status);
        outState.putString(PAY_ERROR_STR, errorMessage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Left empty so the back key cannot dismiss the result. Only the button listeners close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both onResume and onPause report under the same "PayResult" page name, so the statistics
        // pair them.
        PayStatisticsUtil.onResume(this, "PayResult");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PayResult");
    }
}
