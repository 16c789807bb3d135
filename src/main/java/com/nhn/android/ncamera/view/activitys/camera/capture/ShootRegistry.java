/*
 * Process-wide countdown built on a Handler. start records the start time, sends a zero tick and
 * onStart to listeners, and posts message 2; each handled message reports the elapsed time and
 * either reposts itself 50 ms later or, once elapsed reaches interval (3000 ms by default), fires
 * onTimeout and clears running.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class ShootRegistry extends Handler {
	public static final String TAG = ShootRegistry.class.getSimpleName();

	/**
	 * Keyed by toString, so listeners with equal strings count once and adding a duplicate is
	 * ignored.
	 */
	private HashMap<String, ShootEventListener> listeners = new HashMap<String, ShootEventListener>();
	private int interval = 3000;
	private long startTime;
	private boolean running = false;

	public static ShootRegistry getInstance() {
		return ShootRegistryHolder.INSTANCE;
	}

	public final void setInterval(int interval) {
		// Ignored while a countdown runs.
		if (!running) {
			this.interval = interval;
		}
	}

	public final void start() {
		if (!running) {
			startTime = System.currentTimeMillis();
			running = true;

			notifyTick(0);
			// tick message every 50 ms
			sendEmptyMessageDelayed(2, 50L);

			for (ShootEventListener l : listeners.values()) {
				l.onStart();
			}
		}
	}

	public final void stop() {
		if (running) {
			removeMessages(2);
			running = false;
		}
	}

	public final boolean isRunning() {
		return running;
	}

	public final void addListener(ShootEventListener listener) {
		if (!listeners.containsKey(listener.toString())) {
			listeners.put(listener.toString(), listener);
		}
	}

	public final void removeListener(ShootEventListener listener) {
		if (listeners.containsKey(listener.toString())) {
			listeners.remove(listener.toString());
		}
	}

	public final void clearListeners() {
		listeners.clear();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			long elapsed = System.currentTimeMillis() - startTime;

			// With no listeners nothing is reposted, so ticks stop while running stays true until
			// stop is called.
			if (!listeners.isEmpty()) {
				notifyTick(elapsed);

				if (elapsed >= interval) {
					for (ShootEventListener l : listeners.values()) {
						l.onTimeout();
					}

					running = false;
				}
				else {
					sendEmptyMessageDelayed(2, 50L);
				}
			}
			break;
		default:
			break;
		}
	}

	private void notifyTick(long elapsed) {
		for (ShootEventListener l : listeners.values()) {
			l.onTick(interval, startTime, elapsed);
		}
	}

	ShootRegistry() {
	}
}
