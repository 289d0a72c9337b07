package com.baidu.wallet.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.android.pay.resource.ResourceUtil;

/**
 * A step of a wallet flow with one action button; the "mode" argument says what it does: 2
 * confirms, 1 and 3 go back, any other closes the flow.
 */
public class PayStepFragment extends Fragment {

    int mode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = getArguments() == null ? 0 : getArguments().getInt("mode");
        Button action = new Button(getActivity());
        action.setText(ResourceUtil.getString(getActivity(), mode == 2 ? "ebpay_confirm" : "ebpay_cancel"));
        action.setOnClickListener(new ActionButtonClickListener(this));
        return action;
    }

    /**
     * Reports the flow done to the caller; with finish the host closes.
     */
    void confirm(boolean finish) {
        getActivity().setResult(Activity.RESULT_OK);
        if (finish) {
            getActivity().finish();
        }
    }

    /**
     * Back to the previous step; with popStep and no step left, the host handles back.
     */
    void goBack(boolean popStep) {
        if (popStep && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().onBackPressed();
        }
    }
}
