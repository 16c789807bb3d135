/*
 * Callbacks around call(): prepare before it, postExecute with result or error, onCancel on
 * cancellation.
 */
package com.nhn.android.ncamera.model.task;

import java.util.concurrent.Callable;

public interface ManagedTask<T> extends Callable<T>
{
	public void prepare();

	void postExecute(T obj, Throwable t);

	void onCancel();
}
