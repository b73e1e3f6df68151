/*
 * Opens the camera and starts its preview on a thread that its constructor starts. The outcome
 * goes to the controller's handler: message 0 after 200 ms on success, or message 1 if opening
 * fails.
 */
package com.melnevex;

import android.hardware.Camera;

final class CameraOpenThread extends Thread {

	final FlashController owner;
	boolean cancelled;

	public CameraOpenThread(FlashController controller) {
		super();
		owner = controller;
		start();
	}

	@Override
	public final void run() {
		try {
			owner.camera = Camera.open();
			owner.camera.startPreview();

			// 防止此时被停止，停止之就需要再次关闭摄像头并释放
			if (cancelled) {
				owner.camera.release();
				owner.camera = null;
			} else {
				owner.handler.sendEmptyMessageDelayed(0, 200);
			}
		} catch (Exception e) {
			owner.handler.sendEmptyMessageDelayed(1, 10);
		}

		// Clearing the slot lets start() create a fresh open thread next time.
		owner.openTask = null;
	}
}
