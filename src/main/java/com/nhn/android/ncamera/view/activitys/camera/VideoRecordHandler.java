/*
 * Runs the video recording screen's steps on the handler's thread, keyed by message code: 1 starts
 * recording and the on-screen timer, 4 refreshes the elapsed time, 2 stops recording and inserts
 * the file into the gallery. Code 3 cleans up after a failure, 5 confirms the result and 6 closes
 * a dialog. Every message is ignored while the activity is not active. Code 2 stores the Uri that
 * code 5 returns to an external caller, and code 4 re-posts itself every 200 ms while recording.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.device.camera.util.ImageFileHelper;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.common.widget.CustomToast;

final class VideoRecordHandler extends Handler {
	/**
	 * recordStartTime is set by code 1 and read by code 4; outputUri is set by code 2 and stays
	 * null if code 5 is handled without a prior code 2.
	 */
	final VideoActivity activity;
	private long recordStartTime = 0;
	private Uri outputUri = null;

	VideoRecordHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Dropped messages are not re-queued, so a timer tick that arrives while inactive ends the
		// timer loop.
		if (!activity.isActive) {
			return;
		}

		switch (msg.what) {
			case 1: // 녹화 시작
				// Code 6 is scheduled 1 s later to close the dialog. The first tick is queued
				// before recordStartTime is set, but it runs only after this handleMessage
				// returns, so it reads the new start time.
				sendEmptyMessageDelayed(6, 1000);

				// timmer 시작
				sendEmptyMessage(4);
				recordStartTime = System.currentTimeMillis();

				activity.statusView.setVisibility(View.INVISIBLE);
				activity.recordHelper.showFor(2000);

				break;
			case 4: // 녹화 시간 갱신
				long nowTime = System.currentTimeMillis();
				// Example: 3725 s elapsed gives h 1, m 2, s 5 and shows 01:02:05. Hours are not
				// wrapped, so 100 hours shows 100:00:00.
				long second = (nowTime - recordStartTime) / 1000;

				TextView timeView = (TextView) activity.findViewById(R.id.text_rec_time);
				TextView labelView = (TextView) activity.findViewById(R.id.text_rec);

				long h = second / 3600;
				long m = (second / 60) % 60;
				long s = second % 60;

				String htext, mtext, stext;

				htext = String.format("%02d", h);
				mtext = String.format("%02d", m);
				stext = String.format("%02d", s);

				String result = htext + ":" + mtext + ":" + stext;

				labelView.setText(activity.getResources().getString(R.string.camera_rec_title));
				timeView.setText(result);

				// The tick re-posts itself only while cameraManager reports recording, so the loop
				// ends on its own after a stop. Code 2 and stopTimerUpdates also remove pending
				// ticks.
				if (activity.cameraManager.isRecording()) {
					sendEmptyMessageDelayed(4, 200);
				}
				break;
			case 2: // 녹화 종료
				// timmer 종료
				removeMessages(4);

				RecordStopThread recordThread = new RecordStopThread(this, this);
				Logger.debug(VideoActivity.TAG, "");

				// 갤러리에 삽입
				outputUri = ImageFileHelper.insertVideoToGallery(activity.getBaseContext().getApplicationContext(), activity.outputPath, "video/3gpp", activity.startTime,
						activity.videoView.getRecordingDuration());

				recordThread.start();
				break;
			case 6: // 다이얼로그 닫기
				activity.removeDialog(76466);
				break;
			case 3: // 녹화 실패
				activity.removeDialog(76466);

				CustomToast.makeText(activity, "비디오 촬영에 실패하였습니다.", Toast.LENGTH_LONG).show();
				activity.finishRecording();
				clearRecordTexts();

				activity.resetShootState();
				activity.shootAnimView.clearAnimation();

				// Removing pending code 1 messages stops a queued start from restarting the timer
				// and dialog close after the failure.
				removeMessages(1);
				Logger.debug(VideoActivity.TAG, "FAIL_VIDEO_RECORDE");
				activity.setState(0);
				break;
			case 5: // 녹화 확인
				Logger.debug(VideoActivity.TAG, "video confirm");

				activity.finishRecording();

				// External callers get the Uri as intent data with RESULT_OK, and the activity
				// finishes. The normal path may back up the file, then either opens the thumbnail
				// view or resumes the preview.
				if (activity.isExternalRequest) { // third
					Intent i = new Intent();
					i.setData(outputUri);
					// The caller receives the gallery Uri as the intent data.
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
					activity.cleanUp();
					Controller.reserved();

				} else { // normal
					if (activity.dataManager.getNaverPref().isAutoBackup() && DataManager.isEnabled()) {
						activity.handleVideoFile(activity.outputPath);
						activity.refreshViews();
					}

					// load
					if (activity.isLoadEnabled()) {
						activity.setLoading(true);
					}

					// move
					if (activity.dataManager.getNaverPref().isConfirmAfterShoot()) {
						// Posting defers onClickThumbImage until the rest of this case has run, so
						// the texts, shoot state, state value and dialog are reset first.
						VideoRecordHandler.this.post(new Runnable() {
							@Override
							public void run() {
								activity.onClickThumbImage(null);
							}
						});
					} else {
						activity.resumePreview();
					}

					clearRecordTexts();

					activity.resetShootState();
					activity.setLoading(activity.isLoadEnabled());
					Logger.debug(VideoActivity.TAG, "MOVE_VIDEO_CONFIRM");
					activity.setState(0);

					activity.removeDialog(76466);

				}
				break;
		}
	}

	private void clearRecordTexts() {
		TextView timeView = (TextView) activity.findViewById(R.id.text_rec_time);
		TextView labelView = (TextView) activity.findViewById(R.id.text_rec);

		labelView.setText("");
		timeView.setText("");
	}

	/**
	 * 비디오 녹화 타이머 멈춤
	 */
	public void stopTimerUpdates() {
		// Removes only queued ticks, which freezes the displayed time without touching other
		// pending messages.
		removeMessages(4);
	}
}
