/*
 * Robolectric tests of CallService's call overlay, driven through the Phone helper. ring, dial,
 * offHook and hangUp move the phone state, and set changes a setting before a call. record
 * collects the view's action events, while pass and runServices let delayed work run. Each test
 * starts from Phone.reset with one contact, 李四 at 13800138000, whose number the location data maps
 * to 广东.广州.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

	@Before
	public void setUp() {
		Phone.reset();
		Phone.contacts("李四 13800138000");
	}

	/**
	 * Centre pixel of the background bitmap, used to tell which picture the theme drew.
	 */
	static int middle(CallAdView view) {
		return view.bgBitmap.getPixel(view.bgBitmap.getWidth() / 2, view.bgBitmap.getHeight() / 2);
	}

	static boolean near(int expected, int actual) {
		// Each RGB channel may differ by up to 7 and alpha is ignored, so a picture still counts
		// as shown after small colour changes.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
	}

	@Test
	public void ringingShowsTheDefaultThemeWithNameLocationAndPicture() throws Exception {
		Phone.picture(AppUtils.showHeadDir + "李四", Color.GREEN);
		CallService service = Phone.ring("13800138000");
		assertTrue(service.viewAdded);
		CallAdView view = (CallAdView) service.callView;
		assertEquals("李四", view.nameView.getText().toString());
		assertEquals("广东.广州 移动", view.locationView.getText().toString());
		assertTrue(near(Color.GREEN, middle(view)));
		assertEquals(View.VISIBLE, view.acceptButton.getVisibility());

		// Without the contact's own picture, also once the contacts tab has looked for it:
		// default_bg, then the built-in one.
		Phone.hangUp();
		new java.io.File(AppUtils.showHeadDir + "李四").delete();
		// Opening the contacts tab, then waiting until its list has rows, its pending queue is
		// empty and no background task runs, makes sure its picture search is done before the next
		// ring.
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertTrue(Phone.waitFor(() -> contacts.contactList.getChildCount() > 0 && contacts.pendingItems.isEmpty() && contacts.backgroundTask == null));
		Phone.picture(AppUtils.showHeadDir + "default_bg", Color.YELLOW);
		assertTrue(near(Color.YELLOW, middle((CallAdView) Phone.ring("13800138000").callView)));
		Phone.hangUp();
		new java.io.File(AppUtils.showHeadDir + "default_bg").delete();
		assertTrue(near(0xFF3A5F7D, middle((CallAdView) Phone.ring("13800138000").callView)));
	}

	@Test
	public void topMostDisplayUsesTheStatusBarLayer() {
		Phone.set("topShowTime", 2);
		CallService service = Phone.ring("13800138000");
		// 2010 is the numeric value of TYPE_SYSTEM_ERROR, the layer that StatusBarOverlay covers
		// with its strip. topShowTime 2 selects it, and 1 selects TYPE_TOAST.
		assertEquals(2010, service.layoutParams.type);
		assertTrue(service.windowHelper.strip.isAttachedToWindow());
		Phone.hangUp();
		assertNull(service.windowHelper.strip);

		Phone.set("topShowTime", 1);
		service = Phone.ring("13800138000");
		assertEquals(WindowManager.LayoutParams.TYPE_TOAST, service.layoutParams.type);
	}

	@Test
	public void callScreenOffShowsNothing() {
		Phone.set("showOpen", false);
		CallService service = Phone.ring("13800138000");
		// With showOpen false, the ringing call adds no view, and going off hook creates none
		// either.
		assertFalse(service.viewAdded);
		Phone.offHook();
		assertNull(service.callView);
	}

	@Test
	public void outgoingCallShowsTheConnectedBarAtOnce() {
		CallService service = Phone.dial("13800138000");
		CallAdView view = (CallAdView) service.callView;
		assertTrue(service.viewAdded);
		assertEquals("李四", view.nameView.getText().toString());
		assertEquals(View.VISIBLE, view.barButton1.getVisibility());
		assertEquals(View.GONE, view.acceptButton.getVisibility());
		assertEquals(View.GONE, view.noteAccept.getVisibility());
	}

	@Test
	public void answerStartsTheAnswerScreenAndOffHookShowsTheConnectedBar() {
		CallService service = Phone.ring("13800138000");
		CallAdView view = (CallAdView) service.callView;
		List<String> events = Phone.record(view);
		// Dragging the accept button 10 px past haloInsetA counts as an answer. The 2000 ms that
		// follow let the answer run both of its recorded steps.
		Phone.swipe(view.acceptButton, view.haloInsetA + 10);
		Phone.pass(2000);
		assertEquals(Arrays.asList("answer false", "answer true"), events);
		Intent answer = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(AnswerCallActivity.class.getName(), answer.getComponent().getClassName());
		AnswerCallActivity answering = Robolectric.buildActivity(AnswerCallActivity.class, answer).setup().get();
		// Answering sends a headset-hook media key, and its second event is the key release.
		List<KeyEvent> keys = shadowOf((AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.get(0).getKeyCode());
		assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());

		// Going off hook closes the answering screen and switches the overlay to the connected bar
		// rather than removing it.
		Phone.offHook();
		assertTrue(answering.isFinishing());
		assertTrue(service.viewAdded);
		assertEquals(View.VISIBLE, view.barButton3.getVisibility());
		Phone.hangUp();
		assertFalse(service.viewAdded);
	}

	@Test
	public void answerWithHideAfterAnswerRemovesTheOverlay() {
		// yesHide makes answering remove the overlay. yesMode 1 is the mode in which this test
		// answers through noteAccept.
		Phone.set("yesHide", true);
		Phone.set("yesMode", 1);
		CallService service = Phone.ring("13800138000");
		((CallAdView) service.callView).noteAccept.performClick();
		Phone.offHook();
		assertFalse(service.viewAdded);
	}

	@Test
	public void rejectAndHideRemoveTheOverlay() {
		Phone.set("yesMode", 1);
		CallService service = Phone.ring("13800138000");
		List<String> events = Phone.record(service.callView);
		((CallAdView) service.callView).noteReject.performClick();
		// runServices runs the services started by the tap before the overlay is checked.
		Phone.pass(2000);
		Phone.runServices();
		assertEquals(Arrays.asList("reject false", "reject true"), events);
		assertFalse(service.viewAdded);

		service = Phone.ring("13800138000");
		events = Phone.record(service.callView);
		((CallAdView) service.callView).noteLater.performClick();
		Phone.pass(2000);
		Phone.runServices();
		// Later records only "hide", with no reject step, and still removes the overlay.
		assertEquals(Arrays.asList("hide"), events);
		assertFalse(service.viewAdded);
	}

	@Test
	public void speakerButtonOfAnAnsweredCallTogglesTheSpeakerOnceTheBarHasSlidIn() {
		CallAdView view = (CallAdView) Phone.ring("13800138000").callView;
		Phone.offHook();
		// The first 2000 ms let the bar slide in, since the speaker button only acts after that.
		// The second 2000 ms let its colour change finish.
		Phone.pass(2000);
		AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
		view.barButton3.performClick();
		assertTrue(audio.isSpeakerphoneOn());
		Phone.pass(2000);
		assertEquals(0xff99cc00, ((android.graphics.drawable.GradientDrawable) view.barButton3.getBackground()).getColor().getDefaultColor());
		view.barButton3.performClick();
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void unknownMobileNumberIsLookedUpOnline() throws Exception {
		// The first ring only provides the service and its view. The later rings are expected to
		// show on that same view and helper, which the watcher and lookedUp rely on.
		final CallService service = Phone.ring("13800138000");
		Phone.hangUp();
		final List<String> shown = new ArrayList<String>();
		((CallAdView) service.callView).locationView.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		Phone.ring("13912345678");
		assertTrue(Phone.lookedUp(service.queryHelper));
		// 13912345678 has no local entry, so the view goes from unknown, to searching, to the
		// online answer. LocationQueryHandler joins that answer with the carrier of the 139
		// prefix.
		assertEquals(Arrays.asList("未知归属地", "在线查询归属地", "广东.深圳 移动"), shown);

		Phone.hangUp();
		Phone.ring("13987654321");
		assertTrue(Phone.lookedUp(service.queryHelper));
		// A number the online lookup cannot place ends on the unknown text, right after the
		// searching text.
		assertEquals("未知归属地", shown.get(shown.size() - 1));
		assertEquals("在线查询归属地", shown.get(shown.size() - 2));
	}
}
