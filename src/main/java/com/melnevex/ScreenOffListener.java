/*
 * One-method callback, which ScreenOffHandler implements to stop CallService.
 */
package com.melnevex;

/**
 * LockListen's callback, called once when the screen turns off.
 */
public interface ScreenOffListener {
	void onScreenOff();
}
