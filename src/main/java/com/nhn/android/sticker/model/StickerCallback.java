package com.nhn.android.sticker.model;

public interface StickerCallback {
	/**
	 * Reports download progress: current of total items done.
	 */
	void onProgress(int current, int total);
	void onComplete();
	void onError(int errorCode);
}
