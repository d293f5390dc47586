/*
 * Two-level bitmap cache keyed by URL: an in-memory LruCache and an optional DiskLruCache
 * directory. Either level stays null when its size limit is not positive, when no directory is
 * given, or when opening the disk cache fails, and every method then quietly does nothing or
 * returns null. Memory entries use the URL itself as key, while disk entries use MD5Util.getMD5 of
 * the URL and hold one value each.
 */
package com.lb.library.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.lb.library.CollectionUtil;
import com.lb.library.FileUtil;
import com.lb.library.MD5Util;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageCache {

	/** 磁盘缓存中的位置 */
	private static final int DISK_CACHE_INDEX = 0;

	// 内存缓存
	private LruCache mMemoryCache;
	// 磁盘缓存
	private DiskLruCache mDiskLruCache;

	public ImageCache(int maxMemory, long maxDisk, String dirPath,
			int appVersion) {

		// 内存缓存
		if (maxMemory > 0) {
			mMemoryCache = new LruCache(maxMemory);
		}

		// 磁盘缓存
		if (maxDisk > 0 && dirPath != null) {

			if (!dirPath.endsWith("/")) {
				dirPath += "/";
			}

			// 新建目录
			FileUtil.createFile(dirPath, false);
			try {
				// A failure here leaves mDiskLruCache null, which turns off the disk level instead
				// of failing construction.
				mDiskLruCache = DiskLruCache.open(new File(dirPath),
						appVersion, 1, maxDisk);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 从内存中获取图片
	 */
	public Bitmap getBitmapFromMemory(String url) {
		if (url == null) {
			return null;
		}

		if (mMemoryCache == null) {
			return null;
		}

		// 从内存取图片
		Bitmap bitmap = mMemoryCache.get(url);

		// 当回收后,标识移除
		if (bitmap != null && bitmap.isRecycled()) {
			mMemoryCache.remove(url);
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * 加入到内存
	 */
	public void putBitmapToMemory(String url, Bitmap bitmap) {
		if (url == null || mMemoryCache == null || bitmap == null) {
			return;
		}

		mMemoryCache.put(url, bitmap);
	}

	/**
	 * 移除内存，磁盘某些图片
	 * 
	 * @param recycle是否需要调用recycle()方法
	 * @param removeDisk是否同时移除磁盘缓存
	 */
	public void removeBitmapFromCache(CollectionUtil.Judge<String> judge,
			boolean recycle, boolean removeDisk) {

		// Without a memory cache nothing is scanned, so disk entries are left alone even when
		// removeDisk is true.
		if (mMemoryCache == null) {
			return;
		}

		// 移除硬盘
		final boolean needDisk = removeDisk && mDiskLruCache != null;

		// Only URLs still held in memory are offered to judge; a disk entry whose URL has already
		// left memory stays on disk.
		for (String string : mMemoryCache.keys()) {
			if (judge.canRemove(string)) {

				// 移除内存
				Bitmap removeBitmap = mMemoryCache.get(string);
				if (recycle && removeBitmap != null) {
					removeBitmap.recycle();
				}
				mMemoryCache.remove(string);

				// 移除硬盘
				if (needDisk) {
					try {
						String key = MD5Util.getMD5(string);
						mDiskLruCache.remove(key);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * 会清空所有内存缓存
	 */
	public void clearMemoryCache() {
		if (mMemoryCache != null) {
			mMemoryCache.clear();
		}
		System.gc();
	}

	/*******************************************************************/
	/* 磁盘操作 */
	/*******************************************************************/

	/**
	 * 从磁盘中获取图片
	 */
	public Bitmap getBitmapFromDisk(String url) {
		DiskLruCache.Snapshot snapshot = null;
		try {
			if (mDiskLruCache == null) {
				return null;
			}

			String key = MD5Util.getMD5(url);
			snapshot = mDiskLruCache.get(key);
			if (snapshot != null) {
				InputStream is = snapshot.getInputStream(DISK_CACHE_INDEX);
				if (is != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 takes two bytes per pixel and has no alpha, half the memory of
					// ARGB_8888.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// The stream is fully decoded before the finally block closes the snapshot, so
					// the close cannot cut the read short.
					return BitmapFactory
							.decodeStream(is, null, options);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return null;
	}

	/**
	 * 加入到磁盘,建议异步操作
	 */
	public void putBitmapToDisk(String url, Bitmap bitmap) {
		DiskLruCache.Editor edit = null;
		OutputStream os = null;
		try {
			if (mDiskLruCache == null || bitmap == null || url == null) {
				return;
			}

			String key = MD5Util.getMD5(url);
			// DiskLruCache gives null while another edit of the same key is open; the write is
			// then skipped.
			edit = mDiskLruCache.edit(key);
			if (edit != null) {
				os = edit.newOutputStream(DISK_CACHE_INDEX);
				// Stored as JPEG at quality 90, so any transparency is lost and a later
				// getBitmapFromDisk returns an opaque image.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (edit != null) {
				edit.abortUnlessCommitted();
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 释放磁盘缓存
	 */
	public void clearDiskCache() {
		// Flushes the journal and closes the cache; the files stay on disk and the field keeps the
		// closed instance.
		try {
			if (mDiskLruCache != null) {
				mDiskLruCache.flush();
				mDiskLruCache.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
