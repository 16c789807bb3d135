/*
 * Holds the camera screen logic that the photo and video screens share. onCreate reads the
 * request, binds NCService and builds an orientation listener. onContentChanged looks the shared
 * widgets up again after every layout change, and the code that uses them checks for null because
 * a layout may lack some. onResume registers the countdown listener with the ShootRegistry
 * singleton, and onPause stops the countdown and unregisters, so a countdown never outlives the
 * visible screen. Shutter presses go through onClickShoot to either the countdown or
 * startShooting. Finished files reach the backup service through queueUpload and startUpload,
 * which drain the queue once the service is bound.
 */
package com.nhn.android.ncamera.view.activitys.camera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.service.NCServiceBinderStub;
import com.nhn.android.ncamera.view.activitys.BaseActivity;
import com.nhn.android.ncamera.view.activitys.album.AlbumActivity;
import com.nhn.android.ncamera.view.activitys.preview.PreviewActivity;
import com.nhn.android.ncamera.view.activitys.camera.capture.CaptureHelper;
import com.nhn.android.ncamera.view.activitys.camera.capture.MediaHelper;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShootEventListener;
import com.nhn.android.ncamera.view.activitys.camera.capture.ShootRegistry;
import com.nhn.android.ncamera.view.activitys.camera.widget.FocusView;
import com.nhn.android.ncamera.view.activitys.camera.widget.NDriveStatusView;
import com.nhn.android.ncamera.view.activitys.camera.widget.ShootButton;
import com.nhn.android.ncamera.view.activitys.camera.widget.ThumbnailView;
import com.nhn.android.ncamera.view.activitys.camera.widget.TimerView;
import com.nhn.android.ncamera.view.activitys.camera.widget.menu.TopOptionsCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared base of the photo and video screens: the outside request (action "action.request.shoot"
 * with an optional EXTRA_OUTPUT), the widgets both layouts hold (shutter, thumbnail, focus
 * indicator, timer digits, NDrive status, mode switch), the top option bar's callbacks (flash,
 * self-timer, touch shot, camera switch), orientation updates and the self-timer countdown that
 * ends in startShooting().
 */
public class CameraBaseActivity extends BaseActivity implements TopOptionsCallback {
	/**
	 * Tag for every Logger call in this class.
	 */
	static final String TAG = "CameraBaseActivity";

	/** Timer lengths in seconds, by the timer menu's index. */
	private static final int[] TIMER_SECONDS = { 0, 3, 5, 10 };

	/** 0 photo, 1 video. */
	int currentShootMode = 0;
	ThumbnailView thumbnailView;
	RelativeLayout rootLayout;
	CameraController cameraController;
	ImageView modeSwitchButton;
	OrientationEventListener orientationListener;
	CaptureHelper captureHelper;
	FocusView focusIndicator;
	NDriveStatusView statusView;
	TimerView timerView;
	ShootButton shootButton;
	String outputPath;
	Uri outputUri;
	/**
	 * Help text resource for the touch-to-shoot hint.
	 */
	int helpTextId = R.string.camera_touch_help;
	MessageHelper messageHelper;
	int cameraCount = 1;
	boolean sideBarVisible = false;
	boolean isExternalRequest = false;
	boolean isActive = false;
	/**
	 * Flash mode names in the order the flash menu lists them; onOptionChosen looks a menu
	 * position up here, and an empty list makes every choice a no-op.
	 */
	ArrayList<String> flashOptions = new ArrayList<String>();
	/**
	 * Device turn in quarters (0..3), kept by the orientation listener and updateOrientation;
	 * times 90 it becomes the roll angle passed with a flash choice.
	 */
	int orientationQuarter = 0;
	/**
	 * Shooting state set through setState, where 0 is idle and enables the controls.
	 */
	int state = 0;
	/**
	 * Minimum gap in milliseconds between accepted touches; at 0 every touch passes acceptTouch.
	 */
	private int touchDelay = 0;
	/**
	 * Paths waiting for the backup service, kept in arrival order and sent head first by
	 * startUpload.
	 */
	private final ArrayList<String> pendingUploads = new ArrayList<String>();

	/**
	 * Bound in onCreate and unbound in onDestroy, so the binder can be present for the whole life
	 * of the screen.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stores the binder and then sends anything queued before the bind completed, since
			// queueUpload alone never sends.
			serviceBinder = NCServiceBinderStub.asInterface(service);
			startUpload();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With the binder gone, startUpload returns at once and the queue keeps growing until
			// a new connection drains it.
			serviceBinder = null;
		}
	};

	/**
	 * Time of the last accepted touch; starting at 0 lets the first touch through for any
	 * practical delay.
	 */
	private long lastTouchTime = 0;

	/** Counts the self-timer down on the timer digits and shoots when it runs out. */
	private final ShootEventListener timerListener = new ShootEventListener() {
		@Override
		public void onStart() {
			if (timerView != null) {
				timerView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onTick(long interval, long startTime, long elapsed) {
			if (timerView != null) {
				// Rounds the time left up to whole seconds: with interval 3000, elapsed 0 shows 3,
				// elapsed 2100 gives 1899/1000 = 1, and elapsed 3000 gives 0, which blanks the
				// digits.
				long left = (interval - elapsed + 999) / 1000;
				timerView.setText(left > 0 ? String.valueOf(left) : "");
			}
		}

		@Override
		public void onTimeout() {
			if (timerView != null) {
				timerView.setVisibility(View.INVISIBLE);
			}
			// A timeout arriving after onPause, or while the screen is closing, must not fire the
			// camera.
			if (isActive && !isFinishing()) {
				startShooting();
			}
		}
	};

	/** Shows a short help or state message. */
	final class MessageHelper {
		void showMessage(String message) {
			Toast.makeText(CameraBaseActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHelper = new MessageHelper();

		Intent intent = getIntent();
		// An outside request keeps the mode switch disabled in setControlsEnabled.
		isExternalRequest = "action.request.shoot".equals(intent.getAction());
		if (intent.getExtras() != null) {
			// Only a Uri value is taken; any other type, or a missing extra, leaves outputUri
			// null.
			Object output = intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
			if (output instanceof Uri) {
				outputUri = (Uri) output;
			}
		}
		cameraCount = CameraController.getCameraCount();
		// BIND_AUTO_CREATE starts the service if needed; the uploads wait in pendingUploads until
		// onServiceConnected.
		bindService(new Intent(this, NCService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		orientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int degrees) {
				// The listener reports ORIENTATION_UNKNOWN when the device lies flat; the last
				// quarter is then kept.
				if (degrees == ORIENTATION_UNKNOWN) {
					return;
				}
				// Rounds to the nearest quarter turn: 44 degrees gives 89/90 = 0, 45 gives 1, and
				// 359 gives 404/90 = 4, which wraps to 0, so angles on both sides of 0 map to the
				// same quarter.
				int quarter = ((degrees + 45) / 90) % 4;
				// Widgets are rotated only when the quarter changes, not on every sensor event.
				if (quarter != orientationQuarter) {
					orientationQuarter = quarter;
					updateOrientation(quarter);
				}
			}
		};
	}

	/**
	 * Binds the widgets shared by both layouts each time a layout is set.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after every setContentView, so the fields always follow the current layout; ids the
		// layout lacks leave the field null.
		thumbnailView = (ThumbnailView) findViewById(R.id.thumbnail);
		modeSwitchButton = (ImageView) findViewById(R.id.btn_switch_mode);
		focusIndicator = (FocusView) findViewById(R.id.focus_indicator);
		statusView = (NDriveStatusView) findViewById(R.id.ndrive_status);
		timerView = (TimerView) findViewById(R.id.timer_view);
		View shoot = findViewById(R.id.btn_shoot);
		// Stays null when btn_shoot is a plain view, so only a ShootButton gets rotated.
		shootButton = shoot instanceof ShootButton ? (ShootButton) shoot : null;
		// The focus indicator and the timer digits start hidden and appear only while focusing or
		// counting down.
		if (focusIndicator != null) {
			focusIndicator.setVisibility(View.INVISIBLE);
		}
		if (timerView != null) {
			timerView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds before the base teardown, pairing the bind in onCreate.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isActive lets a countdown timeout shoot, and the listener added here is removed again in
		// onPause, so each resume registers it once.
		isActive = true;
		ShootRegistry.getInstance().addListener(timerListener);
		updateLayout();
		// Reloads the thumbnail because files may have been added while the screen was away.
		updateThumbnail();
	}

	@Override
	protected void onPause() {
		// Cleared before stopping the registry, so a timeout that still comes through does not
		// shoot.
		isActive = false;
		ShootRegistry.getInstance().stop();
		ShootRegistry.getInstance().removeListener(timerListener);
		if (timerView != null) {
			timerView.setVisibility(View.INVISIBLE);
		}
		// The listener is enabled again only in onModeStarted, so orientation is not followed
		// between pause and the next start.
		orientationListener.disable();
		super.onPause();
	}

	@Override
	protected final void onStarted() {
		super.onStarted();
		onModeStarted();
	}

	/**
	 * The screen is shown: controls on, orientation followed.
	 */
	protected void onModeStarted() {
		orientationListener.enable();
		setControlsEnabled(true);
	}

	public boolean isLandscapeMode() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Touches within this many milliseconds of the last one are ignored.
	 */
	protected final void setTouchDelay(int delayMillis) {
		touchDelay = delayMillis;
	}

	/**
	 * False for a touch that comes sooner than the touch delay after the last accepted one.
	 */
	final boolean acceptTouch() {
		long now = System.currentTimeMillis();
		// With a 500 ms delay, a last accepted touch at 1000 and a new one at 1300, 300 < 500
		// rejects it; lastTouchTime stays 1000, so the gap is measured from the last accepted
		// touch.
		if (now - lastTouchTime < touchDelay) {
			return false;
		}
		lastTouchTime = now;
		return true;
	}

	/**
	 * Focuses where the screen was touched (-1,-1: the centre), with the focus indicator shown
	 * until focus completes.
	 */
	protected void onTouchFocus(float x, float y) {
		// Focus is skipped with no controller, a stopped preview, or a focus already running.
		if (cameraController == null || !cameraController.isPreviewing() || cameraController.isAutoFocusing()) {
			return;
		}
		placeFocusIndicator(x, y);
		// This handler uses the calling thread's looper; it hides the indicator when message 0
		// arrives on focus completion.
		requestFocus(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				focusIndicator.setVisibility(View.INVISIBLE);
			}
		}, 0);
	}

	/**
	 * Autofocus with the focus indicator shown; the handler hears message what when focus is done.
	 * The indicator goes again when focus can't start.
	 */
	final void requestFocus(Handler handler, int what) {
		// The focus indicator and cameraController must both be set; neither is checked here.
		focusIndicator.setVisibility(View.VISIBLE);
		// A false result means focus did not start, so no message will come to hide the indicator.
		if (!cameraController.requestAutoFocus2(handler, what)) {
			focusIndicator.setVisibility(View.INVISIBLE);
		}
	}

	final void placeFocusIndicator(float x, float y) {
		// Without the root layout or the indicator, the indicator keeps its last position.
		if (focusIndicator == null || rootLayout == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusIndicator.getLayoutParams();
		// Negative coordinates mean the centre; the margins are zeroed so that an earlier touch
		// offset does not shift it.
		if (x < 0 || y < 0) {
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.leftMargin = 0;
			lp.topMargin = 0;
		} else {
			// A value of 0 removes the centring rule so the margins take effect: a touch at (300,
			// 400) with a 100×100 indicator gives margins 250 and 350, centring it on the touch.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			lp.leftMargin = (int) x - focusIndicator.getWidth() / 2;
			lp.topMargin = (int) y - focusIndicator.getHeight() / 2;
		}
		focusIndicator.setLayoutParams(lp);
	}

	/**
	 * Turns the widgets to the device's quarter turn (0..3).
	 */
	public void updateOrientation(int quarter) {
		// Stored here as well, so a direct call keeps the listener's change check in step.
		orientationQuarter = quarter;
		if (shootButton != null) {
			shootButton.setRotationQuarter(quarter);
		}
		if (thumbnailView != null) {
			// The thumbnail takes degrees; the other widgets take the quarter itself.
			thumbnailView.rotateTo(quarter * 90);
		}
		if (statusView != null) {
			statusView.rotateTo(quarter);
		}
		if (timerView != null) {
			timerView.setAngle(quarter);
		}
	}

	/** The flash menu's choice, by its position in flashOptions. */
	@Override
	public void onOptionChosen(int position) {
		// Positions outside the list are ignored.
		if (position >= 0 && position < flashOptions.size()) {
			// The roll angle is the device turn in degrees, for example quarter 3 gives 270.
			onOptionSelected(flashOptions.get(position), orientationQuarter * 90);
		}
	}

	/** The timer menu's choice: 0 off, 1..3 for 3, 5 and 10 seconds. */
	@Override
	public void onOptionHighlighted(int index) {
		// Clamps the index into the table: -1 gives 0 seconds (off) and 7 gives index 3, 10
		// seconds.
		int seconds = TIMER_SECONDS[Math.max(0, Math.min(index, TIMER_SECONDS.length - 1))];
		// Off leaves the stored timer time unchanged; only a positive choice replaces it.
		dataManager.getNaverPref().setUseTimerMode(seconds > 0);
		if (seconds > 0) {
			dataManager.getNaverPref().setTimerTime(seconds);
		}
	}

	@Override
	public void onClickItem(int id) {
		Logger.debug(TAG, "onClickItem " + id);
	}

	/**
	 * A flash mode was chosen: the camera takes it and it is kept for the next start.
	 */
	protected void onOptionSelected(String mode, int rollAngle) {
		// The flash reaches the hardware only on an open camera, but the preference is always
		// saved, so a closed camera picks it up on its next start.
		if (cameraController != null && cameraController.isOpened()) {
			cameraController.setFlashMode(mode);
		}
		dataManager.getCameraPref().setFlashMode(mode);
	}

	public void updateLayout() {
		if (rootLayout != null) {
			rootLayout.requestLayout();
		}
	}

	/**
	 * The shutter: with the self-timer on, the countdown starts (or a running one is cancelled);
	 * otherwise the shot starts at once.
	 */
	public void onClickShoot(View v) {
		ShootRegistry registry = ShootRegistry.getInstance();
		// A press during a countdown cancels it instead of shooting.
		if (registry.isRunning()) {
			resetShootState();
			return;
		}
		// Both the timer flag and a positive time are needed; a flag with time 0 shoots at once.
		if (dataManager.getNaverPref().isUseTimerMode() && dataManager.getNaverPref().getTimerTime() > 0) {
			hideMenus();
			// Seconds become milliseconds, for example 5 gives 5000, which onTick counts down and
			// onTimeout ends by calling startShooting.
			registry.setInterval(dataManager.getNaverPref().getTimerTime() * 1000);
			registry.start();
		} else {
			startShooting();
		}
	}

	public void setGridVisible(boolean visible) {
	}

	/**
	 * Where the shoot-mode button is on the screen.
	 */
	Rect getModeButtonRect() {
		// Left empty (all zeros) when the layout has no shoot-mode button.
		Rect r = new Rect();
		View modeButton = findViewById(R.id.btn_shoot_mode);
		if (modeButton != null) {
			modeButton.getGlobalVisibleRect(r);
		}
		return r;
	}

	protected void collapseMenus() {
	}

	protected void hideMenus() {
		collapseMenus();
	}

	protected void setControlsEnabled(boolean enabled) {
		// Looked up by id rather than through shootButton, so a plain view used as the shutter is
		// enabled and disabled too.
		View shoot = findViewById(R.id.btn_shoot);
		if (shoot != null) {
			shoot.setEnabled(enabled);
		}
		if (thumbnailView != null) {
			thumbnailView.setEnabled(enabled);
		}
		if (modeSwitchButton != null) {
			// The mode switch stays off for an outside request whatever the other controls do.
			modeSwitchButton.setEnabled(enabled && !isExternalRequest);
		}
	}

	/**
	 * Back to the idle state: no countdown, controls on.
	 */
	protected void resetShootState() {
		// Stops a running countdown; onPause does the same, and the timer digits are hidden here
		// too.
		ShootRegistry.getInstance().stop();
		if (timerView != null) {
			timerView.setVisibility(View.INVISIBLE);
		}
		setControlsEnabled(true);
	}

	public void startShooting() {
		// Both the shutter and the countdown timeout end here; in this class it only closes the
		// menus.
		hideMenus();
	}

	/**
	 * Opens the last photo or video in the app's viewer.
	 */
	public void onClickThumbImage(View v) {
		// Prefers the last output of this screen while that file still exists, and otherwise the
		// newest media on the device.
		String path = outputPath;
		String mime = null;
		String[] latest = MediaHelper.getLatestMedia(this);
		if (path == null || !new File(path).exists()) {
			if (latest == null) {
				return;
			}
			path = latest[0];
			mime = latest[1];
		} else if (latest != null && path.equals(latest[0])) {
			mime = latest[1];
		}
		// Falls back on the extension: a path ending in .3gp is a video, anything else is treated
		// as a JPEG.
		if (mime == null) {
			mime = path.endsWith(".3gp") ? "video/3gpp" : "image/jpeg";
		}
		startActivity(new Intent(this, PreviewActivity.class).putExtra("fullpath", path).putExtra("mime_type", mime));
	}

	/**
	 * Opens the album to choose several photos for the collage editor.
	 */
	public void onClickAlbum(View v) {
		startActivity(new Intent(this, AlbumActivity.class).putExtra(AlbumActivity.EXTRA_SELECTION_MODE, true));
	}

	void updateThumbnail() {
		if (thumbnailView != null) {
			// Runs only while the thumbnail widget is in the layout.
			new ThumbnailLoadTask(this, null, null).execute();
		}
	}

	/**
	 * The preview runs again after a shot and the controls come back.
	 */
	void resumePreview() {
		// The preview is restarted only if the camera is open and stopped; then the shoot state
		// goes back to idle.
		if (cameraController != null && cameraController.isOpened() && !cameraController.isPreviewing()) {
			cameraController.startPreview();
		}
		resetShootState();
	}

	/** 0 idle, anything else busy (controls off). */
	void setState(int newState) {
		state = newState;
		// Any non-zero state disables the controls: for example setState(2) turns them off and
		// setState(0) turns them back on.
		setControlsEnabled(newState == 0);
	}

	/**
	 * True reloads the thumbnail for the file just made.
	 */
	void setLoading(boolean loading) {
		// False does nothing; only true triggers a reload.
		if (loading) {
			updateThumbnail();
		}
	}

	/** A photo or video for the backup queue (sent once the backup service is bound). */
	void queueUpload(String path) {
		// Null paths and paths already queued are ignored, so a file is sent at most once per
		// queue.
		if (path != null && !pendingUploads.contains(path)) {
			pendingUploads.add(path);
		}
	}

	void startUpload() {
		// Returns until the service is bound; onServiceConnected calls this again.
		if (serviceBinder == null || pendingUploads.isEmpty()) {
			return;
		}
		String folder = dataManager.getLoginPref().getNdriveFolder();
		try {
			// Each path is removed only after its send returns, so when a send throws, the failed
			// path stays at the head for the next call.
			while (!pendingUploads.isEmpty()) {
				serviceBinder.sendNDrive(pendingUploads.get(0), folder);
				pendingUploads.remove(0);
			}
			// State 4 is shown once the whole queue has been sent, and state 3 when a send throws.
			if (statusView != null) {
				statusView.setVisibility(View.VISIBLE);
				statusView.setState(4);
			}
		} catch (RemoteException e) {
			Logger.error(TAG, "sendNDrive : " + e.getMessage());
			if (statusView != null) {
				statusView.setState(3);
			}
		}
	}

	/**
	 * Whether the thumbnail is on screen to show a new file.
	 */
	boolean isLoadEnabled() {
		// isShown also requires every ancestor to be visible, so a hidden panel stops new
		// thumbnails loading.
		return thumbnailView != null && thumbnailView.isShown();
	}
}
