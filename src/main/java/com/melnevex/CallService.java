/*
 * Draws the caller overlay above other windows and acts on the call from it. Every request arrives
 * as an intent built by the static helpers startCallView and removeCallView. onStart then either
 * tears the overlay down or treats the call as connected. Otherwise it looks up the caller's name
 * and location, picks a CallBaseView subclass by the theme preference, and adds it through
 * WindowManager. It may also start an online location query and FlashController blinking. The
 * static callState records whether the last overlay was for an outgoing (1) or incoming (2) call,
 * so CallReceiver can detect that an incoming call was answered.
 */
package com.melnevex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class CallService extends Service {

	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;

	boolean viewAdded;//只用于插入与删除
	boolean isConnect;
	boolean screenOn;
	boolean isIncome;
	/**
	 * Static and reset on every display request; it is true only when startCallView was given a
	 * location.
	 */
	static boolean tryMode;

	CallBaseView callView;
	CallAaView aaView;
	CallAbView abView;
	CallAcView acView;
	CallAdView adView;
	CallAeView aeView;
	CallAfView afView;
	CallAgView agView;

	String callLocation = "";
	String callNumber = "";

	static SharedPreferences prefs;
	FlashController flashController = new FlashController();
	LockListen lockListener;
	private TelephonyManager telephonyManager;
	private ITelephony telephony;
	int savedVolume;

	private static ImageUrlProvider imageFetcher;

	private Handler mainHandler;
	Handler imageHandler;
	PhoneQuery queryHelper;
	CallActionCallback viewListener;
	StatusBarOverlay windowHelper;

	/**
	 * The handlers and helpers are built in the constructor, before onCreate, so they exist for
	 * every request. queryHelper reports its online lookups through mainHandler.
	 */
	public CallService() {
		mainHandler = new LocationQueryHandler(this);
		queryHelper = new PhoneQuery(mainHandler);

		viewListener = new CallActionHandler(this);
		windowHelper = new StatusBarOverlay();

		imageHandler = new ImageDownloadHandler(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// imageFetcher is static so the static requestImage and isImageReady can reach it. Until
		// the service has been created once, both do nothing or report false.
		imageFetcher = new ImageUrlProvider(getApplicationContext(), imageHandler);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		lockListener = new LockListen(this, new ScreenOffHandler(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cleanupViews();
	}

	/**
	 * Tries an exact match on the stored number first, then PhoneLookup's filter URI, which also
	 * matches numbers stored in other formats. Any exception is swallowed. When no name is found,
	 * the number itself is returned.
	 */
	private String getContactName(String incomingNumber) {
		String contactName = "";
		try {
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME }, Phone.NUMBER + " = ?",
					new String[] { incomingNumber }, null);
			if (cur.getCount() <= 0) { // 尝试另外的查找方式
				cur.close();
				Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, incomingNumber);
				cur = cr.query(uri, new String[] { Phone.DISPLAY_NAME }, null, null, null);
				if (cur.getCount() > 0) {
					cur.moveToPosition(0);
					contactName = cur.getString(0);
				} else {
					contactName = "";
				}
			} else {
				cur.moveToPosition(0);
				contactName = cur.getString(0);
			}
			cur.close();
		} catch (Exception ex) {
		}
		if (contactName == null || contactName.length() == 0) {
			contactName = incomingNumber;
		}
		return contactName;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// 初始化显示的组件

		if (windowManager == null || layoutParams == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			layoutParams = new WindowManager.LayoutParams();
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_FULLSCREEN;

			if (Build.VERSION.SDK_INT >= 11) {
				layoutParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
			}

			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.width = LayoutParams.FILL_PARENT;
			layoutParams.height = LayoutParams.FILL_PARENT;
		}

		// A null intent, as on a system restart of the service, stops here after the window setup.
		if (intent == null) {
			return;
		}

		// Removal is checked before connection, so an intent carrying both extras only removes the
		// view.
		boolean cleanup = intent.getBooleanExtra("remove_view", false);
		if (cleanup) {
			cleanupViews();
			return;
		}

		isConnect = intent.getBooleanExtra("is_connect", false);
		if (isConnect) {// 接通电话时进入 按接听按钮通知时也进入
			handleReply();
			return;
		}

		screenOn = intent.getBooleanExtra("screen_on", false);
		tryMode = intent.getBooleanExtra("is_try", false);
		if (tryMode) {
			screenOn = true; // 在体验模式强制使用亮屏皮肤
		}

		callNumber = intent.getStringExtra("call_number");
		isIncome = intent.getBooleanExtra("is_income", false);
		callLocation = intent.getStringExtra("call_location");

		// With showOpen off, try mode still shows the overlay, and the flash handling below runs
		// either way.
		boolean showOverlay = CallService.prefs.getBoolean("showOpen", true) || tryMode;

		if (showOverlay) {
			// A location passed in the intent wins over the local lookup. An empty result, or one
			// containing the unknown marker, becomes the fixed unknown label, which later allows
			// the online query.
			String callLocation2 = PhoneLocator.getInstance(this).lookup(callNumber, true);
			if (callLocation != null && callLocation.length() > 0) {
				callLocation2 = callLocation;
			}
			if (callLocation2 == null || callLocation2.length() == 0 || callLocation2.contains("未知")) {
				callLocation2 = "未知归属地";
			}
			final String callerName = getContactName(callNumber);
			// Removes the previous overlay and stops flashing first, so a repeated request does
			// not attach a second copy.
			cleanupViews();
			// Views are cached per theme and reused across calls. The default 3 picks CallAdView,
			// and a stored value outside 0 to 6 leaves callView as it was.
			int theme = CallService.prefs.getInt("theme", 3);
			if (theme == 0) {
				if (aaView == null) {
					aaView = new CallAaView(this, viewListener);
				}
				callView = aaView;
			} else if (theme == 1) {
				if (abView == null) {
					abView = new CallAbView(this, viewListener);
				}
				callView = abView;
			} else if (theme == 2) {
				if (acView == null) {
					acView = new CallAcView(this, viewListener);
				}
				callView = acView;
			} else if (theme == 3) {
				if (adView == null) {
					adView = new CallAdView(this, viewListener);
				}
				callView = adView;
			} else if (theme == 4) {
				if (aeView == null) {
					aeView = new CallAeView(this, viewListener);
				}
				callView = aeView;
			} else if (theme == 5) {
				if (afView == null) {
					afView = new CallAfView(this, viewListener);
				}
				callView = afView;
			} else if (theme == 6) {
				if (agView == null) {
					agView = new CallAgView(this, viewListener);
				}
				callView = agView;
			}
			// Name and location are set before initViews lays the view out for the incoming flag
			// and screen state.
			callView.setName(callerName);
			callView.setLocation(callLocation2);
			callView.initViews(isIncome, screenOn);
			try {
				// TYPE_SYSTEM_ALERT is used, or TYPE_TOAST from API 19; topShowTime below can
				// override either.
				layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				if (Build.VERSION.SDK_INT >= 19) {
					layoutParams.type = LayoutParams.TYPE_TOAST;
				}
				// topShowTime 1 uses TYPE_SYSTEM_ERROR only for incoming calls with the screen off. A
				// value of 2 always uses it. Only that type also shows windowHelper.
				int useStatusBar = CallService.prefs.getInt("topShowTime", 0);
				if (useStatusBar == 1 && !screenOn && isIncome) {
					layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
				} else if (useStatusBar == 2) {
					layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
				}

				// If adding throws, the error is swallowed and viewAdded stays false, so
				// cleanupViews will not try to remove the window.
				windowManager.addView(callView, layoutParams);
				viewAdded = true;
				if (layoutParams.type == LayoutParams.TYPE_SYSTEM_ERROR) {
					windowHelper.show(getApplicationContext(), windowManager);
				}
			} catch (Exception ex) {
			}

			// The online lookup runs only when the local one failed, findMobileNumber returns a
			// number, and that number is 11 characters long. The view shows a pending label
			// meanwhile.
			if (callLocation2.equals("未知归属地")) {
				String number = callNumber;
				int isSharedNumber = 0;
				String temp = PhoneLocator.findMobileNumber(number);
				if (temp != null) {
					number = temp;
					isSharedNumber = 1;
				}
				if (isSharedNumber != 0 && number.length() == 11) {
					queryHelper.startQuery(number);
					callView.setLocation("在线查询归属地");
				}
			}
		}

		// Blinking needs an incoming call with shanIncome on. onlyNightShan limits it to hours 18
		// through 5, so 17:59 is skipped and 18:00 blinks. onlyLockShan skips it when the screen
		// was on.
		if (isIncome && prefs.getBoolean("shanIncome", false)) {
			boolean continueShan = true;

			if (continueShan && prefs.getBoolean("onlyNightShan", false)) {
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);// 获取当前小时
				if (hour >= 6 && hour < 18) {
					continueShan = false;
				}
			}
			if (continueShan && prefs.getBoolean("onlyLockShan", false) && screenOn) {
				continueShan = false;
			}

			if (continueShan) {
				// Modes other than 3 use MainActivity.shanDefaultTimes, except caoTime, which is
				// shanMode + 1 (2 for the default mode 1). Mode 3 reads all four timings from
				// preferences.
				int shanMode = prefs.getInt("shanMode", 1);
				int openTime = MainActivity.shanDefaultTimes[0];
				int closeTime = MainActivity.shanDefaultTimes[1];
				int caoTime = shanMode + 1;
				int stopTime = MainActivity.shanDefaultTimes[3];
				if (shanMode == 3) {
					openTime = prefs.getInt("shanOpenTime", MainActivity.shanDefaultTimes[0]);
					closeTime = prefs.getInt("shanCloseTime", MainActivity.shanDefaultTimes[1]);
					caoTime = prefs.getInt("shanCaoTime", MainActivity.shanDefaultTimes[2]);
					stopTime = prefs.getInt("shanStopTime", MainActivity.shanDefaultTimes[3]);
				}
				flashController.start(openTime, closeTime, caoTime, stopTime, new CallServiceFlashCallback(this));
				// lockListener is registered together with flashing, and stopAll unregisters both.
				lockListener.register();
			}
		}
	}

	/**
	 * Can run again without effect on the window, because viewAdded guards the removal. It hides
	 * and frees the current view, cancels the online query, stops flashing and hides the
	 * status-bar helper.
	 */
	private void cleanupViews() {
		if (viewAdded) {
			windowManager.removeView(callView);
			viewAdded = false;
		}
		if (callView != null) {
			callView.setVisibility(View.GONE);
			callView.freeBitmap();
		}
		if (queryHelper != null) {
			queryHelper.cancel();
		}
		stopAll();

		windowHelper.hide(windowManager);
	}

	/**
	 * The teardown itself happens later in onStart, but callState is reset to idle at once, before
	 * the service handles the intent.
	 */
	public static void removeCallView(Context context) {
		Intent intent = new Intent(context, CallService.class);
		intent.putExtra("remove_view", true);
		context.startService(intent);
		callState = TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * A non-empty location marks a preview: it is replaced by a fixed sample and is_try is set, so
	 * the overlay shows even with showOpen off. For real incoming calls the screen state is
	 * captured now, since it chooses the skin and the flash rules; outgoing calls leave it false.
	 */
	public static void startCallView(Context context, boolean isIncome, String incomingNumber, String location,
			boolean isConnect) {
		Intent intent = new Intent(context, CallService.class);
		intent.putExtra("is_connect", isConnect);
		intent.putExtra("is_income", isIncome);
		intent.putExtra("call_number", incomingNumber);
		intent.putExtra("call_location", location);
		if (location != null && location.length() > 0) {
			intent.putExtra("call_location", "广东.广州 移动");
			intent.putExtra("is_try", true);
		} else if (isIncome) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			intent.putExtra("screen_on", pm.isScreenOn());
		}
		context.startService(intent);

		if (!isIncome) {
			callState = 1;// 从拨打电话到接通的状态
		} else {
			callState = 2;// 从接到来电到接通的状态
		}
	}

	/**
	 * The fixed id 3 means each new notice replaces the last, and cancelPictureNotification
	 * removes it.
	 */
	static void showPictureNotification(Context context) {
		NotificationManager nm;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();

		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();
		notification.tickerText = "已获取一张美图";
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, "已获取一张美图", "下次通话使用新背景", null);
		nm.notify(3, notification);
	}

	static void cancelPictureNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3);
	}

	/**
	 * Downloads only when wifiGetImage is on. The null check comes first, so nothing is read from
	 * prefs before onCreate.
	 */
	static void requestImage() {
		if (imageFetcher != null && CallService.prefs.getBoolean("wifiGetImage", false)) {
			imageFetcher.startDownload();
		}
	}

	static boolean isImageReady() {
		return imageFetcher != null && imageFetcher.isDownloading();
	}

	final void handleReply() {
		// With the call screen off no view was made, so only the flashing stops.
		if (callView == null) {
			stopAll();
			return;
		}
		// With yesHide on, the view is hidden now, and the removal intent later frees it and stops
		// flashing through cleanupViews. Otherwise the view switches to its connected state.
		if (CallService.prefs.getBoolean("yesHide", false)) {
			callView.setVisibility(View.GONE);
			CallService.removeCallView(getApplicationContext());
		} else {
			callView.connectReply();
			stopAll();
		}
	}

	final void stopAll() {
		flashController.stop();
		lockListener.unregister();
	}

	static int callState = TelephonyManager.CALL_STATE_IDLE;

	/**
	 * From API 21 answering goes through AnswerCallActivity. Earlier versions send an ordered
	 * media-button broadcast with a headset-hook key release. That broadcast is first limited to
	 * CALL_PRIVILEGED holders and, if sending throws, goes to any receiver.
	 */
	final void answerCall() {
		if (Build.VERSION.SDK_INT >= 21) {
			Intent answerIntent = new Intent(this, AnswerCallActivity.class);
			answerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(answerIntent);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
				sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
			} catch (Exception ex) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
				sendOrderedBroadcast(intent, null);
			}
		}
	}

	/**
	 * ITelephony is fetched once through reflection on TelephonyManager.getITelephony and cached.
	 * Every error is swallowed, so when the lookup fails the method simply does nothing.
	 */
	final void hangUp() {
		try {
			if (telephonyManager == null) {
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			}
			if (telephony == null) {
				Method method = null;
				try {
					method = TelephonyManager.class.getDeclaredMethod("getITelephony");
					method.setAccessible(true);
				} catch (SecurityException ex) {
					ex.printStackTrace();
				} catch (NoSuchMethodException ex) {
					ex.printStackTrace();
				}
				try {
					telephony = (ITelephony) method.invoke(telephonyManager);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InvocationTargetException ex) {
					ex.printStackTrace();
				}
			}
			// endCall is only invoked while a call is ringing or active. The current framework's
			// ITelephony no longer declares it, so it is looked up at run time.
			if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				telephony.getClass().getMethod("endCall").invoke(telephony);
			}
		} catch (Exception ex) {
		}
	}

	/** 切换到扬声器 */
	final void enableSpeaker() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		savedVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		if (!am.isSpeakerphoneOn()) {
			am.setSpeakerphoneOn(true);
			am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
		}
	}

	/** 切换到听筒 */
	final void disableSpeaker() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (am.isSpeakerphoneOn()) {
			am.setSpeakerphoneOn(false);
			am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
		}
	}
}
