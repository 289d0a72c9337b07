package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bound cards to choose one; with "filter_complete" only cards that can pay as they are.
 * The choice goes back as "selected_card".
 */
public class SelectBindCardActivity extends BaseActivity {

    BondCard[] cards;
    boolean filterEnabled;
    int[] filteredIndexes;
    int filteredCount;
    int selectedPosition;
    BondCardAdapter cardAdapter;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        cards = PayDataManager.getInstance().getBondCards();
        filterEnabled = getIntent().getBooleanExtra("filter_complete", false);
        List<Integer> complete = new ArrayList<Integer>();
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].isCompled()) {
                complete.add(i);
            }
        }
        filteredCount = complete.size();
        filteredIndexes = new int[filteredCount];
        for (int i = 0; i < filteredCount; i++) {
            filteredIndexes[i] = complete.get(i);
        }
        return true;
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        cardAdapter = new BondCardAdapter(this, this);
        list.setAdapter(cardAdapter);
        list.setOnItemClickListener(new CardItemClickListener2(this));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText(ResourceUtil.getString(this, "ebpay_confirm"));
        confirm.setOnClickListener(new CardSelectClickListener(this));
        layout.addView(confirm);
        setContentView(layout);
    }

    void onCardSelected(int position) {
        selectedPosition = position;
    }

    void onSelectCardClick() {
        Intent data = new Intent();
        data.putExtra("selected_card", cardAdapter.getCard(selectedPosition));
        setResult(RESULT_OK, data);
        finish();
    }
}
