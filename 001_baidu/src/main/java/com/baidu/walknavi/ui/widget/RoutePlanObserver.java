/*
 * Reacts to route-planning notifications by showing toasts for planning tips and failures, and by
 * showing or closing a single notification dialog for network errors. Every UI action checks that
 * the stored activity is non-null and not finishing. The dialog is held in one field and is
 * rebuilt each time it is shown.
 */
package com.baidu.walknavi.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.base.BNSubject;
import com.baidu.walknavi.comapi.routeplan.BNRoutePlanObserver;
import com.baidu.walknavi.util.jar.JarUtils;

public class RoutePlanObserver implements BNRoutePlanObserver {
    /**
     * Used both as the toast context and as the liveness check for every UI action; it is fixed at
     * construction.
     */
    private Activity mActivity = null;

    public RoutePlanObserver(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows arg.mFailText as a short toast; the call is ignored once the activity is null or
     * finishing.
     */
    public void onRouterPlanTipShow(FailArg arg) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, arg.mFailText, Toast.LENGTH_SHORT).show();
    }

    public void onRouterPlanFailReasonShow(FailArg arg) {
        int tReturnCode = arg.mFailType;
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, arg.mFailText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds at most one dialog; dismissMessageDialog always sets it back to null.
     */
    private BNMessageDialog mNaviMessageDialog = null;

    /**
     * The earlier dialog is dismissed first, so each call builds a new dialog with this message.
     * The dialog is built from the context argument, which must be an Activity, but it is shown
     * only if mActivity is alive. A null context leaves nothing to show.
     */
    public void showMessageDialog(Context context, String messageStr) {

        dismissMessageDialog();
        if (null == mNaviMessageDialog) {
            if (null != context) {
                mNaviMessageDialog =
                    new BNMessageDialog((Activity) context).setMessage(messageStr)
                        .setTitleText(JarUtils.getResources()
                            .getString(R.string.nsdk_string_rp_alert_notification))
                        .setFirstBtnEnabled(true).setFirstBtnText(
                            JarUtils.getResources().getString(R.string.nsdk_string_alert_iknown));
            }
        }
        if (null != mActivity && !mActivity.isFinishing() && null != mNaviMessageDialog) {
            try {
                // Any exception from show() is swallowed, so the dialog may stay unshown without
                // notice.
                mNaviMessageDialog.show();
            } catch (Exception e) {
            }
        }
    }

    public boolean dismissMessageDialog() {

        // Only a visible dialog owned by a live activity is dismissed; the reference is cleared in
        // every case and the method always returns true.
        if (null != mActivity && !mActivity.isFinishing() && null != mNaviMessageDialog
            && mNaviMessageDialog.isShowing()) {
            try {
                mNaviMessageDialog.dismiss();
            } catch (Exception e) {
            }
        }
        mNaviMessageDialog = null;
        return true;
    }

    /**
     * Type 1 events 6 and 7 cast arg to FailArg, so any other argument type throws
     * ClassCastException. Type 4 event 8 shows the network-error dialog and event 9 closes it. All
     * other type and event pairs are ignored.
     */
    @Override public void update(BNSubject subject, int type, int event, Object arg) {
        switch (type) {
        case 1: {
            switch (event) {
            case 6: { // onRouterPlanTipShow
                FailArg failArg = (FailArg) arg;
                onRouterPlanTipShow(failArg);
            }
            break;
            case 7: { // onRouterPlanFailReason
                FailArg failArg = (FailArg) arg;
                onRouterPlanFailReasonShow(failArg);
            }
            break;
            default:
                break;
            }
        }
        break;
        case 4: {
            if (8 == event) {
                showMessageDialog(mActivity, JarUtils.getResources()
                    .getString(R.string.nsdk_string_rp_online_network_error));
            } else if (9 == event) {
                dismissMessageDialog();
            }
        }
        break;
        }
    }

}
