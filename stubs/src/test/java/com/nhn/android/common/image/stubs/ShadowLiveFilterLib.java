package com.nhn.android.common.image.stubs;

import com.nhn.android.common.image.filter.LiveFilterLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the closed native library libLiveFilter.so behind LiveFilterLib, as a Robolectric
 * shadow of its native methods. It keeps the states ControlThread polls: initialize makes the put
 * status "ready" (1); a put frame makes it "finished" (2); render turns the frame into ARGB pixels
 * with the chosen filter (PixelEffects, filter id = the initial mode), mirrored when the frame was
 * put mirrored, and makes the status "ready" again. requestCapture filters (and mirrors) the given
 * picture and sets the capture status to "done" (2), or "failed" (3) for a buffer too small; the
 * captured pixels are handed back by getCapturedImage, which clears the status, as does
 * resetCaptureFail. Use with {@code @Config(shadows = ShadowLiveFilterLib.class)}.
 */
@Implements(LiveFilterLib.class)
public class ShadowLiveFilterLib {
	public static final int PUT_READY = 1;
	public static final int PUT_FINISHED = 2;
	public static final int CAPTURE_DONE = 2;
	public static final int CAPTURE_FAILED = 3;
	private static final int LAST_MODE = 28;

	private boolean initialized;
	private int mode;
	private int putStatus;
	private int captureStatus;
	private byte[] frame;
	private int frameWidth;
	private int frameHeight;
	private boolean frameMirrored;
	private int[] rendered;
	private int renderCount;
	private int[] captured;
	private int capturedWidth;
	private int capturedHeight;
	private boolean failNextCapture;

	@Implementation
	protected static int nativeGetRevision() {
		return 1;
	}

	@Implementation
	protected boolean nativeSetAppName(byte[] appName) {
		return true;
	}

	@Implementation
	protected synchronized int nativeInitialize(int screenOrientation, int previewId, int initialMode) {
		if (initialMode < 0 || initialMode > LAST_MODE) {
			return 1;
		}
		initialized = true;
		mode = initialMode;
		putStatus = PUT_READY;
		return 0;
	}

	@Implementation
	protected int nativeSetup(int previewWidth, int previewHeight, int shaderSrcId, int textureId) {
		return 0;
	}

	@Implementation
	protected synchronized int nativePutImage(byte[] srcBuf, int width, int height, int format, int fmtCode) {
		if (!initialized || format != 0) {
			return 1;
		}
		frame = srcBuf.clone();
		frameWidth = width;
		frameHeight = height;
		frameMirrored = fmtCode == 1;
		putStatus = PUT_FINISHED;
		return 0;
	}

	@Implementation
	protected synchronized int nativeRender() {
		if (putStatus != PUT_FINISHED) {
			return 0;
		}
		int[] pixels = new int[frameWidth * frameHeight];
		for (int y = 0; y < frameHeight; y++) {
			for (int x = 0; x < frameWidth; x++) {
				int luma = frame[y * frameWidth + x] & 0xff;
				int sx = frameMirrored ? frameWidth - 1 - x : x;
				pixels[y * frameWidth + sx] = PixelEffects.apply(mode, 0xff000000 | luma << 16 | luma << 8 | luma);
			}
		}
		rendered = pixels;
		renderCount++;
		putStatus = PUT_READY;
		return 0;
	}

	@Implementation
	protected void nativeResize(int width, int height) {
	}

	@Implementation
	protected synchronized int nativeRelease() {
		initialized = false;
		putStatus = 0;
		captureStatus = 0;
		frame = null;
		captured = null;
		return 0;
	}

	@Implementation
	protected synchronized int nativeGetPutStatus() {
		return putStatus;
	}

	@Implementation
	protected synchronized int nativeGetCaptureStatus() {
		return captureStatus;
	}

	@Implementation
	protected synchronized int nativeRequestCapture(int[] dstBuf, int width, int height, int fmtCode) {
		if (failNextCapture || dstBuf == null || width <= 0 || height <= 0 || dstBuf.length < width * height) {
			failNextCapture = false;
			captureStatus = CAPTURE_FAILED;
			return 1;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int sx = fmtCode == 1 ? width - 1 - x : x;
				pixels[y * width + sx] = PixelEffects.apply(mode, dstBuf[y * width + x]);
			}
		}
		captured = pixels;
		capturedWidth = width;
		capturedHeight = height;
		captureStatus = CAPTURE_DONE;
		return 0;
	}

	@Implementation
	protected synchronized int nativeGetWidthOfCapturedImage() {
		return captured == null ? 0 : capturedWidth;
	}

	@Implementation
	protected synchronized int nativeGetHeightOfCapturedImage() {
		return captured == null ? 0 : capturedHeight;
	}

	@Implementation
	protected synchronized int nativeGetCapturedImage(int[] dstBuf) {
		if (captured == null || dstBuf == null || dstBuf.length < captured.length) {
			return 1;
		}
		System.arraycopy(captured, 0, dstBuf, 0, captured.length);
		captureStatus = 0;
		return 0;
	}

	@Implementation
	protected synchronized int nativeResetCaptureFail() {
		captureStatus = 0;
		return 0;
	}

	/** Makes the next requestCapture fail, as the library does when it runs out of memory. */
	public synchronized void failNextCapture() {
		failNextCapture = true;
	}

	/** How many put frames were rendered. */
	public synchronized int getRenderCount() {
		return renderCount;
	}

	/** The last rendered frame as ARGB pixels, row by row, or null. */
	public synchronized int[] getRenderedFrame() {
		return rendered == null ? null : rendered.clone();
	}
}
