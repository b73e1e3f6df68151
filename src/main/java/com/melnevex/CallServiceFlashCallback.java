/*
 * FlashCallback that calls the service's stopAll when the flash fails to open or finishes its
 * bursts; a successful open needs no action.
 */
package com.melnevex;

/**
 * The call flash's callback: when the light can't be opened, or its bursts are done, the
 * screen-off listener is dropped with it.
 */
final class CallServiceFlashCallback implements FlashCallback {
	final CallService service;

	CallServiceFlashCallback(CallService service) {
		this.service = service;
	}

	@Override
	public final void onOpenResult(boolean success) {
		if (!success) {
			service.stopAll();
		}
	}

	@Override
	public final void onBurstsComplete() {
		service.stopAll();
	}
}
