/*
 * Receives the four blink settings after the panel's confirm button has validated them.
 */
package com.melnevex;

public interface LightValuesCallback {

	void onValuesConfirmed(int onTime, int offTime, int blinkCount, int pause);
}
