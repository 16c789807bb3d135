/*
 * Wraps a ManagedTask in a FutureTask so a pool worker runs prepare() and then call(), hands the
 * result or error to postExecute, and calls onCancel when a cancel succeeds. On completion it
 * removes itself from the owning manager's task list while holding that manager's lock.
 */
package com.nhn.android.ncamera.model.task;

import com.nhn.android.ncamera.common.log.Logger;

import java.util.concurrent.FutureTask;

/**
 * 요청하여 작업을 완료한 후의 결과값
 * 
 */

public final class ManagedServiceTask<T> extends FutureTask<T>
{
	final ServiceManagerImpl manager;
	private final ManagedTask<T> task;
	private Throwable error;

	public ManagedServiceTask(ServiceManagerImpl serviceManagerImpl, ManagedTask managedTask)
	{
		super(managedTask);
		this.manager = serviceManagerImpl;
		this.task = managedTask;
	}

	@Override
	public final void run()
	{
		try
		{
			// prepare() runs on the worker thread before call(); if it throws, the error is kept
			// and the future is cancelled.
			task.prepare();
		}
		catch (Throwable t)
		{
			try
			{
				Logger.debug("ServiceManagerImpl", (new StringBuilder("ManagedServiceTask->postExecute()->Throwable :: "))
						.append(t.getMessage()).toString());
				error = t;
				cancel(true);
			}
			catch (Throwable t1)
			{
				Logger.debug("ServiceManagerImpl",
						(new StringBuilder("ManagedServiceTask->postExecute()->Throwable :: ")).append(
								t1.getMessage()).toString());
				error = t1;
				cancel(true);
				return;
			}
		}
		// After a cancel in the catch above, FutureTask.run returns without calling call(), so
		// call() runs only when prepare succeeded.
		super.run();
	}

	@Override
	public final boolean cancel(boolean flag)
	{
		// onCancel fires only when this call moved the future to cancelled; a finished or already
		// cancelled task returns false and triggers nothing.
		boolean flag1 = super.cancel(flag);
		if (flag1)
		{
			done();
			task.onCancel();
		}
		return flag1;
	}

	@Override
	protected final void done()
	{
		// Cancelled tasks skip postExecute, since get() would throw.
		if (!isCancelled())
			try
			{
				// get() does not block because the future has already completed; a failure in
				// call() arrives as ExecutionException and reaches the catch.
				task.postExecute(super.get(), error);
			}
			catch (Throwable e)
			{
				task.postExecute(null, e);
				cancel(true);

			}
		// Uses the same lock and list as submit() and cancelAll(), so this removal is serialized
		// with their changes.
		manager.lock.lock();
		try
		{
			manager.tasks.remove(this);
		}
		finally
		{
			manager.lock.unlock();
		}
		super.done();
	}

	@Override
	protected final void setException(Throwable throwable)
	{
		super.setException(throwable);
	}
}
