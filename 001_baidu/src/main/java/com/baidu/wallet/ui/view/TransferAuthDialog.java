/*
 * Dialog that lists transfer limits. onCreate inflates the content layout and finds the row
 * container. setQuotaInfos then clears it and adds an optional summary row from a UserQuota,
 * followed by one text row per QuotaInfo built by fillQuotaView with amounts from formatLimit.
 * setQuotaInfos does nothing before onCreate has run, since the container is still null.
 */
package com.baidu.wallet.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.view.BaseDialog;
import com.baidu.wallet.model.QuotaInfo;
import com.baidu.wallet.model.UserQuota;
import com.baidu.wallet.utils.StringUtils;

public class TransferAuthDialog extends BaseDialog {

    private View contentView;

    private LinearLayout tipContainer;

    public TransferAuthDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseDialog's inflater may be unset, so one is made from the dialog's context.
        if (this.inflater == null)
            this.inflater = LayoutInflater.from(getContext());
        this.contentView = this.inflater.inflate(ResourceUtil.getLayoutId(getContext(), "bd_wallet_layout_trasfer_auth_dialog"), null);
        this.tipContainer = ((LinearLayout) this.contentView.findViewById(ResourceUtil.getViewId(getContext(), "tip_container")));
        setTitleMessage(ResourceUtil.getString(getContext(), "bd_wallet_transferauth_info_dialog_title"));
        addContentView(this.contentView);
    }

    private SpannableStringBuilder formatLimit(String amount) {
        SpannableStringBuilder vStringBuilder = new SpannableStringBuilder();
        // Amounts are parsed as cents and divided by 100 with integer division: "500000" becomes
        // "5000元", "12399" becomes "123元".
        vStringBuilder.append(new StringBuilder(String.valueOf(StringUtils.parseLong(amount) / 100L)).append("元").toString());
        // The whole amount, unit included, gets the ebpay_text_normal color.
        vStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(getContext(), "ebpay_text_normal")),
                0, vStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return vStringBuilder;
    }

    private void fillQuotaView(TextView textView, QuotaInfo quotaInfo) {

        // A null view leaves nothing to fill.
        if(textView == null) {

            return;
        }
        String str = ", \u5f53\u65e5\u603b\u9650\u989d";
        SpannableStringBuilder vStringBuilder = new SpannableStringBuilder(str);
        // The separator text gets the same color span as the amounts.
        vStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(getContext(), "ebpay_text_normal")),
                0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder vRowBuilder = new SpannableStringBuilder();
        // The row reads user_desc, a colon and newline, the single limit, the colored separator
        // text, then the daily quota. quotaInfo must be non-null.
        vRowBuilder.append(quotaInfo.user_desc).append(":\n").append("单笔限额").
                append(formatLimit(quotaInfo.single_limit)).append(vStringBuilder).append(formatLimit(quotaInfo.quota));
        textView.setText(vRowBuilder);
    }

    public void setQuotaInfos(UserQuota userQuota, QuotaInfo[] quotaInfos) {
        if (this.tipContainer != null) {
            // Old rows are removed so repeated calls replace the list rather than add to it.
            this.tipContainer.removeAllViews();
            // One params object is shared by every row, and the top margin of 15 is in pixels.
            LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vLayoutParams.topMargin = 15;
            if (userQuota != null) {
                TextView vTextView = new TextView(getContext());
                // Summary row: the resource format gets the single limit and total quota as whole
                // units, each divided by 100 as in formatLimit.
                vTextView.setText(String.format(ResourceUtil.getString(getContext(), "bd_wallet_transfer_userquota_info"),
                        Long.valueOf(StringUtils.parseLong(userQuota.single_limit) / 100L),
                        Long.valueOf(StringUtils.parseLong(userQuota.quota) / 100L)));
                vTextView.setTextColor(ResourceUtil.getColor(getContext(), "ebpay_text_normal"));
                // setTextSize with a bare float is in sp.
                vTextView.setTextSize(15.0f);
                vTextView.setLayoutParams(vLayoutParams);
                this.tipContainer.addView(vTextView);
            }
            // quotaInfos must not be null here; an empty array leaves only the summary row, if
            // any.
            for (int i = 0; i < quotaInfos.length; i++) {
                TextView vQuotaTextView = new TextView(getContext());
                vQuotaTextView.setTextColor(ResourceUtil.getColor(getContext(), "ebpay_text_normal"));
                vQuotaTextView.setTextSize(15.0f);
                vQuotaTextView.setLayoutParams(vLayoutParams);
                fillQuotaView(vQuotaTextView, quotaInfos[i]);
                this.tipContainer.addView(vQuotaTextView);
            }
        }
    }
}
