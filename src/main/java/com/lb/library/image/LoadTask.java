/*
 * Runs one queued load on a worker thread and posts the result unless cancelled.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

import com.lb.library.CancelController;

import java.util.concurrent.Executor;

public class LoadTask implements Runnable
{
	private LoadHelper helper;
	private LoadHolder holder;
	private CancelController controller;

	public LoadTask(LoadHelper helper, LoadHolder holder)
	{
		this.helper = helper;
		this.holder = holder;
		this.controller = new CancelController();
	}

	@Override
	public void run()
	{
		// Cancellation is checked before the load and again after it, so a cancel at either point
		// stops the post.
		if (!controller.isCanceled())
		{
			Bitmap bitmap = helper.loadBitmap(holder.getInfo(), controller, false);
			if (!this.controller.isCanceled())
				holder.postHandlerResult(bitmap);
		}
		// Runs on every path, so the work list never keeps finished tasks.
		LoadHolder.removeTask(this);
	}

	public void execute(Executor executor)
	{
		// The task is registered before submission so it can be cancelled while waiting for a
		// thread.
		LoadHolder.addTask(this);
		executor.execute(this);
	}

	public String getTag()
	{
		return holder.getInfo().toString();
	}

	public void cancel()
	{
		controller.cancel();
	}
}
