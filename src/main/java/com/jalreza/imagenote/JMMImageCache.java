/*
 * Keeps one process-wide LruCache of bitmaps keyed by string, and decodes image files at a reduced
 * sample size. getInstance creates the cache lazily under a lock. addBitmapToMemoryCache skips
 * keys already present, so an entry is never replaced.
 */
package com.jalreza.imagenote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Memory cache of decoded photos, an eighth of the heap at most.
 */
public class JMMImageCache {

	private static JMMImageCache mInstance;
	private LruCache<String, Bitmap> mMemoryCache;

	private JMMImageCache() {
		// The budget is counted in KiB: a 256 MiB heap gives 262144, so the cache holds 32768 KiB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Uses the same KiB unit as the limit; a 1000×1000 ARGB_8888 bitmap counts 4000000
				// / 1024 = 3906.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized JMMImageCache getInstance() {
		if (mInstance == null) {
			mInstance = new JMMImageCache();
		}
		return mInstance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	/**
	 * Decodes the file scaled down to about reqWidth pixels wide.
	 */
	public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth > 0 && width > reqWidth) {
			// Uses the rounded ratio: 4000 px with reqWidth 1000 gives 4, and 1500 with 1000 gives
			// 2. The decoder may lower a value such as 3 to a power of two.
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}
}
