/*
 * blur reads all pixels into an int array. It blurs the rows into a temp array and the columns
 * back into the first array, twice, then writes the array back into the bitmap.
 */
package com.melnevex;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap by running a sliding box of the given radius over its rows and then its columns,
 * twice, which comes close to a Gaussian blur.
 */
final class StackBlur {

	/**
	 * Blurs the bitmap itself when inPlace is set, otherwise a mutable copy; returns the blurred
	 * bitmap. A radius below 1 leaves the pixels unchanged.
	 */
	static Bitmap blur(Bitmap source, int radius, boolean inPlace) {
		Bitmap bitmap = inPlace ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// A separate output array is needed because the sliding sum reads up to radius pixels
		// ahead, which an in-place write would already have changed.
		int[] temp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, temp, w, h, radius, 1, w);
			boxBlur(temp, pixels, h, w, radius, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours within radius along lines of the given length. step
	 * walks along a line and lineStep from one line to the next; edges repeat the border pixel.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		int size = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			// Positions before the start repeat the first pixel, so the first window counts it
			// radius+1 times.
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
				// The unsigned shift keeps alpha in 0..255 even when the top bit is set.
				a += p >>> 24;
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			for (int i = 0; i < length; i++) {
				// Each channel sum is divided by size with truncation. Example: radius 1 over a
				// channel reading 10, 20, 30 gives 40/3=13, then 60/3=20, then 80/3=26.
				out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				int add = in[start + Math.min(i + radius + 1, length - 1) * step];
				int drop = in[start + Math.max(i - radius, 0) * step];
				a += (add >>> 24) - (drop >>> 24);
				r += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
				g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
				b += (add & 0xFF) - (drop & 0xFF);
			}
		}
	}
}
