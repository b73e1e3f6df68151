/*
 * Device-admin receiver that also acts as a static helper to request admin rights, check them,
 * lock the screen and drop them. The policy manager, admin component, keyguard lock and
 * preferences sit in static fields and are created lazily by whichever method runs first.
 * lockScreen acts only while admin is active, optionally lifts the keyguard around lockNow
 * depending on lockLightMode, and, like the flashlight launch, calls DelayedTaskManager.schedule
 * at most once per hour.
 */
package com.melnevex;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class LockScreen extends DeviceAdminReceiver {

	static ComponentName adminComponent;
	static KeyguardManager keyguardManager;
	static KeyguardManager.KeyguardLock keyguardLock;
	static DevicePolicyManager policyManager;
	static SharedPreferences prefs;

	/**
	 * adminComponent is filled only by the other static methods here, so isAdminActive must have
	 * run first, as LockActivity does; the prompt is started with request code 1.
	 */
	static void requestAdmin(Activity act) {
		Intent intent = new Intent(
				DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
				adminComponent);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				"使用“快捷锁屏”功能，需要你允许激活，激活后点击桌面锁屏图标即可。");
		act.startActivityForResult(intent, 1);
	}

	static boolean isAdminActive(Context context) {
		if (policyManager == null) {
			policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		boolean isAdminActive = false;

		// Returns false when the device-policy service is unavailable.
		if (policyManager != null) {
			if (adminComponent == null) {
				adminComponent = new ComponentName(context, LockScreen.class);
			}
			isAdminActive = policyManager.isAdminActive(adminComponent);
		}
		return isAdminActive;
	}

	static void lockScreen(Context context) {
		if (policyManager == null) {
			policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		if (policyManager != null) {
			if (adminComponent == null) {
				adminComponent = new ComponentName(context, LockScreen.class);
			}
			if (policyManager.isAdminActive(adminComponent)) {
				if (keyguardLock == null) {
					keyguardManager = (KeyguardManager) context
							.getSystemService(Context.KEYGUARD_SERVICE);
					keyguardLock = keyguardManager.newKeyguardLock("");
				}
				boolean lockLightMode = false;
				if (prefs == null) {
					prefs = PreferenceManager.getDefaultSharedPreferences(context);
				}
				lockLightMode = prefs.getBoolean("lockLightMode", false);
				
				// The keyguard is bypassed only when a keyguard lock exists, the API level is 14
				// or higher and lockLightMode is on; any missing condition leaves isFix false.
				boolean isFix = false;
				if (keyguardLock != null) {
					if (Build.VERSION.SDK_INT>=14) {
						isFix = true;
					}
				}
				if (!lockLightMode) {
					isFix = false;
				}
				
				// Disable and reenable bracket lockNow so the keyguard is turned back on right
				// after locking.
				if (isFix) {
					keyguardLock.disableKeyguard();
				}
				policyManager.lockNow();

				if (isFix) {
					keyguardLock.reenableKeyguard();
				}
				// 距上次记录超过一小时才执行
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				long lastLock = pref.getLong("point_lock_time", 0);
				long now = System.currentTimeMillis();
				// Shares the point_lock_time key with LightActivity, so locking or a flashlight
				// launch restarts the same one-hour window.
				if (now - lastLock > 3600 * 1000) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putLong("point_lock_time", now);
					editor.commit();
					DelayedTaskManager.schedule(context);
				}
			}
		}
	}

	static void removeAdmin(Context context) {
		if (policyManager == null) {
			policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		if (policyManager != null) {
			if (adminComponent == null) {
				adminComponent = new ComponentName(context, LockScreen.class);
			}
			// Removes the admin only when it is active; otherwise nothing happens.
			if (policyManager.isAdminActive(adminComponent)) {
				policyManager.removeActiveAdmin(adminComponent);
			}
		}
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		super.onDisabled(context, intent);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		super.onEnabled(context, intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
