/*
 * Keeps at most one progress dialog in a static field. Every show overload calls showProgress,
 * which first dismisses any previous dialog. It then creates a BMProgressDialog with the loading
 * resource id and cancel listener, and shows it in the activity's support fragment manager under a
 * fixed tag.
 */
package com.baidu.mapframework.widget;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * ClassName: MProgressDialog
 * Function: 用于单列显示ProgressDialog
 */

public class MProgressDialog {
    static BMProgressDialog progressDialog;

    private static void showProgress(FragmentActivity fragActivity,
                                     int loadingResId, String title, String message,
                                     DialogInterface.OnCancelListener onCancelListener) {
        dismiss();
        // With no activity or no fragment manager, nothing is shown, but the previous dialog has
        // already been dismissed.
        if (fragActivity == null || fragActivity.getSupportFragmentManager() == null) {
            return;
        }

        try {
            progressDialog = BMProgressDialog.newInstance(loadingResId, onCancelListener);
            progressDialog.show(fragActivity.getSupportFragmentManager(), "BMProgressDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(FragmentActivity fragActivity, String title, String message,
                            DialogInterface.OnCancelListener onCancelListener) {
        showProgress(fragActivity, 0, title, message, onCancelListener);
    }

    public static void show(FragmentActivity fragActivity, String title, String message) {
        showProgress(fragActivity, 0, title, message, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

    public static void show(FragmentActivity fragActivity, int loadingResId,
                            DialogInterface.OnCancelListener onCancelListener) {
        showProgress(fragActivity, loadingResId, null, null, onCancelListener);
    }

    public static void show(FragmentActivity fragActivity, DialogInterface.OnCancelListener onCancelListener) {
        showProgress(fragActivity, 0, null, null, onCancelListener);
    }

    public static void dismiss() {
        // The fragment manager is null when the dialog is not attached. The field is cleared
        // either way, so the next show starts fresh.
        if (progressDialog != null && progressDialog.getFragmentManager() != null) {
            //此处需要判断非空
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
