/*
 * Receives storage, notification, connectivity and login broadcasts, and turns the first three
 * into Messages posted to a ReceiverHandler, which relays them to a ReceiverCallback on the
 * handler's thread. Each instance is bound through its constructor to either an Activity or a
 * Service. The matching register/unregister pair must be used, because the other host field stays
 * null. Construction itself queues a first storage refresh, so the callback learns the SD card
 * mount state shortly after creation even before any broadcast arrives.
 */
package com.nhn.android.ncamera.view.common.helper;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import com.nhn.android.ncamera.common.util.FileUtils;

/**
 * 
 * [ 리시버(Receiver) 클래스 ]
 * 
 * Notification, 미디어 상태, 네트워크 상태, 로그인 broadcast 를 받아 handler 로 전달한다.
 * 
 * Receiver 등록은 
 * registerActivityReceivers / registerServiceReceivers 로 
 * 다르게 등록 할 수 있으며, 이 둘은 생성자로 전달된 Activity / Service Instance가 등록시 참고 된다.
 */
public class NCBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = NCBroadcastReceiver.class.getSimpleName();

	protected ReceiverHandler handler;

	protected Activity activity;
	protected Service service;

	public NCBroadcastReceiver(Activity activity, ReceiverCallback callback) {
		// ReceiverHandler uses Handler's no-argument constructor, so this constructor must run on
		// a thread that has a Looper, usually the UI thread.
		handler = new ReceiverHandler(this, callback);

		this.activity = activity;
		boolean sdCardExist = FileUtils.isSdCardMounted();
		sendDelayedRefresh(sdCardExist);
	}

	public NCBroadcastReceiver(Service service, ReceiverCallback callback) {
		handler = new ReceiverHandler(this, callback);

		this.service = service;
		boolean sdCardExist = FileUtils.isSdCardMounted();
		sendDelayedRefresh(sdCardExist);
	}

	/**
	 * Registers this single receiver instance under four separate filters on the Activity. One
	 * unregisterReceiver call later removes all of them.
	 */
	public final void registerActivityReceivers() {
		IntentFilter storageFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		storageFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		storageFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		// Media broadcasts carry a file: data URI, so the storage filter matches them only when
		// this scheme is declared.
		storageFilter.addDataScheme("file");
		activity.registerReceiver(this, storageFilter);

		IntentFilter notiFilter = new IntentFilter("notification");
		activity.registerReceiver(this, notiFilter);

		// Network change listener
		IntentFilter connectFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(this, connectFilter);

		// 로그인 완료 action
		IntentFilter nloginFilter = new IntentFilter("com.nhn.android.ncamera.login.action.LOGINED");
		activity.registerReceiver(this, nloginFilter);
	}

	public final void unregisterActivityReceivers() {
		// Removes every filter added by registerActivityReceivers in one call. Android throws
		// IllegalArgumentException if the receiver was never registered.
		activity.unregisterReceiver(this);
	}

	public final void registerServiceReceivers() {
		// Network change listener
		IntentFilter connectFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// A service-bound receiver gets only connectivity broadcasts through this registration, so
		// it produces network messages plus the initial refresh.
		service.registerReceiver(this, connectFilter);
	}

	public final void unregisterServiceReceivers() {
		service.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		if ("notification".compareTo(action) == 0) {

			// The notification path reads the optional "info" and "resultCode" extras. With no
			// extras, the result carries a null message and code 0, which equals
			// ReceiveResult.RESULT_CODE_NONE.
			String message = null;
			if (bundle != null) {
				message = bundle.getString("info");
			}

			int resultCode = 0;
			if (bundle != null) {
				resultCode = bundle.getInt("resultCode");
			}
			ReceiveResult result = new ReceiveResult();
			result.setMessage(message);
			result.setResultCode(resultCode);

			// UI Update
			Message m = handler.obtainMessage();
			m.what = ReceiverHandler.NOTIFICATION;
			m.obj = result;
			handler.sendMessage(m);

		} else if ((Intent.ACTION_MEDIA_SCANNER_FINISHED.compareTo(action) == 0) || (Intent.ACTION_MEDIA_UNMOUNTED.compareTo(action) == 0)) {

			// Only scanner-finished and unmounted trigger a refresh; MOUNTED and CHECKING match
			// the filter but reach no branch. The mount state is re-read here rather than inferred
			// from the action.
			boolean sdCardExist = FileUtils.isSdCardMounted();

			sendDelayedRefresh(sdCardExist);

		}
		else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// activeNetInfo is null when no network is active. It is attached to the message, but
			// ReceiverHandler calls onNetworkInfo() with no argument, so the callback does not
			// receive it.
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

			Message m = handler.obtainMessage();
			m.what = ReceiverHandler.ACTION_NETWORK_INFO;
			m.obj = activeNetInfo;
			handler.sendMessage(m);
		}
		else if("com.nhn.android.ncamera.login.action.LOGINED".equals(action))
		{
			bundle.getBoolean("NLoginCallback_key");

			// TODO 
			// login 결과값 필요 한 경우 사용토록 변경
		}
		
	}
	
	/** 
	 * SD카드 마운트 상태(boolean)를 250ms 후 handler 로 전달한다.
	 * @param sdCardExist 
	 * SD카드 마운트 상태
	 */  
	private void sendDelayedRefresh(boolean sdCardExist) {
		Message m = handler.obtainMessage();
		m.what = ReceiverHandler.DELAYED_REFRESH;
		m.arg1 = sdCardExist ? 1 : 0;
		// arg1 encodes the boolean as 1 or 0, and ReceiverHandler decodes it as arg1 > 0. The
		// delay goes through the handler's queue, so onRefresh runs later on the handler's thread,
		// not inside onReceive or the constructor.
		handler.sendMessageDelayed(m, 250); // delayed 250ms
	}
}
