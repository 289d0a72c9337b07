package com.baidu.baidumaps.sharelocation.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.baidumaps.sharelocation.adapter.ChatAdapter;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;

/**
 * The panel under the sharing map while an event runs: the event's messages. The panel is half
 * open (state 0) or full (state 2); a change asks the host to give it that height (what=1, arg1 the
 * height in pixels).
 */
public class ChatFragment extends Fragment {

    private static final int PAGE_SIZE = 20;

    private Handler handler;
    private int panelState;
    private View root;

    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(new ChatAdapter(getActivity(),
                ShareLocationController.getInstance().getUserItems(0, PAGE_SIZE)));
        root = list;
        return root;
    }

    public int getPanelState() {
        return panelState;
    }

    public void setPanelState(int state) {
        panelState = state;
        if (handler != null && root != null) {
            int fullHeight = getResources().getDisplayMetrics().heightPixels;
            handler.sendMessage(handler.obtainMessage(1, state == 2 ? fullHeight * 2 / 3 : fullHeight / 3, 0));
        }
    }
}
