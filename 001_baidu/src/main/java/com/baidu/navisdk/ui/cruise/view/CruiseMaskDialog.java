/*
 * Full-screen, title-less dialog showing an inflated mask layout that dismisses itself when the
 * mask is touched. The constructor casts its Context to Activity, so it must be given an Activity.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.jar.JarUtils;

public class CruiseMaskDialog extends Dialog {

    private View mMaskView;
    private View mParentView;
    private Activity mActivity;

    public CruiseMaskDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        mActivity = (Activity) context;
        mParentView = JarUtils.inflate(mActivity, R.layout.nsdk_layout_cruise_mask_view, null);

        setupView(mParentView);
        setContentView(mParentView);
    }

    private void setupView(View parentView) {
        mMaskView = parentView.findViewById(R.id.bnav_cruise_mask);
        mMaskView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event on the mask dismisses the dialog, not only a tap; returning
                // false leaves the event unconsumed.
                CruiseMaskDialog.this.dismiss();
                return false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
