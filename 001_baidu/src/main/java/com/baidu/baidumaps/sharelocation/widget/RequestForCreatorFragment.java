package com.baidu.baidumaps.sharelocation.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.baidumaps.sharelocation.adapter.RequestStateAdapter;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.object.IndexedText;
import com.baidu.baidumaps.sharelocation.object.model.FriendInfo;
import com.baidu.baidumaps.sharelocation.object.model.FriendList;

import java.util.ArrayList;
import java.util.List;

/**
 * The creator's panel while the invitees have not answered: whom the request waits for, and the
 * button that withdraws it (the host is told with what=3, which leaves the map page).
 */
public class RequestForCreatorFragment extends Fragment {

    private Handler handler;

    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        List<IndexedText> states = new ArrayList<IndexedText>();
        FriendList invitees = ShareLocationController.getInstance().getCurrentInvitees();
        if (invitees != null && invitees.friends != null) {
            for (FriendInfo friend : invitees.friends) {
                IndexedText state = new IndexedText();
                state.text = friend.name;
                state.index = 1;
                states.add(state);
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new RequestStateAdapter(getActivity(), states));
        root.addView(list);
        Button cancel = new Button(getActivity());
        cancel.setText("取消邀请");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLocationController.getInstance().exitEvent();
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        root.addView(cancel);
        return root;
    }
}
