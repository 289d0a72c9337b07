package com.baidu.baidumaps.sharelocation.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.object.model.FriendList;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.PageParams;

/**
 * Changes a running sharing event (its id under KEY_ACTIVITY_ID): invite more friends, within the
 * participant limit, or end the user's part in it.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ModifyPage extends ShareLoactionBasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String eventId = getArguments() == null ? null
                : getArguments().getString(ShareLocationConstants.KEY_ACTIVITY_ID);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Button invite = new Button(getActivity());
        invite.setText("邀请更多好友");
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendList invitees = ShareLocationController.getInstance().getInvitees(eventId);
                Bundle bundle = new Bundle();
                bundle.putBoolean(ShareLocationConstants.KEY_FROM_MODIFYACTIVITY, true);
                bundle.putString(ShareLocationConstants.KEY_ACTIVITY_ID, eventId);
                bundle.putInt(ShareLocationConstants.KEY_PARTICIPANT_NUM,
                        invitees == null || invitees.friends == null ? 0 : invitees.friends.size());
                Bundle args = new Bundle();
                args.putBundle(PageParams.EXTRA_ADDFRIEND_BUNDLE, bundle);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AddFriendPage.class.getName(), args);
            }
        });
        Button leave = new Button(getActivity());
        leave.setText("退出共享");
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLocationController.getInstance().leaveEvent();
                goBack(null);
            }
        });
        root.addView(invite);
        root.addView(leave);
        return root;
    }
}
