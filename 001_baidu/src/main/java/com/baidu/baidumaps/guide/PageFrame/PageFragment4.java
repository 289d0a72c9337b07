package com.baidu.baidumaps.guide.PageFrame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.guide.state.GuideUtils;
import com.baidu.baidumaps.guide.state.StageEvent;
import com.baidu.baidumaps.guide.state.VisibilityState;

import de.greenrobot.event.EventBus;

/**
 * Fourth guide page. Holds the enter map button.
 */
public class PageFragment4 extends Fragment {

    private LinearLayout rootView;

    private Button enterMapButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Holds current page view
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment4, container, false);

        setupButton();

        //Register onEventMainThread() so that it can receive events
        EventBus.getDefault().register(this);

        return rootView;

    }

    private void setupButton() {

        enterMapButton = (Button) rootView.findViewById(R.id.enter_map);
        // Each click posts a new GuideUtils instance, so repeated clicks post repeated events;
        // handling is left to its subscribers.
        enterMapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Enter the map
                EventBus.getDefault().post(new GuideUtils());

            }
        });

    }

    /**
     * Pairs with register() in onCreateView(); EventBus throws if the same object is registered
     * twice.
     */
    @Override
    public void onDestroyView() {

        //Unregister onEventMainThread()
        EventBus.getDefault().unregister(this);

        rootView.removeAllViews();

        super.onDestroyView();

    }

    /**
     * Handles stage events. On stage 3, posts a VisibilityState(true).
     *
     * @param stageEvent event carrying the current stage
     */
    public void onEventMainThread(StageEvent stageEvent) {

        // Stage 3 posts VisibilityState(true), the opposite of the false the third page posts at
        // stage 2.
        if (stageEvent.getStage() == 3) {
            EventBus.getDefault().post(new VisibilityState(true));
        }

    }

}
