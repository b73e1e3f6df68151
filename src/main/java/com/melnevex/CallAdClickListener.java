/*
 * Handles taps on CallAdView's buttons. The note buttons answer, reject or hide with an exit
 * animation, the bar buttons reject, hide or toggle the speaker, and 1020 opens a saved
 * notification. Answer and reject report to the listener at once with false, and the attached
 * CallAdAnimationListener reports again with true when the exit animation ends.
 */
package com.melnevex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Sends taps by view id 1001–1006 or 1020; other ids are ignored.
 */
final class CallAdClickListener implements View.OnClickListener {
	final CallAdView owner;

	CallAdClickListener(CallAdView view) {
		owner = view;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case 1001:
			// Repeat taps are ignored while the button is still animating.
			if (owner.noteAccept.getAnimation() == null) {
				owner.listener.onAnswer(false);
				owner.connectReply();
				owner.noteReject.startAnimation(owner.btnOutAnim);
				// Offset to the horizontally centred spot. With owner width 1000, view width 200
				// and left 50: 50 - 400 = -350, so the slide moves the view 350 px right.
				int i = v.getLeft()
						- (owner.getWidth() - v.getWidth()) / 2;
				// TranslateAnimation deltas are relative to the view's current position, hence -i
				// rather than an absolute x.
				TranslateAnimation a1 = new TranslateAnimation(0.0F, -i, 0.0F,
						0.0F);
				a1.setDuration(200L);
				AlphaAnimation a3 = new AlphaAnimation(1F, 0F);
				// The fade waits 250 ms so the 200 ms slide finishes first.
				a3.setStartOffset(250L);
				a3.setDuration(400L);
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(a1);
				as.addAnimation(a3);
				v.startAnimation(as);
				// The listener is attached after the animation starts; it only needs the end
				// callback, which comes later.
				as.setAnimationListener(new CallAdAnimationListener(owner,
						1));
			}
			break;
		case 1002:

			if (owner.noteReject.getAnimation() == null) {
				owner.listener.onReject(false);
				owner.noteLater.setVisibility(View.GONE);
				owner.noteAccept.setVisibility(View.GONE);
				owner.noteAccept.startAnimation(owner.btnOutAnim);
				int j = v.getLeft()
						- (owner.getWidth() - v.getWidth()) / 2;
				// Same centring offset as in the answer case; the fade here lasts 450 ms instead
				// of 400.
				TranslateAnimation a3 = new TranslateAnimation(0.0F, -j, 0.0F,
						0.0F);
				a3.setDuration(200L);
				AlphaAnimation a1 = new AlphaAnimation(1F, 0F);
				a1.setStartOffset(250L);
				a1.setDuration(450L);
				AnimationSet a2 = new AnimationSet(true);
				a2.addAnimation(a3);
				a2.addAnimation(a1);
				a2.setAnimationListener(new CallAdAnimationListener(owner,
						2));
				v.startAnimation(a2);
			}

			break;
		case 1003:
			if (owner.noteLater.getAnimation() == null) {
				// Hide makes no report at the tap; the code 3 listener calls onHide only after the
				// out animation ends.
				owner.noteLater.startAnimation(owner.btnOutAnim);
				// btnOutAnim is shared; this replaces any listener set by an earlier tap.
				owner.btnOutAnim.setAnimationListener(new CallAdAnimationListener(
						owner, 3));
			}
			break;
		case 1004:

			if (owner.barButton1.getAnimation() == null) {

				// Rejects at once; the three bar buttons share barOutAnim.
				owner.listener.onReject(false);

				// All three bars share one Animation object, so a single listener on it covers
				// them, and its done flag lets code 2 fire only once.
				owner.barButton1.startAnimation(owner.barOutAnim);
				owner.barButton2.startAnimation(owner.barOutAnim);
				owner.barButton3.startAnimation(owner.barOutAnim);

				owner.barButton1.setVisibility(View.GONE);
				owner.barButton2.setVisibility(View.GONE);
				owner.barButton3.setVisibility(View.GONE);
				owner.barOutAnim
						.setAnimationListener(new CallAdAnimationListener(owner,
								2));
			}
			break;
		case 1005:
			if (owner.barButton2.getAnimation() == null) {
				// Same pattern as the later note: hiding waits for the end of the shared out
				// animation.
				owner.barButton2.startAnimation(owner.btnOutAnim);
				owner.btnOutAnim.setAnimationListener(new CallAdAnimationListener(
						owner, 3));
			}
			break;
		case 1006:
			if (owner.barButton3.getAnimation() == null) {
				owner.barButton3.startAnimation(owner.btnOutAnim);
				// Code 4 recolours barButton3 and plays it back in once it has gone out.
				owner.btnOutAnim.setAnimationListener(new CallAdAnimationListener(
						owner, 4));

				// The flag flips first, so the listener gets the new value.
				owner.hasKuoButton = !owner.hasKuoButton;
				owner.listener.onKuoChanged(owner.hasKuoButton);
			}
			break;
		case 1020:
			// Needs the view showing and both preference values present.
			if (owner.isShowing) {
				String urlValue = CallAdView.prefs.getString("urlValue", null);
				String imageUrl = CallAdView.prefs.getString("imageUrl", null);
				if ((imageUrl != null) && (urlValue != null)) {
					owner.showSavedNotification(imageUrl, urlValue);
				}
			}
			break;
		}
	}
}
