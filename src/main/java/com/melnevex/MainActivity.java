/*
 * Runs the app's settings screen: onCreate reads every stored option from the default
 * SharedPreferences into fields, binds the layout's rows to one shared click listener, and calls
 * the refresh methods so each row shows its field's value. The listener and panels change the
 * fields; the matching refresh method redraws the row, and saveSettings writes all fields back
 * under the same keys. A chosen background image goes through ImageFixActivity and returns through
 * onActivityResult, which reloads it from the head directory. The lifecycle methods remove the
 * call view of CallService and hand deferred work to DelayedTaskManager.
 */
package com.melnevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class MainActivity extends BaseActivity{

	/**
	 * Row labels indexed by the stored topShowTime value; the stored int must stay within 0 to 3,
	 * or refreshShowTimeText throws ArrayIndexOutOfBoundsException.
	 */
	final static String callShowOptions[] = {
		"不需要",
		"锁屏时来电",
		"全部来去电",
		"说明：个别机型锁屏时来电不显示，可开启试试"
	};
	/**
	 * Indexed by the stored theme (default 3, so a fresh install shows the fourth entry); valid
	 * values are 0 to 6.
	 */
	final static String themeOptions[] = {
		"全屏大头像",
		"圆头像 - 线条圆环",
		"圆头像 - 白透底盘",
		"圆头像 - 黑胶底盘",
		"半屏 - 自动变色",
		"全屏 - 黑白",
		"全屏 - 经典"
	};
	/**
	 * Indexed by yesMode, which must stay within 0 to 2.
	 */
	final static String answerModes[] = {
		"滑动接听",
		"按钮接听",
		"锁屏时滑动，亮屏时按钮"
	};
	/**
	 * Indexed by namePos, which must stay within 0 to 3.
	 */
	final static String namePositions[] = {
		"底部靠左",
		"底部居中",
		"顶部靠左",
		"顶部居中"
	};
	/**
	 * Indexed by shanMode (default 1); index 3 is the only entry that refreshShanModeText draws in
	 * the main color.
	 */
	final static String flashModes[] = {
		"闪……闪",
		"闪闪……闪闪",
		"闪闪闪……闪闪闪",
		"自定义"
	};
	/**
	 * Fallbacks, in order, for shanOpenTime, shanCloseTime, shanCaoTime and shanStopTime when
	 * those keys are absent from the preferences.
	 */
	final static int shanDefaultTimes[] = {100, 200, 2, 1200};

	/**
	 * Kept from onCreate so saveSettings can write back to the same store.
	 */
	SharedPreferences prefs;
	boolean showOpen;
	int topShowTime, theme, yesMode, namePos;
	boolean noPosLeft, yesHide;
	boolean shanIncome;
	int shanMode;
	int shanOpenTime, shanCloseTime, shanCaoTime, shanStopTime;
	boolean onlyLockShan, onlyNightShan;
	boolean wifiGetImage;
	float density3;
	int screenWidth, screenHeight;
	int mainColor;

	/**
	 * Opens the system overlay-permission screen on API 23 and later; on older versions nothing
	 * happens.
	 */
	public static void requestOverlayPermission(Context pContext) {
		if (Build.VERSION.SDK_INT >= 23) { // Android 6.0+ 兼容处理
			pContext.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.gg.melnevex")));
		}
	}

	/**
	 * Created with the activity but usable only after onCreate calls initialize, build and create;
	 * dispatchKeyEvent reads their views, so key handling depends on onCreate having finished.
	 */
	ListChoicePanel slidePanel = new ListChoicePanel();
	LightSettingsPanel ruleDialog = new LightSettingsPanel();
	BottomDialog noticeDialog = new BottomDialog();

	LinearLayout topBar2;
	TextView topBarText, topBarShadow, topButton, tryButton;

	Bitmap defaultBitmap;
	RectF cropRect;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	MainScrollView scrollView;

	TextView showTimeText, themeText, yesModeText, namePosText, noPosText;
	LinearLayout openButton, showTimeItem, themeItem, yesModeItem, namePosItem, noPosItem;
	LinearLayout yesHideItem, wifiItem, shanIncomeItem, shanModeItem, shanTimeItem, onlyLockItem, onlyNightItem;
	LinearLayout yesHideBox, wifiBox, shanIncomeBox, onlyLockBox, onlyNightBox;
	TextView shanModeText;
	ImageView sysHeadImage, userHeadImage;

	/**
	 * One listener instance serves every clickable row and button, so it must tell them apart by
	 * the view it receives.
	 */
	MainMenuClickListener clickListener = new MainMenuClickListener(this);

	/**
	 * Shows the notice through noticeDialog, passing 0 and an overlay-permission button label on
	 * API 23 and later, else 1 and an acknowledge label.
	 */
	final void showPermissionNotice() {
		final String tips = "用户须知";
		final String content = "1、本软件所需权限：显示悬浮窗、自启动。\n2、国产手机大多对权限有限制，需要用户开启才行，权限一般是在系统“安全中心”里开启，如不懂如何赋予软件权限，请自行百度你的手机型号。\n3、建议将本软件加入内存清理白名单。";
		if (Build.VERSION.SDK_INT >= 23) {
			noticeDialog.show(0, tips, content, "安卓6.0开启悬浮窗权限");
		} else {
			noticeDialog.show(1, tips, content, "知道了");
		}
	}

	Bitmap userBgBitmap, sysBgBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.start);

		// The DelayedTaskManager checks run before any view setup.
		DelayedTaskManager.finishIfForeignPackage(this);
		DelayedTaskManager.onTick();
		DelayedTaskManager.activateIfDue(this);

		// Display metrics drive the dp-to-pixel math for margins and padding and the crop size in
		// cropDefaultBackground.
		density3 = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		mainColor = getResources().getColor(R.color.main);
		topButton = (TextView)findViewById(R.id.top_btn);
		topButton.setOnClickListener(clickListener);
		topBar2 = (LinearLayout)findViewById(R.id.main_top);
		topBarText = (TextView)findViewById(R.id.main_bar);
		topBarShadow = (TextView)findViewById(R.id.main_bar_shadow);

		// translucentEnabled and statusBarHeight come from BaseActivity; when translucent, the top
		// bar is pushed down by the status-bar height and the top button sits 1dp below it.
		if (translucentEnabled) {
			statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
			topBar2.setPadding(0, statusBarHeight, 0, 0);
			((RelativeLayout.LayoutParams)topButton.getLayoutParams()).topMargin = statusBarHeight + (int)(1*density3);
		}

		// Each default here must match what the refresh methods can index; for example theme
		// defaults to 3 and shanMode to 1, both within their label arrays.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		showOpen = prefs.getBoolean("showOpen", true);
		topShowTime = prefs.getInt("topShowTime", 0);
		theme = prefs.getInt("theme", 3);
		yesMode = prefs.getInt("yesMode", 0);
		namePos = prefs.getInt("namePos", 0);
		noPosLeft = prefs.getBoolean("noPosLeft", true);
		yesHide = prefs.getBoolean("yesHide", false);
		shanIncome = prefs.getBoolean("shanIncome", false);
		shanMode = prefs.getInt("shanMode", 1);
		shanOpenTime = prefs.getInt("shanOpenTime", shanDefaultTimes[0]);
		shanCloseTime = prefs.getInt("shanCloseTime", shanDefaultTimes[1]);
		shanCaoTime = prefs.getInt("shanCaoTime", shanDefaultTimes[2]);
		shanStopTime = prefs.getInt("shanStopTime", shanDefaultTimes[3]);
		onlyLockShan = prefs.getBoolean("onlyLockShan", false);
		onlyNightShan = prefs.getBoolean("onlyNightShan", false);
		wifiGetImage = prefs.getBoolean("wifiGetImage", false);

		topBarText.setOnClickListener(clickListener);
		topBarText.setText("");
		// At a sizeFactor of 2 the padding is 18dp, e.g. 54px at density 3.0.
		topBarText.setPadding((int)(36/sizeFactor*density3), statusBarHeight, 0, 0);
		// The text bar's height is set to the status-bar height so it covers only that strip.
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)topBarText.getLayoutParams();
		lp3.height = statusBarHeight;
		topBarText.setLayoutParams(lp3);
		scrollView = (MainScrollView)findViewById(R.id.main_scroll);
		scrollView.setScrollViewListener(new ScrollListener(this));
		tryButton = (TextView)findViewById(R.id.try_btn);
		openButton = (LinearLayout)findViewById(R.id.open_btn);
		showTimeItem = (LinearLayout)findViewById(R.id.set_item000);
		showTimeText = (TextView)showTimeItem.findViewById(R.id.set_content);
		themeItem = (LinearLayout)findViewById(R.id.set_item1);
		themeText = (TextView)themeItem.findViewById(R.id.set_content);
		yesModeItem = (LinearLayout)findViewById(R.id.set_item2);
		yesModeText = (TextView)yesModeItem.findViewById(R.id.set_content);
		namePosItem = (LinearLayout)findViewById(R.id.set_item3);
		namePosText = (TextView)namePosItem.findViewById(R.id.set_content);
		noPosItem = (LinearLayout)findViewById(R.id.set_item4);
		noPosText = (TextView)noPosItem.findViewById(R.id.set_content);
		yesHideItem = (LinearLayout)findViewById(R.id.set_item5);
		yesHideBox = (LinearLayout)yesHideItem.findViewById(R.id.set_content);
		sysHeadImage = (ImageView)findViewById(R.id.head_sys);
		userHeadImage = (ImageView)findViewById(R.id.head_user);
		wifiItem = (LinearLayout)findViewById(R.id.set_item6);
		wifiBox = (LinearLayout)wifiItem.findViewById(R.id.set_content);
		shanIncomeItem = (LinearLayout)findViewById(R.id.set_item7);
		shanIncomeBox = (LinearLayout)shanIncomeItem.findViewById(R.id.set_content);
		shanModeItem = (LinearLayout)findViewById(R.id.set_item8);
		shanModeText = (TextView)shanModeItem.findViewById(R.id.set_content);
		shanTimeItem = (LinearLayout)findViewById(R.id.set_item9);
		onlyLockItem = (LinearLayout)findViewById(R.id.set_item10);
		onlyLockBox = (LinearLayout)onlyLockItem.findViewById(R.id.set_content);
		onlyNightItem = (LinearLayout)findViewById(R.id.set_item11);
		onlyNightBox = (LinearLayout)onlyNightItem.findViewById(R.id.set_content);

		tryButton.setOnClickListener(clickListener);
		openButton.setOnClickListener(clickListener);
		showTimeItem.setOnClickListener(clickListener);
		themeItem.setOnClickListener(clickListener);
		yesModeItem.setOnClickListener(clickListener);
		namePosItem.setOnClickListener(clickListener);
		noPosItem.setOnClickListener(clickListener);
		yesHideItem.setOnClickListener(clickListener);
		sysHeadImage.setOnClickListener(clickListener);
		userHeadImage.setOnClickListener(clickListener);
		wifiItem.setOnClickListener(clickListener);
		shanIncomeItem.setOnClickListener(clickListener);
		shanModeItem.setOnClickListener(clickListener);
		shanTimeItem.setOnClickListener(clickListener);
		onlyLockItem.setOnClickListener(clickListener);
		onlyNightItem.setOnClickListener(clickListener);

		// Refreshes run after both the views and the preference fields are set, since each one
		// reads a field and writes to a view.
		refreshOpenButton();
		refreshShowTimeText();
		refreshThemeText();
		refreshYesModeText();
		refreshNamePosText();
		refreshNoPosText();
		refreshYesHideBox();
		refreshWifiBox();
		refreshShanIncomeBox();
		refreshShanModeText();
		refreshOnlyLockBox();
		refreshOnlyNightBox();
		// A sample size of 4 decodes at a quarter of each dimension, e.g. 1080x1920 becomes
		// 270x480, one sixteenth of the pixels.
		decodeOptions.inSampleSize = 4;
		sysBgBitmap = AppUtils.decodeResource("/res/drawable-xxhdpi/bg.jpg", decodeOptions);
		sysBgBitmap = AppUtils.toRoundedBitmap(sysBgBitmap, false, 0);
		sysHeadImage.setImageBitmap(sysBgBitmap);
		// The user image is loaded after the system one so both head images are set before
		// refreshHeadImages picks which one is highlighted.
		loadDefaultBackground();
		refreshHeadImages();
		slidePanel.initialize(this, new PanelCallback(this));
		ruleDialog.build(this, "规则自定义（单位：毫秒）", new PositionSaveListener(this));
		noticeDialog.create(this, new ItemChoiceListener(this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Only key-down events are examined; every other event skips super and returns true, so it
		// counts as consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// Back closes the first open layer in this order: the call view during an
					// off-hook call, the notice dialog, the slide panel, the rule panel; only when
					// none is open does it finish the activity.
					if (CallService.callState == TelephonyManager.CALL_STATE_OFFHOOK) {
						CallService.removeCallView(getApplicationContext());
					} else if (noticeDialog.root.isShown()) {
						noticeDialog.dismiss();
					} else if (slidePanel.container.isShown()) {
						slidePanel.hide(true);
					} else if (ruleDialog.panelLayout.isShown()) {
						ruleDialog.hide();
					} else {
						finish();
					}
					break;
				default:
					handled = super.dispatchKeyEvent(event);
					break;
			}
		}
		return handled;
	}

	/**
	 * Child 0 and child 1 swap the checked background; when off, the top bar and text bar turn
	 * grey instead of the main color.
	 */
	final void refreshOpenButton() {
		if (showOpen) {
			openButton.setBackgroundResource(R.drawable.open_btn_bg);
			openButton.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
			openButton.getChildAt(1).setBackgroundResource(R.drawable.open_btn_checked);
			topBar2.setBackgroundColor(mainColor);
			topBarText.setBackgroundColor(mainColor);
		} else {
			openButton.setBackgroundResource(R.drawable.open_btn_bg);
			openButton.getChildAt(1).setBackgroundColor(Color.TRANSPARENT);
			openButton.getChildAt(0).setBackgroundResource(R.drawable.open_btn_checked);
			topBar2.setBackgroundColor(0xFF555555);
			topBarText.setBackgroundColor(0xFF555555);
		}
	}

	final void refreshShowTimeText() {
		// Throws if topShowTime is outside the array bounds.
		showTimeText.setText(callShowOptions[topShowTime]);
	}

	final void refreshThemeText() {
		themeText.setText(themeOptions[theme]);
	}

	final void refreshYesModeText() {
		yesModeText.setText(answerModes[yesMode]);
	}

	final void refreshNamePosText() {
		namePosText.setText(namePositions[namePos]);
	}

	/**
	 * Left is shown in the main color and right in grey.
	 */
	final void refreshNoPosText() {
		if (noPosLeft) {
			noPosText.setText("左边");
			noPosText.setTextColor(mainColor);
		} else {
			noPosText.setText("右边");
			noPosText.setTextColor(0xFFAAAAAA);
		}
	}

	/**
	 * The checkbox refreshes share one pattern: when on, the box gets checkbox_bg_1 and only child
	 * 1 is visible; when off, checkbox_bg_2 and only child 0.
	 */
	final void refreshYesHideBox() {
		if (yesHide) {
			yesHideBox.setBackgroundResource(R.drawable.checkbox_bg_1);
			yesHideBox.getChildAt(0).setVisibility(View.INVISIBLE);
			yesHideBox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			yesHideBox.setBackgroundResource(R.drawable.checkbox_bg_2);
			yesHideBox.getChildAt(0).setVisibility(View.VISIBLE);
			yesHideBox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	final void refreshWifiBox() {
		if (wifiGetImage) {
			wifiBox.setBackgroundResource(R.drawable.checkbox_bg_1);
			wifiBox.getChildAt(0).setVisibility(View.INVISIBLE);
			wifiBox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			wifiBox.setBackgroundResource(R.drawable.checkbox_bg_2);
			wifiBox.getChildAt(0).setVisibility(View.VISIBLE);
			wifiBox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	final void refreshShanIncomeBox() {
		if (shanIncome) {
			shanIncomeBox.setBackgroundResource(R.drawable.checkbox_bg_1);
			shanIncomeBox.getChildAt(0).setVisibility(View.INVISIBLE);
			shanIncomeBox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			shanIncomeBox.setBackgroundResource(R.drawable.checkbox_bg_2);
			shanIncomeBox.getChildAt(0).setVisibility(View.VISIBLE);
			shanIncomeBox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	final void refreshShanModeText() {
		shanModeText.setText(flashModes[shanMode]);
		if (shanMode == 3) {
			shanModeText.setTextColor(mainColor);
		} else {
			shanModeText.setTextColor(0xFFAAAAAA);
		}
	}

	final void refreshOnlyLockBox() {
		if (onlyLockShan) {
			onlyLockBox.setBackgroundResource(R.drawable.checkbox_bg_1);
			onlyLockBox.getChildAt(0).setVisibility(View.INVISIBLE);
			onlyLockBox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			onlyLockBox.setBackgroundResource(R.drawable.checkbox_bg_2);
			onlyLockBox.getChildAt(0).setVisibility(View.VISIBLE);
			onlyLockBox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	final void refreshOnlyNightBox() {
		if (onlyNightShan) {
			onlyNightBox.setBackgroundResource(R.drawable.checkbox_bg_1);
			onlyNightBox.getChildAt(0).setVisibility(View.INVISIBLE);
			onlyNightBox.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			onlyNightBox.setBackgroundResource(R.drawable.checkbox_bg_2);
			onlyNightBox.getChildAt(0).setVisibility(View.VISIBLE);
			onlyNightBox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The file written by cropDefaultBackground decides which head is highlighted: the user image
	 * when it exists, otherwise the system image.
	 */
	final void refreshHeadImages() {
		File file = new File(AppUtils.showHeadDir + "default_bg");
		if (file.exists()) {
			sysHeadImage.setBackgroundColor(0xFFDDDDDD);
			userHeadImage.setBackgroundColor(mainColor);
		} else {
			sysHeadImage.setBackgroundColor(mainColor);
			userHeadImage.setBackgroundColor(0xFFDDDDDD);
		}
	}

	final void cropDefaultBackground() {
		// Keeps the screen's aspect ratio at a fixed width of 480, e.g. on 1080x1920 the height is
		// 480/1080*1920 = 853.33, truncated to 853.
		int cutImageHeight = (int)(480f/screenWidth*screenHeight);
		Intent intent = new Intent(getApplicationContext(), ImageFixActivity.class);
		// This file name and request code 0 must match what loadDefaultBackground reads and what
		// onActivityResult checks.
		intent.putExtra("saveFileName", "default_bg");
		intent.putExtra("cutImageWidth", 480);
		intent.putExtra("cutImageHeight", cutImageHeight);
		startActivityForResult(intent, 0);
		// Passing 0 for both animations switches to the crop screen with no transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * Does nothing when no saved image exists, so the user head keeps whatever image it already
	 * has.
	 */
	private void loadDefaultBackground() {
		File file = new File(AppUtils.showHeadDir + "default_bg");
		if (file.exists()) {
			decodeOptions.inSampleSize = 4;
			Bitmap pbmp = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
			// The previous rounded bitmap is recycled before being replaced so repeated crops do
			// not hold several bitmaps.
			if (userBgBitmap != null) {
				userBgBitmap.recycle();
				userBgBitmap = null;
			}
			userBgBitmap = AppUtils.toRoundedBitmap(pbmp, false, 0);
			userHeadImage.setImageBitmap(userBgBitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from request 0 reloads the image; any other result leaves the heads
		// unchanged, and an exception thrown while reloading is caught and ignored.
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (requestCode == 0) {
					try {
						loadDefaultBackground();
						refreshHeadImages();
					} catch (Exception e) {
					}
				}
				break;
			default:
		}
	}

	final void saveSettings() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showOpen", showOpen);
		editor.putInt("topShowTime", topShowTime);
		editor.putInt("theme", theme);
		editor.putInt("yesMode", yesMode);
		editor.putInt("namePos", namePos);
		editor.putBoolean("noPosLeft", noPosLeft);
		editor.putBoolean("yesHide", yesHide);
		editor.putBoolean("shanIncome", shanIncome);
		editor.putInt("shanMode", shanMode);
		editor.putInt("shanOpenTime", shanOpenTime);
		editor.putInt("shanCloseTime", shanCloseTime);
		editor.putInt("shanCaoTime", shanCaoTime);
		editor.putInt("shanStopTime", shanStopTime);
		editor.putBoolean("onlyLockShan", onlyLockShan);
		editor.putBoolean("onlyNightShan", onlyNightShan);
		editor.putBoolean("wifiGetImage", wifiGetImage);
		// commit writes synchronously; each key must match the one read in onCreate, or the value
		// reverts to its default on the next launch.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each image view is cleared after recycling so it never draws a recycled bitmap.
		if (userBgBitmap != null) {
			userBgBitmap.recycle();
			userBgBitmap = null;
			userHeadImage.setImageBitmap(null);
		}

		if (sysBgBitmap != null) {
			sysBgBitmap.recycle();
			sysBgBitmap = null;
			sysHeadImage.setImageBitmap(null);
		}

		// Runs after the bitmaps are released, as the activity's last step.
		DelayedTaskManager.schedule(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The call view is removed on pause only in tryMode; otherwise it stays up while the
		// activity is paused.
		if (CallService.tryMode) {
			CallService.removeCallView(getApplicationContext());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning to the screen always removes any call view and cancels pending
		// DelayedTaskManager work, which onDestroy schedules again.
		CallService.removeCallView(getApplicationContext());
		DelayedTaskManager.cancelPending();
	}

	/**
	 * The top bar padding divides by it, so it must stay nonzero.
	 */
	int sizeFactor = 2;
}
