/*
 * Handles taps on the call screen's bar and bottom buttons by view id. Each tap reports answer,
 * reject or toggle to the view's listener and starts exit animations. Every case ignores the tap
 * while the matching button still has an animation. A fresh CallAbAnimationListener with a step
 * number is attached, so the final answer, reject, hide or colour refresh happens when the
 * animation ends. Id 1020 shows a notification from two saved preference strings.
 */
package com.melnevex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAbButtonListener
  implements View.OnClickListener
{
  final CallAbView view;

  CallAbButtonListener(CallAbView v)
  {
    this.view = v;
  }

  @Override
  public final void onClick(View v)
  {
    switch (v.getId()) {
    case 1001:
      if (this.view.barGreenButton.getAnimation() != null)
        break;
      // Reported first with false; the step 1 listener reports it again with true when the
      // slide-and-fade ends.
      this.view.listener.onAnswer(false);
      this.view.connectReply();

      this.view.barRedButton.startAnimation(this.view.btnHideAnim);
      // dx is the button's offset from its horizontally centred spot. For a 1080-wide view and a
      // 200-wide button at left 100, dx = 100 - 440 = -340, so translating by -dx moves it 340
      // right.
      int dx = v.getLeft() - (this.view.getWidth() - v.getWidth()) / 2;

      TranslateAnimation moveAnim = new TranslateAnimation(0.0F, -dx, 0.0F, 0.0F);
      moveAnim.setDuration(200L);
      AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);
      // The fade begins 250 ms in, 50 ms after the 200 ms slide, and lasts 400 ms here against 450
      // ms on the reject path.
      alphaAnim.setStartOffset(250L);
      alphaAnim.setDuration(400L);

      AnimationSet set = new AnimationSet(true);
      set.addAnimation(moveAnim);
      set.addAnimation(alphaAnim);

      v.startAnimation(set);
      set.setAnimationListener(new CallAbAnimationListener(this.view, 1));
      break;
    case 1002:
      if (this.view.barRedButton.getAnimation() != null)
        break;
      this.view.listener.onReject(false);

      this.view.barGreyButton.setVisibility(View.GONE);
      this.view.barGreenButton.setVisibility(View.GONE);
      this.view.barGreenButton.startAnimation(this.view.btnHideAnim);
      int dx2 = v.getLeft() - (this.view.getWidth() - v.getWidth()) / 2;

      TranslateAnimation moveAnim2 = new TranslateAnimation(0.0F, -dx2, 0.0F, 0.0F);
      moveAnim2.setDuration(200L);
      AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0F, 0.0F);
      alphaAnim2.setStartOffset(250L);
      alphaAnim2.setDuration(450L);

      AnimationSet set2 = new AnimationSet(true);
      set2.addAnimation(moveAnim2);
      set2.addAnimation(alphaAnim2);
      set2.setAnimationListener(new CallAbAnimationListener(this.view, 2));

      v.startAnimation(set2);
      break;
    case 1003:
      if (this.view.barGreyButton.getAnimation() != null)
        break;
      this.view.barGreyButton.startAnimation(this.view.btnHideAnim);
      // btnHideAnim is shared, so this listener replaces whichever one an earlier tap left on it.
      this.view.btnHideAnim.setAnimationListener(new CallAbAnimationListener(this.view, 3));

      break;
    case 1004:
      if (this.view.bottomGreenButton.getAnimation() != null)
        break;
      this.view.listener.onReject(false);

      this.view.bottomGreenButton.startAnimation(this.view.barHideAnim);

      this.view.bottomRedButton.startAnimation(this.view.barHideAnim);

      this.view.bottomGreyButton.startAnimation(this.view.barHideAnim);

      this.view.bottomGreenButton.setVisibility(View.GONE);
      this.view.bottomRedButton.setVisibility(View.GONE);
      this.view.bottomGreyButton.setVisibility(View.GONE);
      // One step 2 listener on the shared bar animation confirms the reject after the three bottom
      // buttons hide.
      this.view.barHideAnim.setAnimationListener(new CallAbAnimationListener(this.view, 2));
      break;
    case 1005:
      if (this.view.bottomRedButton.getAnimation() != null)
        break;
      this.view.bottomRedButton.startAnimation(this.view.btnHideAnim);
      this.view.btnHideAnim.setAnimationListener(new CallAbAnimationListener(this.view, 3));

      break;
    case 1006:
      if (this.view.bottomGreyButton.getAnimation() != null)
        break;
      this.view.bottomGreyButton.startAnimation(this.view.btnHideAnim);
      this.view.btnHideAnim.setAnimationListener(new CallAbAnimationListener(this.view, 4));
      // Flipped before notifying, so onKuoChanged gets the new value; step 4 then recolours the
      // button and shows it again.
      this.view.hasKuoButton = (!this.view.hasKuoButton);
      this.view.listener.onKuoChanged(this.view.hasKuoButton);
      break;
    case 1020:
      // Needs the view showing and both saved strings present; otherwise the tap does nothing.
      if (!this.view.isShowing)
        break;
      String url = CallAbView.prefs.getString("urlValue", null);
      String imageUrl = CallAbView.prefs.getString("imageUrl", null);
      if (imageUrl == null)
        break;
      if (url == null)
        break;
      this.view.showSavedNotification(imageUrl, url);
    }
  }
}
