/*
 * Process-wide entry point; init must run before any load, because it builds the shared LoadHelper
 * and thread pool. An asynchronous load first checks the memory cache on the caller's thread and
 * shows either the hit or a placeholder through the target. On a miss it queues a LoadTask on the
 * request's executor or on the pool. The target's tag equals the request key, which lets a new
 * request skip a duplicate or cancel the view's previous queued task. loadImageSync does the whole
 * lookup on the calling thread and falls back to the default drawable.
 */
package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lb.library.CancelController;
import com.lb.library.CollectionUtil;
import com.lb.library.image.displayer.BitmapDisplayer;

import java.util.concurrent.Executor;

public class ImageLoader
{
	private static ImageLoader instance;
	private LoadHelper mLoadHelper;
 
	private Executor mThreadPool;

	private ImageLoader()
	{

	}

	public static ImageLoader getInstance()
	{
		// Double-checked locking means only callers that find no instance take the lock.
		if (instance == null)
		{
			synchronized (ImageLoader.class)
			{
				if (instance == null)
					instance = new ImageLoader();
			}
		}
		return instance;
	}

	public void init(Context context, ImageConfigure configure)
	{
		// A null configure means default settings; calling init again replaces the helper and the
		// pool.
		if (configure == null)
			configure = new ImageConfigure();
		mLoadHelper = new LoadHelper(context, configure);
		mThreadPool = new ThreadPool(configure.getThreadCount(), configure.getQueueProcessingType());
		BitmapDisplayer.DEBUG = configure.isLogEnabled();
	}

	public Bitmap loadImageSync(ImageInfo info)
	{
		CancelController cancel = new CancelController();
		// Network requests get a controller cancelled up front, so any decoded bitmap skips the
		// transform and loadBitmap returns it without caching it.
		if (ImageInfo.SCHEME_NET.equals(info.scheme))
			cancel.cancel();
		Bitmap bitmap = mLoadHelper.loadBitmap(info, cancel, false);
		if (bitmap != null && bitmap.isRecycled())
			bitmap = null;
		// The fallback loads defaultImageId as a drawable at its own size with no rotation;
		// clearing defaultImageId on the copy stops the recursion after one step.
		if (bitmap == null && info.defaultImageId != 0)
		{
			ImageInfo tempInfo = info.copy();
			tempInfo.scheme = ImageInfo.SCHEME_DRAWABLE;
			tempInfo.path = String.valueOf(info.defaultImageId);
			tempInfo.defaultImageId = 0;
			tempInfo.degrees = 0;
			tempInfo.exifDegrees = 0;
			tempInfo.customExecutor = null;
			tempInfo.type = ImageInfo.TYPE_IMAGE;
			tempInfo.height = ImageInfo.UNDEFINED_SIZE;
			tempInfo.width = ImageInfo.UNDEFINED_SIZE;
			return loadImageSync(tempInfo);
		}
		return bitmap;
	}

	public void loadImage(final ImageView imageView, ImageInfo info)
	{
		loadImage(new ImageViewTarget(imageView), info);
	}

	public void loadImage(final ITarget target, ImageInfo info)
	{
		final Object tag = target.getTag();
		if (tag != null)
		{
			// The target already carries this exact request, so nothing is reloaded.
			if (info.toString().equals(tag.toString()))
				return;
			// Cancels queued tasks still bound to the target's previous request so their results
			// are never posted.
			LoadHolder.cancelTask(new CollectionUtil.Judge<LoadTask>()
			{
				@Override
				public boolean canRemove(LoadTask task)
				{
					return task.getTag().equals(tag.toString());
				}
			});
		}
		LoadHolder holder = new LoadHolder(target, info);
		// A memory-only lookup keeps this call cheap on the caller's thread; the disk lookup and
		// decode run in the task.
		Bitmap bitmap = mLoadHelper.loadBitmap(info, null, true);
		if (bitmap != null && !bitmap.isRecycled())
		{
			holder.handlerBegin(bitmap);
			return;
		}
		// beginLoad with null shows the placeholder and, for a view, records the new key so that
		// finishLoad later accepts the task's result.
		holder.handlerBegin(null);
		LoadTask task = new LoadTask(mLoadHelper, holder);
		task.execute(info.customExecutor != null ? info.customExecutor : mThreadPool);
	}

	public void preloadImage(ImageInfo info)
	{
		LoadHolder holder = new LoadHolder(null, info);
		Bitmap bitmap = mLoadHelper.loadBitmap(info, null, true);
		// Any memory hit, even a recycled bitmap, ends here; otherwise the task fills the caches
		// with no target to update.
		if (bitmap != null)
			return;
		LoadTask task = new LoadTask(mLoadHelper, holder);
		task.execute(info.customExecutor != null ? info.customExecutor : mThreadPool);
	}

	public void removeCache(CollectionUtil.Judge<String> judge, boolean memoryCache, boolean diskCache)
	{
		mLoadHelper.getImageCache().removeBitmapFromCache(judge, memoryCache, diskCache);
	}

	public void removeTask(CollectionUtil.Judge<LoadTask> judge)
	{
		LoadHolder.cancelTask(judge);
	}

	public LoadHelper getLoadHelper()
	{
		return mLoadHelper;
	}

}
