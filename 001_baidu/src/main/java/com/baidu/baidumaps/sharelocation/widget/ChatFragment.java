package com.baidu.baidumaps.sharelocation.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.baidumaps.sharelocation.adapter.ChatAdapter;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.event.MessageResult;
import com.baidu.baidumaps.sharelocation.event.ShareEventNotifier;
import com.baidu.baidumaps.sharelocation.object.ChatItem;
import com.baidu.baidumaps.sharelocation.util.ShareUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The panel under the sharing map while an event runs: the event's messages and a box to send one.
 * The panel is half open (state 0) or full (state 2); a change asks the host to give it that height
 * (what=1, arg1 the height in pixels). The engine's answer to a sent text (623) brings the messages
 * again, each in the state the engine gives it.
 */
public class ChatFragment extends Fragment implements Observer {

    private static final int PAGE_SIZE = 20;

    private Handler handler;
    private int panelState;
    private View root;
    private ChatAdapter adapter;

    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new ChatAdapter(getActivity(),
                ShareLocationController.getInstance().getUserItems(0, PAGE_SIZE));
        list.setAdapter(adapter);
        // the newest message shows, so the row of one just added is bound, and so sent
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        panel.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBaselineAligned(false);
        final EditText input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the adapter sends the new message when it binds its row; an empty text isn't sent
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    ShareLocationController controller = ShareLocationController.getInstance();
                    adapter.getItems().add(new ChatItem(SysOSAPIv2.getInstance().getCuid(), text,
                            controller.getNickname(), ShareUtils.millisToSeconds(System.currentTimeMillis()),
                            controller.nextKey()));
                    adapter.notifyDataSetChanged();
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        panel.addView(bar);
        root = panel;
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ShareEventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ShareEventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (((MessageResult) data).lParam == 623) {
            List<ChatItem> items = adapter.getItems();
            items.clear();
            items.addAll(ShareLocationController.getInstance().getUserItems(0, PAGE_SIZE));
            adapter.notifyDataSetChanged();
        }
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
