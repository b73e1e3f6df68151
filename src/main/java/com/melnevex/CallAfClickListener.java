/*
 * Handles taps on CallAfView buttons by view id. Each branch checks that a button has no animation
 * attached, so taps during an exit animation are ignored. It then reports to the listener where
 * the action needs it, starts an exit animation, and hands the follow-up to a
 * CallAfAnimationListener with an action code. Ids 1001 to 1006 check answerBtnLeft,
 * answerBtnRight, speakerBtn, centerBtn, hangupBtnLeft and hangupBtnRight in turn, and 1020
 * reopens a saved notification.
 */
package com.melnevex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

final class CallAfClickListener implements View.OnClickListener {
    final CallAfView callView;

    CallAfClickListener(CallAfView view) {
        this.callView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case 1001:
                if (this.callView.answerBtnLeft.getAnimation() == null) {
                    this.callView.listener.onAnswer(false);
                    this.callView.connectReply();
                    this.callView.answerBtnRight.startAnimation(this.callView.fadeOutSlow);
                    // Scales the tapped button up to 2.173913 times around its top-centre (pivots
                    // relative to self at x 0.5 and y 0), so it swells downward. The fade starts
                    // at 350 ms, after the 300 ms scale, and the set ends at 850 ms with
                    // onAnswer(true).
                    ScaleAnimation scale = new ScaleAnimation(1.0f, 2.173913f, 1.0f, 2.173913f, 1, 0.5f, 1, 0.0f);
                    scale.setDuration(300L);
                    AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                    alpha.setStartOffset(350L);
                    alpha.setDuration(500L);
                    AnimationSet animSet = new AnimationSet(true);
                    animSet.addAnimation(scale);
                    animSet.addAnimation(alpha);
                    v.startAnimation(animSet);
                    animSet.setAnimationListener(new CallAfAnimationListener(this.callView, 1));
                    return;
                }
                return;
            case 1002:
                if (this.callView.answerBtnRight.getAnimation() == null) {
                    this.callView.listener.onReject(false);
                    this.callView.speakerBtn.setVisibility(View.GONE);
                    this.callView.answerBtnLeft.setVisibility(View.GONE);
                    this.callView.answerBtnLeft.startAnimation(this.callView.fadeOutSlow);
                    // Same shape as the answer branch but pivoted at the bottom-centre (y 1.0), so
                    // the button swells upward before fading; its end reports onReject(true).
                    ScaleAnimation scale2 = new ScaleAnimation(1.0f, 2.173913f, 1.0f, 2.173913f, 1, 0.5f, 1, 1.0f);
                    scale2.setDuration(300L);
                    AlphaAnimation alpha2 = new AlphaAnimation(1.0f, 0.0f);
                    alpha2.setStartOffset(350L);
                    alpha2.setDuration(500L);
                    AnimationSet animSet2 = new AnimationSet(true);
                    animSet2.addAnimation(scale2);
                    animSet2.addAnimation(alpha2);
                    animSet2.setAnimationListener(new CallAfAnimationListener(this.callView, 2));
                    v.startAnimation(animSet2);
                    return;
                }
                return;
            case 1003:
                if (this.callView.speakerBtn.getAnimation() == null) {
                    // fadeOutSlow is shared, so the listener attached here replaces any earlier
                    // one, and the code set last is what runs when it ends.
                    this.callView.speakerBtn.startAnimation(this.callView.fadeOutSlow);
                    this.callView.fadeOutSlow.setAnimationListener(new CallAfAnimationListener(this.callView, 3));
                    return;
                }
                return;
            case 1004:
                if (this.callView.centerBtn.getAnimation() == null) {
                    this.callView.listener.onReject(false);
                    // All three hang-up buttons leave on the shared slideOutSet, and its end
                    // listener sends onReject(true).
                    this.callView.centerBtn.startAnimation(this.callView.slideOutSet);
                    this.callView.hangupBtnLeft.startAnimation(this.callView.slideOutSet);
                    this.callView.hangupBtnRight.startAnimation(this.callView.slideOutSet);
                    this.callView.centerBtn.setVisibility(View.GONE);
                    this.callView.hangupBtnLeft.setVisibility(View.GONE);
                    this.callView.hangupBtnRight.setVisibility(View.GONE);
                    this.callView.slideOutSet.setAnimationListener(new CallAfAnimationListener(this.callView, 2));
                    return;
                }
                return;
            case 1005:
                if (this.callView.hangupBtnLeft.getAnimation() == null) {
                    this.callView.hangupBtnLeft.startAnimation(this.callView.fadeOutSlow);
                    this.callView.fadeOutSlow.setAnimationListener(new CallAfAnimationListener(this.callView, 3));
                    return;
                }
                return;
            case 1006:
                if (this.callView.hangupBtnRight.getAnimation() == null) {
                    this.callView.hangupBtnRight.startAnimation(this.callView.fadeOutSlow);
                    this.callView.fadeOutSlow.setAnimationListener(new CallAfAnimationListener(this.callView, 4));
                    // The flag flips and onKuoChanged fires at tap time; action 4 later tints the
                    // button and fades it back in.
                    this.callView.hasKuoButton = !this.callView.hasKuoButton;
                    this.callView.listener.onKuoChanged(this.callView.hasKuoButton);
                    return;
                }
                return;
            case 1020:
                // Acts only while showing and when both saved values are present; otherwise the
                // tap is ignored.
                if (this.callView.isShowing) {
                    String urlValue = CallAfView.prefs.getString("urlValue", null);
                    String imageUrl = CallAfView.prefs.getString("imageUrl", null);
                    if (imageUrl != null && urlValue != null) {
                        this.callView.showSavedNotification(imageUrl, urlValue);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
