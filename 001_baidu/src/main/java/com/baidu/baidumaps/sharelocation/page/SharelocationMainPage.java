package com.baidu.baidumaps.sharelocation.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.baidumaps.sharelocation.adapter.SharelocationEventAdapter;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.object.model.ActivityList;
import com.baidu.baidumaps.sharelocation.object.model.EventInfo;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.util.ArrayList;

/**
 * The location sharing main page: the user's sharing events, ongoing first, and the button that
 * starts a new one. An event opens its map page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class SharelocationMainPage extends ShareLoactionBasePage {

    private SharelocationEventAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Button create = new Button(getActivity());
        create.setText("发起位置共享");
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AddFriendPage.class.getName());
            }
        });
        root.addView(create);
        ListView list = new ListView(getActivity());
        adapter = new SharelocationEventAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventInfo event = (EventInfo) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("aid", event.aid);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        SharelocationMapPage.class.getName(), bundle);
            }
        });
        root.addView(list);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityList events = ShareLocationController.getInstance().getEventList();
        adapter.setEvents(events == null ? new ArrayList<EventInfo>() : events.getActivities());
        adapter.notifyDataSetChanged();
    }
}
