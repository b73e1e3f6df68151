/*
 * Animation end listener for CallAdView that runs one follow-up when an exit animation finishes;
 * CallAdClickListener and CallAdTouchListener attach it with the action code they need.
 */
package com.melnevex;

import android.view.animation.Animation;

final class CallAdAnimationListener implements Animation.AnimationListener {

    int action;
    boolean done;
    final CallAdView owner;

    public CallAdAnimationListener(CallAdView view, int action) {
        owner = view;
        this.action = action;
    }

    /**
     * done makes the end action run only once per listener, even if the animation ends more than
     * once.
     */
    public final void onAnimationEnd(Animation animation) {
        if (done) {
            return;
        }

        done = true;

        // Codes: 1 answers, 2 rejects, 3 hides, 4 updates the button color and plays barButton3's
        // entry animation.
        if (action == 1) {
            // true marks the second report, sent after the exit animation, as opposed to the false
            // sent when the user acted.
            owner.listener.onAnswer(true);
            return;
        }

        if (action == 2) {
            owner.listener.onReject(true);
            return;
        }

        if (action == 3) {
            owner.listener.onHide();
            return;
        }

        if (action == 4) {
            // The colour is updated before the entry animation starts, so barButton3 comes back
            // already in its new state.
            owner.updateCallButtonColor();
            owner.barButton3.startAnimation(owner.btnInAnim);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
