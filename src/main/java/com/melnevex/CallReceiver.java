/*
 * Turns outgoing-call and phone-state broadcasts into CallService requests. An outgoing call (when
 * showOpen is on) and a ringing incoming call both start the overlay with the cleaned number.
 * Going off-hook after an incoming overlay tells the service the call connected. Going idle
 * removes the overlay, may ask for a new background image and schedules DelayedTaskManager again.
 */
package com.melnevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
	/**
	 * Keeps only the digits and '+' of the given number; returns "@" for a
	 * null or too short input.
	 */
	private static String extractNumber(String numberString) {
		// For example, "(010) 12-34" becomes "0101234". The "@" result has length 1, and input
		// such as "ab1" cleans to "1", so callers' length >= 3 checks drop both.
		if (numberString == null || numberString.length() < 3) {
			return "@";
		}
		String cleaned = "";
		for (int i = 0; i < numberString.length(); i++) {
			String c = numberString.substring(i, i + 1);
			// Single-character strings compare by char code, so this range test matches exactly
			// the ASCII digits 0 to 9.
			if (c.compareTo("0") >= 0 && c.compareTo("9") <= 0) {
				cleaned += c;
			} else if (c.equals("+")) {
				cleaned += c;
			}
		}
		return cleaned;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String number = null;
		// Every broadcast cancels a pending delayed task; only the idle case schedules it again.
		DelayedTaskManager.cancelPending();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showOpen = prefs.getBoolean("showOpen", true);
		if ((intent.getAction()).equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			if (showOpen) {
				String callNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				number = extractNumber(callNumber);
				if (number.length() >= 3) {
					CallService.startCallView(context, false, number, null, false);
				}
			}
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Broadcasts other than outgoing calls are handled by reading the current call state
			// rather than the intent's action.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				String callNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				number = extractNumber(callNumber);
				if (number.length() >= 3) {
					CallService.startCallView(context, true, number, null, false);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 2: an incoming call was shown
				if (CallService.callState == 2) {
					// With isConnect true, the service goes to handleReply instead of building a
					// new view.
					CallService.startCallView(context, true, null, null, true);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				CallService.removeCallView(context);
				if (showOpen)
					CallService.requestImage();
				DelayedTaskManager.schedule(context);
				break;
			}
		}
	}
}
