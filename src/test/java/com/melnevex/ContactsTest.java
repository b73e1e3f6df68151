/*
 * Drives the contacts screen under Robolectric against a fixed set of phone contacts: each test
 * resets the phone, adds contacts, opens the activity and waits for its list adapter, then acts
 * through the list, the letter strip and the item popup. The tests check the pinyin ordering and
 * the letter index, the jump and highlight between strip and list, and the avatar menu, which
 * hands off to the crop screen and the call preview through the helpers in CropTest, CallTest and
 * Phone.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Set by open(); every helper below reads it, so open() must run first in each test.
	 */
	ContactActivity activity;

	@Before
	public void setUp() throws Exception {
		// Reset before adding, so contacts and avatars from earlier tests do not leak in; the
		// names mix Latin and Chinese and include a lowercase one to test the sort.
		Phone.reset();
		Phone.contacts("张三 13800138000", "Alice 18613572468", "李四 13912345678", "bob 13755501234", "王五 02012345678", "Anna 13312345678");
	}

	void open() throws Exception {
		// The adapter is filled after setup returns, so the test waits for it rather than
		// asserting straight away.
		activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertTrue(Phone.waitFor(() -> activity.adapter != null));
	}

	List<String> names() {
		List<String> names = new ArrayList<String>();
		// Reads the number field of each loaded contact, in the order the list shows them.
		for (ContactInfo contact : activity.contacts) {
			names.add(contact.number);
		}
		return names;
	}

	void touchLetter(int index) {
		ContactLetterView strip = activity.letterView;
		// Aims at the middle of the index-th of equal slots along the strip's height, 10 pixels
		// down; with a 260-pixel strip of 26 letters, index 2 gives 10 + 2.5 * 10 = 35.
		float y = 10 + (index + 0.5f) * strip.getHeight() / ContactLetterView.letters.length;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point make a tap, not a drag.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void contactsAreSortedByPinyinUnderTheirLetters() throws Exception {
		open();
		// Latin names come first and lowercase bob still falls under B; the Chinese names follow
		// by their pinyin initials L, W and Z.
		assertEquals(Arrays.asList("Alice", "Anna", "bob", "李四", "王五", "张三"), names());
		// nameMap holds each letter's first row: A starts at 0, B at 2 after Alice and Anna, L at
		// 3, and Z at 5 after 王五 under W.
		assertEquals(Integer.valueOf(0), activity.nameMap.get("A"));
		assertEquals(Integer.valueOf(2), activity.nameMap.get("B"));
		assertEquals(Integer.valueOf(3), activity.nameMap.get("L"));
		assertEquals(Integer.valueOf(5), activity.nameMap.get("Z"));
		assertEquals("李四", ((TextView) activity.contactList.getChildAt(3).findViewById(R.id.contact_item_name)).getText().toString());
	}

	@Test
	public void letterStripJumpsAndScrollingHighlights() throws Exception {
		// These seven join the six from setUp, giving letters such as C and L rows to jump to.
		Phone.contacts("赵六 13800000001", "周七 13800000002", "孙八 13800000003", "吴九 13800000004", "郑十 13800000005", "刘一 13800000006", "陈二 13800000007");
		open();
		touchLetter(Arrays.asList(ContactLetterView.letters).indexOf("L"));
		// The note appears on the touch and is gone again once about a second more has passed.
		Phone.pass(100);
		assertEquals(View.VISIBLE, activity.letterNote.getVisibility());
		assertEquals("L", activity.letterNote.getText().toString());
		assertEquals((int) activity.nameMap.get("L"), activity.contactList.getFirstVisiblePosition());
		Phone.pass(1000);
		assertEquals(View.GONE, activity.letterNote.getVisibility());
		// A letter without contacts moves nothing.
		touchLetter(Arrays.asList(ContactLetterView.letters).indexOf("Q"));
		assertEquals((int) activity.nameMap.get("L"), activity.contactList.getFirstVisiblePosition());

		// Scrolling highlights the letter of the top row.
		activity.contactList.setSelection(activity.nameMap.get("C"));
		Phone.pass(100);
		assertEquals("C", ContactLetterView.letters[activity.letterView.selectedIndex]);
	}

	@Test
	public void lastSectionIsHighlightedWhenItIsNotZ() throws Exception {
		// Reset again to drop setUp's contacts, so the list ends under L with no rows under Z.
		Phone.reset();
		Phone.contacts("Alice 18613572468", "bob 13755501234", "李一 13900000001", "李二 13900000002", "李三 13900000003",
				"李四 13900000004", "李五 13900000005", "李六 13900000006", "李七 13900000007", "李八 13900000008");
		open();
		// Row 9 is the last of the ten, the eighth contact under L.
		activity.contactList.setSelection(9);
		Phone.pass(100);
		assertEquals("L", ContactLetterView.letters[activity.letterView.selectedIndex]);
	}

	@Test
	public void avatarIsSetPreviewedAndDeleted() throws Exception {
		open();
		// The row of 李四, 3 with setUp's contacts; it serves as both list position and child index,
		// which holds while every row is laid out on screen.
		int li = names().indexOf("李四");
		activity.contactList.performItemClick(activity.contactList.getChildAt(li), li, li);
		assertTrue(activity.popupPanel.container.isShown());
		// The popup lists exactly menuItems in order; positions 0, 1 and 2 are used below as set,
		// preview and delete.
		assertEquals(Arrays.asList(ContactActivity.menuItems), Arrays.asList(activity.popupPanel.items));

		// 设置头像: the crop screen saves temp, which becomes the contact's picture.
		shadowOf(activity.popupPanel.listView).performItemClick(0);
		// The first menu item starts the crop screen with saveFileName temp.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals("temp", request.getStringExtra("saveFileName"));
		CropTest.crop(request, CropTest.picked(Color.GREEN), true);
		// Replays the crop's OK result to the contacts screen, which then stores the picture under
		// the contact's name in showHeadDir.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppUtils.showHeadDir + "李四").exists());
		final ImageView row = (ImageView) activity.contactList.getChildAt(li).findViewById(R.id.contact_item_image);
		// The row picture is reloaded in the background; waiting until it differs from the default
		// contactPhoto shows the new one arrived.
		assertTrue(Phone.waitFor(() -> ((BitmapDrawable) row.getDrawable()).getBitmap() != activity.contactPhoto));
		Bitmap shown = ((BitmapDrawable) row.getDrawable()).getBitmap();
		// The crop was of a plain green picture, so the centre pixel's green channel is high.
		assertTrue(Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);

		// 来电预览: the call screen in trial mode with this contact's name and picture.
		activity.contactList.performItemClick(activity.contactList.getChildAt(li), li, li);
		shadowOf(activity.popupPanel.listView).performItemClick(1);
		// The preview reaches the app as a service intent, so it runs only when Phone.runServices
		// delivers it.
		CallService service = Phone.runServices();
		assertTrue(service.viewAdded);
		CallAdView preview = (CallAdView) service.callView;
		assertEquals("李四", preview.nameView.getText().toString());
		assertTrue(CallTest.near(Color.GREEN, CallTest.middle(preview)));
		CallService.removeCallView(activity);
		// Removing the call view also goes through the service, so the queued intent is run before
		// the next step.
		Phone.runServices();

		// 删除头像
		activity.contactList.performItemClick(activity.contactList.getChildAt(li), li, li);
		shadowOf(activity.popupPanel.listView).performItemClick(2);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(AppUtils.showHeadDir + "李四").exists());
		// Deleting also drops the cached bitmap, so the row cannot show the old picture from
		// memory.
		assertNull(BitmapCache.get("李四"));
		// Half a second lets the list refresh before the row is read again.
		Phone.pass(500);
		ImageView avatar = (ImageView) activity.contactList.getChildAt(li).findViewById(R.id.contact_item_image);
		assertEquals(activity.contactPhoto, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		assertFalse(activity.popupPanel.container.isShown());
	}
}
