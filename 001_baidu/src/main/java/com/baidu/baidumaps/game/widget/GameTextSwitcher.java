/*
 * A TextSwitcher whose setText writes the new text into both child views, hides the outgoing one
 * and makes the incoming one visible before showNext runs the switch.
 */
package com.baidu.baidumaps.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class GameTextSwitcher extends TextSwitcher {
    public GameTextSwitcher(Context context) {
        super(context);
    }

    public GameTextSwitcher(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setText(CharSequence text) {
        TextView next = (TextView) getNextView();
        next.setText(text);
        // Hiding the current view leaves only the incoming view drawn during the switch.
        getCurrentView().setVisibility(View.INVISIBLE);
        setCurrentText(text);
        getNextView().setVisibility(View.VISIBLE);
        showNext();
    }
}
