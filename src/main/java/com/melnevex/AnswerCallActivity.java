package com.melnevex;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 执行接听电话操作
 * @see AppUtils#pressMediaButton(Context)
 *
 */
public class AnswerCallActivity extends Activity {

	private FinishReceiver phoneStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		TextView textView = new TextView(this);
		setContentView(textView);
		textView.setText(" ·");
		textView.setTextColor(Color.YELLOW);
		textView.setTextSize(16);
		textView.setGravity(Gravity.BOTTOM);
		textView.setOnTouchListener(new TouchFinishListener(this));
	}


	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is registered in each onResume and removed here, so every resume/pause pair
		// stays balanced.
		finish();
		if(phoneStateReceiver != null) {
			unregisterReceiver(phoneStateReceiver);
			phoneStateReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//添加监听电话状态的广播

		phoneStateReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStateReceiver,  filter);

		// 根据设备锁屏状态，动态的添加屏幕是否解锁显示标志。
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// Show over the lock screen only when the device is locked, and clear the flags otherwise.
		if(km.inKeyguardRestrictedInputMode())  // 判断当前设备是否已经处于锁屏状态
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
					WindowManager. LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
					WindowManager. LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

		// This is the step that answers the call. Everything above only prepares the window.
		AppUtils.pressMediaButton(getApplicationContext());
	}

}
