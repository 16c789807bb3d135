/*
 * Shows a camera preview on the view's surface and can draw a framing guide over it. When the
 * surface is created, a background thread opens the controller's current camera, and when the
 * surface is destroyed the camera is closed; surfaceReady follows those two callbacks. Starting
 * and stopping the preview are posted as runnables to the view's message queue.
 * updateCameraOrientation picks the display angle from the screen orientation. setGuideRect stores
 * a rectangle in view-relative fractions, and dispatchDraw turns it into a frame with everything
 * outside it dimmed.
 */
package com.nhn.android.device.camera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.CameraManager;
import com.nhn.android.ncamera.common.log.Logger;

/**
 * SurfaceView에 카메라를 열고 카메라 미리보기를 표시한다.<p>
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	static final String logTag = CameraSurfaceView.class.getSimpleName();

	private SurfaceHolder surfaceHolder = null;
	CameraController cameraController = CameraManager.getInstance();
	private boolean surfaceReady = false;
	/**
	 * Stays null until setListener is called.
	 */
	protected CameraViewListener listener = null;
	private RectF guideRect;
	private Paint paint;

	public CameraSurfaceView(Context context) {
		super(context);

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// The push-buffer type is what camera preview needed on older platform versions; newer
		// ones ignore this call and set the type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		paint = new Paint();
		paint.setAntiAlias(true);

		Logger.info(logTag, "initalize");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceReady becomes true as soon as the open thread is started, which can be before the
		// camera has actually opened.
		openCamera(cameraController.getCurrentCameraId());
		surfaceReady = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// 카메라를 해제한다.
		releaseCamera();
		surfaceReady = false;
	}

	public final boolean isSurfaceReady() {
		return surfaceReady;
	}

	public final void setListener(CameraViewListener listener) {
		this.listener = listener;
	}

	public final void openCamera(final int cameraId) {
		// Each call starts a new thread, and nothing here waits for it or joins it.
		Thread th = new Thread(new OpenCameraRunnable(this, cameraId));
		th.start();
	}

	// 화면 방향에 맞춰 카메라 표시 각도를 설정한다.
	static void updateCameraOrientation(CameraSurfaceView view) {
		if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view.cameraController.setDisplayOrientation(0);
		} else {
			// Portrait and every other non-landscape value get 90 degrees; only landscape gets 0.
			view.cameraController.setDisplayOrientation(90);
		}
	}

	protected final void postStart() {
		post(new StartPreviewRunnable(this));
	}

	protected final void postStop() {
		post(new StopPreviewRunnable(this));
	}

	public final void releaseCamera() {
		// The isOpened check lets this run more than once, for example from surfaceDestroyed after
		// an explicit release, without closing twice.
		if (cameraController.isOpened()) {
			cameraController.close();
		}
	}

	public final void setGuideRect(RectF guideRect) {
		// Passing null turns the overlay off on the next draw.
		this.guideRect = guideRect;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (guideRect == null) {
			return;
		}

		// Two density-independent pixels, rounded: a density of 3 gives 6.5, which the cast turns
		// into 6.
		int guideThickness = (int) (getResources().getDisplayMetrics().density * 2 + 0.5f);
		// Fractions scale to pixels: on a 1080x1920 view, a guide of (0.1, 0.2, 0.9, 0.6) becomes
		// (108, 384, 972, 1152).
		RectF rect = new RectF(getWidth() * guideRect.left, getHeight()
				* guideRect.top, getWidth() * guideRect.right, getHeight()
				* guideRect.bottom);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(guideThickness);
		paint.setColor(0xff2b2b2b);
		// The frame is drawn before the clip below is set, so the half of its stroke inside the
		// guide is not cut away.
		canvas.drawRect(rect, paint);

		// 가이드 사각형 바깥쪽 dimm 처리
		paint.setColor(0x66000000);
		paint.setStyle(Paint.Style.FILL);
		// Excluding the guide area leaves it undimmed while the full-view fill darkens everything
		// else.
		canvas.clipRect(rect, Region.Op.DIFFERENCE);
		Rect rect2 = new Rect(0, 0, getWidth(), getHeight());
		canvas.drawRect(rect2, paint);
	}
}
