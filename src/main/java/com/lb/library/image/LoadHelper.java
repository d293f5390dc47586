/*
 * Resolves a request to a bitmap through a memory-and-disk ImageCache and, on a miss, through a
 * decoder. The decoder is either the request's own displayer or one picked from a static table
 * keyed by type and scheme; with the table, a shared transformation is then applied to the result.
 * Each init builds one instance from ImageConfigure and fills any unset cache size or directory
 * with values derived from the device.
 */
package com.lb.library.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.SparseArray;

import com.lb.library.AppUtil;
import com.lb.library.CancelController;
import com.lb.library.FileUtil;
import com.lb.library.image.cache.ImageCache;
import com.lb.library.image.displayer.AssetsImageBitmapDisplayer;
import com.lb.library.image.displayer.BitmapDisplayer;
import com.lb.library.image.displayer.ContentBitmapDisplayer;
import com.lb.library.image.displayer.DrawableBitmapDisplayer;
import com.lb.library.image.displayer.FileAppBitmapDisplayer;
import com.lb.library.image.displayer.FileImageBitmapDisplayer;
import com.lb.library.image.displayer.FileMusicBitmapDisplayer;
import com.lb.library.image.displayer.FileVideoBitmapDisplayer;
import com.lb.library.image.displayer.NetImageBitmapDisplayer;
import com.lb.library.image.transform.AdjustSourceTransformation;
import com.lb.library.image.transform.BitmapTransformation;
import com.lb.library.image.transform.CenterCropTransformation;
import com.lb.library.image.transform.FitCenterTransformation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoadHelper
{
	/** 展示图片调整大小适配原图 */
	public static final int TRANSFORM_ADJUSTSOURCE = 1;
	/** 展示图片居中适配 */
	public static final int TRANSFORM_FIT_CENTER = 2;
	/** 展示图片调中心裁剪 */
	public static final int TRANSFORM_CENTER_CROP = 3;

	private ImageCache mImageCache;

	private Context mContext;

	/**
	 * Holds one decoder per supported type and scheme pair; any other combination has no decoder
	 * and yields null.
	 */
	private static final Map<String, BitmapDisplayer> DISPLAYER_MAP = new HashMap<String, BitmapDisplayer>();
	/**
	 * The transform instances are shared by all requests and threads; reads go through a lock on
	 * the pool.
	 */
	private static final SparseArray<BitmapTransformation> TRANSFORMATION_POOL = new SparseArray<BitmapTransformation>();
	static
	{
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_FILE), new FileImageBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_ASSETS), new AssetsImageBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_VIDEO, ImageInfo.SCHEME_FILE), new FileVideoBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_MUSIC, ImageInfo.SCHEME_FILE), new FileMusicBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_NET), new NetImageBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_DRAWABLE), new DrawableBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_APP, ImageInfo.SCHEME_FILE), new FileAppBitmapDisplayer());
		DISPLAYER_MAP.put(getKey(ImageInfo.TYPE_IMAGE, ImageInfo.SCHEME_CONTENT), new ContentBitmapDisplayer());
		TRANSFORMATION_POOL.put(TRANSFORM_ADJUSTSOURCE, new AdjustSourceTransformation());
		TRANSFORMATION_POOL.put(TRANSFORM_FIT_CENTER, new FitCenterTransformation());
		TRANSFORMATION_POOL.put(TRANSFORM_CENTER_CROP, new CenterCropTransformation());
	}

	public static BitmapTransformation getBitmapTransformationFromPool(int tranType)
	{
		synchronized (TRANSFORMATION_POOL)
		{
			return TRANSFORMATION_POOL.get(tranType);
		}
	}

	public static Bitmap displayImage(Context context, ImageInfo info, CancelController cancel)
	{
		// A null controller is replaced by one that is never cancelled, so decoders can always
		// query it.
		if (cancel == null)
			cancel = new CancelController();
		Bitmap bitmap = null;
		// An OutOfMemoryError while decoding is caught, so the method returns null instead of
		// failing the loading thread. A request's own displayer replaces the table lookup and
		// skips the transform step.
		try
		{
			if (info.displayer != null)
				bitmap = info.displayer.display(context, info, cancel);
			else
				bitmap = displayImageAuto(context, info, cancel);
		} catch (OutOfMemoryError ex)
		{
			ex.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap displayImageAuto(Context context, ImageInfo info, CancelController cancel)
	{
		BitmapDisplayer display = DISPLAYER_MAP.get(getKey(info.type, info.scheme));
		Bitmap bitmap = display != null ? display.display(context, info, cancel) : null;
		// A cancelled load keeps the raw decode; loadBitmap then returns it without caching.
		if (!cancel.isCanceled() && bitmap != null)
		{
			BitmapTransformation transform = info.transformation;
			if (transform == null)
				transform = getBitmapTransformationFromPool(info.isAdjustSource ? TRANSFORM_ADJUSTSOURCE : TRANSFORM_CENTER_CROP);
			bitmap = transform.transform(bitmap, info);
		}
		return bitmap;
	}

	public LoadHelper(Context context, ImageConfigure configure)
	{
		mContext = context;
		int memorySize = configure.getMemoryCacheSize();
		// A zero or negative memory size means one is derived from the device's memory class.
		if (memorySize <= 0)
			memorySize = calculateMemorySize(context);
		long diskSize = 0;
		String diskDir = null;
		// When disk caching is off, ImageCache gets a size of 0 and a null directory.
		if (configure.isUseDiskCacheSize())
		{
			diskSize = configure.getDiskCacheSize();
			if (diskSize <= 0)
				diskSize = calculateDiskSize();
			diskDir = configure.getDiskCacheDir();
			if (diskDir == null)
				diskDir = getDefaultDiskDir(context);
		}
		mImageCache = new ImageCache(memorySize, diskSize, diskDir, AppUtil.loadAppVersion(context));
	}

	/**
	 * Lookup order is memory, then disk, then decode. Only freshly decoded bitmaps are written to
	 * disk, and any bitmap found or decoded is put back in memory. A bitmap decoded under a
	 * cancelled controller skipped its transform, so it is returned but cached nowhere. With
	 * onlyMemoy the disk and decoder are never touched, which keeps the call cheap on the UI thread.
	 */
	public Bitmap loadBitmap(ImageInfo info, CancelController cancel, boolean onlyMemoy)
	{
		String key = info.toString();
		Bitmap bitmap = mImageCache.getBitmapFromMemory(key);
		if (onlyMemoy)
			return bitmap;
		if (bitmap == null)
		{
			bitmap = mImageCache.getBitmapFromDisk(key);
		}
		if (bitmap == null)
		{
			bitmap = displayImage(mContext, info, cancel);
			if (bitmap != null && cancel != null && cancel.isCanceled())
				return bitmap;
			if (bitmap != null)
			{
				mImageCache.putBitmapToDisk(key, bitmap);
			}
		}
		if (bitmap != null)
		{
			mImageCache.putBitmapToMemory(key, bitmap);
		}
		return bitmap;
	}

	public ImageCache getImageCache()
	{
		return mImageCache;
	}

	private int calculateMemorySize(Context context)
	{
		// A memory class of 64 gives 64 MB and a 4 MB cache; the 2 MB floor keeps the result at
		// 128 KB or more.
		int minSize = 2 * 1024 * 1024;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		int maxSize = 1024 * 1024 * memoryClass;
		int cacheSize = Math.max(minSize, maxSize);
		return cacheSize / 16;
	}

	private long calculateDiskSize()
	{
		// Uses 1/64 of external storage with a 100 MB floor. For example, 32 GB total gives 512
		// MB, while 4 GB total gives 100 MB because 64 MB is below the floor.
		long minSize = 100 * 1024 * 1024;
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		long maxSize = FileUtil.queryStorageInfo(rootPath).totalSize;
		return Math.max(minSize, maxSize / 64);
	}

	public static String getDefaultDiskDir(Context context)
	{
		// Falls back to the conventional external path when the app's external cache directory is
		// missing; either way image_cache/ is appended with a trailing slash.
		File file = context.getExternalCacheDir();
		if (file == null || !file.exists())
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/" + "cache");
		return file.getAbsolutePath() + "/image_cache/";
	}

	private static String getKey(int type, String scheme)
	{
		// For example, TYPE_VIDEO with SCHEME_FILE gives "2-file".
		return String.format("%s-%s", type, scheme);
	}

	public Drawable getDrawbale(int resId)
	{
		// Resources come from the context given at init.
		return mContext.getResources().getDrawable(resId);
	}
}
