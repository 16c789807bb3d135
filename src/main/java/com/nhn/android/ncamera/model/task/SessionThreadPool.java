/*
 * Fixed pool of four worker threads fed by a bounded queue of 250 tasks, with a hook after each
 * task that logs the error class and pulls failures out of FutureTasks.
 */
package com.nhn.android.ncamera.model.task;

import com.nhn.android.ncamera.common.log.Logger;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SessionThreadPool extends ThreadPoolExecutor
{

	/**
	 * Static, so every pool instance shares this one queue.
	 */
	private static LinkedBlockingQueue<Runnable> queue;
	private static ThreadFactory threadFactory = new SessionThreadFactory();

	static
	{
		queue = new LinkedBlockingQueue<Runnable>(250);
	}

	public SessionThreadPool()
	{
		super(4, 4, 0L, TimeUnit.MILLISECONDS, queue, threadFactory);
	}

	@Override
	protected final void beforeExecute(Thread thread, Runnable runnable)
	{
		super.beforeExecute(thread, runnable);
	}

	@Override
	protected final void afterExecute(Runnable runnable, Throwable throwable)
	{
		Logger.debug("SessionThreadPool", (new StringBuilder()).append(
				throwable == null ? "null" : throwable.getClass().getSimpleName()).toString());
		if (runnable instanceof FutureTask)
		{
			FutureTask futuretask = (FutureTask) runnable;
			if (throwable == null)
			{
				try
				{
					// A FutureTask keeps its own exceptions, so throwable is null here; get()
					// rethrows the stored failure, ExecutionException or CancellationException, so
					// the superclass hook sees it. The log above runs first and records only
					// errors thrown outside the future.
					futuretask.get();
				}
				catch (Throwable throwable1)
				{
					throwable = throwable1;
				}
			}
		}
		super.afterExecute(runnable, throwable);
	}
}
