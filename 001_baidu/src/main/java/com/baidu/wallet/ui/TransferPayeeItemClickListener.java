/*
 * Fills the transfer form from a chosen saved payee. It reads the Payee at the clicked position in
 * the activity's filterList. It copies the payee's bank, card number, name, template id and bank
 * code into both the views and the activity's fields. It then marks the card number as filled and
 * moves focus on.
 */
package com.baidu.wallet.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.model.Payee;

class TransferPayeeItemClickListener implements AdapterView.OnItemClickListener {

    final TransferAccountsActivity activity;

    TransferPayeeItemClickListener(final TransferAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        activity.payeeSelected = true;
        // The bank shown before the pick is captured here so checkBankChange can compare it with
        // the payee's bank.
        activity.currentBankName = activity.bankNameView.getText().toString();
        String recv_bank_name = ((Payee) activity.filterList.get(position)).recv_bank_name;
        String recv_name = ((Payee) activity.filterList.get(position)).recv_name;
        String recv_card_num = ((Payee) activity.filterList.get(position)).recv_card_num;
        activity.templateId = ((Payee) activity.filterList.get(position)).id_tpl;
        activity.bankCode = ((Payee) activity.filterList.get(position)).recv_bank_code;
        activity.checkBankChange(activity.currentBankName, recv_bank_name);
        activity.currentBankName = recv_bank_name;
        activity.cardNumberInput.setText(recv_card_num);
        activity.cardNumber = recv_card_num;
        activity.bankNameView.setText(recv_bank_name);
        activity.payeeNameInput.setText(recv_name);
        activity.payeeName = recv_name;
        // Puts the cursor at the end of the card number just inserted.
        activity.cardNumberInput.setSelection(activity.cardNumberInput.getText().toString().length());
        activity.cardNumberFilled = true;
        if (activity.nextFocusView != null)
            activity.nextFocusView.requestFocus();
    }
}
