/*
 * Shows a full-size promotional popup whose title, background image, button labels and button
 * links come from the model that OperatePromoter returns. needsDisplay fetches and keeps that
 * model, buildDialog builds a non-cancelable dialog from it, and show displays the dialog and logs
 * an impression. The calls must run in that order because each one reads what the one before it
 * stored. Confirm continues the tip queue and cancel cancels it, and each dismisses the dialog
 * before the base listener's onClick runs.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.promote.PromoteOnClickListener;
import com.baidu.baidumaps.promote.operate.OperatePromoter;
import com.baidu.baidumaps.promote.operate.PopupLayerModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class PromoteTip extends BaseTip {

    private PopupLayerModel promoteInfo;

    private Dialog dialog;

    public PromoteTip(Context context) {
        super(context);
    }

    @Override
    protected void show() {
        // Skips both display and the base show call when the context is not an Activity or the
        // activity is finishing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        super.show();

        ControlLogStatistics.getInstance().addLog("BaseMapPG.promoteWindow");

        dialog.show();
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }

    @Override
    boolean needsDisplay() {
        // A null model means there is nothing to promote; a non-null one is kept for buildDialog
        // and createContentView.
        promoteInfo = OperatePromoter.getInstance().getPopLayerModel();
        return promoteInfo != null;
    }

    @Override
    void buildDialog() {
        // Not cancelable, so back presses do nothing and the popup closes only through its two
        // buttons.
        dialog = new Dialog(context, R.style.Dialog_NoBackground);
        dialog.setContentView(createContentView());
        dialog.setCancelable(false);

        final Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();
        // Copies the page window's width and height into the dialog window so the popup takes the
        // page's size; this cast needs the context to be an Activity.
        WindowManager.LayoutParams pageLP = ((Activity) context).getWindow().getAttributes();
        dialogLP.height = pageLP.height;
        dialogLP.width = pageLP.width;
        dialogWindow.setAttributes(dialogLP);
    }

    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.usertip_promote, null);
        ((TextView) view.findViewById(R.id.tv_promote_title)).setText(promoteInfo.getTitle());
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable with
        // the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.findViewById(R.id.rl_root).setBackground(
                    new BitmapDrawable(context.getResources(), promoteInfo.getBitmap()));
        } else {
            view.findViewById(R.id.rl_root).setBackgroundDrawable(
                    new BitmapDrawable(context.getResources(), promoteInfo.getBitmap()));
        }

        Button okButton = (Button) view.findViewById(R.id.btn_promote_ok);
        Button cancelButton = (Button) view.findViewById(R.id.btn_promote_cancel);

        okButton.setText(promoteInfo.getBtnYesText());
        cancelButton.setText(promoteInfo.getBtnNoText());

        okButton.setOnClickListener(new PromoteOnClickListener(promoteInfo.getBtnYesLink(),
                4, context) {

            @Override
            public void onClick(View v) {
                // The queue signal and dismiss come first, then the confirm log, then the onClick
                // of the base listener that was built with the yes link.
                signalQueueContinue();
                dialog.dismiss();

                ControlLogStatistics.getInstance().addLog("BaseMapPG.promoteConfirm");
                super.onClick(v);
            }
        });
        cancelButton.setOnClickListener(new PromoteOnClickListener(promoteInfo.getBtnNoLink(),
                0, context) {

            @Override
            public void onClick(View v) {
                signalQueueCancel();
                dialog.dismiss();

                super.onClick(v);
            }
        });

        // The drawable already holds the bitmap, so the model's reference is cleared; after this
        // call the model no longer carries an image.
        promoteInfo.setBitmap(null);
        return view;
    }
}
