/*
 * Static helpers used by the call screens, caches and panels: status-bar height, toasts, cropping,
 * saving and decoding bitmaps, ARGB colour maths, the headset-hook key press and a thread liveness
 * test. The only shared value is the fixed picture-folder path that the saving and caching code
 * builds file paths from.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.AudioManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Helpers shared across the app: the picture folder, toasts, bitmaps, colours and the answer key.
 */
public final class AppUtils {

	/**
	 * Avatars (named by the contact), default_bg, temp and the .down/ folder live here. It ends in
	 * "/" so a file name can be appended directly.
	 */
	static String showHeadDir = Environment.getExternalStorageDirectory() + "/melnevex/";

	static int getStatusBarHeight(Context context) {
		// Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
		// when it does not exist.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		// Fallback of 25 dp: at density 2.0 this gives 50 px, and the cast drops any fraction.
		return (int) (25 * context.getResources().getDisplayMetrics().density);
	}

	static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Crops the centre square of source into a disc. A size of 0 keeps the square's own side;
	 * recycleSource frees the source once the disc is drawn.
	 */
	static Bitmap toRoundedBitmap(Bitmap source, boolean recycleSource, int size) {
		int side = Math.min(source.getWidth(), source.getHeight());
		if (size <= 0) {
			size = side;
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		// Shifts the image so its centred square starts at the origin: for a 300x200 source, side
		// is 200 and the shift is (-50, 0).
		matrix.setTranslate(-(source.getWidth() - side) / 2f, -(source.getHeight() - side) / 2f);
		// Then scales that square to the output: with side 200 and size 100 the factor is 0.5 on
		// both axes.
		matrix.postScale(size * 1f / side, size * 1f / side);
		// CLAMP repeats the edge pixels, but the circle stays inside the scaled square and never
		// reaches them.
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		if (recycleSource) {
			// Recycling happens only after drawing, because the shader reads source during
			// drawCircle.
			source.recycle();
		}
		return output;
	}

	/**
	 * Writes the bitmap as showHeadDir + name; true when the file was written.
	 */
	static boolean saveBitmap(Bitmap bitmap, String name) {
		try {
			// The mkdirs result is ignored; if the folder cannot be made, the stream constructor
			// throws and false is returned.
			new File(showHeadDir).mkdirs();
			FileOutputStream out = new FileOutputStream(showHeadDir + name);
			// JPEG has no alpha channel, so the transparent corners of a disc are stored opaque.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return saved;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Decodes a picture read as a class-path resource (under /res/...) and closes its stream;
	 * null when it can't be read.
	 */
	static Bitmap decodeResource(String path, BitmapFactory.Options options) {
		try (InputStream in = AppUtils.class.getResourceAsStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Composites the ARGB overlay over the base colour, as drawing one over the other would.
	 */
	static int blendColor(int base, int overlay) {
		// Source-over compositing: with overlay alpha 0.5 over an opaque base, top and bottom are
		// both 0.5, alpha is 1, and each channel is the average of the two.
		float top = Color.alpha(overlay) / 255f;
		float bottom = Color.alpha(base) / 255f * (1 - top);
		float alpha = top + bottom;
		// Both colours are fully transparent here; returning 0 avoids dividing by zero.
		if (alpha == 0) {
			return 0;
		}
		return Color.argb(Math.round(alpha * 255),
				Math.round((Color.red(overlay) * top + Color.red(base) * bottom) / alpha),
				Math.round((Color.green(overlay) * top + Color.green(base) * bottom) / alpha),
				Math.round((Color.blue(overlay) * top + Color.blue(base) * bottom) / alpha));
	}

	static int withAlpha(int color, int alpha) {
		// alpha must be 0 to 255; any higher bits are shifted out of the int.
		return (color & 0x00FFFFFF) | (alpha << 24);
	}

	/**
	 * Presses and releases the headset-hook key, which answers a ringing call.
	 */
	static void pressMediaButton(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Down followed by up makes one complete key press, sent through the audio manager's
		// media-key path.
		am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
	}

	/**
	 * For a task thread's slot: the thread starts itself and may end, clearing the slot from its
	 * own thread, before or after it is stored, so a finished one counts as none and the slot is
	 * read once.
	 */
	static boolean isRunning(Thread thread) {
		// A thread that was never started also counts as not running.
		return thread != null && thread.isAlive();
	}
}
