package com.baidu.baidumaps.game.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.game.model.Treasure;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * What a dig found: the treasure from the arguments ("treasure_info"), with the way on to its
 * detail page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class GameResultPage extends BasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        final Bundle args = getArguments();
        final Treasure treasure = args == null ? null : (Treasure) args.getSerializable("treasure_info");
        TextView text = new TextView(getActivity());
        root.addView(text);
        if (treasure == null) {
            text.setText("什么也没挖到");
            return root;
        }
        text.setText("恭喜！挖到了" + treasure.getTitle() + "\n" + treasure.getDescription());
        Button detail = new Button(getActivity());
        detail.setText("查看宝物");
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                args.putString("page_tag", "TreasureResultPG");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TreasureDetailPage.class.getName(), args);
            }
        });
        root.addView(detail);
        return root;
    }
}
