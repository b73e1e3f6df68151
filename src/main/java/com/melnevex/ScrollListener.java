/*
 * Receives the settings page's scroll offset through onOptionSelected. Any offset above 0 shows
 * the top bar shadow, and 0 hides it.
 */
package com.melnevex;

import android.view.View;

/** 设置页滚动时显示顶部阴影，回到顶部时隐藏 */
final class ScrollListener implements OptionListener {
	final MainActivity activity;

	ScrollListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOptionSelected(int scrollY) {
		activity.topBarShadow.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
	}
}
