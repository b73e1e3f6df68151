package com.melnevex;

/**
 * Stops the flashing when the screen turns off while the phone rings.
 */
final class CallEndHandler implements CallEndListener {
	final CallService service;

	CallEndHandler(CallService service) {
		this.service = service;
	}

	@Override
	public final void onScreenOff() {
		service.stopAll();
	}
}
