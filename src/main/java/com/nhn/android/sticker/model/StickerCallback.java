package com.nhn.android.sticker.model;

public interface StickerCallback {
	/**
	 * Reports download or processing progress; the range is not fixed by this interface.
	 */
	void onProgress(int progress);
	void onComplete();
	void onError(int errorCode, int errorDetailCode);
}
