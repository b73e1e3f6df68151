/*
 * Drives the drag-to-act gesture on the three large call buttons. Index 0 answers, 1 rejects, and
 * any other value takes the gray path with step 3. On touch down it records the button's start
 * margins and raw touch point, shows that button's label and slides the other two away. On move
 * the button follows the finger through its layout margins, and a release prompt appears once the
 * finger passes a threshold distance. On release or cancel it either performs the action and
 * chains a step listener from the view, or restores the idle layout and animates the button back.
 */
package com.melnevex;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAaSwipeListener
  implements View.OnTouchListener
{
  float viewWidth;
  /**
   * Button margins at touch down, restored when a drag falls short.
   */
  float startLeft;
  float startTop;
  /**
   * Distance in raw pixels the finger must travel from the touch-down point for the release to
   * count as an action.
   */
  float threshold;
  /**
   * Raw screen coordinates of touch down; moves and releases are skipped while these are negative.
   */
  float touchDownX;
  float touchDownY;
  /**
   * 0, 1 or any other value; selects which label, threshold, action and animations apply.
   */
  int buttonIndex;
  final CallAaView view;

  public CallAaSwipeListener(CallAaView v, int i)
  {
    this.view = v;
    this.buttonIndex = i;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    // Deltas and straight-line distance use raw screen coordinates, so they are unaffected by the
    // button moving under the finger; deltas (60, 80) give distance 100.
    float mt = event.getRawX();
    float mTouchDownY = event.getRawY();
    float deltaX = mt - this.touchDownX;
    float deltaY = mTouchDownY - this.touchDownY;
    float moveRawDist = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);

    switch (event.getAction()) {
    // Action 0 is touch down.
    case 0:
      this.view.showLine = false;
      // Drops a pending delayed message 1, posted by an earlier short release, so it cannot fire
      // during this drag.
      this.view.viewHandler.removeMessages(1);

      this.startLeft = v.getLeft();

      this.startTop = v.getTop();
      this.viewWidth = v.getWidth();

      // The right ring inset is the default threshold; the answer button overrides it with the
      // left inset below.
      this.threshold = this.view.rightRingInset;

      this.touchDownX = mt;
      this.touchDownY = mTouchDownY;

      // Clearing any running show or slide animation first keeps a new drag from being overlaid by
      // the previous release's animation.
      this.view.greenButton.clearAnimation();
      this.view.redButton.clearAnimation();
      this.view.grayButton.clearAnimation();

      if (this.buttonIndex == 0) {
        this.threshold = this.view.leftRingInset;

        this.view.greenLabel.setVisibility(View.VISIBLE);
        this.view.greenLabel.startAnimation(this.view.noteShowAnim);
        this.view.redButton.setVisibility(View.GONE);
        this.view.grayButton.setVisibility(View.GONE);
        this.view.redButton.startAnimation(this.view.slideHideAnim2);
        this.view.grayButton.startAnimation(this.view.slideHideAnim2);
      } else if (this.buttonIndex == 1) {
        this.view.redLabel.setVisibility(View.VISIBLE);
        this.view.redLabel.startAnimation(this.view.noteShowAnim);
        this.view.greenButton.setVisibility(View.GONE);
        this.view.grayButton.setVisibility(View.GONE);
        this.view.greenButton.startAnimation(this.view.slideHideAnim);
        this.view.grayButton.startAnimation(this.view.slideHideAnim2);
      } else {
        this.view.grayLabel.setVisibility(View.VISIBLE);
        this.view.grayLabel.startAnimation(this.view.noteShowAnim);
        this.view.greenButton.setVisibility(View.GONE);
        this.view.redButton.setVisibility(View.GONE);
        this.view.greenButton.startAnimation(this.view.slideHideAnim);
        this.view.redButton.startAnimation(this.view.slideHideAnim2);
      }

      // The text block is hidden during the drag only when namePos is 0 or 1; the release shows it
      // again.
      if (this.view.namePos <= 1) {
        this.view.textLayout.setVisibility(View.GONE);
        this.view.textLayout.startAnimation(this.view.infoHideAnim);
      }
      // Requests a redraw so the cleared showLine takes effect.
      this.view.invalidate();
      break;
    // Action 2 is a move.
    case 2:
      if (this.touchDownX < 0.0F)
        break;
      float curleft = this.startLeft + deltaX;
      float curtop = this.startTop + deltaY;

      // Past the threshold each label reads release to answer, reject or hide; below it the labels
      // are blank. The prompt therefore appears and disappears as the finger crosses the
      // threshold.
      if (moveRawDist >= this.threshold) {
        this.view.greenLabel.setText("松开\n接听");
        this.view.redLabel.setText("松开\n拒绝");
        this.view.grayLabel.setText("松开\n隐藏");
      } else {
        this.view.greenLabel.setText("");
        this.view.redLabel.setText("");
        this.view.grayLabel.setText("");
      }

      // The button follows the finger by rewriting its margins, which needs FrameLayout params;
      // start left 100 with deltaX 60 gives leftMargin 160.
      FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)v
        .getLayoutParams();
      float left = curleft;
      param.leftMargin = (int)left;
      float top = curtop;
      param.topMargin = (int)top;
      v.setLayoutParams(param);
      break;
    // Actions 1 and 3, release and cancel, are handled alike.
    case 1:
    case 3:
      if (this.touchDownX < 0.0F)
        break;
      // -1 marks that no drag is in progress
      this.touchDownX = -1.0F;
      this.touchDownY = -1.0F;

      // A short drag, or an answer while yesHidden is false, schedules message 1 after 400 ms.
      if ((moveRawDist < this.threshold) || ((this.buttonIndex == 0) && (!this.view.yesHidden))) {
        this.view.viewHandler.sendEmptyMessageDelayed(1, 400L);
      }
      this.view.greenLabel.clearAnimation();
      this.view.redLabel.clearAnimation();
      this.view.grayLabel.clearAnimation();
      this.view.greenButton.clearAnimation();
      this.view.redButton.clearAnimation();
      this.view.grayButton.clearAnimation();
      // Past the threshold the release acts. The label's fill is set to a fixed colour and the
      // label plays noteHideAnim. The step listener attached to that animation runs the follow-up
      // when it ends.
      if (moveRawDist >= this.threshold) {
        if (this.buttonIndex == 0) {
          this.view.connectReply();

          this.view.listener.onAnswer(false);

          GradientDrawable gd = (GradientDrawable)this.view.greenLabel.getBackground();
          gd.setColor(-16720640);
          this.view.greenLabel.startAnimation(this.view.noteHideAnim);
          this.view.noteHideAnim.setAnimationListener(this.view.stepListener(1));

          // After answering, the text block returns only if yesHidden is false and namePos is 0 or
          // 1.
          if ((!this.view.yesHidden) && (this.view.namePos <= 1)) {
            this.view.textLayout.setVisibility(View.VISIBLE);
            this.view.textLayout.startAnimation(this.view.infoShowAnim);
          }
        } else if (this.buttonIndex == 1) {
          ((GradientDrawable)this.view.redLabel.getBackground()).setColor(-48128);

          this.view.listener.onReject(false);

          this.view.redLabel.startAnimation(this.view.noteHideAnim);
          this.view.noteHideAnim.setAnimationListener(this.view.stepListener(2));

          this.view.redButton.setVisibility(View.GONE);
        } else {
          ((GradientDrawable)this.view.grayLabel.getBackground()).setColor(-7816227);
          this.view.grayLabel.startAnimation(this.view.noteHideAnim);
          this.view.noteHideAnim.setAnimationListener(this.view.stepListener(3));

          this.view.grayButton.setVisibility(View.GONE);
        }
      } else {
        // Short drag: labels and buttons return to their idle state, and the two buttons that slid
        // out slide back in.
        if (this.view.namePos <= 1) {
          this.view.textLayout.setVisibility(View.VISIBLE);
          this.view.textLayout.startAnimation(this.view.infoShowAnim);
        }
        this.view.greenLabel.setVisibility(View.GONE);
        this.view.redLabel.setVisibility(View.GONE);
        this.view.grayLabel.setVisibility(View.GONE);
        this.view.greenButton.setVisibility(View.VISIBLE);
        this.view.redButton.setVisibility(View.VISIBLE);
        this.view.grayButton.setVisibility(View.VISIBLE);
        if (this.buttonIndex == 0) {
          this.view.redButton.startAnimation(this.view.slideShowAnim2);
          this.view.grayButton.startAnimation(this.view.slideShowAnim2);
        } else if (this.buttonIndex == 1) {
          this.view.greenButton.startAnimation(this.view.slideShowAnim);
          this.view.grayButton.startAnimation(this.view.slideShowAnim2);
        } else {
          this.view.greenButton.startAnimation(this.view.slideShowAnim);
          this.view.redButton.startAnimation(this.view.slideShowAnim2);
        }

        // Margins snap back to the start position. The translation from (deltaX, deltaY) to zero
        // then makes the button glide from where it was dropped back to that spot over 250 ms.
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

    // Always consumes the event so this listener keeps receiving the rest of the gesture.
    return true;
  }
}
