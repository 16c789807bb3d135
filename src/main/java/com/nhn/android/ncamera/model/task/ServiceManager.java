/*
 * Contract for submitting managed tasks, cancelling queued ones and stopping the workers.
 */
package com.nhn.android.ncamera.model.task;

public interface ServiceManager
{

	public abstract void cancelAll();

	public abstract void shutdown();

	public abstract <T> boolean submit(ManagedTask<T> runnable);
}
