/*
 * Drag handler for CallAdView's accept, reject and later buttons, created once per button with a
 * mode. DOWN records the start, shows that button's halo and hides the other two. MOVE follows the
 * finger through layout margins and labels the halos once the threshold is crossed. UP or CANCEL
 * either completes the action through the shared noteOutAnim and CallAdAnimationListener, or
 * restores every view and slides the button back. The fields carry the gesture between events.
 */
package com.melnevex;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * State of one drag gesture. touchStartX is -1 after a release.
 */
final class CallAdTouchListener implements View.OnTouchListener {

	final CallAdView owner;

	float itemWidth;

	int mode;

	/**
	 * The view's layout position when the finger went down; MOVE adds the drag offset to it, and a
	 * short release restores it.
	 */
	float startLeft;
	float startTop;
	/**
	 * Radius in px the drag must reach, chosen on DOWN.
	 */
	float threshold;
	/**
	 * Raw screen coordinates from DOWN; raw values keep the offset correct while the view itself
	 * moves under the finger.
	 */
	float touchStartX;
	float touchStartY;

	public CallAdTouchListener(CallAdView view, int mode) {
		owner = view;
		this.mode = mode;
	}

	/**
	 * Drags a call button; releasing it at least threshold away triggers it.
	 * mode 0 answers, mode 1 rejects, any other mode hides.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		// On ACTION_DOWN these deltas are stale and unused.
		float dX = rawX - touchStartX;
		float dY = rawY - touchStartY;
		float distance = (float) Math.sqrt(dX * dX + dY * dY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startLeft = view.getLeft();
			startTop = view.getTop();
			itemWidth = view.getWidth();
			// Mode 0 uses haloInsetA as the trigger distance; other modes use haloInsetB.
			threshold = owner.haloInsetB;
			touchStartX = rawX;
			touchStartY = rawY;
			// Drops leftover animations so the visibility changes show at once.
			owner.acceptButton.clearAnimation();
			owner.rejectButton.clearAnimation();
			owner.laterButton.clearAnimation();
			if (mode == 0) {
				threshold = owner.haloInsetA;
				owner.haloAccept.setVisibility(View.VISIBLE);
				owner.haloAccept.startAnimation(owner.noteInAnim);
				owner.rejectButton.setVisibility(View.GONE);
				owner.laterButton.setVisibility(View.GONE);
				owner.rejectButton.startAnimation(owner.slideOutAnim2);
				owner.laterButton.startAnimation(owner.slideOutAnim2);
			} else if (mode == 1) {
				owner.haloReject.setVisibility(View.VISIBLE);
				owner.haloReject.startAnimation(owner.noteInAnim);
				owner.acceptButton.setVisibility(View.GONE);
				owner.laterButton.setVisibility(View.GONE);
				owner.acceptButton.startAnimation(owner.slideOutAnim);
				owner.laterButton.startAnimation(owner.slideOutAnim2);
			} else {
				owner.haloLater.setVisibility(View.VISIBLE);
				owner.haloLater.startAnimation(owner.noteInAnim);
				owner.acceptButton.setVisibility(View.GONE);
				owner.rejectButton.setVisibility(View.GONE);
				owner.acceptButton.startAnimation(owner.slideOutAnim);
				owner.rejectButton.startAnimation(owner.slideOutAnim2);
			}
			// For namePos of 1 or less the text block leaves during the drag; it comes back on a
			// short release, or after an answer unless hideYes is set.
			if (owner.namePos <= 1) {
				owner.textContainer.setVisibility(View.GONE);
				owner.textContainer.startAnimation(owner.infoOutAnim);
			}
			owner.invalidate();

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Skips a second UP or CANCEL for a gesture already released. CANCEL past the
			// threshold still triggers.
			if (touchStartX < 0) {
				break;
			}

			// Marks the gesture as released, so MOVE events that still arrive are ignored.
			touchStartX = -1;
			touchStartY = -1;
			// Stops the halo and button animations left from DOWN before the release animations
			// start.
			owner.haloAccept.clearAnimation();
			owner.haloReject.clearAnimation();
			owner.haloLater.clearAnimation();
			owner.acceptButton.clearAnimation();
			owner.rejectButton.clearAnimation();
			owner.laterButton.clearAnimation();
			// Example: dX 60 and dY 80 give a distance of 100.
			if (distance >= threshold) {
				if (mode == 0) {
					// connectReply runs before the answer report; the halo then turns one solid
					// colour and plays noteOutAnim, whose end answers again with true.
					owner.connectReply();
					owner.listener.onAnswer(false);
					// Assumes the halo background is a GradientDrawable.
					GradientDrawable ringBG = (GradientDrawable) owner.haloAccept
							.getBackground();
					ringBG.setColor(0xff00dd00);
					owner.haloAccept.startAnimation(owner.noteOutAnim);
					// noteOutAnim is shared; this listener replaces the earlier one.
					owner.noteOutAnim
							.setAnimationListener(new CallAdAnimationListener(
									owner, 1));
					if ((!owner.hideYes) && (owner.namePos <= 1)) {
						owner.textContainer.setVisibility(View.VISIBLE);
						owner.textContainer.startAnimation(owner.infoInAnim);
					}
				} else if (mode == 1) {
					GradientDrawable ringBG = (GradientDrawable) owner.haloReject
							.getBackground();
					ringBG.setColor(0xffff4400);
					owner.listener.onReject(false);
					owner.haloReject.startAnimation(owner.noteOutAnim);
					owner.noteOutAnim
							.setAnimationListener(new CallAdAnimationListener(
									owner, 2));
					owner.rejectButton.setVisibility(View.GONE);
				} else {
					// Later makes no report now; the code 3 listener calls onHide when noteOutAnim
					// ends.
					GradientDrawable ringBG = (GradientDrawable) owner.haloLater
							.getBackground();
					ringBG.setColor(0xff88bbdd);
					owner.haloLater.startAnimation(owner.noteOutAnim);
					owner.noteOutAnim
							.setAnimationListener(new CallAdAnimationListener(
									owner, 3));
					owner.laterButton.setVisibility(View.GONE);
				}

			} else {
				if (owner.namePos <= 1) {
					owner.textContainer.setVisibility(View.VISIBLE);
					owner.textContainer.startAnimation(owner.infoInAnim);
				}

				// A short release restores the layout from before DOWN: the halos are gone and all
				// three buttons are back.
				owner.haloAccept.setVisibility(View.GONE);
				owner.haloReject.setVisibility(View.GONE);
				owner.haloLater.setVisibility(View.GONE);
				owner.acceptButton.setVisibility(View.VISIBLE);
				owner.rejectButton.setVisibility(View.VISIBLE);
				owner.laterButton.setVisibility(View.VISIBLE);

				// Only the two buttons hidden on DOWN slide back in; the dragged one returns
				// through the translation below.
				if (mode == 0) {
					owner.rejectButton.startAnimation(owner.slideInAnim2);
					owner.laterButton.startAnimation(owner.slideInAnim2);
				} else if (mode == 1) {
					owner.acceptButton.startAnimation(owner.slideInAnim);
					owner.laterButton.startAnimation(owner.slideInAnim2);
				} else {
					owner.acceptButton.startAnimation(owner.slideInAnim);
					owner.rejectButton.startAnimation(owner.slideInAnim2);

				}

				// Snaps the layout back, then the translation from (dX, dY) to zero plays over 250
				// ms.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				// Example: started at (100, 400) and dragged by (30, -40); the margins go back to
				// 100 and 400, and the animation starts 30 px right and 40 px up, then ends at
				// rest.
				params.leftMargin = ((int) startLeft);
				params.topMargin = ((int) startTop);

				view.setLayoutParams(params);
				TranslateAnimation ta = new TranslateAnimation(dX, 0.0F, dY, 0.0F);
				ta.setDuration(250L);

				view.startAnimation(ta);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchStartX < 0) {
				break;
			}

			// Positions are truncated to whole pixels for the margins.
			float left = startLeft + dX;
			float top = startTop + dY;
			// Labels appear only beyond the threshold, to show that releasing now acts; all three
			// are set because only the grabbed button's halo is visible.
			if (distance >= threshold) {
				owner.haloAccept.setText("松开\n接听");
				owner.haloReject.setText("松开\n拒绝");
				owner.haloLater.setText("松开\n隐藏");
			} else {

				owner.haloAccept.setText("");
				owner.haloReject.setText("");
				owner.haloLater.setText("");

			}

			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			lp1.leftMargin = ((int) left);
			lp1.topMargin = ((int) top);

			view.setLayoutParams(lp1);

			break;
		}

		// Always true so the rest of the gesture after ACTION_DOWN keeps arriving.
		return true;
	}
}
