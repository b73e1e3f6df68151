/*
 * Lets the screen-off callback call CallService.stopAll on the service it was built with, and does
 * nothing else.
 */
package com.melnevex;

/**
 * Stops the flashing when the screen turns off while the phone rings.
 */
final class ScreenOffHandler implements ScreenOffListener {
	final CallService service;

	ScreenOffHandler(CallService service) {
		this.service = service;
	}

	@Override
	public final void onScreenOff() {
		service.stopAll();
	}
}
