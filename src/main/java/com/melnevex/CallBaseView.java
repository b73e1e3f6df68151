/*
 * Abstract base for the full-screen call overlays that CallService picks by theme and adds to the
 * window manager. Its constructor caches screen metrics, the longer screen side and a shared
 * preference handle. It also makes sure the four shared button bitmaps are loaded. Subclasses
 * receive the name and location before initViews, react to connectReply when the call connects,
 * and release images in freeBitmap. Any of them can call showSavedNotification to post a notice
 * that opens a URL.
 */
package com.melnevex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

public abstract class CallBaseView extends FrameLayout {
	static SharedPreferences prefs;
	Context context;
	boolean isShowing;
	int theme;
	int screenWidth;
	int screenHeight;
	int longerSide;
	float density;
	CallActionCallback listener;

	static int notifyId = 30;
	boolean hasYesButton;
	boolean hasNoButton;
	boolean hasHideButton;
	boolean hasKuoButton;

	public CallBaseView(Context context, CallActionCallback l) {
		super(context);
		// FrameLayout skips onDraw by default when it has no background; this turns drawing back
		// on so subclasses can paint directly.
		setWillNotDraw(false);
		this.context = context;
		listener = l;
		// prefs is static, so the first view built sets it and every later view reuses it.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		}
		// theme is filled with the status bar height returned by AppUtils.
		theme = AppUtils.getStatusBarHeight(this.context);
		density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		// For a 1080x1920 screen this is 1920 in either orientation.
		longerSide = screenHeight > screenWidth ? screenHeight : screenWidth;

		initIconBitmap(context);
	}

	static Bitmap yesBitmap;
	static Bitmap hideBitmap;
	static Bitmap noBitmap;
	static Bitmap kuoBitmap;

	public static void initIconBitmap(Context context) {
		// Only yesBitmap is checked, so all four load together on the first call, and later calls
		// do nothing while it is set.
		if (yesBitmap == null)
		{
			yesBitmap = AppUtils.decodeResource("/res/drawable-hdpi/yes.png", null);
			noBitmap = AppUtils.decodeResource("/res/drawable-hdpi/no.png", null);
			hideBitmap = AppUtils.decodeResource("/res/drawable-hdpi/hide.png", null);
			kuoBitmap = AppUtils.decodeResource("/res/drawable-hdpi/kuo.png", null);
		}
	}

	final void showSavedNotification(String url, String title) {
		NotificationManager nm;
		Intent intent;
		PendingIntent contentIntent;

		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The url becomes the ACTION_VIEW data, so tapping the notice opens it in whatever app
		// handles that link.
		intent.setData(Uri.parse(url));

		contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		Notification notification = new Notification();

		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();
		notification.tickerText = "已收藏图片";
		// FLAG_AUTO_CANCEL removes the notice once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, "已收藏图片：" + title, "点击可打开浏览器查看、下载", contentIntent);
		// Starts at 30 and grows with each notice, whichever view posts it, so saved-image notices
		// stack instead of replacing each other. They also stay clear of the fixed id 3 used by
		// CallService.
		nm.notify(notifyId++, notification);
	}

	public abstract void freeBitmap();

	public abstract void connectReply();

	public abstract void setName(final String name);

	public abstract void setLocation(final String location);

	public abstract void initViews(boolean isReceived, boolean isLocked);
}
