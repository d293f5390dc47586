package com.lb.library.image.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory cache bounded by the bitmaps' byte count; the least recently used are evicted first.
 */
public class LruCache extends android.util.LruCache<String, Bitmap> {

	public LruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	/**
	 * A copy of the keys, so the cache may change while they are walked.
	 */
	public List<String> keys() {
		return new ArrayList<String>(snapshot().keySet());
	}

	public void clear() {
		evictAll();
	}

}
