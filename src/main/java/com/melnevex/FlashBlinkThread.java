/*
 * Runs the blink cycle on its own thread. Each on phase lights the torch for onDelay ms and each
 * off phase darkens it. After burstLength off phases the thread pauses for pauseDelay ms before
 * the next burst. The controller's timing fields are read again at every step, so start() can
 * retune a running cycle. Once maxBursts bursts are done, the thread ends the cycle through
 * stop().
 */
package com.melnevex;

import android.hardware.Camera;

final class FlashBlinkThread extends Thread {

	final FlashController owner;
	boolean cancelled;

	public FlashBlinkThread(FlashController controller) {
		super();
		owner = controller;
		start();
	}

	@Override
	public final void run() {
		try {
			// cancelled is set by stop(). A null camera means the release thread has already run.
			while (!cancelled && owner.camera != null) {
				if (!owner.torchOn) {
					if (!owner.torchOn) {
						owner.torchOn = true;
						try {
							Camera.Parameters params = owner.camera.getParameters();
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							owner.camera.setParameters(params);
						} catch (Exception e) {
						}
					}

					// An onDelay of 0 leaves the torch lit and ends the thread, which gives a
					// steady light.
					if (owner.onDelay != 0) {
						sleep(owner.onDelay);
					} else {
						break;
					}
				} else {
					if (owner.torchOn) {
						owner.torchOn = false;
						try {
							Camera.Parameters params = owner.camera.getParameters();
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							owner.camera.setParameters(params);
						} catch (Exception e) {
						}
					}

					// Example with burstLength 3: off phases 1 and 2 wait offDelay, and the third
					// ends the burst and waits pauseDelay.
					if (++owner.burstCount < owner.burstLength) {
						sleep(owner.offDelay);
					} else {
						++owner.burstsDone;

						// start() sets maxBursts to 0, which means the count never ends the cycle.
						if (owner.maxBursts != 0 && owner.burstsDone >= owner.maxBursts) {
							// stop() cancels this thread and starts the release; message 2 then
							// reports that all bursts are done.
							owner.stop();
							owner.handler.sendEmptyMessageDelayed(2, 10);
						} else {
							owner.burstCount = 0;
							sleep(owner.pauseDelay);
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// Clearing the slot lets FlashHandler create a fresh thread next time; a newer thread's slot
		// stays.
		if (owner.blinkTask == this) {
			owner.blinkTask = null;
		}
	}
}
