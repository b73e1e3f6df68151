/*
 * Callback contract from a call screen to its owner, covering answer, reject, hide and the speaker
 * toggle.
 */
package com.melnevex;

/**
 * How a call view reports the user's actions. Answer and reject come twice per gesture: with
 * false when the user acts, and with true when the exit animation has ended.
 */
public interface CallActionCallback {
	void onAnswer(boolean animationEnded);

	void onReject(boolean animationEnded);

	void onHide();

	void onKuoChanged(boolean speakerOn);
}
