/*
 * Toggles the camera flash on each launch, or builds the flashlight shortcut (mode 0) when started
 * with the create-shortcut action, then finishes without showing a screen. The flash controller
 * and on/off flag are static, so they carry over between separate launches in the same process.
 * Each launch also stores a timestamp and calls DelayedTaskManager.schedule at most once per hour.
 */
package com.melnevex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class LightActivity extends Activity {
	static FlashController cameraFlash;
	static boolean lightOn = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		// Created once and reused, so a later launch can stop the flash that an earlier launch
		// started.
		if (cameraFlash == null) {
			cameraFlash = new FlashController();
		}
		boolean isShortcut=false;
		
		if(getIntent()!=null && getIntent().getAction()!=null){
			if(getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")){
				MoreActivity.createShortcut(this,0);
				isShortcut=true;
			}
		}
		if(!isShortcut){
			if (!lightOn) {
				AppUtils.showToast(getApplicationContext(), "开启中");
				cameraFlash.start(0,0,0,0, new LightActivityFlashCallback(this));
			} else {
				lightOn = false;
				cameraFlash.stop();
				AppUtils.showToast(getApplicationContext(), "已关闭");
			}
		}
		finish();
		// 距上次记录超过一小时才执行
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		long lastLock = pref.getLong("point_lock_time", 0);
		long now = System.currentTimeMillis();
		// 3600 * 1000 is one hour in milliseconds; with no stored value lastLock is 0, so the
		// first launch always schedules.
		if (now - lastLock > 3600 * 1000) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong("point_lock_time", now);
			editor.commit();
			DelayedTaskManager.schedule(getApplicationContext());
		}
    }
}
