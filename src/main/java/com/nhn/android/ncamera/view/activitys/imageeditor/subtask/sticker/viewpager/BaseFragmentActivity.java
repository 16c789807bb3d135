/*
 * Binds NCService for the life of the screen, from onCreate to onDestroy, and keeps serviceBinder
 * in step with the connection. Binding is asynchronous, so serviceBinder is set only once
 * onServiceConnected runs, and it is set to null again after a disconnect.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.service.NCServiceBinderStub;
import com.nhn.android.ncamera.view.activitys.BaseActivity;

/**
 * Base of the editor screens, which hold fragments (BaseActivity is a FragmentActivity). It also
 * binds the backup service, so serviceBinder is set while the screen lives.
 */
public class BaseFragmentActivity extends BaseActivity {

	/**
	 * True only when bindService succeeded, so onDestroy unbinds only a connection that exists;
	 * unbinding a connection that is not bound throws.
	 */
	private boolean serviceBound = false;

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = NCServiceBinderStub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		serviceBound = bindService(new Intent(this, NCService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (serviceBound) {
			serviceBound = false;
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}
}
