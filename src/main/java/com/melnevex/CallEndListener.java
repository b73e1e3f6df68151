package com.melnevex;

/**
 * LockListen's callback, called once when the screen turns off.
 */
public interface CallEndListener {
	void onScreenOff();
}
