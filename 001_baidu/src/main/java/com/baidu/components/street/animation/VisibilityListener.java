package com.baidu.components.street.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Types other than 1 and 2 leave visibility untouched.
 */
public class VisibilityListener
  implements Animator.AnimatorListener
{
  private final View target;
  private int visibilityType;

  public VisibilityListener(int type, View target)
  {
    this.visibilityType = type;
    this.target = target;
  }

  public void onAnimationCancel(Animator animation)
  {
  }

  public void onAnimationEnd(Animator animation)
  {
    // type 1 hides the view once the animation is over
    switch (this.visibilityType)
    {
    case 1:
      // A cancelled animator still reports an end, so this also runs after a cancel.
      this.target.setVisibility(View.GONE);
    }
  }

  public void onAnimationRepeat(Animator animation)
  {
  }

  public void onAnimationStart(Animator animation)
  {
    // type 2 shows the view when the animation begins
    switch (this.visibilityType)
    {
    case 2:
      this.target.setVisibility(View.VISIBLE);
    }
  }
}
