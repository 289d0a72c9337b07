package com.baidu.wallet.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.ui.WebViewActivity;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.wallet.model.BankIdentifyResponse;
import com.baidu.wallet.model.Payee;
import com.baidu.wallet.model.TransferConfigInfo;
import com.baidu.wallet.model.TransferOrderRequestParam;
import com.baidu.wallet.model.TransferOrderResponse;
import com.baidu.wallet.transfer.TransferDataLoader;
import com.baidu.wallet.transfer.TransferHistoryStore;
import com.baidu.wallet.ui.view.CustomAutoTextView;
import com.baidu.wallet.ui.view.TransferAuthDialog;

import java.util.ArrayList;

/**
 * Transfer to a bank card: the card number (with the saved payees as suggestions), its bank, the
 * payee's name and the amount in yuan. The server's order page then takes the payment.
 */
public class TransferAccountsActivity extends BdWalletBaseActivity implements View.OnClickListener, TextWatcher {

    CustomAutoTextView cardNumberInput;
    TextView bankNameView;
    EditText payeeNameInput;
    EditText amountInput;
    View nextFocusView;
    Button nextButton;
    TextView quotaView;

    ArrayList filterList = new ArrayList();
    boolean payeeSelected;
    boolean cardNumberFilled;
    String cardNumber;
    String currentBankName;
    String bankCode;
    String templateId = "0";
    String payeeName;
    TransferConfigInfo config;
    private TransferDataLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        cardNumberInput = new CustomAutoTextView(this, null);
        cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        bankNameView = new TextView(this);
        payeeNameInput = new EditText(this);
        amountInput = new EditText(this);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        quotaView = new TextView(this);
        quotaView.setText(ResourceUtil.getString(this, "bd_wallet_transferauth_info_dialog_title"));
        nextButton = new Button(this);
        nextButton.setText(ResourceUtil.getString(this, "ebpay_confirm"));
        layout.addView(cardNumberInput);
        layout.addView(bankNameView);
        layout.addView(payeeNameInput);
        layout.addView(amountInput);
        layout.addView(quotaView);
        layout.addView(nextButton);
        setContentView(layout);
        nextFocusView = amountInput;

        cardNumberInput.setOnClickListener(new PayeeInputClickListener(this));
        cardNumberInput.setOnItemClickListener(new TransferPayeeItemClickListener(this));
        cardNumberInput.addTextChangedListener(this);
        bankNameView.setOnClickListener(this);
        quotaView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        loader = new TransferDataLoader(this, new TransferHandler(this));
        GlobalUtil.safeShowDialog(this, 1, "");
        loader.loadTransferConfig();
    }

    /**
     * Shows the saved payees as suggestions: those from the server, then the card numbers used
     * before on this phone.
     */
    void setPayees(Payee[] payees) {
        filterList.clear();
        ArrayAdapter<String> suggestions = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        if (payees != null) {
            for (Payee payee : payees) {
                filterList.add(payee);
                suggestions.add(payee.recv_card_num);
            }
        }
        ArrayList history = TransferHistoryStore.getInstance(this).getHistory();
        if (history != null) {
            for (Object number : history) {
                filterList.add(new Payee("", "0", "", "", (String) number, "", "0"));
                suggestions.add((String) number);
            }
        }
        cardNumberInput.setAdapter(suggestions);
    }

    /**
     * A payee at another bank than the one shown takes a new amount, since limits and fees go by
     * bank.
     */
    void checkBankChange(String oldBank, String newBank) {
        if (!TextUtils.equals(oldBank, newBank)) {
            amountInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bankNameView) {
            startActivityForResult(new Intent(this, BankSearchActivity.class), 0);
        } else if (v == quotaView) {
            GlobalUtil.safeShowDialog(this, 19, "");
        } else {
            submit();
        }
    }

    private void submit() {
        cardNumber = cardNumberInput.getText().toString().replace(" ", "");
        payeeName = payeeNameInput.getText().toString().trim();
        String amount = amountInput.getText().toString();
        if (cardNumber.length() < 13 || TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(payeeName)
                || TextUtils.isEmpty(amount)) {
            return;
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(amount) * 100);
        } catch (NumberFormatException e) {
            return;
        }
        TransferOrderRequestParam param = new TransferOrderRequestParam();
        param.setPayeeBankNum(cardNumber);
        param.setPayeeBankCode(bankCode);
        param.setPayeeName(payeeName);
        param.setPayAmount(String.valueOf(cents));
        param.setPayeeMobile("");
        param.setPayeeReason("");
        param.setIdTpl(templateId);
        GlobalUtil.safeShowDialog(this, 1, "");
        loader.createTransfer(param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String name = data.getStringExtra(BankSearchActivity.BANK_NAME);
            checkBankChange(currentBankName, name);
            currentBankName = name;
            bankCode = data.getStringExtra(BankSearchActivity.BANK_CODE);
            bankNameView.setText(name);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == 19 && config != null && config.content != null) {
            ((TransferAuthDialog) dialog).setQuotaInfos(config.content.user_quota,
                    config.content.quota_info == null ? new com.baidu.wallet.model.QuotaInfo[0] : config.content.quota_info);
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A card number typed in full (16 digits or more) is looked up for its bank, unless it came
     * from a payee, whose bank is known.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replace(" ", "");
        boolean filled = digits.length() >= 16;
        if (filled && !cardNumberFilled && !payeeSelected) {
            loader.identifyBank(digits);
        }
        cardNumberFilled = filled;
        payeeSelected = false;
    }

    /**
     * The transfer loader's replies.
     */
    static class TransferHandler extends Handler {
        final TransferAccountsActivity activity;

        TransferHandler(TransferAccountsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            GlobalUtil.safeDismissDialog(activity, 1);
            switch (msg.what) {
            case 102:
                activity.config = (TransferConfigInfo) msg.obj;
                activity.setPayees(activity.config == null || activity.config.content == null ? null
                        : activity.config.content.payee);
                break;
            case 103:
                BankIdentifyResponse bank = (BankIdentifyResponse) msg.obj;
                if (bank != null && bank.content != null && bank.content.card_info != null) {
                    activity.checkBankChange(activity.currentBankName, bank.content.card_info.bank_name);
                    activity.currentBankName = bank.content.card_info.bank_name;
                    activity.bankCode = bank.content.card_info.bank_code;
                    activity.bankNameView.setText(activity.currentBankName);
                }
                break;
            case 104:
                TransferOrderResponse order = (TransferOrderResponse) msg.obj;
                TransferHistoryStore.getInstance(activity).putHistory(activity.cardNumber);
                if (order != null && order.content != null && !TextUtils.isEmpty(order.content.jump_url)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("jump_url", order.content.jump_url);
                    activity.startActivity(intent);
                }
                break;
            case 110:
                GlobalUtil.safeShowDialog(activity, 11, "");
                break;
            default:
                activity.showToast(msg.obj instanceof String ? (String) msg.obj : "");
                break;
            }
        }
    }
}
