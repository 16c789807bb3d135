/*
 * onCreate builds the layer manager, shutter controller, shoot handler and a first capture
 * strategy; after that the activity reacts to the preview's callbacks. onCameraSet picks the
 * capture type and flash options for the opened camera, and onCameraOpened applies the saved flash
 * mode and resumes the shutter. captureType decides both the BaseCapture that CaptureFactory makes
 * and the path startShooting takes. Mode and live filter picks replace pictureTaker and may
 * rebuild the preview. isTakingPicture and shootLocked block a second shot until the capture flow
 * releases them.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.device.camera.util.ImageFileHelper;
import com.nhn.android.device.camera.view.CameraSurfaceView;
import com.nhn.android.device.camera.view.CameraViewListener;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.camera.capture.BaseCapture;
import com.nhn.android.ncamera.view.activitys.camera.capture.CaptureFactory;
import com.nhn.android.ncamera.view.activitys.camera.capture.CaptureHelper;
import com.nhn.android.ncamera.view.activitys.camera.capture.CaptureResultListener;
import com.nhn.android.ncamera.view.activitys.camera.capture.CompositeCapture;
import com.nhn.android.ncamera.view.activitys.camera.capture.GridCapture;
import com.nhn.android.ncamera.view.activitys.camera.capture.MediaHelper;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShutterController;
import com.nhn.android.ncamera.view.activitys.camera.widget.ShootTouchListener;
import com.nhn.android.ncamera.view.activitys.camera.widget.grid.GridLayoutView;
import com.nhn.android.ncamera.view.activitys.camera.widget.livefilter.LiveFilterAdapter;
import com.nhn.android.ncamera.view.activitys.camera.widget.livefilter.LiveFilterCallback;
import com.nhn.android.ncamera.view.activitys.camera.widget.livefilter.LiveFilterItem;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.ItemSelectListener;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.ShootMenuDialog;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.TopOptionsView;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNodeListener;

import java.io.File;
import java.util.List;

/**
 * The photo screen and the app's launcher: the preview, the top option bar, the shutter, the
 * thumbnail of the last shot and the shoot-mode menu. A shot runs autofocus (message 3 of the
 * shoot handler), the capture (message 1) and the after-shot steps (message 6); outside apps reach
 * it through ConfirmActivity with the action "action.request.shoot".
 */
public class CameraActivity extends CameraBaseActivity implements CaptureResultListener, ItemSelectListener, LiveFilterCallback,
		PolygonNodeListener, CameraViewListener {

	/** When the last autofocus finished; a shot soon after it needs no new focus. */
	private static long lastFocusTime = 0;
	/**
	 * 1.5 seconds: startShooting skips a new autofocus when the last one ended less than this long
	 * ago.
	 */
	private static final long FOCUS_VALID_MILLIS = 1500;

	CameraMessageHandler shootHandler;
	CameraLayerManager layerManager;
	ShutterController shutter;
	BaseCapture pictureTaker;
	TopOptionsView topOptions;
	/** The preview, which also draws the slot guide of the split shots. */
	CameraSurfaceView focusView;
	GridLayoutView gridView;

	/**
	 * isTakingPicture spans a normal shot, while shootLocked also covers a collage save; onPause
	 * clears both.
	 */
	boolean isTakingPicture = false;
	/**
	 * Set while a shot waits for the focus result; resetFocusState clears it when the shot goes
	 * ahead without focusing.
	 */
	boolean shootAfterFocus = false;
	private boolean shootLocked = false;
	int deviceLevel = 0;
	long lastCaptureTime = 0;
	/** Capture type of CaptureFactory: 0 basic, 1 front, 10/20/30 split, 100 layout, else live filter. */
	int captureType = 0;
	/**
	 * Index of the menu entry picked last, passed back to ShootMenuDialog when the menu opens
	 * again.
	 */
	int selectedModeIndex = 0;
	/**
	 * Only the first onCameraSet may switch to the saved camera; later calls, such as after a
	 * camera switch, keep the camera that was opened.
	 */
	private boolean cameraChecked = false;

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// pictureTaker is read when the callback fires, so a picture goes to whichever capture
			// is current at that moment.
			pictureTaker.onPictureTaken(data, camera);
		}
	};

	Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			pictureTaker.onRawPictureTaken(data, camera);
		}
	};

	Camera.PictureCallback activePictureCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_camera_activity);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		currentShootMode = 0;

		cameraController = CameraManager.getInstance();
		captureHelper = new CaptureHelper(this, cameraController);

		layerManager = new CameraLayerManager(this, dataManager);
		// The same mode 1 that onResume passes for every captureType below 200.
		layerManager.setCameraMode(cameraController, 1);
		focusView = layerManager.getCameraPreview();
		focusView.setListener(this);
		layerManager.initLiveFilterButton();
		if (layerManager.getLiveFilterButton() != null) {
			layerManager.getLiveFilterButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleLiveFilterList();
				}
			});
		}

		shootHandler = new CameraMessageHandler(this);
		shutter = new ShutterController(this, cameraController);
		shootButton.setListener(new ShootTouchListener() {
			@Override
			public void onShootButtonDown() {
				if (!isTakingPicture) {
					// The shutter is not pressed during a shot, so touching the button mid-capture
					// starts nothing.
					shutter.press();
				}
			}
		});

		// A basic capture until onCameraSet learns whether the camera faces front.
		pictureTaker = CaptureFactory.create(this, 0);
		topOptions = (TopOptionsView) findViewById(R.id.layout_opt);
		topOptions.setListener(this);
		// The mode option is enabled only when the device has more than one camera.
		topOptions.setModeEnabled(cameraCount > 1);
		// An outside request hides the shoot-mode button and the mode switch button.
		if (isExternalRequest) {
			findViewById(R.id.btn_shoot_mode).setVisibility(View.GONE);
			modeSwitchButton.setVisibility(View.GONE);
		}

		new CacheCleanupThread(this, (byte) 0).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CaptureHelper.setActive(true);
		// A live filter type restores the filter preview; every other type gets the plain preview
		// back, since onPause cleared the camera views.
		layerManager.setCameraMode(cameraController, captureType >= 200 ? 4 : 1);
		// The preview is fetched again because setCameraMode may have made a new one.
		focusView = layerManager.getCameraPreview();
		topOptions.updateStoredOptions();
		setGridVisible(dataManager.getCameraPref().isGridGuideMode());
	}

	@Override
	protected void onPause() {
		super.onPause();
		CaptureHelper.setActive(false);
		// Undoes everything a half-finished shot could leave behind: zoom, shutter, capture, guide
		// and camera views, the lock and the focus wait, so the next resume starts idle.
		captureHelper.stopZoom();
		shutter.reset();
		pictureTaker.stopCapture();
		layerManager.removeGuideView();
		layerManager.clearCameraViews();
		releaseShootLock();
		isTakingPicture = false;
		resetFocusState();
		removeDialog(76466);
	}

	// --- camera ---

	@Override
	public void onCameraSet(com.nhn.android.device.camera.CameraController controller) {
		cameraController = controller;
		int storedId = dataManager.getCameraPref().getCameraId();
		if (!cameraChecked) {
			cameraChecked = true;
			// The stored id is used only when it lies in 0 to cameraCount minus 1 and differs from
			// the camera just opened.
			if (storedId != controller.getCurrentCameraId() && storedId >= 0 && storedId < cameraCount) {
				// The camera last used is opened instead; this callback comes again for it.
				focusView.openCamera(storedId);
				return;
			}
		}
		CameraSizeHelper.setupCameraSizes(this, controller, dataManager);

		// Only the basic and front types follow the camera; split, layout and filter modes keep
		// their capture across switches. With captureType 0 and the front camera opened, the type
		// becomes 1.
		if (captureType == 0 || captureType == 1) {
			captureType = controller.isFrontCamera() ? 1 : 0;
			pictureTaker = CaptureFactory.create(this, captureType);
		}
		topOptions.setGridEnabled(controller.isFrontCamera());

		// Only the flash modes the top bar has labels for are offered.
		flashOptions.clear();
		List<String> modes = controller.getSupportedFlashModes();
		if (modes != null) {
			for (String mode : modes) {
				// Torch is left out even when the camera reports it.
				if (topOptions.flashLabels.containsKey(mode) && !"torch".equals(mode)) {
					flashOptions.add(mode);
				}
			}
		}
		// With one usable mode or none there is nothing to choose, so the flash option is
		// disabled.
		topOptions.setFlashEnabled(flashOptions.size() > 1);
	}

	@Override
	public void onCameraOpened() {
		Logger.info(TAG, "camera opened : " + cameraController.getCurrentCameraId());
		// The camera takes a flash mode only while previewing: the saved one is applied now.
		if (flashOptions.size() > 1) {
			topOptions.setOptions(flashOptions.toArray(new String[flashOptions.size()]));
			String flashMode = dataManager.getCameraPref().getFlashMode();
			if (!flashOptions.contains(flashMode)) {
				// A saved mode the camera lacks falls back to off, or to the first offered mode
				// when off is missing too.
				flashMode = flashOptions.contains("off") ? "off" : flashOptions.get(0);
			}
			topOptions.selectFlashMode(flashMode);
			cameraController.setFlashMode(flashMode);
		}
		// the shutter strategy starts with the preview running
		shutter.resume();
		// photos carry the last known position while the setting is on
		cameraController.setLocation(dataManager.getNaverPref().isUseGps()
				? ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER) : null);
	}

	@Override
	public void onPrepareFailed() {
		Logger.error(TAG, "camera prepare failed");
	}

	/** Asked for by the shutter strategy when a finger lands on the shutter: focus ahead. */
	public final void focusAhead() {
		// No early focus during a shot or while a focus is already running.
		if (!isTakingPicture && !cameraController.isAutoFocusing()) {
			requestFocus(shootHandler, 3);
		}
	}

	static void onFocusCompleted() {
		// Static, so the time is shared by every instance and survives the activity being
		// recreated.
		lastFocusTime = System.currentTimeMillis();
	}

	/**
	 * The picture rotation for the device's quarter turn as the device layer takes it: the turn
	 * plus the back sensor's quarter (Api9Camera turns it back for the front camera).
	 */
	int pictureRotation() {
		// The remainder is taken before the multiply: quarter 0 gives 90, 1 gives 180, and 3 gives
		// (3 + 1) % 4 * 90 = 0.
		return (orientationQuarter + 1) % 4 * 90;
	}

	/** Outlines on the preview the slot the next split shot fills; no outline in the other modes. */
	void showSlotGuide(int index) {
		// Called with 0 on each mode change and with the next slot's index after each shot.
		focusView.setGuideRect(pictureTaker instanceof CompositeCapture ? ((CompositeCapture) pictureTaker).getSlotRect(index, pictureRotation()) : null);
	}

	void resetFocusState() {
		shootAfterFocus = false;
	}

	void releaseShootLock() {
		shootLocked = false;
		// Releasing the lock also re-enables the controls that onCaptureStarted disabled.
		setControlsEnabled(true);
	}

	void onCaptureStarted() {
		setControlsEnabled(false);
	}

	@Override
	protected void onTouchFocus(float x, float y) {
		// Layout mode uses taps for its cells, and no focus starts during a shot.
		if (captureType == 100 || isTakingPicture) {
			return;
		}
		// With touch shooting on, a tap shoots unless shutter.isRecentlyTouched() is true, and no
		// focus point is placed.
		if (dataManager.getNaverPref().isUseTouch()) {
			if (!shutter.isRecentlyTouched()) {
				onClickShoot(null);
			}
			return;
		}
		// Touch focus needs a running preview and no focus already in progress.
		if (!cameraController.isPreviewing() || cameraController.isAutoFocusing()) {
			return;
		}
		placeFocusIndicator(x, y);
		requestFocus(shootHandler, 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift that acceptTouch allows counts as a tap; the event is passed to super
		// either way.
		if (event.getAction() == MotionEvent.ACTION_UP && acceptTouch()) {
			onTouchFocus(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			// Repeats of a held key are ignored, so holding the camera key shoots once.
			if (event.getRepeatCount() == 0) {
				onClickShoot(null);
			}
			return true;
		case KeyEvent.KEYCODE_FOCUS:
			if (event.getRepeatCount() == 0) {
				// The focus key presses the shutter, and onKeyUp releases it.
				shutter.press();
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_ZOOM_IN:
			// No zoom while autofocus runs; the volume keys act as zoom keys and are consumed.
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
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_FOCUS:
			shutter.release();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_ZOOM_IN:
		case KeyEvent.KEYCODE_ZOOM_OUT:
			// Zoom runs from key down until any zoom or volume key is released.
			captureHelper.stopZoom();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// --- shooting ---

	/**
	 * The shot itself: in layout mode the shutter saves the collage; otherwise focus first (or
	 * use a focus that just finished) and shoot when it completes.
	 */
	@Override
	public void startShooting() {
		super.startShooting();
		// Layout mode saves at once, with no focus and without setting isTakingPicture; without a
		// grid view nothing happens.
		if (captureType == 100) {
			if (gridView != null) {
				shootLocked = true;
				onCaptureStarted();
				((GridCapture) pictureTaker).saveGridImage(MediaHelper.createOutputPath(false, dataManager.getCameraPref().getStoragePath()));
				// the save releases the capture's grid: the next collage starts on empty cells
				gridView.clearCells();
				((GridCapture) pictureTaker).attachGrid(gridView.getGridRoot(), gridView.getGridInfo());
			}
			return;
		}
		// A second press during a shot, or a press before the preview runs, is ignored.
		if (shootLocked || isTakingPicture || !cameraController.isPreviewing()) {
			return;
		}
		shootLocked = true;
		isTakingPicture = true;
		onCaptureStarted();
		// Set before the focus check, so when a focus is already running, its completion takes the
		// shot.
		shootAfterFocus = true;
		if (cameraController.isAutoFocusing()) {
			return;
		}
		// A focus under 1.5 seconds old, or a refused focus request, means shooting at once: a
		// press 1 second after the last focus sends message 1 without focusing.
		if (System.currentTimeMillis() - lastFocusTime < FOCUS_VALID_MILLIS || !cameraController.requestAutoFocus2(shootHandler, 3)) {
			resetFocusState();
			shootHandler.sendEmptyMessage(1);
		}
	}

	/** The result for the outside app: the file the picture went to. */
	void deliverResult() {
		// A Uri supplied by the outside app takes precedence over the path of the last save.
		Uri uri = outputUri != null ? outputUri : Uri.fromFile(new File(outputPath));
		setResult(RESULT_OK, new Intent().setData(uri));
	}

	@Override
	public void onImageSaved(int code, String path, String mimeType, int rotation, Location location, long time) {
		// Only code 1 adds the image to the gallery and writes the app's EXIF data; any other code
		// is logged as a failure.
		if (code == 1) {
			outputPath = path;
			ImageFileHelper.insertImageToGallery(this, path, mimeType, rotation, location, time);
			ImageFileHelper.writeAppExifInfo(dataManager, path);
			// Message 6 goes out in both branches, with the path or with null, so the after-shot
			// step always runs.
			shootHandler.obtainMessage(6, path).sendToTarget();
		} else {
			Logger.info(TAG, "capture failed : " + code);
			shootHandler.obtainMessage(6, null).sendToTarget();
		}
	}

	@Override
	public void onRawImage(String filename, byte[] data) {
	}

	@Override
	public void onSizeSelected(int type, int size) {
	}

	@Override
	public void onShotCountChanged(final int total, final int index) {
		// This may be called off the main thread, so the view changes are moved onto it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// index counts from 0: with 4 shots, index 0 fills 1 mark and moves the guide to
				// slot 1; after index 3 the guide is not moved.
				shootButton.setFilledCount(index + 1);
				if (index + 1 < total) {
					showSlotGuide(index + 1);
				}
				if (captureType == 100 && gridView != null) {
					gridView.setCellImage(index, ((GridCapture) pictureTaker).getCurrentBitmap());
				}
			}
		});
	}

	@Override
	public void onSaveStarted(String path, Object extra) {
		outputPath = path;
	}

	@Override
	public void setGridVisible(boolean visible) {
		if (visible) {
			layerManager.showGuideView();
		} else {
			layerManager.removeGuideView();
		}
	}

	// --- top bar ---

	@Override
	public void onClickItem(int id) {
		super.onClickItem(id);
		// Item 3 toggles between cameras 0 and 1, is refused during a shot, and stores the choice
		// so the next start opens that camera.
		if (id == 3 && cameraCount > 1 && !isTakingPicture) {
			int newId = cameraController.getCurrentCameraId() == 0 ? 1 : 0;
			dataManager.getCameraPref().setCameraId(newId);
			// Opening the camera leads to onCameraSet again, which redoes the sizes, the capture
			// type and the flash options.
			focusView.openCamera(newId);
		}
	}

	@Override
	protected void collapseMenus() {
		super.collapseMenus();
		topOptions.collapse();
	}

	// --- shoot modes ---

	public void onClickShootMode(View v) {
		collapseMenus();
		ShootMenuDialog dialog = new ShootMenuDialog(this, getModeButtonRect(), selectedModeIndex);
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void onItemSelected(int index, int group, int mode) {
		selectedModeIndex = index;
		// The old mode is torn down first: the grid is removed and the current capture is stopped.
		removeGridView();
		pictureTaker.stopCapture();
		if (captureType >= 200) {
			// back from the live filter to the plain preview
			layerManager.clearCameraViews();
			layerManager.setSeekBarVisible(false);
			layerManager.setCameraMode(cameraController, 1);
			focusView = layerManager.getCameraPreview();
			setControlsEnabled(true);
		}
		// Group 3 gives 100; otherwise the type is the mode times ten, so mode 2 gives 20, and
		// mode 0 gives 0, which becomes 1 on the front camera.
		int type = group == 3 ? 100 : mode * 10;
		if (type == 0 && cameraController.isFrontCamera()) {
			type = 1;
		}
		captureType = type;
		pictureTaker = CaptureFactory.create(this, type);
		shootButton.setMode(type);
		if (type == 100) {
			// Each layout pick lays a fresh grid view over the camera views.
			gridView = new GridLayoutView(this);
			gridView.setNodeListener(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			((RelativeLayout) findViewById(R.id.layout_cameraviews)).addView(gridView, lp);
			gridView.inflate(mode);
			((GridCapture) pictureTaker).attachGrid(gridView.getGridRoot(), gridView.getGridInfo());
			// The grid capture shoots on cell taps: it gets the camera, the listener and the
			// picture callback now (its takePicture starts no shot).
			pictureTaker.setListener(this);
			cameraController.setPictureCallback(pictureCallback);
			pictureTaker.takePicture(cameraController, null, dataManager.getCameraPref().isSelfShootingPhotoMode());
		}
		// Outlines slot 0 when the new capture is a CompositeCapture and clears the outline
		// otherwise.
		showSlotGuide(0);
	}

	private void removeGridView() {
		if (gridView != null) {
			((RelativeLayout) findViewById(R.id.layout_cameraviews)).removeView(gridView);
			gridView.release();
			gridView = null;
		}
	}

	@Override
	public void onNodeSelected(PolygonNode polygonNode, PolygonNode parentNode) {
		// In layout mode, a tap on a cell starts the capture for that cell's view id.
		if (captureType == 100 && polygonNode != null) {
			((GridCapture) pictureTaker).startCapture(polygonNode.getViewId());
		}
	}

	// --- live filter ---

	private void toggleLiveFilterList() {
		// The list is built on demand; pressing the button again hides it.
		layerManager.initLiveFilterList();
		final View list = layerManager.getFilterList();
		if (list.getVisibility() == View.VISIBLE) {
			list.setVisibility(View.INVISIBLE);
			return;
		}
		// The click listener is set again each time the list opens.
		layerManager.getFilterList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onLiveFilterPicked(position);
			}
		});
		list.setVisibility(View.VISIBLE);
	}

	private void onLiveFilterPicked(int position) {
		LiveFilterAdapter adapter = layerManager.getLiveFilterAdapter();
		adapter.updateSelection(position, layerManager.getFilterList());
		layerManager.getLiveFilterLabel().setText(LiveFilterAdapter.getFilterName(this, position));
		layerManager.setSeekBarVisible(((LiveFilterItem) adapter.getItem(position)).hasDetailController);
		removeGridView();
		pictureTaker.stopCapture();
		if (captureType >= 200) {
			// the library takes its filter when the renderer's surface is made: a new renderer
			layerManager.clearCameraViews();
		}
		// Filter types start at 200, so any type of 200 or more means a live filter: filter id 3
		// gives 203.
		captureType = 200 + LiveFilterAdapter.getFilterId(position);
		layerManager.setCameraMode(cameraController, 4);
		if (layerManager.getLiveFilterPreview() != null) {
			layerManager.getLiveFilterPreview().setListener(this);
		}
		// The capture is always made with type 200; the chosen filter stays in captureType.
		pictureTaker = CaptureFactory.create(this, 200);
		// The shoot button gets mode 0, the same mode a basic shot uses.
		shootButton.setMode(0);
	}

	/** The live filter shows frames: it can be shot. */
	@Override
	public void onSurfaceReady() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// During a shot, the controls stay as the capture flow left them.
				if (!isTakingPicture) {
					setControlsEnabled(true);
				}
			}
		});
	}

	/** The live filter stopped drawing: no shot until it is back. */
	@Override
	public void onSurfacePaused() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isTakingPicture) {
					setControlsEnabled(false);
				}
			}
		});
	}

	// --- video ---

	public void onClickSwitchMode(View v) {
		// The photo screen finishes, so the video screen replaces it.
		startActivity(new Intent(this, VideoActivity.class));
		finish();
	}
}
