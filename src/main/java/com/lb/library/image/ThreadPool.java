package com.lb.library.image;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of workers that take queued tasks first-in-first-out or last-in-first-out.
 */
public class ThreadPool extends ThreadPoolExecutor
{
	public static final int FIFO = 0;
	public static final int LIFO = 1;

	public ThreadPool(int threadCount, int queueProcessingType)
	{
		super(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
				queueProcessingType == LIFO ? new LifoQueue() : new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * The executor queues through offer, so new tasks go to the head and are taken first.
	 */
	private static class LifoQueue extends LinkedBlockingDeque<Runnable>
	{
		@Override
		public boolean offer(Runnable runnable)
		{
			return offerFirst(runnable);
		}
	}
}
