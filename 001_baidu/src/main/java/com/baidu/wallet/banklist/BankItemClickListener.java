/*
 * Click handler for one bank row. It returns that bank to the calling activity as a RESULT_OK
 * result with its name and code, then finishes the activity.
 */
package com.baidu.wallet.banklist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.wallet.model.Bank;

class BankItemClickListener implements View.OnClickListener {
    private final int position;
    final BankListAdapter adapter;

    BankItemClickListener(BankListAdapter bankListAdapter, int position) {
        this.adapter = bankListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when getView binds the row, so if the list has since shrunk, a
        // click past its end does nothing.
        if (position < adapter.banks.size()) {
            Bank bank = (Bank) adapter.banks.get(position);
            Intent data = new Intent();
            data.putExtra("bank_name", bank.display_name);
            data.putExtra("bank_code", bank.bank_code);
            adapter.activity.setResult(Activity.RESULT_OK, data);
            adapter.activity.finish();
        }
    }
}
