/*
 * Maps the end of a CallAaView animation to the follow-up chosen by its step code, reporting
 * answer, reject and hide to the view's callback with animationEnded set to true.
 */
package com.melnevex;

import android.view.animation.Animation;

/**
 * Turns a finished animation into one step: 1 answer, 2 reject, 3 hide, 4 recolour the bottom
 * right button and show it again. Other step values do nothing.
 */
final class AnimationStepListener implements Animation.AnimationListener {
	boolean animationEnded;
	int step;
	final CallAaView view;

	AnimationStepListener(CallAaView view, int step) {
		this.view = view;
		this.step = step;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The body runs at most once per listener instance, even if the animation ends again.
		if (!animationEnded) {
			// The flag is set before acting, so a repeated end callback finds it already true and
			// does nothing.
			animationEnded = true;
			if (step == 1) {
				view.listener.onAnswer(true);
			} else if (step == 2) {
				view.listener.onReject(true);
			} else if (step == 3) {
				view.listener.onHide();
			} else if (step == 4) {
				// The tint is refreshed before the show animation starts, so the button comes back
				// already in its new colour.
				view.updateBottomRightTint();
				view.bottomRightButton.startAnimation(view.btnShowAnim);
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
