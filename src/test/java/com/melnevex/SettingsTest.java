/*
 * Drives MainActivity through Robolectric and checks both the SharedPreferences values it saves
 * and the views that show them. Each test starts from Phone.reset and a freshly built activity.
 * The helpers click a view by id, press back, or read a row's set_content text; click and back
 * always follow the event with Phone.pass(500) before anything is checked. Option rows open
 * activity.slidePanel, the light-rule row opens activity.ruleDialog and the top button opens
 * activity.noticeDialog. The last test shows these three stack, with back closing the newest
 * first.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void open() {
		// Reset comes before the activity is built, so whatever Phone.reset prepares is already in
		// place when onCreate and the first layout run.
		Phone.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * The same default store the activity is expected to write; it outlives the activity, so a
	 * second activity in the same test reads what the first one saved.
	 */
	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		Phone.pass(500);
	}

	/**
	 * Works only for rows whose set_content is a TextView; the toggle rows hold a LinearLayout
	 * there (see togglesSaveAndRedrawTheirBoxes), and this cast would throw for them.
	 */
	String content(int row) {
		return ((TextView) activity.findViewById(row).findViewById(R.id.set_content)).getText().toString();
	}

	void back() {
		// Only ACTION_DOWN is sent, with no ACTION_UP, so these tests pass only if the activity
		// acts on the down event of the back key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.pass(500);
	}

	@Test
	public void masterSwitchTurnsTheCallScreenOffAndGreysTheBars() {
		click(R.id.open_btn);
		// Each read uses a default opposite to the expected value, so a key that was never written
		// fails the check instead of passing by default.
		assertFalse(prefs().getBoolean("showOpen", true));
		assertEquals(0xFF555555, ((ColorDrawable) activity.findViewById(R.id.main_top).getBackground()).getColor());
		click(R.id.open_btn);
		assertTrue(prefs().getBoolean("showOpen", false));
		// Switching back on must restore the bar to the R.color.main resource, not leave the grey
		// or use some other fixed colour.
		assertEquals(activity.getResources().getColor(R.color.main), ((ColorDrawable) activity.findViewById(R.id.main_top).getBackground()).getColor());
	}

	@Test
	public void barShadowShowsOnceThePageIsScrolled() {
		View shadow = activity.findViewById(R.id.main_bar_shadow);
		// At 200 px down the shadow must be VISIBLE, and back at the top it must be GONE, not
		// merely INVISIBLE.
		activity.scrollView.scrollTo(0, 200);
		assertEquals(View.VISIBLE, shadow.getVisibility());
		activity.scrollView.scrollTo(0, 0);
		assertEquals(View.GONE, shadow.getVisibility());
	}

	@Test
	public void optionPanelSavesTheChosenRowOfEachSetting() {
		// The three arrays are parallel: row i, the preference key it writes and the option labels
		// it shows.
		int[] rows = { R.id.set_item000, R.id.set_item1, R.id.set_item2, R.id.set_item3, R.id.set_item8 };
		String[] keys = { "topShowTime", "theme", "yesMode", "namePos", "shanMode" };
		String[][] options = { MainActivity.callShowOptions, MainActivity.themeOptions, MainActivity.answerModes, MainActivity.namePositions, MainActivity.flashModes };
		for (int i = 0; i < rows.length; i++) {
			click(rows[i]);
			assertTrue(activity.slidePanel.container.isShown());
			ListView list = activity.slidePanel.listView;
			// The row at slidePanel.selectedIndex is built through the adapter and must end with
			// the √ mark; this is checked before a new choice is made.
			TextView ticked = (TextView) activity.slidePanel.adapter.getView(activity.slidePanel.selectedIndex, null, list);
			assertTrue(ticked.getText().toString().endsWith("\u221A"));
			// Picking index 2 must store 2 under the row's key and show options[i][2] in the row;
			// for example, the theme row then shows themeOptions[2]. The panel must also close.
			shadowOf(list).performItemClick(2);
			Phone.pass(500);
			assertEquals(2, prefs().getInt(keys[i], -1));
			assertEquals(options[i][2], content(rows[i]));
			assertFalse(activity.slidePanel.container.isShown());
		}
		// A restart shows the saved choices again.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second activity shares the preferences written above, so its theme row must show
		// themeOptions[2] from storage alone.
		assertEquals(MainActivity.themeOptions[2], ((TextView) again.findViewById(R.id.set_item1).findViewById(R.id.set_content)).getText().toString());
	}

	@Test
	public void togglesSaveAndRedrawTheirBoxes() {
		// Each of these rows has a two-child box: child 0 is visible while the setting is off, and
		// after a click child 0 turns INVISIBLE and child 1 VISIBLE.
		int[] rows = { R.id.set_item5, R.id.set_item6, R.id.set_item7, R.id.set_item10, R.id.set_item11 };
		String[] keys = { "yesHide", "wifiGetImage", "shanIncome", "onlyLockShan", "onlyNightShan" };
		for (int i = 0; i < rows.length; i++) {
			LinearLayout box = (LinearLayout) activity.findViewById(rows[i]).findViewById(R.id.set_content);
			assertEquals(View.VISIBLE, box.getChildAt(0).getVisibility());
			click(rows[i]);
			// The key is passed as the assertion message, so a failure names the setting.
			assertTrue(keys[i], prefs().getBoolean(keys[i], false));
			assertEquals(View.INVISIBLE, box.getChildAt(0).getVisibility());
			assertEquals(View.VISIBLE, box.getChildAt(1).getVisibility());
			click(rows[i]);
			assertFalse(keys[i], prefs().getBoolean(keys[i], true));
		}
		// set_item4 works the other way round: one click writes false to noPosLeft. Its row shows
		// text rather than a box, so content() can read it.
		click(R.id.set_item4);
		assertFalse(prefs().getBoolean("noPosLeft", true));
		assertEquals("右边", content(R.id.set_item4));
	}

	@Test
	public void ruleDialogRefusesEmptyAndTooSmallValuesAndSavesGoodOnes() {
		click(R.id.set_item9);
		LightSettingsPanel rule = activity.ruleDialog;
		assertTrue(rule.panelLayout.isShown());
		assertEquals("100", rule.onTimeInput.getText().toString());
		// The confirm button is found by position, as child 9 of the panel's fourth child, so any
		// change to the dialog's layout order breaks this lookup.
		TextView confirm = (TextView) ((LinearLayout) rule.panelLayout.getChildAt(3)).getChildAt(9);

		// An empty off-time field alone is enough for a refusal toast.
		rule.offTimeInput.setText("");
		confirm.performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// At this point the fields hold on 100, off 200, pause 999 and the unchanged blink count.
		// This set is refused and the dialog stays open.
		rule.offTimeInput.setText("200");
		rule.pauseInput.setText("999");
		confirm.performClick();
		assertEquals("数值不符合，请看提示输入", ShadowToast.getTextOfLatestToast());
		assertTrue(rule.panelLayout.isShown());

		// With on 300, off 200, blink 3 and pause 1500 the save succeeds and the dialog closes.
		// The four values land in the preferences, with shanMode taking 3.
		rule.onTimeInput.setText("300");
		rule.blinkCountInput.setText("3");
		rule.pauseInput.setText("1500");
		confirm.performClick();
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertFalse(rule.panelLayout.isShown());
		assertEquals(3, prefs().getInt("shanMode", -1));
		assertEquals(300, prefs().getInt("shanOpenTime", -1));
		assertEquals(3, prefs().getInt("shanCaoTime", -1));
		assertEquals(1500, prefs().getInt("shanStopTime", -1));
		// shanMode is the same key the option panel writes for set_item8, so the custom rule shows
		// up in that row's text.
		assertEquals("自定义", content(R.id.set_item8));
	}

	@Test
	public void noticeConfirmOpensTheOverlayPermissionScreen() {
		click(R.id.top_btn);
		assertTrue(activity.noticeDialog.root.isShown());
		activity.noticeDialog.confirmButton.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
		// The data URI names com.gg.melnevex, the same string as DelayedTaskManager.OWN_PACKAGE in
		// the stubs.
		assertEquals("package:com.gg.melnevex", next.getData().toString());
		// The dialog is expected to close only after Phone.pass, not at the click itself.
		Phone.pass(500);
		assertFalse(activity.noticeDialog.root.isShown());
	}

	@Test
	public void tryButtonShowsTheCallScreenUntilTheTabIsLeft() {
		click(R.id.try_btn);
		// The CallService returned here is the one checked again after the pause, so its viewAdded
		// flag must flip on the same instance.
		CallService service = Phone.runServices();
		assertTrue(CallService.tryMode);
		assertTrue(service.viewAdded);
		assertEquals("好友", ((TextView) ((CallAdView) service.callView).nameView).getText().toString());
		assertEquals("广东.广州 移动", ((CallAdView) service.callView).locationView.getText().toString());
		// Pausing the activity stands for leaving the tab. The call view must be gone once
		// services run again.
		controller.pause();
		Phone.runServices();
		assertFalse(service.viewAdded);
	}

	@Test
	public void backClosesTheTopmostLayerFirst() {
		// Three layers are opened in order: rule dialog, option panel, notice. Each back removes
		// only the newest one, and only the fourth back finishes the activity.
		click(R.id.set_item9);
		click(R.id.set_item1);
		click(R.id.top_btn);
		back();
		assertFalse(activity.noticeDialog.root.isShown());
		assertTrue(activity.slidePanel.container.isShown());
		back();
		assertFalse(activity.slidePanel.container.isShown());
		assertTrue(activity.ruleDialog.panelLayout.isShown());
		back();
		assertFalse(activity.ruleDialog.panelLayout.isShown());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}
}
