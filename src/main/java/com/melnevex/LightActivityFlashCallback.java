/*
 * Passes flash results to LightActivity. Success sets its static lightOn flag, failure shows a
 * toast, and burst completion is ignored.
 */
package com.melnevex;

final class LightActivityFlashCallback implements FlashCallback {

	final LightActivity activity;

	LightActivityFlashCallback(LightActivity lightActivity) {
		super();
		activity = lightActivity;
	}

	@Override
	public final void onBurstsComplete() {
	}

	@Override
	public final void onOpenResult(boolean success) {
		if (success) {
			LightActivity.lightOn = true;
		} else {
			AppUtils.showToast(activity.getApplicationContext(), "无法开启");
		}
	}
}
