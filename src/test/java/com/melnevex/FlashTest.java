/*
 * Checks the camera light that blinks on incoming calls once the shanIncome preference is on.
 * Ringing goes through Phone, and the one service keeps one FlashController whose camera field is
 * set while the light is open and cleared when it stops; flashing and stopped poll that field
 * through Phone.waitFor. The tests cover default and custom timings, the night and lock rules,
 * which move the default time zone and the screen state, and the stops on answer, hide and screen
 * off.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
	/**
	 * Taken when the test object is made, before any hour() call, and put back after each test.
	 */
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		Phone.reset();
		Phone.set("shanIncome", true);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Moves the clock's zone so that it is the given hour now. */
	static void hour(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Offset from UTC that makes the local hour the wanted one; at 09:00 UTC, hour(22) gives
		// (22 - 9 + 24) % 24 = 13, a UTC+13 zone.
		int offset = (hour - utc.get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "test"));
	}

	static void screen(boolean on) {
		// Sets what PowerManager reports as interactive.
		shadowOf((PowerManager) Phone.app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
	}

	static boolean flashing(final FlashController flash) throws Exception {
		// True once the camera is open in torch mode; false only after the full wait in
		// Phone.waitFor runs out.
		return Phone.waitFor(() -> flash.camera != null
				&& Camera.Parameters.FLASH_MODE_TORCH.equals(flash.camera.getParameters().getFlashMode()));
	}

	static boolean stopped(final FlashController flash) throws Exception {
		return Phone.waitFor(() -> flash.camera == null);
	}

	@Test
	public void lightBlinksByTheFlashRuleOrTheCustomTimings() throws Exception {
		FlashController flash = Phone.ring("13800138000").flashController;
		assertTrue(flashing(flash));
		// The timings used when no custom mode is set.
		assertEquals(100, flash.onDelay);
		assertEquals(2, flash.burstLength);
		assertEquals(1200, flash.pauseDelay);
		Phone.hangUp();
		assertTrue(stopped(flash));

		// Mode 3 takes the four custom preferences: open time, close time, burst count and pause
		// become onDelay, offDelay, burstLength and pauseDelay.
		Phone.set("shanMode", 3);
		Phone.set("shanOpenTime", 150);
		Phone.set("shanCloseTime", 250);
		Phone.set("shanCaoTime", 4);
		Phone.set("shanStopTime", 2000);
		Phone.ring("13800138000");
		// The same controller serves the next call, because Phone keeps one service instance.
		assertTrue(flashing(flash));
		assertEquals(150, flash.onDelay);
		assertEquals(250, flash.offDelay);
		assertEquals(4, flash.burstLength);
		assertEquals(2000, flash.pauseDelay);
	}

	@Test
	public void nightAndLockRulesHoldTheLightBack() throws Exception {
		Phone.set("onlyNightShan", true);
		hour(12);
		FlashController flash = Phone.ring("13800138000").flashController;
		// At noon the night rule leaves openTask unset, and flashing runs out its wait.
		assertNull(flash.openTask);
		assertFalse(flashing(flash));
		Phone.hangUp();
		hour(22);
		Phone.ring("13800138000");
		assertTrue(flashing(flash));
		Phone.hangUp();
		assertTrue(stopped(flash));

		Phone.set("onlyNightShan", false);
		Phone.set("onlyLockShan", true);
		// With the screen interactive the lock rule starts no task.
		screen(true);
		Phone.ring("13800138000");
		assertNull(flash.openTask);
		Phone.hangUp();
		screen(false);
		Phone.ring("13800138000");
		assertTrue(flashing(flash));
	}

	@Test
	public void lightStopsOnAnswerHideAndScreenOff() throws Exception {
		CallService service = Phone.ring("13800138000");
		FlashController flash = service.flashController;
		assertTrue(flashing(flash));
		Phone.offHook();
		assertTrue(stopped(flash));
		Phone.hangUp();

		// With yesMode 1 the test hides the call through noteLater.
		Phone.set("yesMode", 1);
		Phone.ring("13800138000");
		assertTrue(flashing(flash));
		((CallAdView) service.callView).noteLater.performClick();
		// The hide acts through a delayed step and a service intent, so the clock is moved and
		// services are run.
		Phone.pass(2000);
		Phone.runServices();
		assertTrue(stopped(flash));

		Phone.ring("13800138000");
		assertTrue(flashing(flash));
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(stopped(flash));
		// Screen off stops only the light; the call view stays added.
		assertTrue(service.viewAdded);
	}
}
