package com.melnevex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Screen that shows the logo and a feedback panel. The panel is opened from the top-bar button and
 * closed with Back.
 */
public class AboutActivity extends BaseActivity {

	FeedbackPanel panel = new FeedbackPanel();
	Bitmap logoBitmap;
	ImageView logoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		initTopBar();

		TextView topText = (TextView) findViewById(R.id.top_text);
		topText.setText("关于软件");
		// density is set in BaseActivity.onCreate, so this must run after super.onCreate.
		topText.setPadding((int) (18 * density), 0, 0, 0);

		ImageView closeBtn = (ImageView) findViewById(R.id.btnBack);
		closeBtn.setVisibility(View.GONE);
		closeBtn.setOnClickListener(new CloseAboutClickListener(this));

		TextView btnTopAction = (TextView) findViewById(R.id.top_btn);
		btnTopAction.setVisibility(View.VISIBLE);
		btnTopAction.setText("反馈");
		btnTopAction.setOnClickListener(new AboutActionClickListener(this));
		
		panel.buildView(this);
		TextView txtAppName = (TextView) findViewById(R.id.btnShare);
		txtAppName.setOnClickListener(new AppNameClickListener(this));
		// decodeResource returns null if the resource can't be decoded. onDestroy checks for
		// that.
		logoBitmap = AppUtils.decodeResource("/res/drawable-xxhdpi/icon.png", null);
		logoView = (ImageView) findViewById(R.id.iconAbout);
		logoView.setImageBitmap(logoBitmap);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
    	// The logo is a square sized from screen height. For example, 1920 px high gives 222 px.
    	int width = (int) (dm.heightPixels * 0.116f);
    	LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
    	lParams.width = width;
    	lParams.height = width;
    	logoView.setLayoutParams(lParams);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(logoBitmap!= null) {
			logoBitmap.recycle();
			logoBitmap = null;
			logoView.setImageBitmap(null);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up and other non-down events stop here and never reach super.
		if(event.getAction() != KeyEvent.ACTION_DOWN)
		{
			// non-down events are consumed without passing them on
			return true;
		}
		else
		{
			switch(event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				// Back closes the panel first if it is showing, otherwise it finishes. Either way
				// the event still goes on to super.
				if(panel.rootLayout.isShown()) {
					panel.hide();
				}else
					finish();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
