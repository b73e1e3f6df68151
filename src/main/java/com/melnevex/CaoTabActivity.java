/*
 * Main screen: a TabActivity with five tabs, each hosting one activity titled from TAB_TITLES.
 * Creating it runs three DelayedTaskManager checks. Resuming it cancels any pending delayed task
 * and removes a leftover call overlay. Destroying it schedules the delayed task again, matching
 * what CallReceiver does when a call ends.
 */
package com.melnevex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

public class CaoTabActivity extends TabActivity {

	static final String[] TAB_TITLES = new String[] { "设置", "联系人", "查询", "实用", "关于" };
	TabHost tabHost;

	/**
	 * index picks both the tag and the label from TAB_TITLES, so it must be 0 to 4. The indicator
	 * is an inflated main_tab_item view rather than plain text.
	 */
	private void addTab(int index, Intent intent) {
		TabHost tabHost = this.tabHost;
		TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(TAB_TITLES[index]);
		View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		TextView tabText = (TextView) view.findViewById(R.id.tab_text);
		tabText.setText(TAB_TITLES[index]);
		tabHost.addTab(tabSpec.setIndicator(view).setContent(intent));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);

		// From API 19 the status bar is translucent, so the layout draws beneath it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		DelayedTaskManager.finishIfForeignPackage(this);
		DelayedTaskManager.onTick();
		DelayedTaskManager.activateIfDue(this);

		tabHost = getTabHost();

		addTab(0, new Intent(this, MainActivity.class));
		addTab(1, new Intent(this, ContactActivity.class));
		addTab(2, new Intent(this, QueryActivity.class));
		addTab(3, new Intent(this, MoreActivity.class));
		addTab(4, new Intent(this, AboutActivity.class));

		tabHost.setCurrentTab(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Context context = getApplicationContext();
		DelayedTaskManager.schedule(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DelayedTaskManager.cancelPending();
		// Runs each time the screen returns to the front. The removal also resets
		// CallService.callState to idle.
		CallService.removeCallView(getApplicationContext());
	}
}
