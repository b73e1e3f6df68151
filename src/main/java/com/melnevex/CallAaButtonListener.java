/*
 * Handles taps on the call screen's buttons by view id. Each tap reports answer, reject or toggle
 * events to the view's listener and plays exit animations. Every case first returns if the
 * relevant button still carries an animation, so repeated taps during a running animation do
 * nothing. Follow-up work runs when an animation ends, through the listener that the view's
 * stepListener returns for a step number. Id 1020 instead shows a notification built from two
 * saved preference strings.
 */
package com.melnevex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAaButtonListener
  implements View.OnClickListener
{
  final CallAaView view;

  CallAaButtonListener(CallAaView v)
  {
    this.view = v;
  }

  @Override
  public final void onClick(View v)
  {
    switch (v.getId()) {
    case 1001:

      // If the green mini button still carries an animation, the tap is dropped so the answer is
      // not reported twice.
      if (this.view.greenMiniButton.getAnimation() != null)
        break;
      // The answer is reported at once with false; the step 1 listener attached below runs when
      // the slide-and-fade finishes.
      this.view.listener.onAnswer(false);

      this.view.connectReply();

      this.view.redMiniButton.startAnimation(this.view.btnHideAnim);
      // x is how far the tapped button's left edge sits from its horizontally centred spot. For a
      // view 1080 wide and a button 200 wide at left 100, x = 100 - 440 = -340, so translating by
      // -x (+340) slides the button to the centre.
      int x = v.getLeft() - (this.view.getWidth() - v.getWidth()) / 2;
      TranslateAnimation transAnim = new TranslateAnimation(0.0F, -x, 0.0F, 0.0F);

      transAnim.setDuration(300L);
      AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);

      // The fade starts 350 ms in, 50 ms after the 300 ms slide ends, so the button reaches the
      // centre before it fades out over 500 ms.
      alphaAnim.setStartOffset(350L);
      alphaAnim.setDuration(500L);

      AnimationSet animSet = new AnimationSet(true);
      animSet.addAnimation(transAnim);
      animSet.addAnimation(alphaAnim);

      v.startAnimation(animSet);
      // Attaching the listener after starting still catches the end, because the end callback
      // comes only after the set finishes.
      animSet.setAnimationListener(this.view.stepListener(1));
      break;
    case 1002:
      if (this.view.redMiniButton.getAnimation() != null)
        break;
      this.view.listener.onReject(false);

      // Rejecting removes the other two mini buttons; only the green one also gets the hide
      // animation.
      this.view.grayMiniButton.setVisibility(View.GONE);
      this.view.greenMiniButton.setVisibility(View.GONE);
      this.view.greenMiniButton.startAnimation(this.view.btnHideAnim);
      int x2 = v.getLeft() - (this.view.getWidth() - v.getWidth()) / 2;
      TranslateAnimation transAnim2 = new TranslateAnimation(0.0F, -x2, 0.0F, 0.0F);

      transAnim2.setDuration(300L);
      AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0F, 0.0F);

      alphaAnim2.setStartOffset(350L);
      alphaAnim2.setDuration(500L);

      AnimationSet animSet2 = new AnimationSet(true);
      animSet2.addAnimation(transAnim2);
      animSet2.addAnimation(alphaAnim2);
      // Same centring slide and fade as answering, with step 2 attached to run at the end.
      animSet2.setAnimationListener(this.view.stepListener(2));

      v.startAnimation(animSet2);
      break;
    case 1003:
      if (this.view.grayMiniButton.getAnimation() != null)
        break;
      this.view.grayMiniButton.startAnimation(this.view.btnHideAnim);
      // btnHideAnim is shared, so this step 3 listener replaces whatever listener an earlier tap
      // left on it.
      this.view.btnHideAnim.setAnimationListener(this.view.stepListener(3));
      break;
    case 1004:
      if (this.view.bottomLeftButton.getAnimation() != null)
        break;
      this.view.listener.onReject(false);

      this.view.bottomLeftButton.startAnimation(this.view.barHideAnim);

      this.view.bottomMidButton.startAnimation(this.view.barHideAnim);

      this.view.bottomRightButton.startAnimation(this.view.barHideAnim);

      this.view.bottomLeftButton.setVisibility(View.GONE);
      this.view.bottomMidButton.setVisibility(View.GONE);
      this.view.bottomRightButton.setVisibility(View.GONE);
      // All three bottom buttons run the one shared barHideAnim, so the step 2 listener set on it
      // governs the follow-up for the whole bar.
      this.view.barHideAnim.setAnimationListener(this.view.stepListener(2));
      break;
    case 1005:
      if (this.view.bottomMidButton.getAnimation() != null)
        break;
      this.view.bottomMidButton.startAnimation(this.view.btnHideAnim);
      this.view.btnHideAnim.setAnimationListener(this.view.stepListener(3));
      break;
    case 1006:
      if (this.view.bottomRightButton.getAnimation() != null)
        break;
      this.view.bottomRightButton.startAnimation(this.view.btnHideAnim);
      this.view.btnHideAnim.setAnimationListener(this.view.stepListener(4));
      // The flag is flipped before the listener is told, so onKuoChanged receives the new value.
      this.view.hasKuoButton = (!this.view.hasKuoButton);
      this.view.listener.onKuoChanged(this.view.hasKuoButton);
      break;
    case 1020:
      // Acts only while the view is showing and only when both saved strings exist; if either is
      // missing, the tap ends silently.
      if (!this.view.isShowing)
        break;
      String url = CallAaView.prefs.getString("urlValue", null);
      String imageUrl = CallAaView.prefs.getString("imageUrl", null);
      if (imageUrl == null)
        break;
      if (url == null)
        break;
      this.view.showSavedNotification(imageUrl, url);
    }
  }
}
