/*
 * Downloads one image on a thread that its constructor starts, unless the cached file already
 * exists. It asks the provider for the next URL and center-crops the decoded bitmap to the
 * screen's aspect ratio. The crop is scaled to 480 px wide and written as a PNG to a fixed file in
 * downloadDir. The result code (0 saved, 1 decode or save failure, 2 cancelled or connection
 * failure) goes to the provider's handler as the message what.
 */
package com.melnevex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadThread extends Thread {

	final ImageUrlProvider owner;
	boolean cancelled;

	public ImageDownloadThread(ImageUrlProvider provider) {
		super();
		owner = provider;
		start();
	}

	/**
	 * Errors from connect() or getInputStream() give 2. Any exception during decoding, cropping or
	 * writing is caught by the inner handler and gives 1.
	 */
	private int downloadImage(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();

			InputStream is = conn.getInputStream();
			if (cancelled) {
				conn.disconnect();
				return 2;
			}

			try {
				Bitmap b1 = BitmapFactory.decodeStream(is);
				if (owner.downloadThread.cancelled) {
					b1.recycle();
					return 2;
				} else {
					int w1 = b1.getWidth();
					int h1 = b1.getHeight();
					int w2 = 480;
					// The target height keeps the screen's aspect ratio: on a 1080x1920 screen,
					// 480 / 1080 * 1920 = 853.
					int h2 = (int) (480.0f / owner.minSide * owner.maxSide);

					int l = 0, t = 0, w3 = w1, h3 = h1;
					float a1 = w1 * 1.0f / w2;
					float a2 = h1 * 1.0f / h2;
					// Example: a 1200x900 image against a 480x853 target gives a1 = 2.5 and a2 ≈
					// 1.055. The width is cut to about 506 and l = 347, which keeps the middle.
					if (a1 > a2) {		// 裁剪左右两边
						w3 = (int) (a2 * w1 / a1);
						l = (w1 - w3) / 2;
					} else {		// 裁剪上下两端
						h3 = (int) (a1 * h1 / a2);
						t = (h1 - h3) / 2;
					}

					// 注意为新的Bitmap添加匹配的Matrix
					owner.matrix.setScale(w2 * 1.0f / w3, h2 * 1.0f / h3);
					Bitmap b2 = Bitmap.createBitmap(b1, l, t, w3, h3, owner.matrix, true);
					b1.recycle();

					File dir = new File(ImageUrlProvider.downloadDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(new File(ImageUrlProvider.downloadDir + "com.gg.melnevex"));
					b2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					b2.recycle();
				}
			} catch (Exception e) {
				return 1;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return 2;
		}

		return 0;
	}

	@Override
	public final void run() {
		try {
			// 判断图片是否已经下载到本地
			boolean localDown = new File(ImageUrlProvider.downloadDir + "com.gg.melnevex").exists();
			if (!localDown) {
				final String imageUrl = owner.nextImageUrl();			// 获取下次的图片地址

				// 下载图片到本地
				if (imageUrl != null) {
					final int code = downloadImage(imageUrl);
					owner.handler.sendEmptyMessage(code);
				}
			}
		} catch (Exception e) {
		}

		// 重置任务为空
		owner.downloadThread = null;
	}
}
