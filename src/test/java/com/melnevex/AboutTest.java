/*
 * Robolectric tests of the about screen. The logo must have a bitmap, and share must open a
 * chooser wrapping an ACTION_SEND text. The feedback panel must refuse empty content, send the
 * form, and close on the backdrop or on Back. Phone.reset clears shared state before each test.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	AboutActivity activity;

	@Before
	public void open() {
		Phone.reset();
		// The old file is removed so that the request body read later comes only from this test.
		new File("target/feedback.txt").delete();
		activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	@Test
	public void logoAndShareButton() {
		ImageView logo = (ImageView) activity.findViewById(R.id.iconAbout);
		assertNotNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("来电秀"));
	}

	@Test
	public void feedbackIsSentToTheServerAndEmptyContentRefused() throws Exception {
		FeedbackPanel panel = activity.panel;
		activity.findViewById(R.id.top_btn).performClick();
		assertTrue(panel.rootLayout.isShown());
		// The send button is the fifth child of the panel's fourth child, so a layout change there
		// moves it.
		TextView send = (TextView) ((LinearLayout) panel.rootLayout.getChildAt(3)).getChildAt(4);
		send.performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

		panel.contactInput.setText("qq 12345");
		panel.contentInput.setText("希望增加主题");
		send.performClick();
		// waitFor polls until the success toast appears, since the send completes after
		// performClick returns.
		assertTrue(Phone.waitFor(() -> "反馈成功，谢谢！".equals(ShadowToast.getTextOfLatestToast())));
		// The file holds the form body as received, URL-encoded UTF-8 text, which is decoded once
		// here before the field check.
		String received = URLDecoder.decode(new String(Files.readAllBytes(new File("target/feedback.txt").toPath()), "UTF-8"), "UTF-8");
		assertTrue(received, received.contains("package=com.gg.melnevex&contact=qq 12345&content=希望增加主题"));
		assertFalse(panel.rootLayout.isShown());
		// Reopening must show empty content, so a sent message is cleared.
		activity.findViewById(R.id.top_btn).performClick();
		assertEquals("", panel.contentInput.getText().toString());

		// The backdrop and Back close the panel.
		panel.backdrop.performClick();
		assertFalse(panel.rootLayout.isShown());
		activity.findViewById(R.id.top_btn).performClick();
		// Back closes the panel but leaves the activity running, as the last assert checks.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(panel.rootLayout.isShown());
		assertFalse(activity.isFinishing());
	}
}
