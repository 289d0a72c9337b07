package com.baidu.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for secret card data: a long press opens no copy or paste menu.
 */
public class SafeEditText extends EditText {

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
    }
}
