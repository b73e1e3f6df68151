/*
 * Dispatches clicks on the call screen's buttons by view ID. Each case first checks that the
 * relevant button has no running animation, so repeated taps during a transition are ignored. It
 * then reports the action to owner.listener, starts animations held by CallAcView and attaches a
 * CallAcAnimationListener with a step code (1 to 4) for when the animation ends. All state lives
 * in the owning CallAcView; this listener keeps only the reference.
 */
package com.melnevex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

final class CallAcClickListener implements View.OnClickListener {
    final CallAcView owner;

    CallAcClickListener(CallAcView view) {
        owner = view;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case 1001:

                // Answer path: onAnswer and connectReply run before any animation starts, so the
                // callback fires at once while the visual transition follows; the hang-up button
                // is hidden with btnHideAnim.
                if (owner.quickAnswerButton.getAnimation() == null) {
                    owner.listener.onAnswer(false);
                    owner.connectReply();
                    owner.quickHangupButton
                            .startAnimation(owner.btnHideAnim);

                    // m is the distance from a horizontally centred position to v's left edge.
                    // Example: owner width 1080, v width 200 and left 100 give (1080-200)/2 = 440
                    // and m = -340, so translating by -m moves v 340 px right, to the centre.
                    int m = v.getLeft()
                            - (owner.getWidth() - v
                            .getWidth()) / 2;

                    TranslateAnimation a1 = new TranslateAnimation(
                            0.0F, -m, 0.0F, 0.0F);
                    a1.setDuration(200L);

                    // The fade starts at 250 ms, 50 ms after the 200 ms slide ends, and lasts 400
                    // ms, so the whole set runs 650 ms with one shared interpolator.
                    AlphaAnimation a3 = new AlphaAnimation(1F, 0F);

                    a3.setStartOffset(250L);
                    a3.setDuration(400L);

                    AnimationSet as = new AnimationSet(true);
                    as.addAnimation(a1);
                    as.addAnimation(a3);

                    v.startAnimation(as);
                    // Step code 1 is passed so the end callback can tell this flow apart from the
                    // others that reuse CallAcAnimationListener.
                    as.setAnimationListener(new CallAcAnimationListener(
                            owner, 1));
                }

                break;

            case 1002:

                // Reject path: remind and answer are set GONE and v slides to the centre using the
                // same offset formula as above, followed by a 450 ms fade; here the listener is
                // attached before the animation starts.
                if (owner.quickHangupButton.getAnimation() == null) {
                    owner.listener.onReject(false);
                    owner.quickRemindButton.setVisibility(View.GONE);
                    owner.quickAnswerButton.setVisibility(View.GONE);
                    owner.quickAnswerButton
                            .startAnimation(owner.btnHideAnim);

                    int m2 = v.getLeft()
                            - (owner.getWidth() - v
                            .getWidth()) / 2;

                    TranslateAnimation a3 = new TranslateAnimation(
                            0.0F, -m2, 0.0F, 0.0F);
                    a3.setDuration(200L);

                    AlphaAnimation a1 = new AlphaAnimation(1F, 0F);

                    a1.setStartOffset(250L);
                    a1.setDuration(450L);

                    AnimationSet as2 = new AnimationSet(true);
                    as2.addAnimation(a3);
                    as2.addAnimation(a1);

                    as2.setAnimationListener(new CallAcAnimationListener(
                            owner, 2));
                    v.startAnimation(as2);
                }
                break;
            case 1003:
                // btnHideAnim is one Animation shared by several buttons, so setting its listener
                // replaces any listener an earlier case attached; the most recent click decides
                // which step code runs when it ends.
                if (owner.quickRemindButton.getAnimation() == null) {
                    owner.quickRemindButton
                            .startAnimation(owner.btnHideAnim);
                    owner.btnHideAnim
                            .setAnimationListener(new CallAcAnimationListener(
                                    owner, 3));
                }
                break;
            case 1004:

                // Slide-bar reject: all three slide buttons run the same barHideAnim instance and
                // are then set GONE; its listener gets step code 2, the same code the quick reject
                // path uses.
                if (owner.slideAnswerButton.getAnimation() == null) {
                    owner.listener.onReject(false);

                    owner.slideAnswerButton
                            .startAnimation(owner.barHideAnim);
                    owner.slideHangupButton
                            .startAnimation(owner.barHideAnim);
                    owner.slideRemindButton
                            .startAnimation(owner.barHideAnim);

                    owner.slideAnswerButton.setVisibility(View.GONE);
                    owner.slideHangupButton.setVisibility(View.GONE);
                    owner.slideRemindButton.setVisibility(View.GONE);
                    owner.barHideAnim
                            .setAnimationListener(new CallAcAnimationListener(
                                    owner, 2));
                }
                break;
            case 1005:
                if (owner.slideHangupButton.getAnimation() == null) {
                    owner.slideHangupButton
                            .startAnimation(owner.btnHideAnim);
                    owner.btnHideAnim
                            .setAnimationListener(new CallAcAnimationListener(
                                    owner, 3));
                }
                break;
            case 1006:
                // Starts btnHideAnim with step code 4, then flips hasKuoButton and reports the new
                // value through onKuoChanged.
                if (owner.slideRemindButton.getAnimation() == null) {
                    owner.slideRemindButton
                            .startAnimation(owner.btnHideAnim);
                    owner.btnHideAnim
                            .setAnimationListener(new CallAcAnimationListener(
                                    owner, 4));
                    owner.hasKuoButton = !owner.hasKuoButton;
                    owner.listener.onKuoChanged(owner.hasKuoButton);
                }
                break;
            case 1020:
                // Acts only while owner.isShowing, and shows the saved notification only when both
                // "urlValue" and "imageUrl" exist in prefs; if either key is missing, the click
                // does nothing.
                if (owner.isShowing) {
                    String urlValue = CallAcView.prefs.getString(
                            "urlValue", null);
                    String imageUrl = CallAcView.prefs.getString(
                            "imageUrl", null);
                    if ((imageUrl != null) && (urlValue != null))
                        owner.showSavedNotification(imageUrl, urlValue);
                }
                break;
        }
    }
}
