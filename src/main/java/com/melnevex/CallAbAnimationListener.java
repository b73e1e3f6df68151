/*
 * Runs a step's follow-up once the animation it is attached to ends. Step 1 confirms the answer, 2
 * confirms the reject and 3 hides. Step 4 refreshes the bottom button colour and replays its show
 * animation.
 */
package com.melnevex;

import android.view.animation.Animation;

final class CallAbAnimationListener
  implements Animation.AnimationListener
{
  boolean animationEnded;
  int step;
  final CallAbView view;

  public CallAbAnimationListener(CallAbView a, int as) { this.view = a;
    this.step = as;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    // The flag makes the end work run at most once per listener instance.
    if (!this.animationEnded)
    {
      this.animationEnded = true;
      if (this.step == 1) {
        this.view.listener.onAnswer(true);
      } else if (this.step == 2) {
        this.view.listener.onReject(true);
      } else if (this.step == 3) {
        this.view.listener.onHide();
      } else if (this.step == 4) {
        this.view.updateBottomButtonColor();
        this.view.bottomGreyButton.startAnimation(this.view.btnShowAnim);
      }
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
