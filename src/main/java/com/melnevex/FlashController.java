/*
 * Drives the flashlight. start() stores the timing and opens the camera on a CameraOpenThread,
 * whose result comes back through FlashHandler, which then starts a FlashBlinkThread. stop()
 * cancels those threads and releases the camera on a CameraReleaseThread. The camera, the torch
 * flag and the counters are shared fields that all of these threads read and write.
 */
package com.melnevex;

import android.hardware.Camera;
import android.os.Handler;

/**
 * 这是闪光模式对应的一个专门的类
 * 其内提供了打开照相机和自己开启一个线程对闪光灯的控制
 * 外部只需要调用start传递需要的控制参数即可
 */
public final class FlashController {

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates this
	 * controller, so callbacks run on that thread.
	 */
	final Handler handler = new FlashHandler(this);
	Camera camera;
	FlashCallback callback;

	CameraOpenThread openTask;
	FlashBlinkThread blinkTask;
	CameraReleaseThread releaseTask;

	// ----------------------------------------
	// 控制参数

	int onDelay;
	int offDelay;
	int pauseDelay;
	int burstLength;
	/**
	 * Counts the off phases finished in the current burst; burstsDone counts the finished bursts.
	 */
	int burstCount;
	int burstsDone;
	int maxBursts;
	boolean torchOn;

	/**
	 * 启动开启照相机任务的方法
	 * @param onTime 单次灯亮的时间
	 * @param offTime 单次灯灭的时间
	 * @param burstCount 单次亮灭的次数
	 * @param pauseTime 歇息的时间
	 * @param callback 回调接口
	 */
	public final void start(int onTime, int offTime, int burstCount, int pauseTime, FlashCallback callback) {
		this.callback = callback;

		onDelay = onTime;
		offDelay = offTime;
		burstLength = burstCount;
		pauseDelay = pauseTime;

		// With maxBursts at 0, bursts repeat until stop(). this.burstCount is the field here, not
		// the parameter.
		maxBursts = burstsDone = this.burstCount = 0;

		// 如果没有摄像头对象，则表示需要开启之，否则不做处理
		if (camera == null) {
			// 如果没有开启摄像头的线程
			if (!AppUtils.isRunning(openTask)) {
				openTask = new CameraOpenThread(this);
			} else {
				// An open thread that is still running after an earlier stop() is revived rather
				// than opening the camera a second time.
				openTask.cancelled = false;
			}
		}
	}

	/**
	 * 停止闪光控制并释放摄像头
	 */
	public final void stop() {
		try {
			// Removing a pending message 0 keeps FlashHandler from creating a blink thread after
			// this stop.
			handler.removeMessages(0);

			// 停止开启摄像头的任务
			if (openTask != null) {
				openTask.cancelled = true;
			}

			// 停止闪光灯震荡的任务
			if (blinkTask != null) {
				blinkTask.cancelled = true;
				blinkTask = null;
			}

			// 尝试关闭摄像头
			if (!AppUtils.isRunning(releaseTask)) {
				releaseTask = new CameraReleaseThread(this);
			}
		} catch (Exception e) {
		}
	}
}
