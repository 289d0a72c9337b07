package com.baidu.wallet.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A number field with suggestions that groups its digits as it is typed (AutoTextFormatWatcher):
 * a phone 3-4-4, a bank card in fours. The view type is also the longest text kept, spaces counted;
 * grouping starts at minLength characters.
 */
public class CustomAutoTextView extends AutoCompleteTextView {

    public static final int VIEW_TYPE_PHONE = 13;

    public static final int VIEW_TYPE_BANKCARD = 23;

    int viewType = VIEW_TYPE_BANKCARD;

    int minLength = 1;

    public CustomAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new AutoTextFormatWatcher(this));
    }

    /**
     * Shows the suggestions for the text typed so far; with all, every suggestion.
     */
    public void performFiltering(boolean all) {
        performFiltering(all ? "" : getText(), 0);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
