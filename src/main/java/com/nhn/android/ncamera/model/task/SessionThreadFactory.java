/*
 * Creates pool worker threads whose names end in a counter that starts at 1.
 */
package com.nhn.android.ncamera.model.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SessionThreadFactory implements ThreadFactory
{
	private AtomicInteger counter;

	SessionThreadFactory()
	{
		counter = new AtomicInteger(1);
	}

	@Override
	public final Thread newThread(Runnable runnable)
	{
		// getAndIncrement gives each thread a distinct number even when threads are created
		// concurrently.
		final String name = (new StringBuilder("SessionThread=")).append(counter.getAndIncrement())
				.toString();
		return new Thread(runnable, name);
	}
}
