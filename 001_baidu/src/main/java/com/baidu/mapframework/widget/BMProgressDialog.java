package com.baidu.mapframework.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.baidu.BaiduMap.customGear.R;

/**
 * 转圈的进度对话框；按返回键可取消，取消时回调 onCancelListener
 */
public class BMProgressDialog extends DialogFragment {

    private static final String KEY_LOADING_RES_ID = "loading_res_id";

    private DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * @param loadingResId 提示文字，0 时用 R.string.loading
     */
    public static BMProgressDialog newInstance(int loadingResId, DialogInterface.OnCancelListener onCancelListener) {
        BMProgressDialog dialog = new BMProgressDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_LOADING_RES_ID, loadingResId);
        dialog.setArguments(args);
        dialog.mOnCancelListener = onCancelListener;
        return dialog;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        int resId = getArguments().getInt(KEY_LOADING_RES_ID);
        dialog.setMessage(getString(resId != 0 ? resId : R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
