/*
 * Drives the panel's backdrop through its animations. At start it clears the backdrop to
 * transparent. At an end seen while sending is false, it sets sending, tints the backdrop
 * translucent black and starts showAltAnimation.
 */
package com.melnevex;

import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {
   final FeedbackPanel owner;

   FadeAnimationListener(final FeedbackPanel panel) {
      this.owner = panel;
   }

	@Override
	public final void onAnimationEnd(final Animation animation) {
		if (!owner.sending) {
			owner.sending = true;

			owner.backdrop.setBackgroundColor(0x88000000);
			owner.backdrop.startAnimation(owner.showAltAnimation);
		}
	}

   @Override
   public final void onAnimationRepeat(final Animation animation) {
   }

   @Override
   public final void onAnimationStart(final Animation animation) {
      owner.backdrop.setBackgroundColor(0);
   }
}
