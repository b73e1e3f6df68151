/*
 * Exercises MoreActivity's tools: launcher shortcuts, the lock colour and light shape settings,
 * device-admin enrolment, the flashlight and the lock activity. open builds a fresh activity after
 * Phone.reset and names LockScreen as the admin component, which tests make active through the
 * DevicePolicyManager shadow. lastShortcut reads the latest broadcast from the application shadow,
 * and touch sends events relative to the colour picker's centre. Tests that grant admin pause and
 * resume the activity before looking again, and that is the point at which the activity is
 * expected to notice.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	ActivityController<MoreActivity> controller;
	MoreActivity activity;
	ComponentName admin;

	@Before
	public void open() {
		Phone.reset();
		controller = Robolectric.buildActivity(MoreActivity.class).setup();
		activity = controller.get();
		// The same component serves for granting admin, for comparison with the request's extra
		// and for checking removal.
		admin = new ComponentName(Phone.app(), LockScreen.class);
	}

	DevicePolicyManager policy() {
		return (DevicePolicyManager) Phone.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	Intent lastShortcut() {
		List<Intent> sent = shadowOf(Phone.app()).getBroadcastIntents();
		// Fails with IndexOutOfBoundsException if nothing has been broadcast yet, and on any
		// latest broadcast that is not a shortcut install.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", last.getAction());
		return last;
	}

	/** A touch at (x, y) from the picker's centre; ChoicePanel sizes it by the screen's width. */
	void touch(ColorPickerView picker, int action, float x, float y) {
		// With a 480 px wide screen, for example, the picker's side is (int) (480 × 0.85) = 408,
		// so the centre sits at x = 240 and y = 204 − centerOffset.
		int width = Phone.app().getResources().getDisplayMetrics().widthPixels;
		long now = SystemClock.uptimeMillis();
		// Both width / 2 and side / 2 are integer divisions, so an odd width or side loses half a
		// pixel.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, width / 2 + x, (int) (width * 0.85f) / 2 - picker.centerOffset + y, 0));
	}

	@Test
	public void shortcutsAreSentWithDrawnIconsTheLockOneOnlyWithAdmin() {
		activity.findViewById(R.id.set_item1).performClick();
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		Intent light = lastShortcut();
		assertEquals("手电筒", light.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(LightActivity.class.getName(), ((Intent) light.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertNotNull((Bitmap) light.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));

		// The count is taken before the click so the refused lock shortcut can be shown to send
		// nothing.
		int sent = shadowOf(Phone.app()).getBroadcastIntents().size();
		activity.findViewById(R.id.set_item4).performClick();
		assertEquals("请先激活", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, shadowOf(Phone.app()).getBroadcastIntents().size());

		shadowOf(policy()).setActiveAdmin(admin);
		// Admin is granted and the activity cycled through pause and resume before the click; the
		// lock shortcut is expected only after that.
		controller.pause().resume();
		activity.findViewById(R.id.set_item4).performClick();
		Intent lock = lastShortcut();
		assertEquals("锁屏", lock.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(LockActivity.class.getName(), ((Intent) lock.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}

	@Test
	public void coloursShapesAndLockModeAreSaved() {
		activity.findViewById(R.id.set_item5).performClick();
		assertTrue(activity.popup.container.isShown());
		ColorPickerView picker = activity.popup.picker;
		// On the ring at its right end (red), then a tap on the centre picks it.
		int side = (int) (Phone.app().getResources().getDisplayMetrics().widthPixels * 0.85f);
		// With side 408: 408 / 2 = 204 in integers, × 0.7 = 142.8, minus 408 / 22 ≈ 18.5, gives ≈
		// 124.3 px right of the centre.
		float ring = side / 2 * 0.7f - side / 22f;
		touch(picker, MotionEvent.ACTION_DOWN, ring, 0);
		touch(picker, MotionEvent.ACTION_UP, ring, 0);
		// The second press and release at the centre confirm the colour. Then the popup must
		// close, and both the preference and the swatch's GradientDrawable must hold Color.RED.
		touch(picker, MotionEvent.ACTION_DOWN, 0, 0);
		touch(picker, MotionEvent.ACTION_UP, 0, 0);
		assertFalse(activity.popup.container.isShown());
		assertEquals(Color.RED, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lockColor", 0));
		assertEquals(Color.RED, ((GradientDrawable) activity.lockColorText.getBackground()).getColor().getDefaultColor());

		activity.findViewById(R.id.set_item7).performClick();
		// A default of 1 means a missing key fails. The first click must write 0, and the second
		// must switch the label.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lightShape", 1));
		assertEquals("圆角矩形", activity.lightShapeText.getText().toString());
		activity.findViewById(R.id.set_item7).performClick();
		assertEquals("圆形", activity.lightShapeText.getText().toString());

		activity.findViewById(R.id.set_item6).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("lockLightMode", false));
	}

	@Test
	public void deviceAdminIsRequestedAndRemoved() {
		activity.findViewById(R.id.set_item3).performClick();
		// Clicking while admin is inactive starts the system request with LockScreen as its extra;
		// the test then grants admin itself through the shadow.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		shadowOf(policy()).setActiveAdmin(admin);
		controller.pause().resume();
		assertTrue(activity.lockEnabled);

		// A second click with admin active removes it, and the shadow must then report it
		// inactive.
		activity.findViewById(R.id.set_item3).performClick();
		assertEquals("可正常卸载了", ShadowToast.getTextOfLatestToast());
		assertFalse(policy().isAdminActive(admin));
	}

	@Test
	public void flashlightTurnsTheTorchOnAndOff() throws Exception {
		Robolectric.buildActivity(LightActivity.class).setup();
		assertEquals("开启中", ShadowToast.getTextOfLatestToast());
		// The torch state is only checked through Phone.waitFor, never right after setup.
		assertTrue(Phone.waitFor(() -> LightActivity.lightOn));
		// The controller is captured once, so the last check looks at the same instance after the
		// second launch even if LightActivity.cameraFlash is replaced.
		final FlashController torch = LightActivity.cameraFlash;
		assertTrue(Phone.waitFor(() -> torch.camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(torch.camera.getParameters().getFlashMode())));
		// A second launch while lit must turn the torch off and leave the controller's camera
		// null.
		Robolectric.buildActivity(LightActivity.class).setup();
		assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.waitFor(() -> torch.camera == null));

		// Launched with ACTION_CREATE_SHORTCUT, the activity must send the flashlight shortcut as
		// the latest broadcast.
		Robolectric.buildActivity(LightActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup();
		assertEquals("手电筒", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void lockActivityLocksWithAdminAndAsksForItWithout() {
		LockActivity ask = Robolectric.buildActivity(LockActivity.class).setup().get();
		// Without admin the activity must ask for it, and the keyguard stays unlocked.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(ask).getNextStartedActivity().getAction());
		KeyguardManager keyguard = (KeyguardManager) Phone.app().getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(keyguard.isKeyguardLocked());

		shadowOf(policy()).setActiveAdmin(admin);
		// With admin the same launch must lock the keyguard and finish the activity.
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		assertTrue(keyguard.isKeyguardLocked());
		assertTrue(lock.isFinishing());
	}
}
