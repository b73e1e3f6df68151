/*
 * Follows the picture download that comes after a call on wifi: ringing and hanging up starts a
 * download announced in a notification, the next call screen shows the picture and takes it from
 * the download directory, and hanging up that call fetches the next one. setUp turns on the
 * wifiGetImage preference and reports a connected wifi network, so each test starts with both in
 * place.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Before
	public void setUp() {
		Phone.reset();
		Phone.set("wifiGetImage", true);
		// Reports wifi as the connected network.
		shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static NotificationManager notifications() {
		return (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pictureIsDownloadedAfterACallAnnouncedAndShownOnTheNext() throws Exception {
		Phone.ring("13800138000");
		Phone.hangUp();
		final File picture = new File(ImageUrlProvider.downloadDir + "com.gg.melnevex");
		// The download finishes after hangUp returns, so the test waits for notification 3 to
		// appear.
		assertTrue(Phone.waitFor(() -> shadowOf(notifications()).getNotification(3) != null));
		assertEquals("已获取一张美图", shadowOf(notifications()).getNotification(3).tickerText.toString());
		Bitmap downloaded = BitmapFactory.decodeFile(picture.getPath());
		assertEquals(480, downloaded.getWidth());
		// The address the picture came from is kept in the imageUrl preference.
		String imageUrl = PreferenceManager.getDefaultSharedPreferences(Phone.app()).getString("imageUrl", null);
		assertTrue(imageUrl.startsWith("http://static.yidianzixun.com/beauty/imgs/i_000"));

		CallService service = Phone.ring("13800138000");
		CallAdView view = (CallAdView) service.callView;
		assertTrue(view.isShowing);
		// Once a call screen has shown it, the picture is no longer at the download path.
		assertFalse(picture.exists());
		// The call screen's centre matches a pixel of the downloaded picture.
		assertTrue(CallTest.near(downloaded.getPixel(240, 400), CallTest.middle(view)));

		// Tapping the place keeps a link to the picture.
		view.locationView.performClick();
		// Notification 30 carries a view intent for the kept address.
		Notification saved = shadowOf(notifications()).getNotification(30);
		assertEquals("已收藏图片", saved.tickerText.toString());
		Intent open = shadowOf(saved.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(imageUrl, open.getData().toString());

		// The next picture comes after the next call, also when a call in between found one
		// waiting.
		Phone.hangUp();
		assertTrue(Phone.waitFor(() -> picture.exists()));
		// 李四 now has a head picture of their own for the middle call.
		Phone.contacts("李四 13800138000");
		Phone.picture(AppUtils.showHeadDir + "李四", 0xFF00FF00);
		Phone.ring("13800138000");
		Phone.hangUp();
		Phone.ring("13912345678");
		// The unknown caller's call took the picture that was waiting, so a new one arrives only
		// after that call ends.
		assertFalse(picture.exists());
		Phone.hangUp();
		assertTrue(Phone.waitFor(() -> picture.exists()));
	}
}
