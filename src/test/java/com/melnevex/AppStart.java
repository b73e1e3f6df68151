/*
 * Contacts come from stubs/contacts.txt, one Phone.contacts call per line, and the launcher intent
 * resolved by the package manager builds the tab activity. Each tab's content intent is read back
 * by tag and its class is loaded by name. That activity is then built on its own and drawn to a
 * PNG.
 */
package com.melnevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app under Robolectric as the phone's launcher does and writes a PNG of each tab to
 * target/; given -Dnumber=..., it then rings the phone from that number and writes the call
 * screen. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Phone.reset();
		for (String contact : Files.readAllLines(new File("stubs/contacts.txt").toPath())) {
			Phone.contacts(contact);
		}
		Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
		CaoTabActivity tabs = Robolectric.buildActivity(CaoTabActivity.class, launch).setup().get();
		TabHost host = tabs.getTabHost();
		ShadowTabHost shadowHost = shadowOf(host);
		for (int i = 0; i < CaoTabActivity.TAB_TITLES.length; i++) {
			// The tab titles also serve as the tab tags.
			Intent content = shadowOf(shadowHost.getSpecByTag(CaoTabActivity.TAB_TITLES[i])).getContentAsIntent();
			// asSubclass throws a ClassCastException when the class is not an Activity.
			Class<? extends Activity> screen = Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, content).setup().get();
			// Gives the screen 1000 ms to settle before it is drawn.
			Phone.pass(1000);
			File png = new File("target/tab-" + i + ".png");
			Phone.png(Phone.screen(activity), png);
			System.out.println("tab " + CaoTabActivity.TAB_TITLES[i] + ": " + png);
		}
		String number = System.getProperty("number");
		// An unset or empty property skips the call screen.
		if (number != null && number.length() > 0) {
			final CallService service = Phone.ring(number);
			// Waits for the online lookup so the picture shows the final location text. The
			// boolean result is ignored, so the picture is taken either way.
			Phone.lookedUp(service.queryHelper);
			File png = new File("target/call.png");
			Phone.png(service.callView, png);
			System.out.println("call from " + number + ": " + png);
		}
	}
}
