/*
 * Process-wide singleton that wraps each submitted ManagedTask in a ManagedServiceTask, records it
 * in a list guarded by a ReentrantLock, and hands it to a SessionThreadPool. Finished tasks remove
 * themselves from that list through the package-visible lock and tasks fields. cancelAll() cancels
 * only what still waits in the pool queue and then empties the list; shutdown() stops the pool and
 * clears the singleton, so the next getInstance() builds a new manager with a new pool.
 */
package com.nhn.android.ncamera.model.task;

import com.nhn.android.ncamera.common.log.Logger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ServiceManagerImpl implements ServiceManager
{
	private static ServiceManager instance;
	final Lock lock;
	private SessionThreadPool pool;
	final List<ManagedServiceTask<?>> tasks;

	private ServiceManagerImpl()
	{
		lock = new ReentrantLock();
		tasks = new ArrayList<ManagedServiceTask<?>>();
		pool = new SessionThreadPool();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ServiceManager getInstance()
	{
		if (instance == null)
			instance = new ServiceManagerImpl();
		return instance;
	}

	@Override
	public final <T> boolean submit(ManagedTask<T> runnable)
	{
		boolean flag1;
		ManagedServiceTask<T> manageserviceTask;
		manageserviceTask = new ManagedServiceTask<T>(this, runnable);
		lock.lock();
		try
		{
			// Added before execute(), so a task that finishes at once still finds itself in the
			// list when done() removes it.
			tasks.add(manageserviceTask);
			Logger.debug("ServiceManagerImpl", (new StringBuilder("number of active tasks "))
					.append(toString()).append(" : ").append(tasks.size()).toString());
			Logger.debug("ServiceManagerImpl", (new StringBuilder("number of sessionThreadPool's task : "))
					.append(pool.getQueue().size()).toString());
		}
		finally
		{
			lock.unlock();
		}
		Logger.info("ServiceManagerImpl",
				(new StringBuilder("ServiceManagerImpl submit getActiveCount : ")).append(pool.getActiveCount())
						.toString());
		Logger.info("ServiceManagerImpl",
				(new StringBuilder("ServiceManagerImpl submit getPoolSize : ")).append(pool.getPoolSize())
						.toString());
		try
		{
			// queued directly so that cancelAll() finds the task itself in the pool's queue
			pool.execute(manageserviceTask);
			flag1 = true;
		}
		catch (RejectedExecutionException rejectedexecutionexception)
		{
			// execute() rejects the task after shutdown, or when four workers are busy and the
			// 250-slot queue is full; submit then returns false.
			flag1 = false;
		}
		return flag1;
	}

	@Override
	public final void cancelAll()
	{
		Logger.info("ServiceManagerImpl", "cancelAllTasks()");
		try
		{
			Logger.debug("ServiceManagerImpl", (new StringBuilder("number of active tasks "))
					.append(toString()).append(" : ").append(tasks.size()).toString());
			Logger.debug("ServiceManagerImpl", (new StringBuilder("number of sessionThreadPool's task : "))
					.append(pool.getQueue().size()).toString());
			ManagedServiceTask managedserviceTask;
			// Walks only queued tasks; tasks already running on a worker are left to finish.
			// cancel(false) fires onCancel, then the wrapper is removed from both the queue and
			// the list.
			for (Iterator iterator = pool.getQueue().iterator(); iterator.hasNext();)
			{
				managedserviceTask = (ManagedServiceTask) iterator.next();
				managedserviceTask.cancel(false);
				pool.remove(managedserviceTask);
				lock.lock();
				try
				{
					tasks.remove(managedserviceTask);
				}
				finally
				{
					lock.unlock();
				}
			}

		}
		catch (ConcurrentModificationException exception)
		{
			Logger.error("ServiceManagerImpl", (new StringBuilder("cancelAllTasks = ")).append(exception).toString());
		}
		finally
		{
			// Runs even when the loop fails, so the list is always emptied and purge() drops
			// cancelled futures still left in the queue.
			lock.lock();
			try
			{
				tasks.clear();
			}
			finally
			{
				lock.unlock();
			}
			pool.purge();
		}
	}

	@Override
	public final void shutdown()
	{
		// shutdownNow interrupts running workers and removes queued tasks without running them.
		pool.shutdownNow();
		instance = null;
	}
}
