/*
 * Performs one deferred CallAfView step when an animation ends, chosen by the action code. Action
 * 1 hides the accept text and both side labels, then reports answer. Action 2 hides the reject
 * text, then reports reject. Action 3 reports hide, 4 tints the right hang-up button and fades it
 * back in, and 5 hides both swipe texts.
 */
package com.melnevex;

import android.view.View;
import android.view.animation.Animation;

final class CallAfAnimationListener implements Animation.AnimationListener {
    /**
     * Set on the first end callback, so each listener instance acts at most once.
     */
    boolean fired;
    int action;
    final CallAfView callView;

    public CallAfAnimationListener(CallAfView view, int action) {
        this.callView = view;
        this.action = action;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!this.fired) {
            this.fired = true;
            if (this.action == 1) {
                this.callView.acceptSwipeText.setVisibility(View.GONE);
                this.callView.leftLabel.setVisibility(View.GONE);
                this.callView.rightLabel.setVisibility(View.GONE);
                this.callView.listener.onAnswer(true);
            } else if (this.action == 2) {
                this.callView.rejectSwipeText.setVisibility(View.GONE);
                this.callView.listener.onReject(true);
            } else if (this.action == 3) {
                this.callView.listener.onHide();
            } else if (this.action == 4) {
                this.callView.tintRightButton();
                this.callView.hangupBtnRight.startAnimation(this.callView.fadeInSlow);
            } else if (this.action == 5) {
                this.callView.acceptSwipeText.setVisibility(View.GONE);
                this.callView.rejectSwipeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
