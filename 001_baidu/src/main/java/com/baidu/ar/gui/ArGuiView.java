/*
 * Builds and drives the AR overlay: a root AbsoluteLayout holds a content layout, where
 * PopupManager places point popups, and above it an inflated RotateLayout with the sand table,
 * back button, progress, toast, distance and name views. BaseArSystem creates it with a system
 * that must be a PoiArSystem, and the back button also needs that system's activity to be an
 * ARTask. Every update tick and every external event goes through dispatchMessage. While the view
 * is active, dispatchMessage first reorients the rotating layout and the popups for rotation
 * messages, then forwards each message to a PopupHandler.
 */
package com.baidu.ar.gui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.ar.scene.Tickable;
import com.baidu.ar.system.BaseArSystem;
import com.baidu.ar.system.PoiArSystem;
import com.baidu.baidumaps.ar.ARTask;
import com.baidu.baidumaps.ar.SandTableView;

public class ArGuiView implements Tickable {
    /**
     * Orientation code passed to RotateLayout and PopupManager. The value -1 means none has been
     * applied yet, so the first rotation message that reaches a band always sets one.
     */
    int orientation = -1;
    View rootView = null;
    Context context = null;
    Handler handler = null;
    public TextView nameText = null;
    public TextView meterText = null;
    public SandTableView sandTable = null;
    RotateLayout rotateLayout = null;
    public PopupManager indicator = null;
    public RelativeLayout processLayout = null;
    RelativeLayout toastLayout = null;
    /**
     * Gates rotation handling here and the per-tick update in BaseArSystem.update.
     */
    public boolean isActive = false;
    public PoiArSystem arSystem;
    AbsoluteLayout contentLayout;
    public ImageButton backButton;

    public ArGuiView(BaseArSystem setup) {
        arSystem = (PoiArSystem) setup;
        context = arSystem.activity;
        rootView = new AbsoluteLayout(context);
        contentLayout = new AbsoluteLayout(context);
        ((ViewGroup) rootView).addView(contentLayout);
        indicator = new PopupManager(context, contentLayout);
        rotateLayout = (RotateLayout) View.inflate(context,
                R.layout.defaultarlayout, null);
        ((ViewGroup) rootView).addView(rotateLayout);
        sandTable = (SandTableView) rotateLayout
                .findViewById(R.id.imageView);
        backButton = (ImageButton) rotateLayout
                .findViewById(R.id.btn_ar_back);
        processLayout = (RelativeLayout) rotateLayout
                .findViewById(R.id.processdlg_ly);
        processLayout.setVisibility(View.INVISIBLE);
        // The progress layout is hidden first and then handed to PopupManager.
        indicator.setLayout(processLayout);
        toastLayout = (RelativeLayout) rotateLayout
                .findViewById(R.id.ar_toast_ly);
        hideToast();
        // The click casts the context to ARTask, so it throws ClassCastException if the hosting
        // activity is of another type.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ARTask) context).exitAr();
            }

        });
        meterText = (TextView) rotateLayout
                .findViewById(R.id.text_view_meter);
        meterText.setVisibility(View.INVISIBLE);
        nameText = (TextView) rotateLayout
                .findViewById(R.id.text_view_name);
        // The handler must exist before the next call, because dispatchMessage drops messages
        // while it is null.
        handler = new PopupHandler(this);
        // Sends message code -4092 to the handler once, at construction.
        dispatchMessage(-4092, 0, 0);
    }

    public void hideToast() {
        toastLayout.setVisibility(View.INVISIBLE);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public boolean update(float deltaTime) {
        // Posts code 0 on every tick; deltaTime is not used.
        dispatchMessage(0, 0, 0);
        return true;
    }

    public void dispatchMessage(int what, int arg1, int arg2) {
        // rotation message: arg2 is the tilt angle, arg1 its direction
        if (what == -4096 && isActive) {
            // Java's remainder keeps the sign, so 400 becomes 40 and -400 becomes -40, and both
            // land in the middle band.
            arg2 = arg2 % 360;
            // Example: an arg2 of 90 selects orientation 1. The layout and popups are rotated only
            // when the code actually changes, so repeated messages do no work.
            if (arg2 > 45) {
                if (orientation != 1) {
                    orientation = 1;
                    rotateLayout.setOrientation(orientation);
                    indicator.rotateAll(orientation);
                }
            } else if (arg2 <= 45 && arg2 >= -45) {
                // The middle and lower bands switch orientation only on API level 14 or lower. In
                // the middle band an arg1 of 0 leaves the orientation unchanged.
                if (Build.VERSION.SDK_INT <= 14) {
                    if (orientation != 2 && arg1 < 0) {
                        orientation = 2;
                        rotateLayout.setOrientation(orientation);
                        indicator.rotateAll(orientation);
                    } else if (orientation != 0 && arg1 > 0) {
                        orientation = 0;
                        rotateLayout.setOrientation(orientation);
                        indicator.rotateAll(orientation);
                    }
                }
            } else if (arg2 < -45) {
                if (Build.VERSION.SDK_INT <= 14 && orientation != 3) {
                    orientation = 3;
                    rotateLayout.setOrientation(orientation);
                    indicator.rotateAll(orientation);
                }
            }
        }
        // Every message, rotation or not, is forwarded with the possibly reduced arg2.
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, arg2);
            handler.sendMessage(message);
        }
    }
}
