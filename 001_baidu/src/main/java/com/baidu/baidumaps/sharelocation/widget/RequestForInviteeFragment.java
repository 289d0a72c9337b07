package com.baidu.baidumaps.sharelocation.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.mapframework.widget.MToast;

/**
 * The invitee's panel for a request: joining starts sharing (the host refreshes, what=2), declining
 * leaves the map page (what=3).
 */
public class RequestForInviteeFragment extends Fragment {

    private Handler handler;

    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        Button join = new Button(getActivity());
        join.setText("加入");
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareLocationController.getInstance().checkIn()) {
                    notifyHost(2);
                } else {
                    MToast.show(getActivity(), "加入失败，请稍后重试");
                }
            }
        });
        Button decline = new Button(getActivity());
        decline.setText("拒绝");
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLocationController.getInstance().declineEvent();
                notifyHost(3);
            }
        });
        root.addView(join);
        root.addView(decline);
        return root;
    }

    private void notifyHost(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
