/*
 * CallActionCallback implementation held by CallService that turns the view's events into service
 * calls.
 */
package com.melnevex;

/**
 * Joins the call view's events to the service: the user's answer and reject act at once, and the
 * overlay leaves when a reject or hide animation ends.
 */
final class CallActionHandler implements CallActionCallback {
	final CallService service;

	CallActionHandler(CallService service) {
		this.service = service;
	}

	@Override
	public final void onAnswer(boolean animationEnded) {
		// The second answer report, sent after the animation, is ignored; nothing is removed here.
		if (!animationEnded) {
			service.answerCall();
		}
	}

	@Override
	public final void onReject(boolean animationEnded) {
		// Only the report sent when the animation ends removes the view, so the reject exit
		// animation plays out first.
		if (!animationEnded) {
			service.hangUp();
		} else {
			CallService.removeCallView(service.getApplicationContext());
		}
	}

	@Override
	public final void onHide() {
		CallService.removeCallView(service.getApplicationContext());
	}

	@Override
	public final void onKuoChanged(boolean speakerOn) {
		// speakerOn is the view's new state after the toggle.
		if (speakerOn) {
			service.enableSpeaker();
		} else {
			service.disableSpeaker();
		}
	}
}
