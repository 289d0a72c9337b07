package com.baidu.android.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The six-digit password box. Only digits are taken, at most six; listeners hear the count after
 * every change.
 */
public class SixNumberPwdView extends LinearLayout implements TextWatcher {

    private final EditText input;

    private final List<SixNumberPwdChangedListener> listeners = new ArrayList<SixNumberPwdChangedListener>();

    public SixNumberPwdView(Context context) {
        this(context, null);
    }

    public SixNumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        input.addTextChangedListener(this);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addSixNumberPwdChangedListenter(SixNumberPwdChangedListener listener) {
        listeners.add(listener);
    }

    public String getPwd() {
        return input.getText().toString();
    }

    public void resetPwd() {
        input.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (SixNumberPwdChangedListener listener : listeners) {
            listener.changed(s.length());
        }
    }
}
