package com.baidu.baidumaps.guide.PageFrame;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.guide.bitmap.BitmapHelper;
import com.baidu.baidumaps.guide.state.FrameStateEvent;
import com.baidu.baidumaps.guide.state.StageEvent;

import de.greenrobot.event.EventBus;

/**
 * Second guide page. Shows a bus, a station, a boy and the boy's talk animation.
 *
 * The station, boy and talk views are only visible while the bus is out.
 */
public class PageFragment2 extends Fragment {

    private LinearLayout rootView;

    private Animation busInAnim;
    private AnimationSet busOutAnim;
    private Animation boyAnim;
    private Animation boyTalkAnim;
    private Animation stationAnim;

    private ImageView busImageView;
    private ImageView boyImageView;
    private ImageView stationImageView;
    private ImageView boyTalkImageView;

    private AnimationDrawable boyTalkFrames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Holds current page view
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment2, container, false);

        setupViews();

        //Register onEventMainThread() so that it can receive events
        EventBus.getDefault().register(this);

        return rootView;

    }

    /**
     * Only loads images and animations; nothing moves until a StageEvent arrives.
     */
    private void setupViews() {

        Bitmap bitmap;

        //Setup bus image view and its animation
        busImageView = (ImageView) rootView.findViewById(R.id.frame2_busImageView);

        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_2_item_bus, 1);
        busImageView.setImageBitmap(bitmap);
        // The cast needs the root of frame2_bus_out_anim to be a set, or it throws
        // ClassCastException.
        busOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.frame2_bus_out_anim);
        // The listener sits on child 1 only. Its start posts FrameStateEvent(1, 0) and its end
        // posts FrameStateEvent(1, 1). With fewer than two children neither event is ever posted.
        if (busOutAnim.getAnimations().size() > 1) {
            busOutAnim.getAnimations().get(1).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    EventBus.getDefault().post(new FrameStateEvent(1, 0));

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    EventBus.getDefault().post(new FrameStateEvent(1, 1));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Not attached to the bus here; it runs only when a stage other than 1 arrives.
        busInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame2_bus_in_anim);

        //Setup station image view and its animation
        stationImageView = (ImageView) rootView.findViewById(R.id.frame2_stationImageView);
        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_2_item_station, 1);
        stationImageView.setImageBitmap(bitmap);
        stationImageView.setPadding(0, 0, 0, BitmapHelper.scaleValue(56));
        stationAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame2_station_anim);

        //Setup boy image view and its animation
        boyImageView = (ImageView) rootView.findViewById(R.id.frame2_boyImageView);
        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_2_item_boy, 1);
        boyImageView.setImageBitmap(bitmap);
        boyAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame2_boy_anim);

        //Setup boy talking image view and its animation
        boyTalkImageView = (ImageView) rootView.findViewById(R.id.frame2_boyTalkTextView);
        // The resource under anim must be an animation-list, or the cast below fails. These frames
        // are separate from boyTalkAnim, which moves the whole view.
        boyTalkImageView.setImageResource(R.anim.frame2_boy_talk_text_anim);
        boyTalkFrames = (AnimationDrawable) boyTalkImageView.getDrawable();
        boyTalkAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame2_boy_talk_anim);

        // Hidden until stage 1, so the station, boy and talk show only while the bus is out.
        stationImageView.setVisibility(View.GONE);
        boyImageView.setVisibility(View.GONE);
        boyTalkImageView.setVisibility(View.GONE);

    }

    /**
     * Pairs with register() in onCreateView(); a second registration of the same object makes
     * EventBus throw.
     */
    @Override
    public void onDestroyView() {

        //Unregister onEventMainThread()
        EventBus.getDefault().unregister(this);

        rootView.removeAllViews();

        super.onDestroyView();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Frames are started here, once the view exists and the page is resuming, not during
        // setup. The check skips this when no drawable was set.
        if (boyTalkFrames != null) {
            boyTalkFrames.start();
        }

    }

    /**
     * Handles stage events. On stage 1 the bus drives out and the other items
     * appear; on any other stage they are hidden and the bus drives back in.
     *
     * @param stageEvent event carrying the current stage
     */
    public void onEventMainThread(StageEvent stageEvent) {

        //Play bus out animation
        if (stageEvent.getStage() == 1) {
            stationImageView.setVisibility(View.VISIBLE);
            boyImageView.setVisibility(View.VISIBLE);
            boyTalkImageView.setVisibility(View.VISIBLE);
            // The items are made visible before their animations start; a GONE view would not show
            // them.
            busImageView.startAnimation(busOutAnim);
            stationImageView.startAnimation(stationAnim);
            boyImageView.startAnimation(boyAnim);
            boyTalkImageView.startAnimation(boyTalkAnim);
        //Play bus in animation
        } else {
            // Every stage other than 1 lands here. Each such event hides the items and replays the
            // bus-in animation, even if the bus never went out.
            stationImageView.setVisibility(View.GONE);
            boyImageView.setVisibility(View.GONE);
            boyTalkImageView.setVisibility(View.GONE);
            busImageView.startAnimation(busInAnim);
        }

    }

}
