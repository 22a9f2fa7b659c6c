// Stand-in for the maker's widget library (com.o2, outside SDK, not available here): a box blur
// (a horizontal then a vertical pass of the given radius) over an ARGB_8888 copy, or over the
// bitmap itself when reuse is asked and it is mutable.
package com.o2.widge;

import android.graphics.Bitmap;

public final class FastBlur {
	private FastBlur() {
	}

	public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
		if (source == null) return null;
		Bitmap bitmap = reuse && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888
				? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1 || bitmap == null) return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pass(pix, w, h, radius, 1, w);
		pass(pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each run of len pixels (step apart) over a window of 2r+1; runs start stride apart. */
	private static void pass(int[] pix, int len, int runs, int r, int step, int stride) {
		int[] line = new int[len];
		for (int run = 0; run < runs; run++) {
			int base = run * stride;
			for (int i = 0; i < len; i++) line[i] = pix[base + i * step];
			long a = 0, rr = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int c = line[Math.min(len - 1, Math.max(0, i))];
				a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			int n = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				pix[base + i * step] = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
				int out = line[Math.max(0, i - r)], in = line[Math.min(len - 1, i + r + 1)];
				a += (in >>> 24) - (out >>> 24);
				rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
