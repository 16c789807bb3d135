package com.nhn.android.device.camera;

/**
 * The class used for exchanging preview frame data between a camera and Handler.
 */
public class PreviewFrame {
     private static final String TAG = PreviewFrame.class.getSimpleName();
     
	private final byte[] data;
	private final int format;
	private final int width, height;

	/**
	 * Holds one preview frame's bytes, format and size. The extra byte argument is unused by the
	 * private constructor.
	 */
	public PreviewFrame(byte[] data, int format, int width, int height) {
		this(data, format, width, height, (byte) 0);
	}

	private PreviewFrame(byte[] data, int format, int width, int height, byte tab) {
		this.data = data;
		this.format = format;
		this.width = width;
		this.height = height;
	}
}
