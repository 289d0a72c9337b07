package com.baidu.android.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A number field shown in groups: a phone as 3-4-4 digits, a bank card in fours. The view type is
 * also the longest text it keeps, spaces counted. getRealText gives the digits alone.
 */
public class DivisionEditText extends EditText implements TextWatcher {

    public static final int VIEW_TYPE_PHONE = 13;

    public static final int VIEW_TYPE_BANKCARD = 23;

    private int viewType = VIEW_TYPE_BANKCARD;

    private boolean formatEnable = true;

    private boolean formatting;

    public DivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setViewType(int type) {
        viewType = type;
    }

    /**
     * With formatting off the text is kept as set, e.g. a card's bank name and last digits.
     */
    public void setFormatEnable(boolean enable) {
        formatEnable = enable;
    }

    public String getRealText() {
        return getText().toString().replace(" ", "");
    }

    /**
     * The digits of text grouped for the given type, e.g. "13812345678" as "138 1234 5678".
     */
    static String format(String text, int type) {
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            boolean gap = type == VIEW_TYPE_PHONE ? i == 3 || i == 7 : i > 0 && i % 4 == 0;
            if (gap) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.length() > type ? sb.substring(0, type) : sb.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatEnable || formatting) {
            return;
        }
        String formatted = format(s.toString(), viewType);
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
