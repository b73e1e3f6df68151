/*
 * Performs one deferred call-view step when an animation ends, picked by the constructor's action
 * code: 1 reports answer, 2 reject, 3 hide, and 4 calls refreshKuoButton and replays the show
 * animation on answerIconRight.
 */
package com.melnevex;

import android.view.animation.Animation;

final class CallAgAnimationListener implements Animation.AnimationListener {
    /**
     * Set on the first end callback, so each listener instance acts at most once.
     */
    boolean fired;
    int action;
    final CallAgView callView;

    public CallAgAnimationListener(CallAgView view, int action) {
        this.callView = view;
        this.action = action;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!this.fired) {
            this.fired = true;
            if (this.action == 1) {
                this.callView.listener.onAnswer(true);
            } else if (this.action == 2) {
                this.callView.listener.onReject(true);
            } else if (this.action == 3) {
                this.callView.listener.onHide();
            } else if (this.action == 4) {
                this.callView.refreshKuoButton();
                this.callView.answerIconRight.startAnimation(this.callView.btnShowAnim);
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
