/*
 * Picks image URLs and starts their download. nextImageUrl loads codes from the "image" asset once
 * and chooses one at random; the first ten calls walk indices 0 to 9 without repeats. Each choice
 * is stored in the default shared preferences. ImageDownloadThread calls nextImageUrl and crops
 * with minSide, maxSide and matrix.
 */
package com.melnevex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 专门提供到Random导航图片的URL地址
 */
public final class ImageUrlProvider {

	/**
	 * Cache directory under AppUtils.showHeadDir. ImageDownloadThread writes one fixed file name
	 * here and skips downloading while that file exists.
	 */
	final static String downloadDir = AppUtils.showHeadDir + ".down/";

	Context context;		// 存放上下文
	Handler handler;
	ImageDownloadThread downloadThread;		// 下载任务
	SharedPreferences prefs;		// 存储本地参数
	SharedPreferences.Editor prefsEditor;

	/**
	 * Screen width and height are ordered so that minSide ≤ maxSide, so the crop target stays
	 * portrait whatever the current rotation.
	 */
	int minSide, maxSide;		// 和屏幕尺寸相关

	// ----------------------------------------
	// 图片裁剪

	Matrix matrix = new Matrix();

	// ----------------------------------------
	// Random导航的图片处理

	Random random = new Random();
	List<String> imageCodes = new ArrayList<String>();
	/**
	 * Scratch list of the indices 0 to 9 not yet chosen during the first ten calls.
	 */
	List<Integer> unusedIndices = new ArrayList<Integer>();

	public ImageUrlProvider(Context c, Handler h) {
		context = c;
		handler = h;

		// 获取屏幕的短边和长边
		minSide = context.getResources().getDisplayMetrics().widthPixels;
		maxSide = context.getResources().getDisplayMetrics().heightPixels;
		if (minSide > maxSide) {
			int t = minSide;
			minSide = maxSide;
			maxSide = t;
		}

		// 初始化配置文件
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = prefs.edit();
	}

	// ----------------------------------------
	// 任务状态

	final boolean isDownloading() {
		return AppUtils.isRunning(downloadThread);
	}

	/**
	 * Does nothing unless Wi-Fi is connected. At most one download thread runs at a time; its
	 * constructor starts it.
	 */
	final void startDownload() {
		if (!((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			return;
		}

		if (!isDownloading()) {
			downloadThread = new ImageDownloadThread(this);
		}
	}

	// ----------------------------------------
	// Random的操作方法

	final String nextImageUrl() {
		try {
			// Codes are read once per provider. Each asset line, decoded as GBK, becomes one code.
			if (imageCodes.size() == 0) {
				InputStream is = context.getAssets().open("image");
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "gbk"));
				String line;
				while ((line = reader.readLine()) != null) {
					imageCodes.add(line);
				}
				reader.close();
				is.close();
			}
		} catch (Exception e) {
		}

		int index = random.nextInt(imageCodes.size());

		// 开始前十次
		int count = prefs.getInt("startCount", 0);
		if (count < 10) {
			unusedIndices.clear();

			String pics = prefs.getString("startImage", "");
			for (int i = 0; i < 10; ++i) {
				// Example: with "startImage" at "37", indices 0, 1, 2, 4, 5, 6, 8 and 9 remain.
				// Choosing 5 stores "375" and a count of 3.
				if (!pics.contains(i + "")) {
					unusedIndices.add(i);
				}
			}

			index = unusedIndices.get(random.nextInt(unusedIndices.size()));
			prefsEditor.putInt("startCount", ++count);
			prefsEditor.putString("startImage", pics + index);
		}

		String url = "http://static.yidianzixun.com/beauty/imgs/i_000" + imageCodes.get(index) + ".jpg";

		// "urlValue" keeps the raw code and "imageUrl" the full URL. commit() writes them
		// synchronously before returning.
		prefsEditor.putString("urlValue", imageCodes.get(index));
		prefsEditor.putString("imageUrl", url);

		prefsEditor.commit();
		return url;
	}
}
