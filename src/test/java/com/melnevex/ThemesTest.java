/*
 * Rings a call for each of the seven call-screen themes and checks what the added call view shows
 * and how its controls respond. setUp leaves one contact, 李四 at 13800138000, and every ring uses
 * that number. The theme comes from the "theme" preference, whose value indexes VIEWS for the
 * expected view class. texts walks the view tree for visible text; frame and shows render the view
 * and look for a colour. act drives one control per ring and returns the events Phone.record
 * collected, hanging up each time so the next ring starts clean.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
	/**
	 * The index is the theme number: theme 0 must give CallAaView and theme 6 CallAgView.
	 */
	static final Class<?>[] VIEWS = { CallAaView.class, CallAbView.class, CallAcView.class, CallAdView.class, CallAeView.class, CallAfView.class, CallAgView.class };

	@Before
	public void setUp() {
		Phone.reset();
		Phone.contacts("李四 13800138000");
	}

	static void texts(View view, List<String> out) {
		// Only VISIBLE text counts, but children are visited even when their parent is hidden, so
		// visible text under an INVISIBLE or GONE group is still collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** What the view shows once its picture has faded in. */
	static Bitmap frame(View view) {
		// The view must already be laid out, because a width or height of 0 makes createBitmap
		// throw.
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The bitmap is never cleared between the 60 draws, so anything the view draws
		// translucently piles up over the passes.
		for (int i = 0; i < 60; i++) {
			view.draw(new Canvas(frame));
		}
		return frame;
	}

	static boolean shows(View view, int color) {
		Bitmap frame = frame(view);
		// Only every 8th pixel in each direction is sampled, so a green patch narrower than 8 px
		// can be missed. Color.GREEN (0, 255, 0) passes, while a mid grey (128, 128, 128) fails on
		// green.
		for (int x = 0; x < frame.getWidth(); x += 8) {
			for (int y = 0; y < frame.getHeight(); y += 8) {
				int p = frame.getPixel(x, y);
				if (Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void everyThemeShowsNamePlaceAndPicture() throws Exception {
		// The picture is stored under the contact's name in AppUtils.showHeadDir, the same name
		// setUp gave the contact.
		Phone.picture(AppUtils.showHeadDir + "李四", Color.GREEN);
		for (int theme = 0; theme < 7; theme++) {
			Phone.set("theme", theme);
			CallService service = Phone.ring("13800138000");
			// viewAdded is checked as well, so a view that was built but never added fails.
			assertTrue(VIEWS[theme].isInstance(service.callView));
			assertTrue(service.viewAdded);
			List<String> shown = new ArrayList<String>();
			texts(service.callView, shown);
			assertTrue("theme " + theme + " " + shown, shown.contains("李四"));
			assertTrue("theme " + theme + " " + shown, shown.contains("广东.广州 移动"));
			assertTrue("theme " + theme, shows(service.callView, Color.GREEN));
			Phone.hangUp();
		}
	}

	@Test
	public void landscapeScreensKeepThePictureSquareInTheMiddle() throws Exception {
		// A 100 × 100 picture, black in rows 0–49 and white in rows 50–99, since the clip limits
		// drawColor to the lower half.
		Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLACK);
		Canvas half = new Canvas(picture);
		half.clipRect(0, 50, 100, 100);
		half.drawColor(Color.WHITE);
		AppUtils.saveBitmap(picture, "李四");
		// The qualifier changes before any ring, so every view below is built for landscape; only
		// themes 0, 4, 5 and 6 are checked.
		RuntimeEnvironment.setQualifiers("+land");
		for (int theme : new int[] { 0, 4, 5, 6 }) {
			Phone.set("theme", theme);
			View view = Phone.ring("13800138000").callView;
			// Below the middle of a picture as high as the view (its white half), above the shadow.
			int below = frame(view).getPixel(view.getWidth() / 2, (int) (view.getHeight() * 0.55f));
			assertTrue("theme " + theme, Color.red(below) > 150);
			Phone.hangUp();
		}
	}

	/** The drag buttons, in the order the view adds them: answer, reject, then hide. */
	static List<View> swipeButtons(CallBaseView view) {
		List<View> buttons = new ArrayList<View>();
		// Only direct children are scanned, and a child counts only if it has a touch listener;
		// nested buttons are not found.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (shadowOf(view.getChildAt(i)).getOnTouchListener() != null) {
				buttons.add(view.getChildAt(i));
			}
		}
		return buttons;
	}

	/**
	 * Rings (or dials), does the action, lets its animation end, and gives what reached the
	 * callback. A ring with a click on the connected bar is answered first and the bar slides in.
	 */
	static List<String> act(boolean dial, int swipe, int click) {
		CallService service = dial ? Phone.dial("13800138000") : Phone.ring("13800138000");
		// Every swipe call passes click 0, so this branch never runs for swipes even though it
		// does not look at swipe.
		if (!dial && click >= 1004) {
			Phone.offHook();
			Phone.pass(2000);
		}
		List<String> events = Phone.record(service.callView);
		if (swipe >= 0) {
			// The drag covers the view's full width.
			Phone.swipe(swipeButtons(service.callView).get(swipe), service.callView.getWidth());
		} else {
			service.callView.findViewById(click).performClick();
		}
		Phone.pass(2000);
		Phone.runServices();
		// A confirmed reject or a hide must also have removed the view once services have run.
		if (events.contains("reject true") || events.contains("hide")) {
			assertFalse(events.toString(), service.viewAdded);
		}
		Phone.hangUp();
		return events;
	}

	@Test
	public void everyThemesControlsReachTheCallCallback() {
		// Each control must give exactly these events in this order; for example, an answer
		// reports false and then true.
		List<String> answer = Arrays.asList("answer false", "answer true");
		List<String> reject = Arrays.asList("reject false", "reject true");
		List<String> hide = Arrays.asList("hide");
		for (int theme = 0; theme < 7; theme++) {
			Phone.set("theme", theme);
			String name = "theme " + theme;
			Phone.set("yesMode", 0);
			assertEquals(name, answer, act(false, 0, 0));
			assertEquals(name, reject, act(false, 1, 0));
			// Theme 5 is not swiped at index 2, but its hide is still checked by click in the
			// yesMode 1 block.
			if (theme != 5) {
				assertEquals(name, hide, act(false, 2, 0));
			}
			// With yesMode 1 the controls are clicked by id: 1001–1003 on a ring, 1004 and 1005 on
			// a dialled call, and 1006 on both.
			Phone.set("yesMode", 1);
			assertEquals(name, answer, act(false, -1, 1001));
			assertEquals(name, reject, act(false, -1, 1002));
			assertEquals(name, hide, act(false, -1, 1003));
			assertEquals(name, reject, act(true, -1, 1004));
			assertEquals(name, hide, act(true, -1, 1005));
			assertEquals(name, Arrays.asList("speaker true"), act(true, -1, 1006));
			assertEquals(name, Arrays.asList("speaker true"), act(false, -1, 1006));
		}
	}
}
