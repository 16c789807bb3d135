/*
 * Turns byte-count progress callbacks for one file into UploadProgress events, each with a
 * percentage and a state. Events go to a required backup listener and, when set, to a UI listener.
 * NdriveUploadTransaction creates one per upload with its own listener as the backup, and may swap
 * the UI listener at any time through setUiListener. States other than the four handled send
 * nothing.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.a.FileUploadState;
import com.nhn.android.ncamera.model.datamanager.TransactionListener;
import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;
import com.nhn.android.ncamera.model.network.bearer.ProgressListener;

public final class UploadProgressListener implements ProgressListener {

	/**
	 * Must be non-null, because every forwarded state calls it without a check.
	 */
	private TransactionListener backupListener;
	private String fileName;
	/**
	 * Optional, and null skips UI delivery. It never receives the cancelled state.
	 */
	private TransactionListener uiListener;

	public UploadProgressListener(TransactionListener backup, String fileName) {
		this.backupListener = backup;
		this.fileName = fileName;
	}

	public final void setUiListener(TransactionListener uiListener) {
		this.uiListener = uiListener;
	}

	@Override
	public final void onProgress(int index, long pBytesRead,
			long pContentLength, FileUploadState uploadStatus) {

		Logger.info("UIProgressListener", "pBytesRead : " + pBytesRead
				+ "/ pContentLength : " + pContentLength
				+ ", uploadStatus == " + uploadStatus);
		Logger.info("UIProgressListener", "backupActivityUilistener : "
				+ uiListener + "|" + fileName);

		// A fresh object is built on each callback, with the file name set before the state
		// branch.
		UploadProgress progress = new UploadProgress();
		progress.setFileName(fileName);

		if (uploadStatus == FileUploadState.FILE_UPLOAD_STARTING) {
			progress.setIndex(index);
			progress.setPercent(0);
			progress.setState(FileUploadState.FILE_UPLOAD_STARTING);
			backupListener.onUploadProgress(progress);
			if (uiListener != null) {
				uiListener.onUploadProgress(progress);
			}
		} else if (uploadStatus == FileUploadState.FILE_UPLOAD_STARTED) {
			// A STARTED event at 100% is dropped, because the COMPLETED event reports the final
			// percent. For example, 500 of 500 bytes while STARTED sends nothing.
			if (pBytesRead == pContentLength) {
				// 업로드가 100% 된 경우는 여기서 무시한다.
			} else {
				progress.setIndex(index);
				progress.setPercent(percent(pBytesRead, pContentLength));
				progress.setState(FileUploadState.FILE_UPLOAD_STARTED);
				backupListener.onUploadProgress(progress);
				if (uiListener != null) {
					uiListener.onUploadProgress(progress);
				}
			}
		} else if (uploadStatus == FileUploadState.FILE_UPLOAD_COMPLETED) {
			progress.setIndex(index);
			progress.setPercent(percent(pBytesRead, pContentLength));
			progress.setState(FileUploadState.FILE_UPLOAD_COMPLETED);
			backupListener.onUploadProgress(progress);
			if (uiListener != null) {
				uiListener.onUploadProgress(progress);
			}
			Logger.info("UIProgressListener", "uploadStatus : " + uploadStatus);
		} else if (uploadStatus == FileUploadState.FILE_UPLOAD_CANCELLED) {
			progress.setIndex(index);
			progress.setPercent(percent(pBytesRead, pContentLength));
			progress.setState(FileUploadState.FILE_UPLOAD_CANCELLED);
			// Cancellation reaches only the backup listener.
			backupListener.onUploadProgress(progress);
		}
	}

	private static int percent(long pBytesRead, long pContentLength) {
		// The product is computed in long and then truncated, so 333 of 1000 bytes gives 33300 /
		// 1000 = 33. A zero content length throws ArithmeticException, except for a STARTED event
		// with 0 bytes read, which is dropped earlier.
		return (int) ((pBytesRead * 100L) / pContentLength);
	}
}
