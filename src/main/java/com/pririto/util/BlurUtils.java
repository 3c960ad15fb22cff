package com.pririto.util;

import android.graphics.Bitmap;

public class BlurUtils {

	/**
	 * Returns a new bitmap, a box blur of src over radius pixels each way (one pass along the
	 * rows, one along the columns). src is left as it is; the caller may recycle it.
	 */
	public static Bitmap blur(Bitmap src, float radius) {
		int w = src.getWidth();
		int h = src.getHeight();
		int r = Math.max(1, (int) radius);
		int[] pixels = new int[w * h];
		int[] rows = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		boxPass(pixels, rows, w, h, r, 1, w);
		boxPass(rows, pixels, h, w, r, w, 1);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each pixel of lines lines of len pixels with its neighbours within r; step is the
	 * distance between two pixels of a line, lineStep between two lines.
	 */
	private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int a = 0, red = 0, green = 0, blue = 0, n = 0;
			for (int i = -r; i < len; i++) {
				if (i + r < len) {
					int c = in[base + (i + r) * step];
					a += c >>> 24; red += (c >> 16) & 0xFF; green += (c >> 8) & 0xFF; blue += c & 0xFF;
					n++;
				}
				if (i - r - 1 >= 0) {
					int c = in[base + (i - r - 1) * step];
					a -= c >>> 24; red -= (c >> 16) & 0xFF; green -= (c >> 8) & 0xFF; blue -= c & 0xFF;
					n--;
				}
				if (i >= 0) {
					out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
				}
			}
		}
	}
}
