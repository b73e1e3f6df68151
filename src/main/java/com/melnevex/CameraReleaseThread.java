/*
 * Releases the camera on a thread that its constructor starts. The torch is switched off first if
 * it is on, and the controller's camera and releaseTask slots are cleared. Any failure is
 * swallowed.
 */
package com.melnevex;

import android.hardware.Camera;

final class CameraReleaseThread extends Thread {

	final FlashController owner;

	public CameraReleaseThread(FlashController controller) {
		super();
		owner = controller;
		start();
	}

	@Override
	public final void run() {
		try {
			if (owner.camera != null) {
				if (owner.torchOn) {
					owner.torchOn = false;
					try {
						Camera.Parameters params = owner.camera.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						owner.camera.setParameters(params);
					} catch (Exception e) {
					}
				}

				owner.camera.release();
				owner.camera = null;
			}
		} catch (Exception e) {
		}

		// This is cleared even after a failure, so a later stop() can start a new release thread.
		owner.releaseTask = null;
	}
}
