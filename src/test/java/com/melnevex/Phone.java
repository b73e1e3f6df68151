package com.melnevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.melnevex.stubs.ContactsStandIn;
import com.melnevex.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the phone's part around the app under Robolectric: its contacts, its call broadcasts, the
 * starting of the app's service, the lookup servers (the stub server on port 80), and the screen.
 */
final class Phone {
	/**
	 * The one CallService controller, made from the first started intent and reused until reset,
	 * as the system keeps a single running service.
	 */
	static ServiceController<CallService> service;
	/**
	 * Registered on first use after each reset.
	 */
	static ContactsStandIn contacts;

	/**
	 * Clears what the app keeps in static fields and on storage, as a fresh install would have.
	 */
	static void reset() {
		// The app keeps these in static fields, which are cleared here so state from one test
		// cannot reach the next.
		BitmapCache.recycleAll();
		CallBaseView.prefs = null;
		CallService.callState = TelephonyManager.CALL_STATE_IDLE;
		CallService.tryMode = false;
		LightActivity.cameraFlash = null;
		LightActivity.lightOn = false;
		LockScreen.policyManager = null;
		LockScreen.keyguardManager = null;
		LockScreen.keyguardLock = null;
		LockScreen.prefs = null;
		service = null;
		contacts = null;
		// Removes stored head pictures and saved lookup data.
		delete(new File(AppUtils.showHeadDir));
		delete(new File(QueryActivity.dataDir));
		// Lookups go to this stub on port 80; QueryTest stops it and starts it again.
		StubServer.start(80);
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children first, because File.delete does not remove a non-empty directory;
				// listFiles is null for a plain or missing file, which ends the recursion.
				delete(child);
			}
		}
		file.delete();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void set(String key, Object value) {
		android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit();
		// Booleans are stored as booleans and every other value is cast to Integer, so any other
		// type throws ClassCastException.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putInt(key, (Integer) value);
		}
		// commit writes synchronously, so the app sees the value on its next read.
		editor.commit();
	}

	/** Adds "name number" pairs to the phone's contacts. */
	static void contacts(String... pairs) {
		if (contacts == null) {
			contacts = Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
		}
		for (String pair : pairs) {
			ContentValues row = new ContentValues();
			// Split at the last space, so a display name may contain spaces; a pair with no space
			// makes lastIndexOf -1 and substring throws.
			row.put("display_name", pair.substring(0, pair.lastIndexOf(' ')));
			row.put("data1", pair.substring(pair.lastIndexOf(' ') + 1));
			app().getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), row);
		}
	}

	/** The phone state broadcast the system sends, after it has set its own call state. */
	static CallService callState(int state, String extraState, String number) {
		// The state is set before the broadcast, so a receiver that asks TelephonyManager sees the
		// new one.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app().sendBroadcast(intent);
		return runServices();
	}

	static CallService ring(String number) {
		return callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	static CallService offHook() {
		return callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
	}

	static CallService hangUp() {
		return callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	static CallService dial(String number) {
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		app().sendBroadcast(intent);
		return runServices();
	}

	/**
	 * Starts the app's service for every intent sent to it, keeping one instance as the system
	 * does.
	 */
	static CallService runServices() {
		// Idling lets receivers handle the pending broadcast, which is when they start the
		// service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Drains every started intent, since handling one may start another.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(CallService.class, intent).create();
			}
			// Each intent is delivered as its own start command, with flags 0 and start id 1.
			service.withIntent(intent).startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Null when nothing has started the service since reset.
		return service == null ? null : service.get();
	}

	/** Runs the main looper and its clock until the condition holds, for work on other threads. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// At most 200 rounds of 25 ms looper time plus 25 ms real sleep, about five seconds of
		// each; the sleep gives the app's own threads time to run.
		for (int i = 0; i < 200; i++) {
			pass(25);
			if (condition.call()) {
				// One more idle runs whatever the finished work posted back, such as a view
				// update.
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	/** Waits until the online lookup has ended and its result is shown. */
	static boolean lookedUp(PhoneQuery query) throws Exception {
		// query.worker is the lookup thread; its result is shown once it has stopped.
		return waitFor(() -> !AppUtils.isRunning(query.worker));
	}

	/** Lets the main looper's clock run, for animations and delayed messages. */
	static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Drags the view by dx as a finger does, from down to up. */
	static void swipe(View view, float dx) {
		long now = SystemClock.uptimeMillis();
		// Down at (100, 100), a move by dx 50 ms later, and up at 100 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
	}

	/** Puts a recorder between the call view and the service; the events still reach it. */
	static List<String> record(CallBaseView view) {
		final List<String> events = new ArrayList<String>();
		final CallActionCallback service = view.listener;
		// Each method records its event and then forwards to the original listener, so the call
		// view still behaves as before.
		view.listener = new CallActionCallback() {
			public void onAnswer(boolean ended) {
				events.add("answer " + ended);
				service.onAnswer(ended);
			}

			public void onReject(boolean ended) {
				events.add("reject " + ended);
				service.onReject(ended);
			}

			public void onHide() {
				events.add("hide");
				service.onHide();
			}

			public void onKuoChanged(boolean on) {
				events.add("speaker " + on);
				service.onKuoChanged(on);
			}
		};
		return events;
	}

	static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Writes a plain picture of the given colour, as a camera or gallery would leave one. */
	static File picture(String path, int color) throws Exception {
		// A 600x400 picture of one colour, so any crop or scaled part keeps that colour at its
		// centre.
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		File file = new File(path);
		// The parent directory may not exist after reset.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Lays the view out at the screen's size and writes what it draws as a PNG. */
	static void png(View view, File file) throws Exception {
		int width = app().getResources().getDisplayMetrics().widthPixels;
		int height = app().getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The call screens fade their picture in a step per frame.
		for (int frame = 0; frame < 60; frame++) {
			view.draw(new Canvas(bitmap));
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
