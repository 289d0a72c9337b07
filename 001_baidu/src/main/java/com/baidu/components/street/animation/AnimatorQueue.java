/*
 * Queues animators that move a target's y property and plays them all at once in one AnimatorSet,
 * tracking whether a run is under way. Callers queue with addAnimation or addVisibilityAnimation,
 * then call playAnimations. QueueListener sets the public animating flag on start and clears it on
 * end or cancel. It also empties the queue on end, so the next batch starts fresh. The list and
 * listener are built only when the SDK level is 11 or more.
 */
package com.baidu.components.street.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

public class AnimatorQueue
{
  private ArrayList<Animator> animators;
  /**
   * Set true when the set starts and false when it ends or is cancelled; only QueueListener writes
   * it.
   */
  public boolean animating;
  private QueueListener queueListener;

  public AnimatorQueue()
  {
    this.animating = false;
    if (Build.VERSION.SDK_INT >= 11) {
      this.animators = new ArrayList();
      this.queueListener = new QueueListener();
    }
  }

  @SuppressLint({"NewApi"})
  public void addVisibilityAnimation(Object target, float valueFrom, float valueTo, int duration, int visibilityType)
  {
    ObjectAnimator animator = ObjectAnimator.ofFloat(target, "y", new float[] { valueFrom, valueTo }).setDuration(duration);
    try {
      // the target may not be a View; then no visibility change is attached
      VisibilityListener visibilityListener = new VisibilityListener(visibilityType, (View)target);
      animator.addListener(visibilityListener);
    } catch (Exception e) {
    }
    this.animators.add(animator);
  }

  @SuppressLint({"NewApi"})
  public void addAnimation(Object target, float valueFrom, float valueTo, int duration, Animator.AnimatorListener listener)
  {
    ObjectAnimator animator = ObjectAnimator.ofFloat(target, "y", new float[] { valueFrom, valueTo }).setDuration(duration);
    animator.addListener(listener);
    this.animators.add(animator);
  }

  public void playAnimations() {
    AnimatorSet brower = new AnimatorSet();
    brower.addListener(this.queueListener);
    // All queued animators start together, so their durations overlap: a 300 ms and a 500 ms
    // animator both finish by 500 ms.
    brower.playTogether(this.animators);
    brower.start();
  }

  private class QueueListener
    implements Animator.AnimatorListener
  {
    private QueueListener()
    {
    }

    public void onAnimationRepeat(Animator animation)
    {
    }

    public void onAnimationStart(Animator animation)
    {
      AnimatorQueue.this.animating = true;
    }

    public void onAnimationEnd(Animator animation)
    {
      AnimatorQueue.this.animating = false;
      AnimatorQueue.this.animators.clear();
    }

    public void onAnimationCancel(Animator animation)
    {
      AnimatorQueue.this.animating = false;
    }
  }
}
