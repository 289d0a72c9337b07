package com.baidu.baidumaps.game.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.game.model.GameShareHelper;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

import de.greenrobot.event.EventBus;

/**
 * Shown when the user has no shovel left: sharing the game with friends earns more. Once the
 * share went out the page goes back to the game.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class GameShovelPage extends BasePage {

    private long shareId;

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(ShareEvent event) {
        if (shareId != 0 && event.getId() == shareId && event.getCode() == 0) {
            goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText("铲子用完了，分享给好友可以获得更多铲子");
        root.addView(text);
        Button share = new Button(getActivity());
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameShareHelper.shareShovelGame(GameShovelPage.this);
            }
        });
        root.addView(share);
        return root;
    }
}
