/*
 * Pairs one request with its target and carries results back to the main thread. A static list,
 * guarded by the class lock, tracks queued tasks, so cancelTask can cancel and drop those a
 * predicate matches. Tasks add themselves when executed and remove themselves when finished.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.CollectionUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LoadHolder
{

	private static final List<LoadTask> WORK_QUEUE = new LinkedList<LoadTask>();

	/**
	 * Bound to the main looper, so finishLoad and the listener run on the UI thread.
	 */
	private static final Handler RESULT_HANDLER = new Handler(Looper.getMainLooper());
	private ImageInfo info;
	private ITarget mTarget;

	public LoadHolder(ITarget target, ImageInfo info)
	{
		mTarget = target;
		this.info = info;
	}

	public void handlerBegin(Bitmap bitmap)
	{
		if (mTarget != null)
			mTarget.beginLoad(bitmap, info);
	}

	public void postHandlerResult(final Bitmap bitmap)
	{
		RESULT_HANDLER.post(new Runnable()
		{
			@Override
			public void run()
			{
				handlerResult(bitmap);
			}
		});
	}

	public void handlerResult(Bitmap bitmap)
	{
		if (mTarget != null)
			mTarget.finishLoad(bitmap, info);
		// The listener fires even without a target, as happens with preloads.
		if (info.onLoadedListener != null)
			info.onLoadedListener.onLoaded(mTarget, bitmap);
	}

	public ImageInfo getInfo()
	{
		return info;
	}

	public static void addTask(LoadTask task)
	{
		synchronized (LoadHolder.class)
		{
			WORK_QUEUE.add(task);
		}
	}

	public static void removeTask(LoadTask task)
	{
		synchronized (LoadHolder.class)
		{
			WORK_QUEUE.remove(task);
		}
	}

	public static void cancelTask(CollectionUtil.Judge<LoadTask> judge)
	{
		synchronized (LoadHolder.class)
		{
			Iterator<LoadTask> it = WORK_QUEUE.iterator();
			while (it.hasNext())
			{
				LoadTask task = it.next();
				if (judge.canRemove(task))
				{
					// A task that is already running still finishes its load, but it posts nothing
					// once cancelled.
					task.cancel();
					it.remove();
				}
			}
		}
	}
}
