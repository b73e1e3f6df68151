package com.melnevex;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAgTouchListener
  implements View.OnTouchListener
{
  float viewWidth;
  float startLeft;
  float startTop;
  float threshold;
  float touchDownX;
  float touchDownY;
  int buttonIndex;
  final CallAgView callView;

  public CallAgTouchListener(CallAgView v, int i)
  {
    this.callView = v;
    this.buttonIndex = i;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    float mt = event.getRawX();
    float mTouchDownY = event.getRawY();
    float deltaX = mt - this.touchDownX;
    float deltaY = mTouchDownY - this.touchDownY;
    float moveRawDist = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);

    switch (event.getAction()) {
    case 0:
      this.callView.showLine = false;
      this.callView.viewHandler.removeMessages(1);

      this.startLeft = v.getLeft();

      this.startTop = v.getTop();
      this.viewWidth = v.getWidth();

      this.threshold = this.callView.rightRingInset;

      this.touchDownX = mt;
      this.touchDownY = mTouchDownY;

      this.callView.greenButton.clearAnimation();
      this.callView.redButton.clearAnimation();
      this.callView.grayButton.clearAnimation();

      if (this.buttonIndex == 0) {
        this.threshold = this.callView.leftRingInset;

        this.callView.greenLabel.setVisibility(0);
        this.callView.greenLabel.startAnimation(this.callView.noteShowAnim);
        this.callView.redButton.setVisibility(8);
        this.callView.grayButton.setVisibility(8);
        this.callView.redButton.startAnimation(this.callView.slideHideAnim2);
        this.callView.grayButton.startAnimation(this.callView.slideHideAnim2);
      } else if (this.buttonIndex == 1) {
        this.callView.redLabel.setVisibility(0);
        this.callView.redLabel.startAnimation(this.callView.noteShowAnim);
        this.callView.greenButton.setVisibility(8);
        this.callView.grayButton.setVisibility(8);
        this.callView.greenButton.startAnimation(this.callView.slideHideAnim);
        this.callView.grayButton.startAnimation(this.callView.slideHideAnim2);
      } else {
        this.callView.grayLabel.setVisibility(0);
        this.callView.grayLabel.startAnimation(this.callView.noteShowAnim);
        this.callView.greenButton.setVisibility(8);
        this.callView.redButton.setVisibility(8);
        this.callView.greenButton.startAnimation(this.callView.slideHideAnim);
        this.callView.redButton.startAnimation(this.callView.slideHideAnim2);
      }

      if (this.callView.namePos <= 1) {
        this.callView.textLayout.setVisibility(8);
        this.callView.textLayout.startAnimation(this.callView.infoHideAnim);
      }
      this.callView.invalidate();
      break;
    case 2:
      if (this.touchDownX < 0.0F)
        break;
      float curleft = this.startLeft + deltaX;
      float curtop = this.startTop + deltaY;

      if (moveRawDist >= this.threshold) {
        this.callView.greenLabel.setText("松开\n接听");
        this.callView.redLabel.setText("松开\n拒绝");
        this.callView.grayLabel.setText("松开\n隐藏");
      } else {
        this.callView.greenLabel.setText("");
        this.callView.redLabel.setText("");
        this.callView.grayLabel.setText("");
      }

      FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)v
        .getLayoutParams();
      float left = curleft;
      param.leftMargin = (int)left;
      float top = curtop;
      param.topMargin = (int)top;
      v.setLayoutParams(param);
      break;
    case 1:
    case 3:
      if (this.touchDownX < 0.0F)
        break;
      this.touchDownX = -1.0F;
      this.touchDownY = -1.0F;

      if ((moveRawDist < this.threshold) || ((this.buttonIndex == 0) && (!this.callView.yesHidden))) {
        this.callView.viewHandler.sendEmptyMessageDelayed(1, 400L);
      }
      this.callView.greenLabel.clearAnimation();
      this.callView.redLabel.clearAnimation();
      this.callView.grayLabel.clearAnimation();
      this.callView.greenButton.clearAnimation();
      this.callView.redButton.clearAnimation();
      this.callView.grayButton.clearAnimation();
      if (moveRawDist >= this.threshold) {
        if (this.buttonIndex == 0) {
          this.callView.connectReply();

          this.callView.listener.onAnswer(false);

          GradientDrawable gd = (GradientDrawable)this.callView.greenLabel.getBackground();
          gd.setColor(-16720640);
          this.callView.greenLabel.startAnimation(this.callView.noteHideAnim);
          this.callView.noteHideAnim.setAnimationListener(new CallAgAnimationListener(this.callView, 1));

          if ((!this.callView.yesHidden) && (this.callView.namePos <= 1)) {
            this.callView.textLayout.setVisibility(0);
            this.callView.textLayout.startAnimation(this.callView.infoShowAnim);
          }
        } else if (this.buttonIndex == 1) {
          ((GradientDrawable)this.callView.redLabel.getBackground()).setColor(-48128);

          this.callView.listener.onReject(false);

          this.callView.redLabel.startAnimation(this.callView.noteHideAnim);
          this.callView.noteHideAnim.setAnimationListener(new CallAgAnimationListener(this.callView, 2));

          this.callView.redButton.setVisibility(8);
        } else {
          ((GradientDrawable)this.callView.grayLabel.getBackground()).setColor(-7816227);
          this.callView.grayLabel.startAnimation(this.callView.noteHideAnim);
          this.callView.noteHideAnim.setAnimationListener(new CallAgAnimationListener(this.callView, 3));

          this.callView.grayButton.setVisibility(8);
        }
      } else {
        if (this.callView.namePos <= 1) {
          this.callView.textLayout.setVisibility(0);
          this.callView.textLayout.startAnimation(this.callView.infoShowAnim);
        }
        this.callView.greenLabel.setVisibility(8);
        this.callView.redLabel.setVisibility(8);
        this.callView.grayLabel.setVisibility(8);
        this.callView.greenButton.setVisibility(0);
        this.callView.redButton.setVisibility(0);
        this.callView.grayButton.setVisibility(0);
        if (this.buttonIndex == 0) {
          this.callView.redButton.startAnimation(this.callView.slideShowAnim2);
          this.callView.grayButton.startAnimation(this.callView.slideShowAnim2);
        } else if (this.buttonIndex == 1) {
          this.callView.greenButton.startAnimation(this.callView.slideShowAnim);
          this.callView.grayButton.startAnimation(this.callView.slideShowAnim2);
        } else {
          this.callView.greenButton.startAnimation(this.callView.slideShowAnim);
          this.callView.redButton.startAnimation(this.callView.slideShowAnim2);
        }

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

    return true;
  }
}
