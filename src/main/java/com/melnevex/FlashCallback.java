/*
 * Results the flash controller reports: one after each camera open attempt, and one when the set
 * number of bursts has finished.
 */
package com.melnevex;

public interface FlashCallback {

	/**
	 * 当开启摄像头时做出的回应
	 */
	public void onOpenResult(boolean success);

	/**
	 * 当完成所有亮灭次数时调用
	 */
	public void onBurstsComplete();
}
