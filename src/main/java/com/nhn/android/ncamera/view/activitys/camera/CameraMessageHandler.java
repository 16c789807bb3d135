/*
 * Handles photo-capture messages for CameraActivity. Message 3 ends autofocus and may trigger a
 * pending shot. Message 1 starts a capture through the picture taker. Message 6 finishes a capture
 * and picks what follows: return a result, open the editor, show the confirm view, open the filter
 * screen or refresh the thumbnail, then queue an optional upload. The handler reads and writes the
 * activity's fields directly, including isTakingPicture, shootAfterFocus and outputPath. The
 * inactive check, a failed takePicture and the non-external completion path each release the shoot
 * lock and clear isTakingPicture.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.camera.capture.MediaHelper;
import com.nhn.android.ncamera.view.activitys.filter.FilterSelectActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorTab;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;

final class CameraMessageHandler extends Handler {
	final CameraActivity activity;
	
	CameraMessageHandler(CameraActivity act) {
		this.activity = act;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		// Messages that arrive after the activity is paused or while it finishes are dropped, but
		// the lock and flag are still reset so they do not stay held.
		if (!activity.isActive || activity.isFinishing()) {
			activity.releaseShootLock();
			activity.isTakingPicture = false;
			return;
		}

		switch (msg.what) {
		case 3: // 포커스 인디케이터를 감춘다.
			activity.focusIndicator.setVisibility(View.INVISIBLE);
			CameraActivity.onFocusCompleted();
			// shootAfterFocus marks a shutter press made during focusing; the end of focus fires
			// the real shot by sending message 1 to shootHandler, then clears the focus state.
			if (activity.shootAfterFocus) {
				Logger.info(CameraActivity.TAG, "mIsNeedToShotBeforeAutoFocus : REQ_TAKEPICTURE_IMAGE");
				activity.shootHandler.sendEmptyMessage(1);
				activity.resetFocusState();
			}
			break;  
			
		case 1: {
			// 드디어 촬영을 한다. 
			// [ STEP 1 ] 우선 파일 경로 및 파일명을 설정한다. 
			String path = "";
			// A caller-supplied outputUri overrides the generated file name in the preferred
			// storage folder.
			if (null != activity.outputUri) {
				path = activity.outputUri.getPath();
			} else {
				path = MediaHelper.createOutputPath(false, activity.dataManager.getCameraPref().getStoragePath());
			}
			// While the taker is busy, the message is ignored: no callbacks are set and no dialog
			// is shown.
			if (!activity.pictureTaker.isBusy()) {
				activity.pictureTaker.setListener(activity);
				activity.cameraController.setRawPictureCallback(activity.rawPictureCallback);    // RawPictureCallback 설정
				activity.cameraController.setPictureCallback(activity.pictureCallback); // 파일 저장 처리를 위한 PictureCallback 설정
				activity.cameraController.setRotation(activity.pictureRotation());
				// Listener, callbacks and rotation are set before takePicture so that this capture
				// uses them; a false return runs the same reset as the completion path and shows
				// no dialog.
				if (!activity.pictureTaker.takePicture(activity.cameraController, path, activity.dataManager.getCameraPref().isSelfShootingPhotoMode())) {
					activity.removeDialog(76466);
					activity.releaseShootLock();
					activity.isTakingPicture = false; // 포토 촬영 처리 종료시킨다.
					Logger.info(CameraActivity.TAG, "Fail Shoot()");
					return;
				}
				activity.activePictureCallback = activity.pictureCallback;
				activity.onCaptureStarted();
				activity.showDialog(76466);
			}
		}
			break;
			
		case 6:

			activity.removeDialog(76466);
			
			// External requests return the result and finish, without thumbnail, editor or upload
			// steps; the result must be set before finish() for the caller to get it.
			if (activity.isExternalRequest) {
				activity.deliverResult();
				activity.finish();
				Controller.reserved();
				return;
			}

			// A non-null msg.obj means a picture was produced; with null, only the state reset
			// further down runs.
			final boolean  is_pictureShooted = (msg.obj != null);
			
			// A front-camera shot with a known output path opens the editor on its filter tab,
			// except when deviceLevel is 3.
			if(is_pictureShooted && activity.cameraController.isFrontCamera() && !TextUtils.isEmpty(activity.outputPath) && (activity.deviceLevel != 3) ) {
				Intent intent = new Intent(activity, ImageEditorActivity.class);
				intent.putExtra("tab_name", EditorTab.FILTER.name());
				intent.putExtra("fullpath", activity.outputPath);
				activity.startActivity(intent);
			} else {
				if (is_pictureShooted && activity.dataManager.getNaverPref().isConfirmAfterShoot()) {
					// Posted so the confirm view opens after this message has finished and the
					// shoot state below has been reset.
					post(new Runnable() {
						@Override
						public void run() {
							activity.onClickThumbImage(null);
						}
					});
				} else if (is_pictureShooted && activity.dataManager.getNaverPref().isGotoFilterAfterShoot()) {
					// getLatestMedia gives path at index 0; outputPath wins when set, and with no
					// media found, only the thumbnail is refreshed.
					String[] filePath = MediaHelper.getLatestMedia(activity);
					String fullPath = (filePath != null) ? filePath[0] : null;
					
					if( filePath != null) {
						fullPath = (activity.outputPath == null) ? fullPath : activity.outputPath;
	
						Intent intent = FilterSelectActivity.createIntent(activity, fullPath, true);
						activity.startActivity(intent);
					} else {
						activity.updateThumbnail();	
					}
					
				} else if (is_pictureShooted) {
					activity
					        .updateThumbnail();
				} else{
					Logger.info(CameraActivity.TAG, "captureComplete fail....");
				}
			}
			
			// Auto-backup runs whichever branch was taken above, and needs a login through either
			// the login pref or DataManager.
			if (is_pictureShooted && activity.dataManager.getNaverPref().isAutoBackup() && (activity.dataManager.getLoginPref().isLogined() || DataManager.isSignedIn())) {
				activity.queueUpload(activity.outputPath);
				activity.startUpload();
			}
			
		    // This reset runs for both success and failure, and re-enables the shutter for the
		    // next shot.
		    activity.releaseShootLock();
			activity.isTakingPicture = false; // 포토 촬영 처리 종료시킨다.
			activity.resetFocusState();
			activity.setGridVisible(activity.dataManager.getCameraPref().isGridGuideMode()); // 촬영 저장 후 그리드 표시 On/Off 설정
			activity.showSlotGuide(0);

				activity.lastCaptureTime = System.currentTimeMillis();

			break;
		default:
			break;
		}	
	}
}
