/*
 * Builds the first guide page: a talk bubble image, a text view and a car image, each given a view
 * animation loaded from resources. The text switches between two strings, driven by the repeat
 * callbacks of the second child of the text's animation set, and the field textPhase carries the
 * count between those callbacks. The fragment is registered with the default EventBus from
 * onCreateView until onDestroyView. While registered, a stage-0 event restores the first string
 * and restarts all three animations.
 */
package com.baidu.baidumaps.guide.PageFrame;

import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.guide.bitmap.BitmapHelper;
import com.baidu.baidumaps.guide.state.StageEvent;

import de.greenrobot.event.EventBus;

/**
 * First guide page. Shows a talk bubble with alternating text and a car, each animated.
 */
public class PageFragment1 extends Fragment {

    /**
     * Inflated page root. setupAnimations finds every child view through it, so it must be
     * assigned before that call.
     */
    private LinearLayout rootView;

    /**
     * Cast to AnimationSet so that its second child can take the listener. If the resource's root
     * is not a set, the cast fails.
     */
    private AnimationSet talkTextAnim;
    private Animation talkImageAnim;
    private Animation carAnim;

    private TextView talkTextView;
    private ImageView talkImageView;
    private ImageView carImageView;

    /**
     * Counts repeats of the listened child animation modulo 2. It is reset on start, and the text
     * swaps only when it wraps back to 0.
     */
    private int textPhase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Holds current page view
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment1, container, false);

        // Runs before registering with the bus, so the view fields are set by the time
        // onEventMainThread can be called.
        setupAnimations();

        //Register onEventMainThread() so that it can receive stage events
        EventBus.getDefault().register(this);

        return rootView;

    }

    private void setupAnimations() {

        Bitmap bitmap;

        //Setup talk image view and its animation
        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_1_item_talk, 1);
        talkImageView = (ImageView) rootView.findViewById(R.id.frame1_talkImageView);
        talkImageView.setImageBitmap(bitmap);
        talkImageAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.frame1_talk_image_anim);
        talkImageView.setAnimation(talkImageAnim);

        //Setup talk response text view and its animation
        talkTextView = (TextView) rootView.findViewById(R.id.frame1_talkTextView);
        talkTextView.setText("前方\n左转");
        talkTextAnim = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.frame1_talk_text_anim);
        talkTextView.setAnimation(talkTextAnim);
        // With fewer than two child animations no listener is installed, and the text stays on the
        // first string.
        if (talkTextAnim.getAnimations().size() > 1) {
            talkTextAnim.getAnimations().get(1).setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Reset on each start, so after a restart the first swap waits for two full
                    // repeats.
                    textPhase = 0;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Swap the text on every second repeat
                    textPhase += 1;
                    // Trace: start gives 0; repeat 1 gives 1 and no swap; repeat 2 gives 2 % 2 = 0
                    // and a swap. The text therefore changes on every second repeat.
                    textPhase = textPhase % 2;
                    if (textPhase == 0) {
                        // Any text other than the speed-limit string, including the initial one,
                        // is replaced by the speed-limit string.
                        if ("限速\n60".equals(talkTextView.getText().toString())) {
                            talkTextView.setText("前方\n左转");
                        } else {
                            talkTextView.setText("限速\n60");
                        }
                    }
                }
            });
        }

        //Setup car image view and its animation
        carImageView =  (ImageView) rootView.findViewById(R.id.frame1_carImageView);
        bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.stage_1_item_car, 1);
        carImageView.setImageBitmap(bitmap);
        // This animation comes from the navisdk R class, not the app's own R.
        carAnim = AnimationUtils.loadAnimation(getActivity(), com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_top);
        carImageView.setAnimation(carAnim);

    }

    @Override
    public void onDestroyView() {

        //Unregister onEventMainThread()
        EventBus.getDefault().unregister(this);

        // Detaches the children, but the view and animation fields keep their references.
        rootView.removeAllViews();

        super.onDestroyView();

    }

    /**
     * Handles stage events. On stage 0, restarts the animations of this page.
     *
     * @param stageEvent event carrying the current stage
     */
    public void onEventMainThread(StageEvent stageEvent) {

        // Only stage 0 acts; every other stage leaves this page as it is.
        if (stageEvent.getStage() == 0) {
            // The running text animation is cleared and the first string restored before
            // restarting. The restart fires onAnimationStart again, which resets textPhase.
            talkTextView.clearAnimation();
            talkTextView.setText("前方\n左转");
            talkTextView.startAnimation(talkTextAnim);
            talkImageView.startAnimation(talkImageAnim);
            carImageView.startAnimation(carAnim);
        }

    }

}
