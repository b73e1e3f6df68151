/*
 * Exercises the crop screen, which first asks the gallery for a picture through GET_CONTENT, then
 * frames, zooms and saves the crop under the file name its caller passes. The static helpers are
 * shared with other tests: a caller builds a request or takes the one its own screen started, and
 * crop replays the gallery result and then either saves or cancels. The tests check the saved size
 * and content, cancelling, and the default head picture flow on the main screen.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	@Before
	public void setUp() {
		// Reset clears showHeadDir, so a file left by an earlier test cannot satisfy the exists
		// checks.
		Phone.reset();
	}

	/** A picture in the phone's gallery, as GET_CONTENT hands it back. */
	static Intent picked(int color) throws Exception {
		// Writes a 600x400 picture of one colour into the cache directory and returns it as the
		// data URI a gallery result carries; every call overwrites the same file.
		return new Intent().setData(Uri.fromFile(Phone.picture(Phone.app().getCacheDir() + "/picked.png", color)));
	}

	/** A request for a 240x320 crop saved as "someone". */
	static Intent request() {
		// The extras name the output file and its pixel size.
		Intent request = new Intent(Phone.app(), ImageFixActivity.class);
		request.putExtra("saveFileName", "someone");
		request.putExtra("cutImageWidth", 240);
		request.putExtra("cutImageHeight", 320);
		return request;
	}

	/** Opens the crop screen the caller's intent starts and picks the picture. */
	static ImageFixActivity open(Intent request, Intent picked) {
		ImageFixActivity fix = Robolectric.buildActivity(ImageFixActivity.class, request).setup().get();
		// The crop screen starts the gallery request by itself as it opens; the test must answer
		// it before the framing layout shows.
		Intent getContent = shadowOf(fix).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
		shadowOf(fix).receiveResult(getContent, Activity.RESULT_OK, picked);
		assertEquals(View.VISIBLE, fix.fixLayout.getVisibility());
		return fix;
	}

	/** Runs the crop screen the caller's intent starts: picks the picture and crops or cancels. */
	static ImageFixActivity crop(Intent request, Intent picked, boolean save) throws Exception {
		ImageFixActivity fix = open(request, picked);
		if (save) {
			// Saving finishes the activity after the click returns, so the test waits for
			// isFinishing instead of checking at once.
			fix.sureButton.performClick();
			final ImageFixActivity f = fix;
			assertTrue(Phone.waitFor(() -> f.isFinishing()));
		} else {
			fix.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		return fix;
	}

	@Test
	public void cropSavesTheFramedPartAtTheRequestedSize() throws Exception {
		ImageFixActivity fix = open(request(), picked(Color.RED));

		// The frame colour switches, and the slider zooms.
		fix.topButton.performClick();
		// Each click toggles the frame colour; after one click the button reads 白框.
		assertEquals("白框", fix.topButton.getText().toString());
		long now = SystemClock.uptimeMillis();
		// The slider's left edge, where the finger is released after the drag.
		float x = fix.slider.getLeft();
		fix.slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
		// Dragging to half of sliderRange, plus 66 density2 units, gives zoom level 0.5, which the
		// image view turns into scale 2.
		fix.slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, fix.sliderRange / 2 + 66 * fix.density2, 5, 0));
		assertEquals(0.5f, fix.zoomLevel, 0.02f);
		assertEquals(2f, fix.imageView.scale, 0.05f);
		fix.slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));

		fix.sureButton.performClick();
		final ImageFixActivity f = fix;
		assertTrue(Phone.waitFor(() -> f.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(fix).getResultCode());
		// The crop is written under showHeadDir with the requested name.
		Bitmap saved = BitmapFactory.decodeFile(AppUtils.showHeadDir + "someone");
		assertEquals(240, saved.getWidth());
		assertEquals(320, saved.getHeight());
		// Centre of the 240x320 output; the whole source is red, so framing and zoom must leave
		// red there.
		int middle = saved.getPixel(120, 160);
		assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);
	}

	@Test
	public void cancelReturnsWithoutSaving() throws Exception {
		ImageFixActivity fix = crop(request(), picked(Color.RED), false);
		assertTrue(fix.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(fix).getResultCode());
		// Cancelling returns RESULT_CANCELED and writes no file.
		assertFalse(new File(AppUtils.showHeadDir + "someone").exists());
	}

	@Test
	public void defaultHeadIsCroppedFramedAndReset() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int mainColor = main.getResources().getColor(R.color.main);
		// The user head button starts the crop with saveFileName default_bg.
		main.findViewById(R.id.head_user).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals("default_bg", request.getStringExtra("saveFileName"));
		crop(request, picked(Color.BLUE), true);
		// The OK result is replayed to the main screen, which shows the new picture and marks the
		// user head with the main colour.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		ImageView user = (ImageView) main.findViewById(R.id.head_user);
		assertNotNull(((BitmapDrawable) user.getDrawable()).getBitmap());
		assertEquals(mainColor, ((ColorDrawable) user.getBackground()).getColor());

		// The system head button deletes the cropped file and moves the main-colour mark to
		// itself.
		main.findViewById(R.id.head_sys).performClick();
		assertEquals("使用自带默认头像", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(AppUtils.showHeadDir + "default_bg").exists());
		assertEquals(mainColor, ((ColorDrawable) main.findViewById(R.id.head_sys).getBackground()).getColor());
	}
}
