/*
 * Drives the number lookup screen through its own buttons: type() clears the input and enters
 * digits on the keypad, local() and online() press a lookup button and read the result text, and
 * the note text tells which case was met. Local lookups need no network; online ones go to the
 * stub server that Phone.reset starts, and their results are saved under dataDir so a later local
 * lookup finds them. Each test gets a fresh activity after a reset.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.melnevex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	QueryActivity activity;

	@Before
	public void open() {
		// Reset comes before the activity is built, so it starts with no saved lookup data.
		Phone.reset();
		activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
	}

	void type(String digits) {
		int[] keys = { R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9 };
		// A long click on delete clears the input before the new digits.
		activity.findViewById(R.id.number_delete).performLongClick();
		for (char c : digits.toCharArray()) {
			// Only the characters 0 to 9 are valid; any other character indexes outside keys.
			activity.findViewById(keys[c - '0']).performClick();
		}
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String local(String digits) {
		type(digits);
		activity.findViewById(R.id.number_query).performClick();
		return text(R.id.number_result);
	}

	String online(String digits) throws Exception {
		type(digits);
		activity.findViewById(R.id.number_online).performClick();
		// The online lookup runs on activity.worker's thread, so the result is read only after
		// that thread has stopped.
		assertTrue(Phone.lookedUp(activity.worker));
		return text(R.id.number_result);
	}

	ClipboardManager clipboard() {
		return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Test
	public void keypadEntersDeletesClearsPastesAndCopies() {
		type("1380");
		assertEquals("1380", text(R.id.number_input));
		activity.findViewById(R.id.number_delete).performClick();
		assertEquals("138", text(R.id.number_input));
		activity.findViewById(R.id.number_delete).performLongClick();
		assertEquals("", text(R.id.number_input));

		clipboard().setText(" +86 138-0013-8000 ");
		activity.findViewById(R.id.number_clip).performClick();
		// Pasting trims the spaces and drops the dashes but keeps +86.
		assertEquals("+8613800138000", text(R.id.number_input));
		activity.findViewById(R.id.number_query).performClick();
		// The query cuts the mobile number to its first seven digits and shows place and carrier
		// below it.
		assertEquals("1380013\n广东.广州 移动", text(R.id.number_result));
		// Clicking the result copies its whole text and shows 已复制.
		activity.findViewById(R.id.number_result).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		assertEquals("1380013\n广东.广州 移动", clipboard().getText().toString());
	}

	@Test
	public void localLookupFindsPrefixesAreaCodesAndSpecialNumbers() {
		assertEquals("1380013\n广东.广州 移动", local("1380013"));
		assertEquals("本地查询到，点击结果可复制", text(R.id.number_note));
		// A number starting with 0 is looked up by its area code.
		assertEquals("0755\n广东.深圳  区号", local("075512345678"));
		assertEquals("10086\n中国移动客服", local("10086"));
		assertEquals("1391234\n未知归属地", local("1391234"));
		assertEquals("本地无数据，可试试在线查询", text(R.id.number_note));
		// Two digits are too few to look up at all.
		local("12");
		assertEquals("请正确输入号码", text(R.id.number_note));
	}

	@Test
	public void onlineLookupIsShownSavedAndThenFoundLocally() throws Exception {
		assertEquals("1391234\n广东.深圳 移动", online("13912345678"));
		assertEquals("已保存，点击结果可复制", text(R.id.number_note));
		// The online result is stored in a file named by the number's first three digits.
		assertTrue(new File(QueryActivity.dataDir + "139").exists());
		assertEquals("1391234\n广东.深圳 移动", local("1391234"));
		assertEquals("1801024\n北京 电信", online("1801024"));

		// The stub has no data for this prefix.
		assertEquals("1399999\n未知归属地", online("1399999"));
		assertEquals("查询不到，服务器暂无数据", text(R.id.number_note));

		// With the server down the lookup ends with a network note; the finally starts it again
		// for later tests.
		StubServer.stop();
		try {
			assertEquals("1375550\n未知归属地", online("1375550"));
			assertEquals("网络连接失败", text(R.id.number_note));
		} finally {
			StubServer.start(80);
		}
	}

	@Test
	public void aLookupThatEndedBeforeItWasStoredDoesNotBlockTheNext() throws Exception {
		// A lookup thread that has already ended is stored as if it were still the current one.
		LookupThread ended = new LookupThread(new PhoneQuery(null), "1399999");
		ended.join();
		activity.worker.worker = ended;
		// The new online lookup still runs and shows its result, so a stored thread that has ended
		// does not count as busy.
		assertEquals("1391234\n广东.深圳 移动", online("1391234"));
	}
}
