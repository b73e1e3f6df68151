/*
 * Runs one blocking HTTP POST off the UI thread, then passes the outcome to the UI through the
 * panel's handler.
 */
package com.melnevex;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the package name, contact and content to the feedback server and reports to the panel's
 * handler: what 0 sent, 1 refused by the server, 2 network failure. Then it frees the panel's slot.
 */
final class FeedbackThread extends Thread {
	final FeedbackPanel panel;
	final String url;

	FeedbackThread(FeedbackPanel panel, String url) {
		super();
		this.panel = panel;
		this.url = url;
	}

	@Override
	public final void run() {
		int result;
		try {
			// Each field is URL-encoded as UTF-8, so spaces, ampersands and non-ASCII text survive
			// the form body.
			String body = "package=" + URLEncoder.encode(panel.packageName, "UTF-8")
					+ "&contact=" + URLEncoder.encode(panel.contactText, "UTF-8")
					+ "&content=" + URLEncoder.encode(panel.contentText, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and reading stop a dead network from holding the
			// thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only status 200 counts as sent; any other code, such as 500, gives result 1.
			result = conn.getResponseCode() == 200 ? 0 : 1;
			conn.disconnect();
		} catch (Exception e) {
			result = 2;
		}
		panel.handler.sendEmptyMessage(result);
		panel.host = null;
	}
}
