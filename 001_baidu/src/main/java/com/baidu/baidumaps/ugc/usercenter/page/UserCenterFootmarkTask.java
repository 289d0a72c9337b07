package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.baidu.baidumaps.ugc.usercenter.adapter.FootmarkListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.CommentsListItem;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterData;
import com.baidu.baidumaps.ugc.usercenter.remote.UserCenterApi;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.widget.MToast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.ArrayList;

/**
 * The signed-in user's footprints: the places they commented on, fetched from the user centre
 * server ("sbcom", the first page).
 */
public class UserCenterFootmarkTask extends Activity {

    private static final int PAGE_SIZE = 20;

    private FootmarkListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExpandableListView list = new ExpandableListView(this);
        adapter = new FootmarkListAdapter(this, new ArrayList<CommentsListItem>());
        list.setAdapter(adapter);
        setContentView(list);
        loadFootmarks();
    }

    private void loadFootmarks() {
        final UserCenterApi api = UserCenterApi.getInstance(getApplicationContext());
        final String bduss = SapiAccountHelper.getInstance().getBduss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserCenterData data = null;
                HttpClient client = null;
                try {
                    client = new DefaultHttpClient();
                    HttpResponse response = client.execute(api.buildSbcomRequest(0, PAGE_SIZE, "android", bduss));
                    data = api.parseUserInfo(response);
                } catch (Exception e) {
                    data = null;
                } finally {
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                }
                final UserCenterData result = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.comments == null) {
                            MToast.show(UserCenterFootmarkTask.this, "获取足迹失败");
                        } else {
                            adapter.setFootmarks(result.comments.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }
}
