/*
 * Builds a plain-text ACTION_SEND intent whose subject is the app name and whose body recommends
 * the app together with its package name, then lets the user pick the target app.
 */
package com.melnevex;

import android.content.Intent;
import android.view.View;

/**
 * The share button offers the app's name and package through the system's share chooser.
 */
final class AppNameClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AppNameClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String name = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		intent.putExtra(Intent.EXTRA_TEXT, "推荐一款来电显示软件：" + name + "（" + activity.getPackageName() + "）");
		// Wrapping the intent in a chooser shows the list of targets every time instead of a
		// remembered default.
		activity.startActivity(Intent.createChooser(intent, "分享" + name));
	}
}
