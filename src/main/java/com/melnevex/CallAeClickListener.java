/*
 * Handles taps on CallAeView buttons by view id. Each branch first checks that a button has no
 * animation attached, so taps during a running exit animation are ignored. It then reports to the
 * view's listener where the action needs it, starts an exit animation, and attaches a
 * CallAeAnimationListener whose action code sends the end-of-animation follow-up. Ids 1001 to 1006
 * check yesButton2, noButton2, hideButton2, noButton3, hideButton3 and yesButton3 in turn, and
 * 1020 reopens a saved notification.
 */
package com.melnevex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAeClickListener implements View.OnClickListener {
    final CallAeView callView;

    CallAeClickListener(CallAeView view) {
        this.callView = view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case 1001:
                // Answer tap: the listener gets onAnswer(false) now and onAnswer(true) when the
                // set ends. The set is a 200 ms slide, then a 400 ms fade starting at 250 ms.
                if (this.callView.yesButton2.getAnimation() == null) {
                    this.callView.listener.onAnswer(false);
                    this.callView.connectReply();
                    this.callView.noButton2.startAnimation(this.callView.btnHideAnim);
                    // toX is how far the button's left edge sits from where it would be if centred
                    // in the call view, so translating by -toX slides it to the centre. Example:
                    // parent 1080, button 200 and left 100 give a centred left of 440 and toX of
                    // -340, so the button moves 340 right.
                    int toX = v.getLeft() - ((this.callView.getWidth() - v.getWidth()) / 2);
                    TranslateAnimation trans = new TranslateAnimation(0.0f, -toX, 0.0f, 0.0f);
                    trans.setDuration(200L);
                    AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                    alpha.setStartOffset(250L);
                    alpha.setDuration(400L);
                    AnimationSet animSet = new AnimationSet(true);
                    animSet.addAnimation(trans);
                    animSet.addAnimation(alpha);
                    v.startAnimation(animSet);
                    // Attaching the listener after starting still works, because the end callback
                    // arrives on a later frame.
                    animSet.setAnimationListener(new CallAeAnimationListener(this.callView, 1));
                    return;
                }
                return;
            case 1002:
                if (this.callView.noButton2.getAnimation() == null) {
                    this.callView.listener.onReject(false);
                    this.callView.hideButton2.setVisibility(View.GONE);
                    this.callView.yesButton2.setVisibility(View.GONE);
                    this.callView.yesButton2.startAnimation(this.callView.btnHideAnim);
                    int toX2 = v.getLeft() - ((this.callView.getWidth() - v.getWidth()) / 2);
                    TranslateAnimation trans2 = new TranslateAnimation(0.0f, -toX2, 0.0f, 0.0f);
                    trans2.setDuration(200L);
                    AlphaAnimation alpha2 = new AlphaAnimation(1.0f, 0.0f);
                    alpha2.setStartOffset(250L);
                    alpha2.setDuration(450L);
                    AnimationSet animSet2 = new AnimationSet(true);
                    animSet2.addAnimation(trans2);
                    animSet2.addAnimation(alpha2);
                    animSet2.setAnimationListener(new CallAeAnimationListener(this.callView, 2));
                    v.startAnimation(animSet2);
                    return;
                }
                return;
            case 1003:
                if (this.callView.hideButton2.getAnimation() == null) {
                    // btnHideAnim is shared by several buttons, so each tap reattaches its own
                    // listener; whichever listener was set last decides what runs at the end.
                    this.callView.hideButton2.startAnimation(this.callView.btnHideAnim);
                    this.callView.btnHideAnim.setAnimationListener(new CallAeAnimationListener(this.callView, 3));
                    return;
                }
                return;
            case 1004:
                if (this.callView.noButton3.getAnimation() == null) {
                    this.callView.listener.onReject(false);
                    this.callView.noButton3.startAnimation(this.callView.barHideAnim);
                    this.callView.hideButton3.startAnimation(this.callView.barHideAnim);
                    this.callView.yesButton3.startAnimation(this.callView.barHideAnim);
                    this.callView.noButton3.setVisibility(View.GONE);
                    this.callView.hideButton3.setVisibility(View.GONE);
                    this.callView.yesButton3.setVisibility(View.GONE);
                    // All three buttons slide out together on barHideAnim, and its end listener
                    // sends onReject(true).
                    this.callView.barHideAnim.setAnimationListener(new CallAeAnimationListener(this.callView, 2));
                    return;
                }
                return;
            case 1005:
                if (this.callView.hideButton3.getAnimation() == null) {
                    this.callView.hideButton3.startAnimation(this.callView.btnHideAnim);
                    this.callView.btnHideAnim.setAnimationListener(new CallAeAnimationListener(this.callView, 3));
                    return;
                }
                return;
            case 1006:
                if (this.callView.yesButton3.getAnimation() == null) {
                    this.callView.yesButton3.startAnimation(this.callView.btnHideAnim);
                    this.callView.btnHideAnim.setAnimationListener(new CallAeAnimationListener(this.callView, 4));
                    // The flag flips and onKuoChanged fires at tap time. Action 4 later redraws
                    // the dot colour and replays the show animation.
                    this.callView.hasKuoButton = !this.callView.hasKuoButton;
                    this.callView.listener.onKuoChanged(this.callView.hasKuoButton);
                    return;
                }
                return;
            case 1020:
                // Acts only while the view is showing and both saved preference values exist;
                // otherwise the tap does nothing.
                if (this.callView.isShowing) {
                    String urlValue = CallAeView.prefs.getString("urlValue", null);
                    String imageUrl = CallAeView.prefs.getString("imageUrl", null);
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
