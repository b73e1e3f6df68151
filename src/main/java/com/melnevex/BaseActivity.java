package com.melnevex;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseActivity extends Activity {
	
	LinearLayout topLayout;
	ImageView topBar;
	float density;
	int topBarHeight;
	int statusBarHeight;
	boolean translucentEnabled;
	int primaryColor;

	final void initTopBar() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
		// For example, 52 dp at density 3 is 156 px, plus a 72 px status bar gives 228.
		topBarHeight = (int) (52 * dm.density) + statusBarHeight;
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		// translucentEnabled is only set on API 19+ in onCreate. Call this after super.onCreate
		// and setContentView.
		if(translucentEnabled) {
			if(topLayout != null) {
				topBar = (ImageView) topLayout.findViewById(R.id.top_bar);
				// Padding by the status bar height keeps the bar content below the translucent
				// status bar.
				topBar.setPadding(0, statusBarHeight, 0, 0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			translucentEnabled = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		primaryColor = getResources().getColor(R.color.main);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();       
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
