package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Shows route planning to the user: a waiting dialog (cancelling it cancels the planning), and on
 * failure a toast, or, when planning was offline, the offer to download offline data.
 */
public class RoutePlanObserver implements BNObserver {

    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    private final Activity mActivity;
    private final IJumpToDownloadListener mJumpListener;
    private ProgressDialog mWaitDialog = null;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
        mActivity = activity;
        mJumpListener = listener;
    }

    @Override
    public void update(BNSubject subject, int type, int event, Object arg) {
        if (type != BNRoutePlaner.TYPE_ROUTE_PLAN || mActivity.isFinishing()) {
            return;
        }
        switch (event) {
        case BNRoutePlaner.EVENT_START:
            showWaitProgressDialog();
            break;
        case BNRoutePlaner.EVENT_FAIL:
            dismissWaitProgressDialog();
            if (BNRoutePlaner.getInstance().getCalcRouteNetMode() == 0) {
                showDownloadDialog();
            } else {
                Toast.makeText(mActivity, JarUtils.getResources().getString(R.string.nsdk_string_rp_toast_calc_route_failed),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            dismissWaitProgressDialog();
            break;
        }
    }

    private void showWaitProgressDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(mActivity);
            mWaitDialog.setCancelable(true);
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BNRoutePlaner.getInstance().cancelCalcRoute();
                }
            });
        }
        mWaitDialog.show();
    }

    public void dismissWaitProgressDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    private void showDownloadDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(mActivity.getString(com.baidu.BaiduMap.customGear.R.string.nav_off_map_tip_download))
                .setPositiveButton(mActivity.getString(com.baidu.BaiduMap.customGear.R.string.nav_dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mJumpListener != null) {
                                    mJumpListener.onJumpToDownloadOfflineData();
                                }
                            }
                        })
                .setNegativeButton(mActivity.getString(com.baidu.BaiduMap.customGear.R.string.nav_dialog_cancel), null)
                .show();
    }
}
