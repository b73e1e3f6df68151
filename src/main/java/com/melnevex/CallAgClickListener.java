package com.melnevex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAgClickListener
  implements View.OnClickListener
{
  final CallAgView callView;

  CallAgClickListener(CallAgView v)
  {
    this.callView = v;
  }

  @Override
  public final void onClick(View v)
  {
    switch (v.getId()) {
    case 1001:

      if (this.callView.greenMiniButton.getAnimation() != null)
        break;
      this.callView.listener.onAnswer(false);

      this.callView.connectReply();

      this.callView.redMiniButton.startAnimation(this.callView.btnHideAnim);
      int x = v.getLeft() - (this.callView.getWidth() - v.getWidth()) / 2;
      TranslateAnimation transAnim = new TranslateAnimation(0.0F, -x, 0.0F, 0.0F);

      transAnim.setDuration(300L);
      AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);

      alphaAnim.setStartOffset(350L);
      alphaAnim.setDuration(500L);

      AnimationSet animSet = new AnimationSet(true);
      animSet.addAnimation(transAnim);
      animSet.addAnimation(alphaAnim);

      v.startAnimation(animSet);
      animSet.setAnimationListener(new CallAgAnimationListener(this.callView, 1));
      break;
    case 1002:
      if (this.callView.redMiniButton.getAnimation() != null)
        break;
      this.callView.listener.onReject(false);

      this.callView.grayMiniButton.setVisibility(8);
      this.callView.greenMiniButton.setVisibility(8);
      this.callView.greenMiniButton.startAnimation(this.callView.btnHideAnim);
      int x2 = v.getLeft() - (this.callView.getWidth() - v.getWidth()) / 2;
      TranslateAnimation transAnim2 = new TranslateAnimation(0.0F, -x2, 0.0F, 0.0F);

      transAnim2.setDuration(300L);
      AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0F, 0.0F);

      alphaAnim2.setStartOffset(350L);
      alphaAnim2.setDuration(500L);

      AnimationSet animSet2 = new AnimationSet(true);
      animSet2.addAnimation(transAnim2);
      animSet2.addAnimation(alphaAnim2);
      animSet2.setAnimationListener(new CallAgAnimationListener(this.callView, 2));

      v.startAnimation(animSet2);
      break;
    case 1003:
      if (this.callView.grayMiniButton.getAnimation() != null)
        break;
      this.callView.grayMiniButton.startAnimation(this.callView.btnHideAnim);
      this.callView.btnHideAnim.setAnimationListener(new CallAgAnimationListener(this.callView, 3));
      break;
    case 1004:
      if (this.callView.bottomLeftButton.getAnimation() != null)
        break;
      this.callView.listener.onReject(false);

      this.callView.bottomLeftButton.startAnimation(this.callView.barHideAnim);

      this.callView.bottomMidButton.startAnimation(this.callView.barHideAnim);

      this.callView.answerIconRight.startAnimation(this.callView.barHideAnim);

      this.callView.bottomLeftButton.setVisibility(8);
      this.callView.bottomMidButton.setVisibility(8);
      this.callView.answerIconRight.setVisibility(8);
      this.callView.barHideAnim.setAnimationListener(new CallAgAnimationListener(this.callView, 2));
      break;
    case 1005:
      if (this.callView.bottomMidButton.getAnimation() != null)
        break;
      this.callView.bottomMidButton.startAnimation(this.callView.btnHideAnim);
      this.callView.btnHideAnim.setAnimationListener(new CallAgAnimationListener(this.callView, 3));
      break;
    case 1006:
      if (this.callView.answerIconRight.getAnimation() != null)
        break;
      this.callView.answerIconRight.startAnimation(this.callView.btnHideAnim);
      this.callView.btnHideAnim.setAnimationListener(new CallAgAnimationListener(this.callView, 4));
      this.callView.hasKuoButton = (!this.callView.hasKuoButton);
      this.callView.listener.onKuoChanged(this.callView.hasKuoButton);
      break;
    case 1020:
      if (!this.callView.isShowing)
        break;
      String url = CallAgView.prefs.getString("urlValue", null);
      String imageUrl = CallAgView.prefs.getString("imageUrl", null);
      if (imageUrl == null)
        break;
      if (url == null)
        break;
      this.callView.showSavedNotification(imageUrl, url);
    }
  }
}
