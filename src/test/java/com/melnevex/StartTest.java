/*
 * Checks that CaoTabActivity, built with the package's launch intent, opens on the 设置 tab and
 * holds five tabs. Their tags, indicator labels and content intents must match, in order, the
 * titles and screen classes listed here. Each screen is then started from its tab's intent to show
 * that it opens without finishing.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensWithItsFiveTabs() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		CaoTabActivity tabs = Robolectric.buildActivity(CaoTabActivity.class, launch).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals("设置", host.getCurrentTabTag());
		String[] titles = { "设置", "联系人", "查询", "实用", "关于" };
		Class<?>[] screens = { MainActivity.class, ContactActivity.class, QueryActivity.class, MoreActivity.class, AboutActivity.class };
		ShadowTabHost shadowHost = shadowOf(host);
		for (int i = 0; i < 5; i++) {
			// getSpecByTag finds the spec registered under the title, so the tag and the
			// indicator's label must both equal the same string.
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowHost.getSpecByTag(titles[i]));
			TextView label = (TextView) spec.getIndicatorAsView().findViewById(R.id.tab_text);
			assertEquals(titles[i], label.getText().toString());
			Intent content = spec.getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			// Robolectric's tab host records the tabs; each tab's screen starts from its intent.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup().get();
			assertFalse(screen.isFinishing());
		}
	}
}
