/*
 * Shows a full-screen AlertDialog whose content is an inflated layout holding one acknowledge
 * image. showDialog builds a new dialog only when the Activity is not finishing and no dialog from
 * this object is showing. Tapping the image dismisses the dialog and sets a RoutePreferences flag,
 * and the back key sets the same flag. isAcknowledged reads that flag back. onConfigurationChanged
 * swaps the image background between portrait and landscape drawables once a dialog has been
 * built.
 */
package com.baidu.baidumaps.route.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.util.RoutePreferences;

/**
 * A one-time road condition notice. Closing it with the button or the back key stores a preference
 * flag, which isAcknowledged reports.
 */
public class RoadConditionDialog {

    private Context context;

    private AlertDialog dialog;

    private ImageView knowButton;

    public RoadConditionDialog(Context context) {
        this.context = context;
    }

    private void createDialog() {
        View alertDialogView = View.inflate(context, R.layout.route_roadcondition_dialog, null);
        knowButton = (ImageView) alertDialogView.findViewById(R.id.i_know_click);
        knowButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The context must be an Activity, since it is cast to one. When the activity is
                // finishing, the tap does nothing, so the dialog stays up and the flag stays
                // unset.
                if(context == null || ((Activity)context).isFinishing()){
                    return;
                }
                if(dialog != null) {
                    dialog.dismiss();
                }
                RoutePreferences.getInstance().setRoadConditionDialog(true);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // Returning false leaves the key to the dialog's default handling, so back still closes
        // it. The flag is written for both the down and the up event of the key.
        dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    RoutePreferences.getInstance().setRoadConditionDialog(true);
                }
                return false;
            }
        });
        // The content is set after show() so the inflated view replaces the AlertDialog's own
        // layout. The window is then stretched to fill the screen.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(alertDialogView);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // knowButton is null until createDialog has run, so a configuration change before the
        // first show is ignored. Orientations other than portrait and landscape keep the current
        // background.
        if (newConfig == null || knowButton == null) {
            return;
        }

        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            knowButton.setBackgroundResource(R.drawable.route_roadcondition_dialog);
        } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            knowButton.setBackgroundResource(R.drawable.route_roadcondition_dialog_land);
        }
    }
    
    public boolean isAcknowledged() {
        return RoutePreferences.getInstance().isRoadConditionDialog();
    }

    /**
     * Returns false when the activity is finishing, when a dialog is already showing, or when
     * building throws. Each successful call replaces the dialog field with a new dialog.
     */
    public boolean showDialog() {
        boolean isSuccess = false;
        if(context == null || ((Activity)context).isFinishing()){
            return isSuccess;
        }
        if(isDialogShowing()){
            return isSuccess;
        }
        try {
            createDialog();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    public boolean isDialogShowing(){
        return dialog == null ? false : dialog.isShowing();
    }
}
