/*
 * Process-wide single-permit lock that lets at most one indicator check run at a time.
 */
package com.nhn.android.indicator;

import java.util.concurrent.Semaphore;

public final class IndicatorLock {
	static final Semaphore semaphore = new Semaphore(1);

	/**
	 * Never blocks; returns false immediately while the permit is held.
	 */
	public static boolean tryLock() {
		return semaphore.tryAcquire();
	}

	public static void unlock() {
		semaphore.release();
	}
}
