package com.nhn.android.ncamera.view.common.helper;

/**
 * BroadcastReceiver에게 전달받는 callback 함수 정의
 */
public interface ReceiverCallback {
	/**
	 * Runs on the handler's thread once for every "notification" broadcast.
	 */
	public void onResult( ReceiveResult m ) ;
	
	public void onRefresh( boolean isSdcardMounted ) ;

	public void onNetworkInfo();
	
	
}
