/*
 * A LinearLayout title bar that looks up its left button, right button and title view among its
 * XML children in onFinishInflate. One shared ButtonClickListener tells the buttons apart by
 * identity and forwards to the TitleBarClickListener. Text, visibility and title setters do
 * nothing until those views are found; setClickListener and setRightEnabled need them present.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class TitleBar extends LinearLayout {
    private Button leftButton = null;

    private Button rightButton = null;

    private TextView titleView = null;

    private TitleBarClickListener clickListener = null;

    /**
     * Created in both constructors and shared by both buttons; onClick tells them apart by
     * identity.
     */
    private ButtonClickListener buttonListener = null;

    public TitleBar(Context context) {
        super(context);
        this.buttonListener = new ButtonClickListener();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.buttonListener = new ButtonClickListener();
    }

    /**
     * Clicks are ignored while no TitleBarClickListener is set, and a view that is neither button
     * triggers nothing.
     */
    class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (TitleBar.this.clickListener != null) {
                if (v == TitleBar.this.leftButton) {
                    TitleBar.this.clickListener.onLeftClick(v);
                }
                if (v == TitleBar.this.rightButton) {
                    TitleBar.this.clickListener.onRightClick(v);
                }
            }
        }

    }

    /**
     * Needs onFinishInflate to have found both buttons; the listener can be replaced later, and
     * the buttons keep calling the current one.
     */
    public void setClickListener(TitleBarClickListener listener) {
        this.clickListener = listener;
        this.leftButton.setOnClickListener(buttonListener);
        this.rightButton.setOnClickListener(buttonListener);
    }

    /**
     * Runs once the XML children exist; a TitleBar built in code without these children keeps null
     * fields.
     */
    @Override
    protected void onFinishInflate() {
        this.leftButton = (Button) this.findViewById(R.id.title_btn_left);
        this.rightButton = (Button) this.findViewById(R.id.title_btn_right);
        this.titleView = (TextView) this.findViewById(R.id.title);
    }

    public void setLeftText(String txt) {
        if (this.leftButton != null) {
            this.leftButton.setText(txt);
        }
    }

    public void setRightText(String txt) {
        if (this.rightButton != null) {
            this.rightButton.setText(txt);
        }
    }

    public void setLeftVisible(boolean bVisible) {
        if (this.leftButton != null) {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            int visibility = bVisible ? View.VISIBLE : View.INVISIBLE;
            this.leftButton.setVisibility(visibility);
        }
    }

    public void setRightVisible(boolean bVisible) {
        if (this.rightButton != null) {
            int visibility = bVisible ? View.VISIBLE : View.INVISIBLE;
            this.rightButton.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * Unlike the other setters there is no null check, so this requires the right button found in
     * onFinishInflate.
     */
    public void setRightEnabled(boolean isEnabled) {
        if (isEnabled) {
            rightButton.setEnabled(true);
        } else {
            rightButton.setEnabled(false);
        }
    }

    /**
     * 点击事件监听
     *
     */
    public interface TitleBarClickListener {
        /**
         * 左点击
         *
         * @param v
         */
        void onLeftClick(View v);

        /**
         * 右点击
         *
         * @param v
         */
        void onRightClick(View v);
    }
}
