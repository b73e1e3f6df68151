package com.melnevex;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the app's delayed-task manager. The callers only arm, drop and poke one pending
 * task whose work the code never shows, so this keeps that task's state and runs nothing.
 */
public final class DelayedTaskManager {

	static final String OWN_PACKAGE = "com.gg.melnevex";

	/** When the pending task was armed, or 0 when none is pending. */
	static long pendingSince;

	static void schedule(Context context) {
		pendingSince = System.currentTimeMillis();
	}

	static void cancelPending() {
		pendingSince = 0;
	}

	static void onTick() {
	}

	static void activateIfDue(Context context) {
	}

	static void finishIfForeignPackage(Activity activity) {
		if (!OWN_PACKAGE.equals(activity.getPackageName())) {
			activity.finish();
		}
	}
}
