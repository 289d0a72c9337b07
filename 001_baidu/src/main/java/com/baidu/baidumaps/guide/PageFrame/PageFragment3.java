/*
 * Builds the third guide page: a boy, his legs, a map and a point. The boy, map and point views
 * get decoded bitmaps, and each view's animation is started as soon as setup runs rather than on a
 * stage event. The leg view shows a frame-by-frame drawable that onResume starts. It also runs a
 * second instance of the boy's movement animation, so legs and body move together. While
 * registered with the default EventBus, between onCreateView and onDestroyView, a stage-2 event
 * makes this page post a VisibilityState(false) for other subscribers.
 */
package com.baidu.baidumaps.guide.PageFrame;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.guide.bitmap.BitmapHelper;
import com.baidu.baidumaps.guide.state.StageEvent;
import com.baidu.baidumaps.guide.state.VisibilityState;

import de.greenrobot.event.EventBus;

/**
 * Third guide page. Shows a walking boy, a map and a point, each animated.
 */
public class PageFragment3 extends Fragment {

    private LinearLayout rootView;

    private Animation boyAnim;
    private Animation boyLegAnim;
    private Animation mapAnim;
    private Animation pointAnim;

    private ImageView boyImageView;
    private ImageView mapImageView;

    private ImageView boyLegImageView;
    private ImageView pointImageView;
    /**
     * Frame drawable read back from boyLegImageView. It stays null until setupViews runs, which is
     * why onResume checks it.
     */
    private AnimationDrawable boyLegFrames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Holds current page view
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment3, container, false);

        // Called before registering with the bus, so all view fields exist once events can arrive.
        setupViews();

        //Register onEventMainThread() so that it can receive events
        EventBus.getDefault().register(this);

        return rootView;

    }

    private void setupViews() {

        Bitmap bitmap;

        //Setup boy image view and its animation
        boyImageView = (ImageView) rootView.findViewById(R.id.frame3_boyImageView);
        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_3_item_boy, 1);
        boyImageView.setImageBitmap(bitmap);
        boyAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame3_boy_anim);
        // Started once during setup. No event handler here restarts it later.
        boyImageView.startAnimation(boyAnim);

        //Setup boy leg image view and its animation
        boyLegImageView = (ImageView) rootView.findViewById(R.id.frame3_boyLegImageView);
        // The image is a frame-animation resource, so getDrawable on the next line yields an
        // AnimationDrawable. Any other resource type would make that cast fail.
        boyLegImageView.setImageResource(R.anim.frame3_boy_leg_anim);
        boyLegFrames = (AnimationDrawable) boyLegImageView.getDrawable();
        // Same resource as boyAnim but loaded as a separate instance, so the legs and the body
        // each hold their own animation object while following the same motion.
        boyLegAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame3_boy_anim);
        boyLegImageView.startAnimation(boyLegAnim);

        //Setup map image view and its animation
        mapImageView = (ImageView) rootView.findViewById(R.id.frame3_mapImageView);
        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_3_item_map, 1);
        mapImageView.setImageBitmap(bitmap);
        mapAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame3_map_anim);
        mapImageView.startAnimation(mapAnim);

        //Setup point image view and its animation
        pointImageView = (ImageView) rootView.findViewById(R.id.frame3_pointImageView);
        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_3_item_point, 1);
        pointImageView.setImageBitmap(bitmap);
        pointAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame3_point_anim);
        pointImageView.startAnimation(pointAnim);

    }

    @Override
    public void onDestroyView() {

        // Children are removed before unregistering. This order is harmless because the stage
        // handler touches no views.
        rootView.removeAllViews();

        //Unregister onEventMainThread()
        EventBus.getDefault().unregister(this);

        super.onDestroyView();

    }

    @Override
    public void onResume() {

        // Restarts the leg frames on each resume. The null check skips this when the view has not
        // been built.
        if (boyLegFrames != null) {
            boyLegFrames.start();
        }

        super.onResume();

    }

    /**
     * Handles stage events. On stage 2, posts a VisibilityState(false).
     *
     * @param stageEvent event carrying the current stage
     */
    public void onEventMainThread(StageEvent stageEvent) {

        // Only stage 2 posts. This class does not itself handle the VisibilityState it sends.
        if (stageEvent.getStage() == 2) {
            EventBus.getDefault().post(new VisibilityState(false));
        }

    }

}
