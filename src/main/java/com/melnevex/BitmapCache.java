/*
 * Keeps one decoded, disc-shaped avatar per contact name in a static map, filled lazily from files
 * when asked and emptied by remove or recycleAll.
 */
package com.melnevex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Contact avatars by name, loaded from AppUtils.showHeadDir as 50 dp discs like the list's default
 * avatar. The loader thread and the UI thread both use it, so every method holds the class lock.
 */
final class BitmapCache {

	private static final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	static synchronized Bitmap get(String name) {
		return bitmaps.get(name);
	}

	/**
	 * True when an avatar for the name is now cached, loaded now or earlier.
	 */
	static synchronized boolean loadFromDisk(String name) {
		// A name that is already cached returns at once, without touching the disk.
		if (bitmaps.containsKey(name)) {
			return true;
		}
		String path = AppUtils.showHeadDir + name;
		// Decoding a missing file may create it empty, which the call screens take as an avatar.
		if (!new File(path).isFile()) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; a file that is not an image leaves them
		// non-positive and is rejected.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		int size = Math.round(Resources.getSystem().getDisplayMetrics().density * 50);
		options.inJustDecodeBounds = false;
		// Subsampling keeps the decode near the target size: a 400 px short side with size 100
		// (density 2) gives 4, and smaller images use 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return false;
		}
		// toRoundedBitmap recycles the sampled bitmap, so only the disc stays in memory.
		bitmaps.put(name, AppUtils.toRoundedBitmap(bitmap, true, size));
		return true;
	}

	/**
	 * Only forgets the bitmap: a row may still draw it until the list refreshes.
	 */
	static synchronized void remove(String name) {
		bitmaps.remove(name);
	}

	static synchronized void recycleAll() {
		Iterator<Bitmap> it = bitmaps.values().iterator();
		while (it.hasNext()) {
			// A recycled bitmap must not be drawn afterwards, so call this only when no view still
			// shows a cached avatar.
			it.next().recycle();
		}
		bitmaps.clear();
	}
}
