/*
 * Drives the drag gesture on the three circle buttons. Index 0 answers, 1 rejects, and any other
 * value takes the grey hide path. Touch down records start margins and the raw touch point, shows
 * that button's ring label and slides the other two away. On move the button follows the finger,
 * and a release prompt appears beyond a threshold distance. Release or cancel either performs the
 * action with a CallAbAnimationListener step that finishes it, or restores the idle layout and
 * glides the button back.
 */
package com.melnevex;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAbSwipeListener
  implements View.OnTouchListener
{
  float viewWidth;
  /**
   * Button margins at touch down, restored when a drag falls short.
   */
  float startLeft;
  float startTop;
  /**
   * Raw-pixel distance from the touch-down point that a release must reach to act; offsetS by
   * default, offsetR for index 0.
   */
  float threshold;
  /**
   * Raw screen coordinates of touch down; set to -1 on release, so later moves and releases are
   * ignored until the next down.
   */
  float touchDownX;
  float touchDownY;
  int buttonIndex;
  final CallAbView view;

  public CallAbSwipeListener(CallAbView v, int i)
  {
    this.view = v;
    this.buttonIndex = i;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    float moveRawX = event.getRawX();
    float moveRawY = event.getRawY();
    float deltaX = moveRawX - this.touchDownX;
    float deltaY = moveRawY - this.touchDownY;
    // Raw coordinates keep the deltas independent of the moving button; deltas (60, 80) give
    // distance 100.
    float moveRawDist = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    switch (event.getAction()) {
    // Action 0, touch down.
    case 0:
      this.startLeft = v.getLeft();

      this.startTop = v.getTop();
      this.viewWidth = v.getWidth();

      this.threshold = this.view.offsetS;

      this.touchDownX = moveRawX;
      this.touchDownY = moveRawY;

      // Clearing running animations first keeps a new drag from fighting the previous release's
      // slide animations.
      this.view.circleGreenButton.clearAnimation();
      this.view.circleRedButton.clearAnimation();
      this.view.circleGreyButton.clearAnimation();

      if (this.buttonIndex == 0) {
        this.threshold = this.view.offsetR;
        this.view.greenRingView.setVisibility(View.VISIBLE);
        this.view.greenRingView.startAnimation(this.view.noteShowAnim);
        this.view.circleRedButton.setVisibility(View.GONE);
        this.view.circleGreyButton.setVisibility(View.GONE);
        this.view.circleRedButton.startAnimation(this.view.slideHide2Anim);
        this.view.circleGreyButton.startAnimation(this.view.slideHide2Anim);
      } else if (this.buttonIndex == 1) {
        this.view.redRingView.setVisibility(View.VISIBLE);
        this.view.redRingView.startAnimation(this.view.noteShowAnim);
        this.view.circleGreenButton.setVisibility(View.GONE);
        this.view.circleGreyButton.setVisibility(View.GONE);
        this.view.circleGreenButton.startAnimation(this.view.slideHideAnim);
        this.view.circleGreyButton.startAnimation(this.view.slideHide2Anim);
      } else {
        this.view.greyRingView.setVisibility(View.VISIBLE);
        this.view.greyRingView.startAnimation(this.view.noteShowAnim);
        this.view.circleGreenButton.setVisibility(View.GONE);
        this.view.circleRedButton.setVisibility(View.GONE);
        this.view.circleGreenButton.startAnimation(this.view.slideHideAnim);
        this.view.circleRedButton.startAnimation(this.view.slideHide2Anim);
      }
      // The text block hides during the drag only when namePos is 0 or 1.
      if (this.view.namePos <= 1) {
        this.view.textLayout.setVisibility(View.GONE);
        this.view.textLayout.startAnimation(this.view.infoHideAnim);
      }
      this.view.invalidate();
      break;
    // Action 2, move.
    case 2:
      if (this.touchDownX < 0.0F)
        break;
      float curleft = this.startLeft + deltaX;
      float curtop = this.startTop + deltaY;

      // Beyond the threshold the three ring labels read release to answer, reject and hide; below
      // it they are blanked.
      if (moveRawDist >= this.threshold) {
        this.view.greenRingView.setText("松开\n接听");
        this.view.redRingView.setText("松开\n拒绝");
        this.view.greyRingView.setText("松开\n隐藏");
      } else {
        this.view.greenRingView.setText("");
        this.view.redRingView.setText("");
        this.view.greyRingView.setText("");
      }

      // Following the finger through margins needs FrameLayout params; start left 100 with deltaX
      // 60 gives leftMargin 160.
      FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)v
        .getLayoutParams();
      float left = curleft;
      param.leftMargin = (int)left;
      float top = curtop;
      param.topMargin = (int)top;
      v.setLayoutParams(param);
      break;
    // Actions 1 and 3, release and cancel, are treated alike.
    case 1:
    case 3:
      if (this.touchDownX < 0.0F)
        break;
      this.touchDownX = -1.0F;
      this.touchDownY = -1.0F;

      this.view.greenRingView.clearAnimation();
      this.view.redRingView.clearAnimation();
      this.view.greyRingView.clearAnimation();
      this.view.circleGreenButton.clearAnimation();
      this.view.circleRedButton.clearAnimation();
      this.view.circleGreyButton.clearAnimation();
      // Beyond the threshold the release acts. The ring label's fill gets a fixed colour and the
      // label plays noteHideAnim. The step listener on that animation completes the action when it
      // ends.
      if (moveRawDist >= this.threshold) {
        if (this.buttonIndex == 0) {
          // The answer is reported with false now; step 1 reports true after the label animation.
          this.view.connectReply();

          this.view.listener.onAnswer(false);

          GradientDrawable gd = (GradientDrawable)this.view.greenRingView.getBackground();
          gd.setColor(-16720640);
          this.view.greenRingView.startAnimation(this.view.noteHideAnim);
          this.view.noteHideAnim.setAnimationListener(new CallAbAnimationListener(this.view, 1));

          // After answering, the text block comes back only if hideYes is false and namePos is 0
          // or 1.
          if ((!this.view.hideYes) && (this.view.namePos <= 1)) {
            this.view.textLayout.setVisibility(View.VISIBLE);
            this.view.textLayout.startAnimation(this.view.infoShowAnim);
          }
        } else if (this.buttonIndex == 1) {
          ((GradientDrawable)this.view.redRingView.getBackground()).setColor(-48128);

          this.view.listener.onReject(false);

          this.view.redRingView.startAnimation(this.view.noteHideAnim);
          this.view.noteHideAnim.setAnimationListener(new CallAbAnimationListener(this.view, 2));

          this.view.circleRedButton.setVisibility(View.GONE);
        } else {
          ((GradientDrawable)this.view.greyRingView.getBackground()).setColor(-7816227);
          this.view.greyRingView.startAnimation(this.view.noteHideAnim);
          this.view.noteHideAnim.setAnimationListener(new CallAbAnimationListener(this.view, 3));

          this.view.circleGreyButton.setVisibility(View.GONE);
        }
      } else {
        // Short drag: the labels go away, all three buttons return, and the two that slid out
        // slide back.
        if (this.view.namePos <= 1) {
          this.view.textLayout.setVisibility(View.VISIBLE);
          this.view.textLayout.startAnimation(this.view.infoShowAnim);
        }
        this.view.greenRingView.setVisibility(View.GONE);
        this.view.redRingView.setVisibility(View.GONE);
        this.view.greyRingView.setVisibility(View.GONE);
        this.view.circleGreenButton.setVisibility(View.VISIBLE);
        this.view.circleRedButton.setVisibility(View.VISIBLE);
        this.view.circleGreyButton.setVisibility(View.VISIBLE);
        if (this.buttonIndex == 0) {
          this.view.circleRedButton.startAnimation(this.view.slideShow2Anim);
          this.view.circleGreyButton.startAnimation(this.view.slideShow2Anim);
        } else if (this.buttonIndex == 1) {
          this.view.circleGreenButton.startAnimation(this.view.slideShowAnim);
          this.view.circleGreyButton.startAnimation(this.view.slideShow2Anim);
        } else {
          this.view.circleGreenButton.startAnimation(this.view.slideShowAnim);
          this.view.circleRedButton.startAnimation(this.view.slideShow2Anim);
        }

        // Margins reset to the start, and the 250 ms translation from (deltaX, deltaY) to zero
        // makes the button glide back from where it was released.
        FrameLayout.LayoutParams pa = (FrameLayout.LayoutParams)v.getLayoutParams();
        float let = this.startLeft;
        pa.leftMargin = (int)let;
        float p = this.startTop;
        pa.topMargin = (int)p;
        v.setLayoutParams(pa);

        TranslateAnimation sta = new TranslateAnimation(deltaX, 0.0F, deltaY, 0.0F);
        sta.setDuration(250L);
        v.startAnimation(sta);
      }
      break;
    }

    // Consuming every event keeps the rest of the gesture coming to this listener.
    return true;
  }
}
