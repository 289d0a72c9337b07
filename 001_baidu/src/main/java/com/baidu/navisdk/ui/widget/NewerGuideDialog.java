package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.navisdk.util.jar.JarUtils;

/**
 * A first-use guide over the page: a picture pointing at a view. A tap closes it.
 */
public class NewerGuideDialog extends Dialog {

    private final FrameLayout mRoot;

    public NewerGuideDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new FrameLayout(activity);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mRoot);
    }

    /**
     * Places the guide picture at the view's position on screen, below it when below is true.
     */
    public NewerGuideDialog addHighLightView(View view, int drawableId, boolean below) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        ImageView guide = new ImageView(getContext());
        guide.setImageDrawable(JarUtils.getResources().getDrawable(drawableId));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = pos[0];
        params.topMargin = below ? pos[1] + view.getHeight() : pos[1];
        mRoot.addView(guide, params);
        return this;
    }
}
