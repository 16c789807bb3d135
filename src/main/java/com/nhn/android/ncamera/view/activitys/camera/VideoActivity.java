/*
 * Video recording screen built on CameraBaseActivity. It forces landscape and hosts a VideoView
 * whose controller drives preview, focus, zoom and flash. startShooting toggles recording: when
 * idle it starts a RecordThread and RecordHelper, and when recording it stops the recorder.
 * MediaRecorder info and error callbacks end a recording or report its progress. The mode menu
 * sets a file-size cap that onInfo turns into a percentage. The camera is released on pause, when
 * another activity starts and when switching to photo mode, which also clears finishOnStop so that
 * onStop finishes the activity.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraFacing;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.CameraSession;
import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.device.camera.util.ImageFileHelper;
import com.nhn.android.device.camera.view.CameraViewListener;
import com.nhn.android.device.camera.view.VideoView;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.log.file.FileLog;
import com.nhn.android.ncamera.common.util.DensityUtil;
import com.nhn.android.ncamera.common.util.FileUtils;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.camera.capture.CaptureHelper;
import com.nhn.android.ncamera.view.activitys.camera.capture.MediaHelper;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShootRegistry;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.ModeSelectListener;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.ShootModeLayout;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.TopOptionsView;
import com.nhn.android.ncamera.view.activitys.camera.widget.rotation.RotationTextView;
import com.nhn.android.ncamera.view.common.widget.CustomToast;

import java.util.List;

public class VideoActivity extends CameraBaseActivity implements
		MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, CameraViewListener {

	static final String TAG = VideoActivity.class.getSimpleName();
	VideoView videoView = null;
	/**
	 * Receives message 2 after a recording stops, and owns the timer updates that are stopped with
	 * it.
	 */
	VideoRecordHandler uiHandler = new VideoRecordHandler(this);
	/**
	 * CameraSession singleton; its isRecording() is the recording state that shutter, focus,
	 * orientation and pause logic all check.
	 */
	CameraSession cameraManager = null;	 // Camera Manager
	/**
	 * Set when recording starts and passed with the recorded duration when a clip is inserted into
	 * the gallery on pause.
	 */
	long startTime = 0;
	/**
	 * True from a recording start until finishRecording; blocks a second start while set.
	 */
	boolean isShooting = false;
	/**
	 * Size cap in bytes for the selected mode; zero means no cap.
	 */
	int maxFileSize;
	private long freeDiskSize = 0;
	ImageView shootAnimView;
	RecordHelper recordHelper = new RecordHelper(this);
	/**
	 * Percentage last shown on the progress bar and text.
	 */
	int progress;
	ProgressBar progressBar;
	ImageView stateImage;
	RotationTextView progressText;
	protected TopOptionsView topOptions;
	protected ShootModeLayout modeMenu;
	/**
	 * Cleared only by onClickSwitchMode; onStop finishes the activity when it is false.
	 */
	private boolean finishOnStop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout and recorder assume landscape, so portrait is overridden before the content
		// view is set.
		if (!isLandscapeMode()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.layout_video_activity);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		shootAnimView = (ImageView) findViewById(R.id.btn_shoot_ani);
		videoView = new VideoView(this);
		videoView.setListener(this);
		videoView.setRecordingListeners(this, this);
		cameraManager = CameraSession.getInstance(); 
    	cameraController = videoView.getController();
    	// Shoot mode 1 marks this screen as video for the shared base-class code.
    	currentShootMode = 1;

		videoView.setVisibility(View.VISIBLE);
		videoView.openCamera(dataManager.getCameraPref().getCameraId());

		isShooting = false;
		modeMenu = new ShootModeLayout(this);
		rootLayout.addView(modeMenu);

		modeMenu.setOnModeSelectListener(menuListener);
		modeMenu.setSelectedIndex(0);
		
		progressBar = (ProgressBar) findViewById(R.id.progressVideo);
		stateImage = (ImageView) findViewById(R.id.img_video_state);
		progressText = (RotationTextView) findViewById(R.id.progress_text);
		progressText.setTextColor(0xff3dc020);
		progressText.setTextSize(DensityUtil.dpToPx(getResources(), 17.33f));
	}
	
	private ModeSelectListener menuListener = new ModeSelectListener() {
		@Override
		public final void onModeSelected(View v, int modeIndex) {
			// The mode comes from the clicked view's tag, not from modeIndex. Mode 2 caps at
			// 10,000,000 bytes and mode 1 at 100,857,600 bytes.
			int mode = (Integer) v.getTag();
			switch (mode) {
			case 2:
				DataManager.getInstance().trackEvent("vcm.mailme");
				maxFileSize = 10 * 1000000;
				progressBar.setVisibility(View.VISIBLE);
				stateImage.setVisibility(View.VISIBLE);
				stateImage.setImageResource(R.drawable.title_progress_me2);
				updateProgressText();
				break;
			case 1:
				DataManager.getInstance().trackEvent("vcm.blog");
				maxFileSize = 100857600;
				progressBar.setVisibility(View.VISIBLE);
				stateImage.setVisibility(View.VISIBLE);
				stateImage.setImageResource(R.drawable.title_progress_blog);
				updateProgressText();
				break;
			default:
				DataManager.getInstance().trackEvent("vcm.gen");
				// Zero means no size limit: onInfo then skips the percentage and the progress
				// widgets are hidden.
				maxFileSize = 0;
				progressBar.setVisibility(View.INVISIBLE);
				stateImage.setVisibility(View.INVISIBLE);
			}
			progressText.setText("");
			progress = 0;
			
			// The camera is reopened with the same id and the new mode, so the recorder picks up
			// the new mode.
			final int lastCameraID = cameraController.getCurrentCameraId();
			videoView.openCamera(lastCameraID, mode);
		}
	};

	final void updateProgressText() {
		// Only touches the widgets when progress is already above zero; at zero they are left
		// unchanged.
		if (progress > 0) {
			progress = 0;
			progressBar.setProgress(progress);
			progressText.setText(String.format("%d%%", progress));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		topOptions = (TopOptionsView) findViewById(R.id.layout_opt);
		topOptions.setListener(this);
		if (!isLandscapeMode()) {
			FileLog.write(TAG, "VideoActivity mode is not landscape mode", true);
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!CameraManager.hasMultipleFlashModes()) {
			topOptions.setFlashEnabled(false);
		}

		RelativeLayout.LayoutParams cameraNewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		// onPause removes the VideoView at index 0, so on return it is re-added at index 0 and the
		// camera reopened.
		if (!(rootLayout.getChildAt(0) instanceof VideoView)) {
			cameraNewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(cameraNewLayoutParams);
			videoView.openCamera(dataManager.getCameraPref().getCameraId());
			rootLayout.addView(videoView, 0);
		}

		CaptureHelper.setActive(true);
		modeSwitchButton.setImageResource(R.drawable.btn_photo);
		TextView recStrView = (TextView) findViewById(R.id.text_rec); // 녹화시작 녹화종료 출력
		recStrView.setText("");
		TextView recTimeView = (TextView) findViewById(R.id.text_rec_time); // 녹화시간출력
		recTimeView.setText("");
		isShooting = false;
		shootAnimView.clearAnimation();
		
		if (!isLandscapeMode()) {
			FileLog.write(TAG, "VideoActivity mode is not landscape mode", true);
		}
	}
	
	private void removeVideoView() {
		// Relies on the VideoView being child 0, as onResume places it.
		rootLayout.removeViewAt(0);
	}

	@Override
	protected final void onModeStarted() {
		super.onModeStarted();

		// Landscape is fixed, so the orientation listener is turned off and updateOrientation(0)
		// is applied once.
		orientationListener.disable();

		// 잠시 뒤에 터치 지연을 설정한다.
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				setTouchDelay(0);
				if(!CameraUtils.isNotShwM110()){
					topOptions.setModeEnabled(false);
				}
			}
		}, 50);
		updateOrientation(0);
		
		Toast.makeText(this, R.string.toast_start_video_mode_message, Toast.LENGTH_SHORT).show();
		
		// If landscape could not be set, an uncancellable dialog offers only closing the activity.
		if (!isLandscapeMode()) {
			FileLog.warn(TAG, "VideoActivity mode is not landscape mode");
			AlertDialog.Builder orientationAlert = new AlertDialog.Builder(this);

			orientationAlert.setMessage(R.string.dialog_activity_orientation_err_title);
			orientationAlert.setPositiveButton(R.string.dialog_activity_orientation_err_positive,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							VideoActivity.this.finish();
						}
					});
			orientationAlert.setCancelable(false);
			orientationAlert.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Any touch-up asks for focus; this class's onTouchFocus ignores the coordinates.
			onTouchFocus(-1, -1);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_ZOOM_IN:
		case KeyEvent.KEYCODE_ZOOM_OUT:
			// Releasing a zoom or volume key stops a running zoom.
			captureHelper.stopZoom();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the front camera, volume-down acts as the shutter and volume-up is swallowed.
		if (cameraController.getCurrentCameraId() == CameraFacing.FRONT) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				findViewById(R.id.btn_shoot).performClick();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return true;
			}
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_ZOOM_IN:
			// Zoom is skipped during autofocus, but the key is still consumed.
			if (!cameraController.isAutoFocusing()) {
				captureHelper.zoomIn();
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_ZOOM_OUT:
			if (!cameraController.isAutoFocusing()) {
				captureHelper.zoomOut();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected final void onTouchFocus(float x, float y) {
        // Focus runs only while not recording, during preview, on camera id 0, with no zoom or
        // autofocus in progress; the indicator hides when the focus handler gets its message.
        if ( !cameraManager.isRecording() && cameraController.isPreviewing() && cameraController.getCurrentCameraId() == 0) {
            if (!captureHelper.isZooming()) {
                if (!cameraController.isAutoFocusing()) {
                	focusIndicator.setVisibility(View.VISIBLE);
                    cameraController.requestAutoFocus2(new Handler() {
                    	@Override
                    	public void handleMessage(Message msg) {
                    		focusIndicator.setVisibility(View.INVISIBLE);
                    	}
                    }, 0);
                }
            }
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		removeDialog(76466);
		// A recording still running at pause is stopped, the camera released and the clip added to
		// the gallery as video/3gpp, using startTime and the recorded duration.
		if (cameraManager.isRecording()) {
			recordHelper.stop();
			videoView.releaseCamera();
			uiHandler.stopTimerUpdates();
			ImageFileHelper.insertVideoToGallery(getBaseContext().getApplicationContext(), outputPath, "video/3gpp", startTime, videoView.getRecordingDuration());
		}
		this.removeVideoView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!finishOnStop) {
			finish();
		}
	}

	public void onClickSwitchMode(View v) {
		DataManager.getInstance().trackEvent("vco.photo");
		MediaHelper.startPhotoMode(this);
		// onStop 호출되기 전에 카메라를 먼저 릴리즈 한다.
		videoView.releaseCamera();

		// Makes the following onStop finish this activity, since photo mode has replaced it.
		finishOnStop = false;
		removeVideoView();
	}

	@Override
	public void onClickItem(int id) {
		switch (id) {
		case 2:
			String helpString = getResources().getString(helpTextId);
			messageHelper.showMessage(helpString);
			break;
		case 3:
			final int lastCameraID = cameraController.getCurrentCameraId();
			// With more than one camera, ids 0 and 1 are swapped and opened with the saved video
			// type; the base class still sees every id.
			if (cameraCount > 1) {
				int newID = lastCameraID == 0 ? 1 : 0;
				videoView.openCamera(newID, dataManager.getNaverPref().getVideoType());
			}
			break;
		default:
			break;
		}
		super.onClickItem(id);
	}

	@Override
	public final void updateLayout() {
		super.updateLayout();
		int leftPadding = 0;
		// With the side bar shown, the progress layout is shifted right by 38.67 dp.
		if(sideBarVisible){
			leftPadding = DensityUtil.dpToPx(getResources(), 38.67f); 
		}
		findViewById(R.id.progressLayout).setPadding(leftPadding, 0, 0, 0);
	}

	@Override
	public final void updateOrientation(int rotation) {
		// Orientation is frozen while recording so the controls do not rotate in the middle of a
		// clip.
		if (!cameraManager.isRecording()) {
			super.updateOrientation(rotation);
		}
	}

	@Override
    public void onClickShoot(View v) {
		DataManager.getInstance().trackEvent("vco.rec");
		if (cameraController.isOpened()) {
			// When not recording, a press during a ShootRegistry run stops that run and shows the
			// grid; while recording, a press stops the recording; otherwise the base class handles
			// it.
			if (!cameraManager.isRecording() && ShootRegistry.getInstance().isRunning()) {
	    		ShootRegistry.getInstance().stop();
	    		setGridVisible(true);
	    	}else if (cameraManager.isRecording()) {
				this.startShooting();
			} else {
				super.onClickShoot(v);
			}
			
		}
	}

	public void onClickShootMode(View v) {
		Rect r = getModeButtonRect();

		if (modeMenu.getVisibility() == View.VISIBLE) {
			modeMenu.setVisibility(View.GONE);
		} else {
			// placeAt receives left/top in portrait and top/right in landscape from the mode
			// button's rect.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				modeMenu.placeAt(r.left, r.top, rootLayout.getWidth(), rootLayout.getHeight());
			} else {
				modeMenu.placeAt(r.top, r.right, rootLayout.getWidth(), rootLayout.getHeight());
			}
			collapseMenus();
			modeMenu.setVisibility(View.VISIBLE);
			DataManager.getInstance().trackEvent("vco.mode");
		}
	}

	@Override
	protected final void collapseMenus() {
		topOptions.collapse();
		super.collapseMenus();
	}

	@Override
	protected final void hideMenus() {
		super.hideMenus();
		if (modeMenu.getVisibility() == View.VISIBLE) {
			modeMenu.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected final void onOptionSelected(String mode, int roll_angle) {
		topOptions.collapse();
		super.onOptionSelected(mode, roll_angle);
	}

	@Override
	protected final void setControlsEnabled(boolean initial) {
		super.setControlsEnabled(initial);
		modeMenu.setEnabled(initial);
		// For external requests the top options keep their current enabled state.
		if (!isExternalRequest) {
			topOptions.setEnabled(initial);
		}
	}

	@Override
	protected final void resetShootState() {
		super.resetShootState();
	}

	@Override
	public final void startShooting() {
		// Stop path: hide the record animation, stop the recorder and timer, send message 2, then
		// stop the helper.
		if (cameraManager.isRecording()) {
			shootAnimView.setVisibility(View.INVISIBLE);
			shootAnimView.clearAnimation();
			videoView.stopRecording();
			uiHandler.stopTimerUpdates();
			uiHandler.sendEmptyMessage(2);
			recordHelper.stop();
		} else if (!isShooting) {
			// A start is refused while zooming.
			if (captureHelper.isZooming()) {
				return;
			}
			// 외장 Memory 용량을 확인한다.
			freeDiskSize = FileUtils.getExternalFreeSize();
			// 외장 Free Memory 가 10메가 미만일시 촬영불가처리.
			final long needToFreeSize = 10 * 1024 * 1024;
			// The limit is 10 MiB, that is 10,485,760 bytes; 9,000,000 free bytes refuses the
			// start with a toast.
			if (freeDiskSize < needToFreeSize) {
				Logger.info(TAG, "current disk free size = " + freeDiskSize + ", needToFreeSize = " + needToFreeSize);
				Toast.makeText(this, R.string.toast_shoot_fail_external_free_memory, Toast.LENGTH_SHORT).show();
				return;
			}

			final Animation anim = AnimationUtils.loadAnimation(shootAnimView.getContext(), R.anim.fade_in_repeat);
			if (outputUri != null) {
				outputPath = outputUri.getPath();
			} else {
				outputPath = MediaHelper.createOutputPath(true, dataManager.getCameraPref().getStoragePath());
			}
			startTime = System.currentTimeMillis();
			RecordThread recordThread = new RecordThread(this);
			Logger.info(TAG, "shoot start");
			// Orientation 4 is applied before the recording thread starts, so it is set for this
			// clip.
			updateOrientation(4);
			recordThread.start();
			shootAnimView.setVisibility(View.VISIBLE);
			shootAnimView.startAnimation(anim);
			isShooting = true;
			recordHelper.start();
			// 진행률 초기화
			updateProgressText();
		}
		// Runs after a start, after a stop, or when a start is already underway; only the zoom and
		// disk-space returns skip it.
		showDialog(76466);
		super.startShooting();
	}

    
    @Override
    public final void onCameraSet(CameraController cameraSes) {
        // 카메라 정보 설정. (카메라 관련 UI는 Camera 설정 후 처리되어야 한다.)
    	List<String> flashModes = CameraSession.getInstance().getFlashModes();
    	// Flash modes are read before this check; a finishing activity skips all UI setup.
    	if( isFinishing()) {
    		return;
    	}
    	
    	// Grid is enabled only for the front camera here, and the front branch below enables it
    	// again.
    	topOptions.setGridEnabled(cameraSes.isFrontCamera());

    	final int lastCameraID = cameraController.getCurrentCameraId();
    	// The opened camera id is saved so the next open uses the same camera.
    	dataManager.getCameraPref().setCameraId(lastCameraID);

        // A new CaptureHelper is made on each camera set, so zoom acts on the current controller.
        captureHelper = new CaptureHelper(this, cameraController);
        cameraSes.setWhiteBalance("auto");
        boolean IsFlashSupport = true;
    	// Without several flash modes or a mode list, flash is disabled, since !IsFlashSupport is
    	// false here.
    	if ( !CameraManager.hasMultipleFlashModes() || (flashModes == null) ) {
            topOptions.setFlashEnabled(!IsFlashSupport);
    	}else {
    		// On the rear camera, flash counts as supported only if "torch" is in the list; the
    		// options are limited to torch and off.
    		if( !cameraSes.isFrontCamera()){
    			IsFlashSupport = false;
                for (String flashMode : flashModes) {
                    if ("torch".compareTo(flashMode) == 0) {
                    	IsFlashSupport = true;
                    	break;
                    }
                }
                
                // 비디오 모드의 flash 옵션은 torch / off 만 둔다.
                flashOptions.clear();
                flashOptions.add("torch");
                flashOptions.add("off");
                topOptions.setOptions(flashOptions.toArray(new String[flashOptions.size()]));
                topOptions.setAutoFlashMode(false);
                topOptions.setFlashEnabled(IsFlashSupport);
                if (IsFlashSupport) {
                    String flashMode = dataManager.getCameraPref().getFlashMode();

                    // The saved photo flash mode is mapped onto the two video options: "on"
                    // becomes "torch", and "auto" or empty becomes "off".
                    if ("on".compareTo(flashMode) == 0) {
                        flashMode = "torch";
                    }else if( "auto".compareTo(flashMode) == 0 ||
                    		(flashMode.length() == 0)){
                        flashMode = "off";
                    }

                    topOptions.setOptions(flashOptions.toArray(new String[flashOptions.size()]));
                    topOptions.selectFlashMode(flashMode);
                	cameraSes.setFlashMode(flashMode);
                }
    		}else {
    			// on front camera, always support flash mode
        		topOptions.setFlashEnabled(true);
        		topOptions.setAutoFlashMode(true);
        		topOptions.setGridEnabled(true);
    		}
    	}
    }

	@Override
	public final void onCameraOpened() {
	}

	/**
	 * Recording is over: the shutter may start another one and the record icon stops.
	 */
	final void finishRecording() {
		isShooting = false;
		shootAnimView.setVisibility(View.INVISIBLE);
		shootAnimView.clearAnimation();
	}

	/**
	 * Called when the screen goes back to the outside app: the camera is let go at once.
	 */
	final void cleanUp() {
		videoView.releaseCamera();
	}

	/**
	 * Sends the new clip to the backup service.
	 */
	final void handleVideoFile(String path) {
		queueUpload(path);
		startUpload();
	}

	/**
	 * Shows the backup state again after a recording hid it.
	 */
	final void refreshViews() {
		statusView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPrepareFailed() {
		CustomToast.makeText(this, "onPreparedFail", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// With no cap, status stays 100 but is never shown. With a cap, extra is read as a byte
		// count: 5,000,000 of 10,000,000 gives 50.
		int status = 100;

		if (maxFileSize > 0) {
			status = (int) ((((float) extra / (float) maxFileSize)) * 100);
		}
		
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			// Reaching the duration or size limit stops the recording through startShooting, and
			// shows 100% if progress had started.
			if (progress > 0) {
				status = 100;
			}
			this.startShooting();
			break;
		default:
			break;
		}
		
		// The widgets are updated only when the value changed, a cap exists and the value is above
		// zero.
		if (progress != status && maxFileSize > 0 && status > 0) {
			progress = status;
			progressBar.setProgress(progress);
			progressText.setText(String.format("%d%%", progress));
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Same stop sequence as the stop path in startShooting, without the dialog or base-class
		// call.
		shootAnimView.setVisibility(View.INVISIBLE);
		shootAnimView.clearAnimation();
		videoView.stopRecording();
		uiHandler.stopTimerUpdates();
		uiHandler.sendEmptyMessage(2);
		recordHelper.stop();

	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The camera is released after any activity launch; failures are only logged.
		try {
			videoView.releaseCamera();
		}catch (Exception e) {
			Logger.info(TAG, e.toString());
		}
	}

}
